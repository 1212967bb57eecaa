package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * WordDrawer handle the word picture drawing
 */

public class WordDrawer {

	/**
	 * the picture to draw
	 */
	SpriteSheet wordAni;
	
	/**
	 * whether every word has the width of the first one
	 */
	private boolean uniform;
	private int offset;


	private WordDrawer(SpriteSheet wordAni,String[] wordList,boolean uniform) {
		assertNotNull(wordAni, "wordAni is null");
		assertNotNull(wordList, "wordList is null");
		this.wordAni = wordAni;
		this.uniform = uniform;
		this.offset = 0;
	}

	public static WordDrawer create(SpriteSheet wordTable, String[] dup,
			boolean b) {
		// The uniform flag passed in is ignored; every drawer built here measures word by word,
		// and dup is only checked for null.
		return new WordDrawer(wordTable,dup,false);
	}
	/**
	 * measure the word list width
	 * 
	 * @param strid
	 * @return total width for the word list
	 */
	public final int measure(int[] strid) {
		assertNotNull(strid, "strid is null");
		int wordListWidth = 0;

		if (!uniform) {
			for (int i = 0; i < strid.length; i++) {
				wordListWidth += measureWord( strid[i]);
			}
		} else {
			// Assumes strid is non-empty; an empty array throws here, while the loop branch
			// returns 0.
			wordListWidth = measureWord( strid[0]) * strid.length;
		}

		// add the width of gap lines.

		wordListWidth += offset * (strid.length - 1);

		return wordListWidth;
	}

	private int measureWord( int ch) {
		return wordAni.getWidth(ch);
	}

	public final void draw(Graphics g, int[] strid,int x, int y) {
		assertNotNull(strid, "strid want to draw is null");
		// output the string

		int ox = 0;

		for (int i = 0; i < strid.length; i++) {
			wordAni.drawFrame(g, strid[i],
					x + ox, y);
			// Drawing advances by each word's own width and never adds offset, so it can disagree
			// with measure when uniform or offset is used.
			ox += measureWord( strid[i]);
		}
	}

	/**
	 * assert the obj is not null
	 */
	private static void assertNotNull(Object obj, String errMsg) {
		// The host part is always "N/A", because this branch runs only when obj is null.
		if (obj == null) {
			String err = "[Assertion Error]: host="
					+ ((obj) == null ? "N/A" : obj.getClass().getName())
					+ ": value is null";

			if (errMsg != null)
				err += ": " + errMsg;

			throw new NullPointerException(err);
		}
	}

	public WordDrawer() {
	}
}
