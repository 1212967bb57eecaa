/*
 * Static helpers for the MIDlet: a blocking yes/no dialog on an LCDUI form, screen switching that
 * waits until the change is visible, loading of a bundled parameter file whose bytes are shifted
 * by a repeating key, and HTTP GET or POST fetching with charset selection. readParams chains
 * readDecrypted, which leaves the byte count in the static dataLength, with split and per-line
 * parsing. fetchString wraps httpRequest and is what Authorize.fetchText calls. The dialog also
 * leaves display and choiceGroup in static fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemStateListener;

public final class Net
{
	public static ChoiceGroup choiceGroup;
	public static Display display;
	public static boolean confirmed;
	public static int startTick;
	
	/**
	 * Blocks the calling thread: shows a form whose exclusive choice lists no at index 0 and yes
	 * at index 1, polls every 200 ms until other code sets confirmed to true, then restores the
	 * previous screen. cmdListener must also implement ItemStateListener, or the cast throws
	 * ClassCastException.
	 */
	public static void showConfirmDialog(String title, String msg, String yes, String no, Runnable threadX, Display scr, CommandListener cmdListener)
	{
		display = scr;
		Displayable prevForm = scr.getCurrent();
		sleep(200);
		Form theForm = new Form(title);
		choiceGroup = new ChoiceGroup(msg, ChoiceGroup.EXCLUSIVE); 
		choiceGroup.append(no, null);
		choiceGroup.append(yes, null);
		theForm.append(choiceGroup);
		theForm.addCommand(new Command("確認", Command.OK, 1));
		theForm.setCommandListener(cmdListener);
		theForm.setItemStateListener((ItemStateListener)cmdListener);
		showScreen(theForm);
		// Reset only once the form is current, so a true left over from an earlier dialog cannot
		// end this wait.
		confirmed = false;
		startTick = Defaults.getValue();
		while(!confirmed)
			sleep(200);
		
		showScreen(prevForm);
	}

	public static void showScreen(Displayable newForm) 
	{
		// Display.setCurrent may take effect later, so this polls every 100 ms until the new form
		// is really current.
		display.setCurrent(newForm);
		while(display.getCurrent() != newForm)
			sleep(100);
	}

	public static void sleep(long time)
	{
		try { Thread.sleep(time); }
		catch (InterruptedException e) { }
	}

	/**
	 * Breaks value at each '\n' and keeps empty pieces: "a\n\nb" gives {"a", "", "b"}, and "a\n"
	 * gives {"a", ""}. Null or empty input returns null.
	 */
	private static String[] split(String value, char c) 
	{
		if (value == null || value.length() == 0)
			return null;

		Vector v = new Vector();
		int pos = 0;
		while (pos != -1)
		{
			int newPos = value.indexOf('\n', pos);
			if (newPos == -1)
			{
				v.addElement(value.substring(pos));
				pos = -1;
			}
			else
			{
				v.addElement(value.substring(pos, newPos));
				pos = newPos + 1;
			}
		}
		String[] result = new String[v.size()];
		for (int i = 0; i < v.size(); i++)
			result[i] = (String)v.elementAt(i);
		return result;
	}

	/**
	 * Byte count from the latest readDecrypted call; readParams reads it straight after that call,
	 * so two loads must not interleave across threads.
	 */
	private static int dataLength = 0;

	/**
	 * Reads the whole file, then subtracts the key bytes cyclically, so output byte k is data[k]
	 * minus key[k mod keyLength]; with key {3, 5}, data {10, 10, 10} becomes {7, 5, 7}. If the key
	 * cannot be read or is empty (the division then throws), the raw bytes are returned; if the
	 * data file fails to open, the result is null.
	 */
	private static byte[] readDecrypted(String file, String pubKeyFile)
	{
		DataInputStream dis = null;
		DataInputStream keyIn = null;
		byte[] result = null;
		byte[] temp = null;
		boolean encrypt = true;
		try
		{
			dis = Assets.openStream(file);
			// available() is taken as the full size and one read fills temp; bytesRead is what
			// dataLength reports afterwards.
			temp = new byte[dis.available()];
			int bytesRead = dis.read(temp);
			result = new byte[bytesRead];
			try 
			{
				keyIn = Assets.openStream(pubKeyFile); 
				byte[] pubKey = new byte[keyIn.available()];
				keyIn.read(pubKey);
				byte[] cipherText = temp;
				if (pubKey == null || cipherText == null)
					throw new IllegalArgumentException();

				// Decrypt
				int index = 0;
				byte[] plainText = new byte[cipherText.length];
				System.arraycopy(cipherText, 0, plainText, 0, cipherText.length);
				for (int i = 0; i < (cipherText.length / pubKey.length); i++)
				{
					for (int j = 0; j < pubKey.length; j++)
						plainText[index++] -= pubKey[j];
				}
				for (int i = 0; i < (cipherText.length % pubKey.length); i++)
					plainText[index++] -= pubKey[i];

				result = plainText;
			} catch (Exception e)
			{
				encrypt = false;
				System.out.println("Get key error: keyname=" + pubKeyFile + "Exception=" + e.toString());
			}
			dataLength = bytesRead;
		} 
		catch (Exception e) 
		{ 
			if (dis != null)
			{
				try
				{
					dis.close();
					keyIn.close();
				}
				catch (Exception ignored){}
			}
			
			if (encrypt)
				return result;
			else
				return temp;
		}
		catch (Throwable e) 
		{ 
			if (dis != null)
			{
				try
				{
					dis.close();
					keyIn.close();
				}
				catch (Exception ignored){}
			}
			
			if (encrypt)
				return result;
			else
				return temp;
		}

		if (dis != null)
		{
			try
			{
				dis.close();
				keyIn.close();
			}
			catch (Exception ignored){}
		}

		if (encrypt)
			return result;
		else
			return temp;
	}

	/**
	 * Each of the first numParams lines becomes the text after its first '=' minus its last
	 * character: "opid=12\r" has '=' at 4, so substring(5, 7) gives "12". A line without '=' keeps
	 * everything but its last character. Fewer lines than requested leave the rest null instead of
	 * throwing.
	 */
	public static String[] readParams(int numParams)
	{
		String[] result = new String[numParams];
		byte[] data = readDecrypted("fi", "key");
		// Only the first dataLength bytes are turned into text, using the platform default
		// charset.
		String[] fiLines = split(new String(data, 0, dataLength), '\n');

		try
		{
			for (int i = 0; i < numParams; ++i)
				result[i] = fiLines[i].substring(fiLines[i].indexOf("=") + 1, fiLines[i].length() - 1);
		}
		catch (Exception e)
		{
			System.out.println("parameters Fi Error Exception=" + e.toString());
		}

		return result;
	}

	// requestType 0 is GET, anything else POSTs the query part of the url
	private static byte[] httpRequest(String url, int requestType, int encoding)
	{
		HttpConnection c = null;
		OutputStream output = null;
		DataInputStream dis = null;
		try
		{
			if (requestType == 0)
			{
				c = (HttpConnection) Connector.open(url);
				c.setRequestMethod(HttpConnection.GET);
			}
			else
			{
				// For POST the connection opens on the part before '?' and the query after it
				// becomes the request body; a url without '?' makes substring throw, so the method
				// returns null.
				c = (HttpConnection) Connector.open(url.substring(0, url.indexOf("?")));
				c.setRequestMethod(HttpConnection.POST);
				output = ((OutputConnection) c).openOutputStream();
				byte[] temp = url.substring(url.indexOf("?") + 1).getBytes();
				
				for (int i = 0; i < temp.length; ++i)
					System.out.println("AAtemp[" + i + "]=" + temp[i]);
				output.write(url.substring(url.indexOf("?") + 1).getBytes());
				output.flush();
			}

			// Any status other than 200 or 302 throws, and the catch below turns that and every
			// other exception into a null result.
			int respCode = c.getResponseCode();

			if (respCode != HttpConnection.HTTP_OK)
			{
				if (respCode == HttpConnection.HTTP_MOVED_TEMP)
				{
					// The redirect reuses the same method on the Location header in a fresh
					// connection, while the finally block still closes this one.
					return httpRequest(c.getHeaderField("location"), requestType, encoding);
				}
				else
					throw new IOException("HTTP response code: " + respCode);
			}

			dis = ((InputConnection) c).openDataInputStream();
			byte[] buffer = new byte[2*1024];
			int bufLen = 0;
			int count;
			// Reads one byte per call into the next free slot; the loop stops at end of stream or
			// when the 2048-byte buffer fills, so longer bodies come back as their first 2048
			// bytes.
			while ((count = dis.read(buffer, bufLen, 1)) > 0)
			{
				bufLen += count;
				if (bufLen == buffer.length)
					break;
			}
			byte[] dat = new byte[bufLen];
			System.arraycopy(buffer, 0, dat, 0, bufLen);
			return dat;
		}
		catch (Exception e) { }
		finally
		{
			if (dis != null) { try { dis.close(); } catch (Exception ignored) { } }
			if (output != null) { try { output.close(); } catch (Exception ignored) { } }
			if (c != null) { try { c.close(); } catch (Exception ignored) { } }
		}

		return null;
	}
            
    // encoding: 0 platform default, 1 UTF-8, 2 BIG5, 3 ISO8859_1, otherwise microedition.encoding
    public static String fetchString(String url, int requestType, int encoding)
    {
        // A null or empty response gives null, while a charset the platform rejects falls through
        // to "-1", so the two failures return different values.
        byte[] responseData = httpRequest(url, requestType, encoding);
        if (responseData == null || responseData.length == 0)
            return null;

        int dataLen = responseData.length;
        try
        {
            switch (encoding)
            {
                case 0:
                {
                    return new String(responseData, 0, dataLen);
                }
                case 1:
                {
                    return new String(responseData, 0, dataLen, "UTF-8");
                }
                case 2:
                {
                    return new String(responseData, 0, dataLen, "BIG5");
                }
                case 3:
                {
                	return new String(responseData, 0, dataLen, "ISO8859_1");
                }
                default:
                {
                	return new String(responseData, 0, dataLen, System.getProperty("microedition.encoding"));
                }

            }
        }
        catch (Exception e)
        {
        }
        return "-1";
    }
}
