/*
 * The play screen, and the progress data that the menus, the save and the results share.
 * setContext turns a loaded chart table into RhythmTrack.levelPatterns; nextScreen plays group and
 * difficulty to the end, fills ScoreStats and returns the results.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameState extends Screen implements Callback {

    /** Selected song, 0..4, and difficulty, 0..2. */
    public static int group;
    public static int difficulty;

    /** Open slots; the first song's easy slot is open from the start. */
    public static boolean[][] unlocked = new boolean[5][3];

    /** Best record of each slot. */
    public static int[][] bestRank = new int[5][3];
    public static int[][] bestScore = new int[5][3];
    public static int[][] bestMaxCombo = new int[5][3];
    public static int[][] bestPerfectCount = new int[5][3];
    public static int[][] bestClearCount = new int[5][3];
    public static int[][] bestMissCount = new int[5][3];
    public static int[][] bestNoteCount = new int[5][3];

    /** Song -> index in Assets2.tracks. */
    public static int[] trackIndices = {0, 1, 2, 3, 4};

    /** Where a press that hits no note shows its miss. */
    public static int[] missPosition = {Assets2.panelX + 108, Assets2.originY + 204};

    /** Points of a hit in band state 1, 2 and 3 (good, great, perfect). */
    private static final int[] BAND_POINTS = {0, 50, 80, 100};
    /** Bonus points per note of the longest combo. */
    private static final int COMBO_BONUS = 10;
    /** Lowest accuracy of ranks C, B, A, S and SS; SS also needs no miss. */
    private static final int[] RANK_ACCURACY = {50, 70, 85, 95, 100};
    /** x of the five lane buttons in the play area. */
    private static final int[] LANE_X = {24, 66, 108, 156, 198};

    static {
        unlocked[0][0] = true;
    }

    private RhythmTrack track;
    private AnimPlayer judgement;
    private boolean ended;
    private int combo;
    private int points;

    /**
     * Turns the table of the slot into levelPatterns[group][difficulty]: column 0 the tick,
     * columns 1..5 the lanes, -1 where a cell is empty.
     */
    public static void setContext(int group, int difficulty) {
        String[][] table = DataTables.fileTables[Assets2.slotIds[group][difficulty]];
        int[][] rows = new int[table.length][6];
        for (int i = 0; i < table.length; i++) {
            for (int j = 0; j < 6; j++) {
                String cell = table[i][j];
                rows[i][j] = cell == null || cell.trim().length() == 0 ? -1 : Integer.parseInt(cell.trim());
            }
        }
        RhythmTrack.levelPatterns[group][difficulty] = rows;
    }

    /**
     * Draws value with frames firstFrame + 0..9 of sheet, its last digit at x and the others
     * leftwards, zero-padded to minDigits (-1 pads nothing); returns the width drawn.
     */
    public static int drawNumber(Graphics g, SpriteSheet sheet, int firstFrame, int minDigits, int value, int x, int y) {
        int right = x + sheet.getWidth(firstFrame + value % 10);
        int left = right;
        int digits = 0;
        do {
            int frame = firstFrame + value % 10;
            left -= sheet.getWidth(frame);
            sheet.drawFrame(g, frame, left, y);
            value /= 10;
            digits++;
        } while (value > 0 || digits < minDigits);
        return right - left;
    }

    protected final Screen nextScreen() {
        ScoreStats.rank = 0;
        ScoreStats.maxCombo = 0;
        ScoreStats.perfectCount = 0;
        ScoreStats.greatCount = 0;
        ScoreStats.goodCount = 0;
        ScoreStats.missCount = 0;
        ScoreStats.noteTotal = 0;
        ScoreStats.holdTotal = 0;
        int[][] chart = RhythmTrack.levelPatterns[group][difficulty];
        for (int i = 0; i < chart.length; i++) {
            for (int lane = 1; lane <= 5; lane++) {
                if (chart[i][lane] == 0) {
                    ScoreStats.noteTotal++;
                } else if (chart[i][lane] > 0) {
                    ScoreStats.holdTotal++;
                }
            }
        }
        ScoreStats.noteCount = ScoreStats.noteTotal + ScoreStats.holdTotal;

        track = new RhythmTrack();
        track.addListener(this);
        track.start();
        judgement = new AnimPlayer(Assets2.animations);
        Assets2.tracks[trackIndices[group]].play(1);

        while (!ended) {
            if (keyCode == -7) {
                resetInput();
                SoundController.pause();
                show(new StageScreen(2));
                SoundController.resume();
            }
            // Painted between nextFrame and tick, as the menus do, so no animation is drawn past
            // its last group.
            track.handleInput(0, 0);
            judgement.nextFrame();
            sleep(100L);
            track.tick();
            judgement.tick();
        }

        ScoreStats.clearCount = ScoreStats.perfectCount + ScoreStats.greatCount + ScoreStats.goodCount;
        ScoreStats.accuracy = ScoreStats.clearCount * 100 / ScoreStats.noteCount;
        ScoreStats.bonusScore = ScoreStats.maxCombo * COMBO_BONUS;
        ScoreStats.score = points + ScoreStats.bonusScore;
        for (int i = 0; i < RANK_ACCURACY.length; i++) {
            if (ScoreStats.accuracy >= RANK_ACCURACY[i] && (i < 4 || ScoreStats.missCount == 0)) {
                ScoreStats.rank = i + 1;
            }
        }
        SoundController.stop();
        return new StageScreen(7);
    }

    protected final void paint(Graphics g) {
        Assets2.sprites[0].drawFrame(g, 0, Assets2.panelX, Assets2.panelY);
        if (track != null) {
            track.render(g);
            judgement.draw(g);
        }
        drawNumber(g, Assets2.sprites[13], 0, 6, points, Assets2.originX + 222, Assets2.originY + 6);
        if (combo > 1) {
            drawNumber(g, Assets2.sprites[13], 0, -1, combo, Assets2.originX + 126, Assets2.originY + 60);
        }
    }

    final void onKeyPress(int code, int action) {
        super.onKeyPress(code, action);
        if (track != null) {
            track.press(code, 0);
        }
    }

    final void onKeyRelease(int code, int action) {
        super.onKeyRelease(code, action);
        if (track != null) {
            track.release(code, 0);
        }
    }

    /**
     * A hit in band state 3, 2 or 1 of the lane.
     */
    public final void onHit(int state, int lane) {
        if (state == 3) {
            ScoreStats.perfectCount++;
        } else if (state == 2) {
            ScoreStats.greatCount++;
        } else {
            ScoreStats.goodCount++;
        }
        combo++;
        if (combo > ScoreStats.maxCombo) {
            ScoreStats.maxCombo = combo;
        }
        points += BAND_POINTS[state];
        judgement.playAt(1, state, Assets2.panelX + LANE_X[lane - 1], Assets2.originY + 180);
    }

    /**
     * A miss at (x, y).
     */
    public final void onMiss(int x, int y) {
        ScoreStats.missCount++;
        combo = 0;
        judgement.playAt(1, 4, x, y);
        SoundController.vibrate(200);
    }

    public final void onFinish(boolean value) {
        if (value) {
            ended = true;
        }
    }
}
