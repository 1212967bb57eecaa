/*
 * Runs the main menu tests in name order on one emulator session, each test relying on the state
 * the one before leaves. The first starts the game to the main menu and checks that up and down
 * wrap through the entries. Later tests check that pausing and hiding the canvas pause the music,
 * that the exit entry ends the MIDlet, and that saved progress is read back after a restart.
 */
package unnamed;

import static org.junit.Assert.*;

import org.microemu.MIDletBridge;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order is required: b needs the menu that a leaves, c expects exit already selected, and d
 * restarts the MIDlet that c ended.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    @Test
    public void a_upAndDownWrapThroughTheEightEntries() throws Exception {
        Game.startToMainMenu();
        assertEquals(1, Game.selectedId());
        Game.tap(Game.UP);
        // UP from the first entry wraps to the exit entry, id 5.
        assertEquals(5, Game.selectedId());
        Game.tap(Game.DOWN);
        assertEquals(1, Game.selectedId());
        // Entry ids in order below the first one; the eighth DOWN wraps back to 1.
        int[] ids = {4, 19, 20, 21, 2, 3, 5, 1};
        for (int i = 0; i < ids.length; i++) {
            Game.tap(Game.DOWN);
            assertEquals(ids[i], Game.selectedId());
        }
        Game.tap(Game.UP);
        assertEquals(5, Game.selectedId());
    }

    @Test
    public void b_pauseAndHiddenCanvasPauseTheMusicAndStartAppResumesWithoutRebuilding() throws Exception {
        Screen menu = Screen.activeScreen;
        Joymaster midlet = (Joymaster) Screen.midlet;
        midlet.pauseApp();
        assertEquals(new Integer(1), Game.get(SoundController.class, "pauseDepth"));
        midlet.startApp();
        assertEquals(new Integer(0), Game.get(SoundController.class, "pauseDepth"));
        assertEquals(1, Screen.getState());
        Thread.sleep(300);
        // The same screen object shows that startApp resumed the menu rather than building a new
        // one.
        assertSame(menu, Screen.activeScreen);
        Screen.displayable.hideNotify();
        assertEquals(new Integer(1), Game.get(SoundController.class, "pauseDepth"));
        Screen.displayable.showNotify();
        assertEquals(new Integer(0), Game.get(SoundController.class, "pauseDepth"));
    }

    @Test
    public void c_exitEndsTheMidlet() throws Exception {
        // Still selected by the last UP of test a.
        assertEquals(5, Game.selectedId());
        Game.tap(Game.FIRE);
        Game.await(5000, new Game.Condition() {
            public boolean holds() {
                return Screen.getState() == 0 && MIDletBridge.getCurrentMIDlet() != Screen.midlet;
            }
        });
    }

    @Test
    public void d_savedProgressIsReadWhenTheMidletStartsAgain() throws Exception {
        GameState.unlocked[3][2] = true;
        GameState.bestScore[3][2] = 4321;
        GameState.bestMissCount[4][0] = 7;
        Assets2.syncSaveData(true);
        // Cleared in memory, so the asserts below pass only if the values are read back from the
        // record store.
        GameState.unlocked[3][2] = false;
        GameState.bestScore[3][2] = 0;
        GameState.bestMissCount[4][0] = 0;
        Game.restart();
        Game.awaitVolumeQuestion();
        assertTrue(GameState.unlocked[3][2]);
        assertEquals(4321, GameState.bestScore[3][2]);
        assertEquals(7, GameState.bestMissCount[4][0]);
    }
}
