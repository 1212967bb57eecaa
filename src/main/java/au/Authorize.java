/*
 * Supplies seven authorization strings and caches them for indexed lookup. They are read once from
 * application properties or, when the "sid" property is absent, from the bundled key-adjusted file
 * through Net.readParams. getParam triggers the lazy load, and getSubscriberNo uses parameters 0
 * and 1 to fetch and parse a subscriber number over HTTP.
 */
package au;

public class Authorize
{
	private static String[] authParams;
	
	public static final String getParam(int param)
	{
		// A failed load resets authParams to null, so each later call tries loading again instead
		// of remembering the failure.
		if (authParams == null && !loadParams()) return null;
		
		if (param < 0 || param >= authParams.length)
			return null;
		
		return authParams[param];
	}
	
	private static boolean loadParams()
	{
		try
		{
			authParams = new String[7];
			authParams[0] = unnamed.Screen.midlet.getAppProperty("sid");

			if (authParams[0] != null)
			{
				authParams[1] = unnamed.Screen.midlet.getAppProperty("auth-mode");
				authParams[2] = unnamed.Screen.midlet.getAppProperty("auth-value");
				authParams[3] = unnamed.Screen.midlet.getAppProperty("opid");
				authParams[4] = unnamed.Screen.midlet.getAppProperty("surl");
				authParams[5] = unnamed.Screen.midlet.getAppProperty("murl");
				authParams[6] = unnamed.Screen.midlet.getAppProperty("purl");				
				return true;				
			}

			// No JAD properties: fall back to the bundled parameter file
			try
			{
				authParams = unnamed.Net.readParams(authParams.length);
				return true;
			}
			catch(Exception ignored){}
		}
		catch(Throwable e) { }
				
		authParams = null;
		return false;
	}
	
	public static final String getSubscriberNo()
	{
		String sno = null;
		String ss = getParam(1);
		if (ss.equals("CHT"))
		{
			int startPos, endPos;
			
			String url =  "http://online.emome.net/membersvc/AuthCS?serviceId=" + getParam(0);
			String text = fetchText(url, 0, 0);

			final String ex = "</subno>";
			final String st = "<subno>";

			// Takes the text between the first <subno> and the first </subno>, then strips one
			// trailing asterisk, so <subno>0912*</subno> yields 0912; any other mode returns null.
			startPos = text.indexOf(st);
			endPos   = text.indexOf(ex);

			if (startPos != -1 && endPos != -1)
				sno =  text.substring(startPos + st.length(), endPos);

			if (sno != null && sno.endsWith("*"))
				sno = sno.substring(0, sno.length() - "*".length());
		}
		
		return sno;
	}

	// Always performs a GET with the default encoding, whatever is passed
	public static String fetchText(String url, int method, int encoding) 
	{
		return unnamed.Net.fetchString(url, 0, 0);
	}
}
