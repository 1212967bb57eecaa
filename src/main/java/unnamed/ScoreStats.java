package unnamed;

/**
 * The last song's result; GameState fills it, the results screen reads it.
 */
public final class ScoreStats {
    /** 0..5 = D, C, B, A, S, SS */
    public static int rank;
    public static int score;
    public static int bonusScore;
    public static int maxCombo;
    public static int perfectCount;
    public static int greatCount;
    public static int goodCount;
    public static int clearCount;
    public static int missCount;
    /** noteTotal + holdTotal */
    public static int noteCount;
    public static int noteTotal;
    public static int holdTotal;
    /** clearCount * 100 / noteCount */
    public static int accuracy;
}
