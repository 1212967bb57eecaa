package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the start rests on: the volume question's confirm levels and the chart parsing.
 */
public class MenuRulesTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.startToVolumeQuestion();
    }

    @Test
    public void reducedVolumeConfirmsAtEighty() throws Exception {
        Assets2.reducedVolume = true;
        Game.tap(Game.RIGHT);
        Game.tap(Game.SOFT_LEFT);
        Game.awaitStage(0);
        assertEquals(4, Assets2.volumeLevel);
        assertEquals(new Integer(80), Game.get(SoundController.class, "volume"));
    }

    @Test
    public void setContextTurnsCellsIntoTicksAndLanes() throws Exception {
        DataTables.fileTables = new String[15][][];
        DataTables.fileTables[Assets2.slotIds[2][1]] = new String[][] {
                {"10", "0", "-1", "3", null, null},
                {"22", "", "1", null, null, null},
                {"30", null, null, null, null, "4"}};
        GameState.setContext(2, 1);
        DataTables.fileTables = null;
        int[][] rows = RhythmTrack.levelPatterns[2][1];
        assertArrayEquals(new int[] {10, 0, -1, 3, -1, -1}, rows[0]);
        assertArrayEquals(new int[] {22, -1, 1, -1, -1, -1}, rows[1]);
        assertArrayEquals(new int[] {30, -1, -1, -1, -1, 4}, rows[2]);
    }
}
