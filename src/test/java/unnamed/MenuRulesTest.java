/*
 * Checks three rules on a game brought up to the volume question once for the class. Confirming
 * the question with reducedVolume set must end at level 4 and a sound volume of 80.
 * GameState.setContext must turn a slot's string table into integer rows. An animation part typed
 * -1 must draw a frame of the sprite sheet named by its parameter.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the start rests on: the volume question's confirm levels, the chart parsing and the
 * drawing of animation parts.
 */
public class MenuRulesTest {

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the class, and the first test answers the question this leaves on screen.
        Game.startToVolumeQuestion();
    }

    @Test
    public void reducedVolumeConfirmsAtEighty() throws Exception {
        // Right then the left soft key confirms the question. With reducedVolume set the test
        // expects level 4 and volume 80, where StartTest's unreduced answer ends at volume 100.
        Assets2.reducedVolume = true;
        Game.tap(Game.RIGHT);
        Game.tap(Game.SOFT_LEFT);
        // Stage 0 is the opening that follows the question, so reaching it shows the answer was
        // taken.
        Game.awaitStage(0);
        assertEquals(4, Assets2.volumeLevel);
        // Read reflectively from a static field and boxed, hence the Integer comparison.
        assertEquals(new Integer(80), Game.get(SoundController.class, "volume"));
    }

    @Test
    public void setContextTurnsCellsIntoTicksAndLanes() throws Exception {
        // The table is indexed by the slot id of group 2, difficulty 1, so that id must be below
        // 15; every other entry stays null.
        DataTables.fileTables = new String[15][][];
        DataTables.fileTables[Assets2.slotIds[2][1]] = new String[][] {
                {"10", "0", "-1", "3", null, null},
                {"22", "", "1", null, null, null},
                {"30", null, null, null, null, "4"}};
        // Parses the table into RhythmTrack.levelPatterns[2][1], each cell becoming an int with
        // both "" and null read as -1. For example, row two {"22", "", "1", null, null, null}
        // becomes {22, -1, 1, -1, -1, -1}.
        GameState.setContext(2, 1);
        // Set back to null so no later code reads the fake table.
        DataTables.fileTables = null;
        int[][] rows = RhythmTrack.levelPatterns[2][1];
        assertArrayEquals(new int[] {10, 0, -1, 3, -1, -1}, rows[0]);
        assertArrayEquals(new int[] {22, -1, 1, -1, -1, -1}, rows[1]);
        assertArrayEquals(new int[] {30, -1, -1, -1, -1, 4}, rows[2]);
    }

    /** The colour at (1, 1) of a 24x24 image after a draw. */
    static int pixel(Image image) {
        int[] rgb = new int[1];
        // Reads a single pixel block at (1, 1) with scan length 1 into rgb[0].
        image.getRGB(rgb, 0, 1, 1, 1, 1, 1);
        return rgb[0];
    }

    @Test
    public void aTiledPartDrawsItsOwnFrameOfItsSheet() throws Exception {
        // Part 3 of a loaded animation made a tiled part: sheet 13, frame 0.
        AnimFrame anim = AnimFrame.load(ImageNames.animationNames[0]);
        ((int[]) Game.get(anim, "types"))[3] = -1;
        ((int[]) Game.get(anim, "params"))[3] = 13;
        ((int[]) Game.get(anim, "subIndices"))[3] = 0;
        // Uses the loaded sheets, so part 3 resolves sheet 13 from the same array the reference
        // draw below uses.
        anim.sprites = Assets2.sprites;
        // Limits the groups to one that holds only part 3.
        anim.groups = new int[][] {{3}};
        Image drawn = Image.createImage(24, 24);
        anim.drawFrame(drawn.getGraphics(), 0, 0, 0);
        Image frame = Image.createImage(24, 24);
        Assets2.sprites[13].drawFrame(frame.getGraphics(), 0, 0, 0);
        // Equal pixels at (1, 1) show that the part drew frame 0 of sheet 13 at the same place.
        assertEquals(pixel(frame), pixel(drawn));
    }
}
