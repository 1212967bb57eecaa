/*
 * Runs an on-screen keyboard: a five-row, ten-column character grid that the cursor crosses with
 * game actions, building a string of 8 to 10 characters. nextScreen polls Screen.keyCode and
 * Screen.gameAction every 150 ms, moves row and col, and on selection acts on the key under the
 * cursor. paint draws the border, the keyboard image, the highlighted key and the entered
 * text from the five sheets loaded in the constructor. entered holds the text, and entryValues
 * holds the matching frame numbers of sheet 4, with -1 in unused slots.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelScreen extends Screen {
    private final char[][] upperCharGrid;
    private final char[][] lowerCharGrid;
    /**
     * Per-cell frame numbers in sheets 2 and 3 for highlighting. Cells sharing a code (37 at cols
     * 6-7 and 38 at cols 8-9 of row 3, 99 across row 4) act as one wide key.
     */
    private int[][] keyCodes;
    private int row;
    private int col;
    /**
     * 0 while the cursor moves, 1 after the selection action, 2 after key code -7; any nonzero
     * value is handled once and reset to 0.
     */
    private int state;
    boolean finished;
    private int tick;
    private SpriteSheet[] sprites;
    private String[] spriteNames;
    private int[] spriteIndices;
    private final short[][][] spriteData;
    /**
     * Sized to maxLength; entryCount always equals entered.length(), and slots at or past
     * entryCount hold -1 so paint can stop there.
     */
    private int[] entryValues;
    private int entryCount;
    private boolean upperCase;
    /**
     * Index of the sheet whose keyboard image is drawn: 2 while upperCase, 3 otherwise.
     */
    private int mode;
    private int requiredLength;
    private int maxLength;
    private MinLengthNotice task;
    StringBuffer entered;
    private int visibleCount;

    public LevelScreen(final int requiredLength, final int maxLength) {
        this.upperCharGrid = new char[][]{{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'}, {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J'}, {'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T'}, {'U', 'V', 'W', 'X', 'Y', 'Z', '<', '<', '+', '+'}, {'^', '^', '^', '^', '^', '^', '^', '^', '^', '^'}};
        this.lowerCharGrid = new char[][]{{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'}, {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j'}, {'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't'}, {'u', 'v', 'w', 'x', 'y', 'z', '<', '<', '+', '+'}, {'^', '^', '^', '^', '^', '^', '^', '^', '^', '^'}};
        this.keyCodes = new int[][]{{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, {11, 12, 13, 14, 15, 16, 17, 18, 19, 20}, {21, 22, 23, 24, 25, 26, 27, 28, 29, 30}, {31, 32, 33, 34, 35, 36, 37, 37, 38, 38}, {99, 99, 99, 99, 99, 99, 99, 99, 99, 99}};
        this.row = 0;
        this.col = 0;
        this.upperCase = true;
        this.mode = 2;
        this.entryCount = 0;
        this.visibleCount = 10;
        this.sprites = new SpriteSheet[5];
        this.spriteNames = new String[]{"kb_bg", "kb1", "kb2", "kb3", "nb"};
        this.spriteIndices = new int[]{0, 1, 2, 3, 4};
        // Four shorts per frame. The steps of 18 in the third value across 18-by-18 cells, and
        // 36-wide entries for the double keys, match width, height, source x and source y. Sheet 4
        // has 62 frames, covering entry values 0..61.
        this.spriteData = new short[][][]{{{6, 18, 18, 24}, {18, 18, 0, 24}, {18, 6, 0, 42}, {18, 18, 0, 48}, {6, 18, 18, 48}, {24, 42, 24, 0}, {6, 42, 48, 0}, {24, 42, 54, 0}, {18, 18, 78, 24}, {18, 6, 78, 42}, {18, 18, 78, 48}, {96, 36, 0, 66}, {6, 6, 18, 42}}, {{48, 30, 0, 0}, {6, 30, 48, 0}, {48, 30, 54, 0}, {12, 6, 0, 30}, {12, 6, 90, 30}, {48, 30, 0, 36}, {6, 30, 48, 36}, {48, 30, 54, 36}, {30, 18, 102, 0}, {30, 18, 102, 18}}, {{180, 72, 0, 0}, {18, 18, 0, 72}, {18, 18, 18, 72}, {18, 18, 36, 72}, {18, 18, 54, 72}, {18, 18, 72, 72}, {18, 18, 90, 72}, {18, 18, 108, 72}, {18, 18, 126, 72}, {18, 18, 144, 72}, {18, 18, 162, 72}, {18, 18, 0, 90}, {18, 18, 18, 90}, {18, 18, 36, 90}, {18, 18, 54, 90}, {18, 18, 72, 90}, {18, 18, 90, 90}, {18, 18, 108, 90}, {18, 18, 126, 90}, {18, 18, 144, 90}, {18, 18, 162, 90}, {18, 18, 0, 108}, {18, 18, 18, 108}, {18, 18, 36, 108}, {18, 18, 54, 108}, {18, 18, 72, 108}, {18, 18, 90, 108}, {18, 18, 108, 108}, {18, 18, 126, 108}, {18, 18, 144, 108}, {18, 18, 162, 108}, {18, 18, 0, 126}, {18, 18, 18, 126}, {18, 18, 36, 126}, {18, 18, 54, 126}, {18, 18, 72, 126}, {18, 18, 90, 126}, {36, 18, 108, 126}, {36, 18, 144, 126}}, {{180, 72, 0, 0}, {18, 18, 0, 72}, {18, 18, 18, 72}, {18, 18, 36, 72}, {18, 18, 54, 72}, {18, 18, 72, 72}, {18, 18, 90, 72}, {18, 18, 108, 72}, {18, 18, 126, 72}, {18, 18, 144, 72}, {18, 18, 162, 72}, {18, 18, 0, 90}, {18, 18, 18, 90}, {18, 18, 36, 90}, {18, 18, 54, 90}, {18, 18, 72, 90}, {18, 18, 90, 90}, {18, 18, 108, 90}, {18, 18, 126, 90}, {18, 18, 144, 90}, {18, 18, 162, 90}, {18, 18, 0, 108}, {18, 18, 18, 108}, {18, 18, 36, 108}, {18, 18, 54, 108}, {18, 18, 72, 108}, {18, 18, 90, 108}, {18, 18, 108, 108}, {18, 18, 126, 108}, {18, 18, 144, 108}, {18, 18, 162, 108}, {18, 18, 0, 126}, {18, 18, 18, 126}, {18, 18, 36, 126}, {18, 18, 54, 126}, {18, 18, 72, 126}, {18, 18, 90, 126}, {36, 18, 108, 126}, {36, 18, 144, 126}}, {{12, 18, 0, 0}, {12, 18, 12, 0}, {12, 18, 24, 0}, {12, 18, 36, 0}, {12, 18, 48, 0}, {12, 18, 60, 0}, {12, 18, 72, 0}, {12, 18, 84, 0}, {12, 18, 96, 0}, {12, 18, 108, 0}, {12, 18, 0, 18}, {12, 18, 12, 18}, {12, 18, 24, 18}, {12, 18, 36, 18}, {12, 18, 48, 18}, {12, 18, 60, 18}, {12, 18, 72, 18}, {12, 18, 84, 18}, {12, 18, 96, 18}, {12, 18, 108, 18}, {12, 18, 0, 36}, {12, 18, 12, 36}, {12, 18, 24, 36}, {12, 18, 36, 36}, {12, 18, 48, 36}, {12, 18, 60, 36}, {12, 18, 72, 36}, {12, 18, 84, 36}, {12, 18, 96, 36}, {12, 18, 108, 36}, {12, 18, 0, 54}, {12, 18, 12, 54}, {12, 18, 24, 54}, {12, 18, 36, 54}, {12, 18, 48, 54}, {12, 18, 60, 54}, {12, 18, 72, 54}, {12, 18, 84, 54}, {12, 18, 96, 54}, {12, 18, 108, 54}, {12, 18, 0, 72}, {12, 18, 12, 72}, {12, 18, 24, 72}, {12, 18, 36, 72}, {12, 18, 48, 72}, {12, 18, 60, 72}, {12, 18, 72, 72}, {12, 18, 84, 72}, {12, 18, 96, 72}, {12, 18, 108, 72}, {12, 18, 0, 90}, {12, 18, 12, 90}, {12, 18, 24, 90}, {12, 18, 36, 90}, {12, 18, 48, 90}, {12, 18, 60, 90}, {12, 18, 72, 90}, {12, 18, 84, 90}, {12, 18, 96, 90}, {12, 18, 108, 90}, {12, 18, 0, 108}, {12, 18, 12, 108}}};
        this.setBackgroundColor(11680920);
        for (int i = 0; i < 5; ++i) {
            final int index = this.spriteIndices[i];
            // Up to three attempts, collecting garbage before each one
            for (int j = 0; j < 3 && this.sprites[index] == null; ++j) {
                System.gc();
                try {
                    this.sprites[index] = SpriteSheet.loadSheet(this.spriteNames[i], this.spriteData[i], null);
                }
                catch (Throwable t) {
                    System.gc();
                }
            }
        }
        this.requiredLength = requiredLength;
        this.maxLength = maxLength;
        this.entered = new StringBuffer(maxLength);
        this.entryValues = new int[maxLength];
        for (int k = 0; k < maxLength; ++k) {
            this.entryValues[k] = -1;
        }
    }

    /**
     * Loops until the cancel key or an accepted '+' ends input. It always returns null, and it
     * releases the sheets on exit, so paint must not run afterwards.
     */
    protected final Screen nextScreen() {
        this.setCommandLabels(" ", "\u8fd4\u56de");
        setupCommands(-1, 1, 16777215, 11680920, 6);
        this.finished = false;
        while (true) {
            if (this.state == 0) {
                if (Screen.keyCode == -7) {
                    this.finished = true;
                    this.state = 2;
                }
                else {
                    switch (Screen.gameAction) {
                        case 5: {
                            // Moving right onto col 7 of the '<' key skips to col 8, and reaching
                            // col 9 of '+' wraps to col 0. In row 3 from col 5, presses visit 6, 8
                            // and then 0.
                            this.col = ++this.col % this.keyCodes[this.row].length;
                            if (this.keyCodes[this.row][this.col] == 37 && this.col == 7) {
                                this.col = 8;
                                break;
                            }
                            if (this.keyCodes[this.row][this.col] == 38 && this.col == 9) {
                                this.col = 0;
                            }
                            break;
                        }
                        case 2: {
                            // Moving left mirrors this: from col 7 it lands on 6 and steps to 5,
                            // and from col 9 it lands on 8 and steps to 6. From col 0 it wraps to
                            // col 9.
                            this.col = (--this.col + this.keyCodes[this.row].length) % this.keyCodes[this.row].length;
                            if (this.keyCodes[this.row][this.col] == 37 && this.col == 6) {
                                this.col = 5;
                                break;
                            }
                            if (this.keyCodes[this.row][this.col] == 38 && this.col == 8) {
                                this.col = 6;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            this.row = (--this.row + this.keyCodes.length) % this.keyCodes.length;
                            if (this.keyCodes[this.row][this.col] == -1) {
                                this.row = (--this.row + this.keyCodes.length) % this.keyCodes.length;
                                break;
                            }
                            break;
                        }
                        case 6: {
                            this.row = ++this.row % this.keyCodes.length;
                            if (this.keyCodes[this.row][this.col] == -1) {
                                this.row = ++this.row % this.keyCodes.length;
                                break;
                            }
                            break;
                        }
                        case 8: {
                            this.state = 1;
                            break;
                        }
                    }
                }
                repaintScreen();
                ++this.tick;
                sleep(150L);
                continue;
            }
            // Reached only when state is nonzero; resetting it first means each selection is acted
            // on once.
            this.state = 0;
            if (this.finished) {
                break;
            }
            if (this.currc() == '+') {
                // Shorter input keeps the keyboard open and shows the reused task as an overlay on
                // its own thread for 1500 ms, then removes it.
                if (this.entered.toString().length() >= this.requiredLength) {
                    break;
                }
                if (this.task == null) {
                    this.task = new MinLengthNotice();
                }
                setOverlay(this.task);
                new Thread(this.task).start();
                sleep(1500L);
                setOverlay(null);
            }
            else if (this.currc() == '<') {
                if (this.entered.length() > 0) {
                    // Decrementing entryCount and writing -1 keeps entryValues and entered in
                    // step; on empty input nothing happens.
                    this.entryValues[--this.entryCount] = -1;
                    this.entered.deleteCharAt(this.entryCount);
                }
            }
            else if (this.currc() == '^') {
                this.upperCase = !this.upperCase;
                if (this.upperCase) {
                    // Only the drawn sheet changes; currc reads the grid picked by upperCase.
                    this.mode = 2;
                    continue;
                }
                this.mode = 3;
            }
            else {
                // Input past maxLength (10) is ignored, which also keeps entryCount inside
                // entryValues.
                if (this.entered.length() >= this.maxLength) {
                    continue;
                }
                if (this.upperCase) {
                    // Upper case maps codes 1..36 to frames 0..35, so 'A' (code 11) becomes 10.
                    // Lower-case letters add 25 instead, so 'a' (code 11) becomes 36 and 'z' (code
                    // 36) becomes 61, while digits stay 0..9.
                    this.entryValues[this.entryCount] = this.keyCodes[this.row][this.col] - 1;
                }
                else if (this.keyCodes[this.row][this.col] < 11) {
                    this.entryValues[this.entryCount] = this.keyCodes[this.row][this.col] - 1;
                }
                else {
                    this.entryValues[this.entryCount] = this.keyCodes[this.row][this.col] + 25;
                }
                ++this.entryCount;
                if (this.upperCase) {
                    this.entered.append(this.upperCharGrid[this.row][this.col]);
                }
                else {
                    this.entered.append(this.lowerCharGrid[this.row][this.col]);
                }
            }
        }
        this.setCommandLabels(" ", " ");
        setupCommands(-1, -1, 16777215, 11680920, 6);
        this.clearSprites();
        return null;
    }

    protected final void paint(final Graphics graphics) {
        final int offsetX = Assets2.originX;
        final int offsetY = Assets2.originY;
        this.sprites[0].drawFrame(graphics, 1, offsetX + 6, offsetY + 60);
        for (int i = 0; i < 9; ++i) {
            this.sprites[0].drawFrame(graphics, 0, offsetX + 24 + i * 6 + 6 * ((i < 5) ? 0 : 23), offsetY + 60);
        }
        this.sprites[0].drawFrame(graphics, 5, offsetX + 54, offsetY + 36);
        for (int j = 0; j < 15; ++j) {
            this.sprites[0].drawFrame(graphics, 6, offsetX + 78 + j * 6, offsetY + 36);
        }
        this.sprites[0].drawFrame(graphics, 7, offsetX + 168, offsetY + 36);
        this.sprites[0].drawFrame(graphics, 8, offsetX + 216, offsetY + 60);
        for (int k = 0; k < 32; ++k) {
            for (int l = 0; l < 3; ++l) {
                this.sprites[0].drawFrame(graphics, 12, offsetX + 24 + k * 6, offsetY + 78 + l * 6);
            }
        }
        for (int n = 0; n < 22; ++n) {
            for (int n2 = 0; n2 < 2; ++n2) {
                this.sprites[0].drawFrame(graphics, (n2 == 0) ? 2 : 9, offsetX + 6 + n2 * 6 * 35, offsetY + 78 + n * 6);
            }
        }
        this.sprites[0].drawFrame(graphics, 3, offsetX + 6, offsetY + 210);
        for (int n3 = 0; n3 < 32; ++n3) {
            for (int n4 = 0; n4 < 2; ++n4) {
                this.sprites[0].drawFrame(graphics, 12, offsetX + 24 + n3 * 6, offsetY + 198 + n4 * 6);
            }
        }
        for (int n5 = 0; n5 < 32; ++n5) {
            this.sprites[0].drawFrame(graphics, 4, offsetX + 24 + n5 * 6, offsetY + 210);
        }
        this.sprites[0].drawFrame(graphics, 10, offsetX + 216, offsetY + 210);
        this.sprites[0].drawFrame(graphics, 11, offsetX + 72, offsetY + 48);
        this.sprites[1].drawFrame(graphics, 0, offsetX + 18, offsetY + 90);
        for (int n6 = 0; n6 < 18; ++n6) {
            this.sprites[1].drawFrame(graphics, 1, offsetX + 66 + n6 * 6, offsetY + 90);
        }
        this.sprites[1].drawFrame(graphics, 2, offsetX + 174, offsetY + 90);
        for (int n7 = 0; n7 < 10; ++n7) {
            for (int n8 = 0; n8 < 2; ++n8) {
                this.sprites[1].drawFrame(graphics, (n8 == 0) ? 3 : 4, offsetX + 18 + (n8 * 6 << 5), offsetY + 120 + n7 * 6);
            }
        }
        this.sprites[1].drawFrame(graphics, 5, offsetX + 18, offsetY + 180);
        for (int n9 = 0; n9 < 18; ++n9) {
            this.sprites[1].drawFrame(graphics, 6, offsetX + 66 + n9 * 6, offsetY + 180);
        }
        this.sprites[1].drawFrame(graphics, 7, offsetX + 174, offsetY + 180);
        this.sprites[1].drawFrame(graphics, 8, offsetX + 180, offsetY + 96);
        // Frame 0 of sheets 2 and 3 covers rows 0-3 (180 by 72, i.e. ten and four 18-pixel cells).
        // The highlight overlays one cell's frame at col*18, row*18.
        this.sprites[this.mode].drawFrame(graphics, 0, offsetX + 30, offsetY + 120);
        final int row = this.row;
        final int col = this.col;
        final int keysY = offsetY + 120;
        final int keysX = offsetX + 30;
        if (this.keyCodes[row][col] < 37) {
            this.sprites[this.mode].drawFrame(graphics, this.keyCodes[row][col], keysX + col * 18, keysY + row * 18);
        }
        else if (this.keyCodes[row][col] == 37) {
            // Both double keys start in row 3: 108 = 6*18 and 144 = 8*18, with 54 = 3*18, so their
            // 36-wide frames cover both columns.
            this.sprites[this.mode].drawFrame(graphics, this.keyCodes[row][col], keysX + 108, keysY + 54);
        }
        else if (this.keyCodes[row][col] == 38) {
            this.sprites[this.mode].drawFrame(graphics, this.keyCodes[row][col], keysX + 144, keysY + 54);
        }
        else if (this.keyCodes[row][col] == 99) {
            // Row 4 lies outside the keyboard image, so its highlight comes from sheet 1 instead.
            this.sprites[1].drawFrame(graphics, 9, keysX + 150, keysY - 24);
        }
        final int textY = offsetY + 96;
        final int textX = offsetX + 30;
        // Characters are 12 pixels apart, matching the frame width of sheet 4. With more entries
        // than visible slots the last visibleCount are shown; otherwise drawing stops at the first
        // -1.
        for (int slot = 0; slot < this.visibleCount; ++slot) {
            if (this.entryCount > this.visibleCount) {
                this.sprites[4].drawFrame(graphics, this.entryValues[slot + (this.entryCount - this.visibleCount)], textX + (slot << 1) * 6, textY);
            }
            else {
                if (this.entryValues[slot] == -1) {
                    break;
                }
                this.sprites[4].drawFrame(graphics, this.entryValues[slot], textX + (slot << 1) * 6, textY);
            }
        }
    }

    private char currc() {
        if (this.upperCase) {
            return this.upperCharGrid[this.row][this.col];
        }
        return this.lowerCharGrid[this.row][this.col];
    }

    /**
     * Drops the sheet references and requests collection; after this every sheet slot is null
     * until a new LevelScreen loads them.
     */
    private void clearSprites() {
        for (int i = 0; i < 5; ++i) {
            this.sprites[i] = null;
        }
        System.gc();
    }
}
