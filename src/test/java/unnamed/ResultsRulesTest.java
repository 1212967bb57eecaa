package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The results screen's unlock rules and best-record tie-break chain, run on given song results.
 */
public class ResultsRulesTest {

    @BeforeClass
    public static void loadTheGameThenLeaveIt() throws Exception {
        Game.startToMainMenu();
        Game.exitFromMainMenu();
    }

    /**
     * Enters the results screen of song group, difficulty with the result {rank, score, maxCombo,
     * perfectCount, clearCount, noteCount, missCount, goodCount}; returns once its records are done.
     */
    static void results(int group, int difficulty, int[] result) throws Exception {
        GameState.group = group;
        GameState.difficulty = difficulty;
        ScoreStats.rank = result[0];
        ScoreStats.score = result[1];
        ScoreStats.maxCombo = result[2];
        ScoreStats.perfectCount = result[3];
        ScoreStats.clearCount = result[4];
        ScoreStats.noteCount = result[5];
        ScoreStats.missCount = result[6];
        ScoreStats.goodCount = result[7];
        final StageScreen results = new StageScreen(7);
        new Thread() {
            public void run() {
                results.nextScreen();
            }
        }.start();
        Game.await(5000, new Game.Condition() {
            public boolean holds() throws Exception {
                return Boolean.TRUE.equals(Game.get(results, "busy"));
            }
        });
    }

    @Test
    public void unlockRulesHoldAtTheirBounds() throws Exception {
        GameState.unlocked = new boolean[5][3];
        results(0, 0, new int[] {2, 0, 0, 0, 1, 75, 0, 0});
        assertFalse(GameState.unlocked[0][1]);
        assertFalse(GameState.unlocked[1][0]);
        results(0, 0, new int[] {3, 0, 0, 0, 2, 75, 0, 0});
        assertTrue(GameState.unlocked[0][1]);
        assertTrue(GameState.unlocked[1][0]);

        // Perfect share in whole percent: 44 of 75 is 58, 45 of 75 is 60.
        results(1, 0, new int[] {0, 0, 0, 44, 0, 75, 0, 0});
        assertFalse(GameState.unlocked[2][0]);
        results(1, 0, new int[] {0, 0, 0, 45, 0, 75, 0, 0});
        assertTrue(GameState.unlocked[2][0]);

        // Good share opens the fourth song.
        results(2, 0, new int[] {0, 0, 0, 0, 0, 75, 0, 45});
        assertTrue(GameState.unlocked[3][0]);

        // Miss limits are strict, and the last slot needs none.
        results(3, 0, new int[] {0, 0, 0, 0, 0, 75, 30, 0});
        assertFalse(GameState.unlocked[4][0]);
        results(3, 0, new int[] {0, 0, 0, 0, 0, 75, 29, 0});
        assertTrue(GameState.unlocked[4][0]);
        results(4, 1, new int[] {0, 0, 0, 0, 0, 75, 1, 0});
        assertFalse(GameState.unlocked[4][2]);
        results(4, 1, new int[] {0, 0, 0, 0, 0, 75, 0, 0});
        assertTrue(GameState.unlocked[4][2]);
    }

    @Test
    public void aBetterResultReplacesTheRecordByTheTieBreakChain() throws Exception {
        int[] best = {3, 1000, 20, 15, 18, 20, 2, 3};
        results(2, 2, best);
        assertEquals(1000, GameState.bestScore[2][2]);

        // A higher rank wins whatever the score.
        results(2, 2, new int[] {4, 10, 0, 0, 0, 20, 9, 0});
        assertEquals(4, GameState.bestRank[2][2]);
        assertEquals(10, GameState.bestScore[2][2]);
        results(2, 2, best);
        assertEquals(4, GameState.bestRank[2][2]);

        // Equal rank and score: the longer combo wins.
        results(2, 2, new int[] {4, 10, 5, 0, 0, 20, 9, 0});
        assertEquals(5, GameState.bestMaxCombo[2][2]);

        // Equal down to the note count: fewer misses win; a lower score loses.
        results(2, 2, new int[] {4, 10, 5, 0, 0, 20, 4, 0});
        assertEquals(4, GameState.bestMissCount[2][2]);
        results(2, 2, new int[] {4, 9, 50, 50, 50, 50, 0, 0});
        assertEquals(10, GameState.bestScore[2][2]);
        assertEquals(4, GameState.bestMissCount[2][2]);
    }
}
