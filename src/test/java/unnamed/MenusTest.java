/*
 * Drives the main menu through settings, help, links and the promotion in one MIDlet run. The
 * tests are ordered by name, so each starts on the screen the last one left: a and b return to the
 * main menu with settings under the cursor, c returns there from help, and e ends the MIDlet.
 * Game.awaitStage marks screens, with 5 for settings and 1 for the main menu. select moves the
 * cursor down to an item id, and awaitUrl waits until Game.urls has recorded an opened address.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.microemu.MIDletBridge;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main menu's settings, help and links, in one run of the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    private static void select(int id) throws Exception {
        // At most eight presses down, so an id that never comes up fails on the assertion rather
        // than looping.
        for (int i = 0; i < 8 && Game.selectedId() != id; i++) {
            Game.tap(Game.DOWN);
        }
        assertEquals(id, Game.selectedId());
    }

    private static void awaitUrl(final String url) throws Exception {
        // Allows five seconds, since an opened link shows only in Game.urls and not as a screen.
        Game.await(5000, new Game.Condition() {
            public boolean holds() {
                return Game.urls.contains(url);
            }
        });
    }

    @Test
    public void a_settingsSwitchTheSoundAndBackReturnsToTheMainMenu() throws Exception {
        Game.startToMainMenu();
        Screen mainMenu = Screen.activeScreen;
        // Item 3 opens settings, whose list starts on the sound switch, id 12, and has two items.
        select(3);
        Game.tap(Game.FIRE);
        Game.awaitStage(5);
        Game.awaitIdle();
        assertEquals(12, Game.selectedId());
        assertEquals(2, ((int[][]) Game.get(Screen.activeScreen, "itemIds")).length);
        assertEquals(0, Assets2.volumeLevel);
        // Stopped first, so the non-null current track after the switch shows that the switch
        // itself started playback.
        SoundController.stop();
        // On the sound switch, right turns sound on at level 5, unmuted, at volume 100. Left goes
        // back to level 0 and muted.
        Game.tap(Game.RIGHT);
        assertEquals(5, Assets2.volumeLevel);
        assertEquals(Boolean.FALSE, Game.get(SoundController.class, "muted"));
        assertEquals(new Integer(100), Game.get(SoundController.class, "volume"));
        assertNotNull("a track plays at the new level", SoundController.current);
        Game.tap(Game.LEFT);
        assertEquals(0, Assets2.volumeLevel);
        assertEquals(Boolean.TRUE, Game.get(SoundController.class, "muted"));
        // Sound is left on so the reopened switch shows it on; down then moves to back, id 11.
        Game.tap(Game.RIGHT);
        Game.tap(Game.DOWN);
        assertEquals(11, Game.selectedId());
        Game.tap(Game.FIRE);
        // The same object as before, so back returns to the existing main menu rather than a new
        // one.
        Game.awaitStage(1);
        assertSame(mainMenu, Screen.activeScreen);
        Game.awaitIdle();

        // Opened again, the switch shows the sound as on.
        Game.tap(Game.FIRE);
        Game.awaitStage(5);
        assertEquals(6, ((int[]) Game.get(Screen.activeScreen, "itemStates"))[0]);
        Game.awaitIdle();
        // Up from the first item reaches back, leaving the main menu with settings still under the
        // cursor for the next test.
        Game.tap(Game.UP);
        Game.tap(Game.FIRE);
        Game.awaitStage(1);
        Game.awaitIdle();
    }

    @Test
    public void b_settingsWithVibrationHaveASecondSwitchForIt() throws Exception {
        // Set before settings opens, so the screen is built with a third item, the vibration
        // switch (id 13), between sound and back. It is reset at the end so later tests see two
        // items.
        Assets2.vibrationSupported = true;
        Game.tap(Game.FIRE);
        Game.awaitStage(5);
        Game.awaitIdle();
        assertEquals(3, ((int[][]) Game.get(Screen.activeScreen, "itemIds")).length);
        Game.tap(Game.DOWN);
        assertEquals(13, Game.selectedId());
        // On this switch, right clears both soundOn and vibrateEnabled and left sets both, the
        // reverse of the sound switch's direction.
        Game.tap(Game.RIGHT);
        assertFalse(Assets2.soundOn);
        assertEquals(Boolean.FALSE, Game.get(SoundController.class, "vibrateEnabled"));
        Game.tap(Game.LEFT);
        assertTrue(Assets2.soundOn);
        assertEquals(Boolean.TRUE, Game.get(SoundController.class, "vibrateEnabled"));
        Game.tap(Game.DOWN);
        assertEquals(11, Game.selectedId());
        Game.tap(Game.FIRE);
        Game.awaitStage(1);
        Game.awaitIdle();
        Assets2.vibrationSupported = false;
    }

    @Test
    public void c_helpShowsTheHelpTextPagedByUpAndDown() throws Exception {
        final Screen mainMenu = Screen.activeScreen;
        // Item 2 is help, and its dialog gets up to ten seconds to come up.
        select(2);
        Game.tap(Game.FIRE);
        Game.await(10000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen instanceof TextDialog;
            }
        });
        final Screen dialog = Screen.activeScreen;
        assertEquals(Assets2.strings[2], Game.get(dialog, "text"));
        final int page = ((Integer) Game.get(dialog, "visibleLines")).intValue();
        // The text must be longer than one page of visibleLines for paging to be possible. Down is
        // pressed until firstLine is one page in, then up until it is back at 0.
        assertTrue(((String[]) Game.get(dialog, "lines")).length > page);
        Game.pressUntil(Game.DOWN, new Game.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) Game.get(dialog, "firstLine")).intValue() == page;
            }
        });
        Game.pressUntil(Game.UP, new Game.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) Game.get(dialog, "firstLine")).intValue() == 0;
            }
        });
        // Fire closes the dialog back to the same main menu object.
        Game.tap(Game.FIRE);
        Game.await(5000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen == mainMenu;
            }
        });
        Game.awaitIdle();
    }

    @Test
    public void d_linksOpenTheirAddresses() throws Exception {
        // Items 4, 19 and 20 open the addresses held in app parameters 4, 5 and 6 respectively.
        select(4);
        Game.tap(Game.FIRE);
        awaitUrl(au.Authorize.getParam(4));
        select(19);
        Game.tap(Game.FIRE);
        awaitUrl(au.Authorize.getParam(5));
        select(20);
        Game.tap(Game.FIRE);
        awaitUrl(au.Authorize.getParam(6));
    }

    @Test
    public void e_yesToThePromotionOpensMurlAndEndsTheMidlet() throws Exception {
        // Item 1 leads to the stage select. The first song's third difficulty is marked open by
        // hand, reached with right twice and confirmed, which brings up the promotion in this run.
        select(1);
        Game.confirmToStageSelect();
        GameState.unlocked[0][2] = true;
        Game.tap(Game.RIGHT);
        Game.tap(Game.RIGHT);
        Game.tap(Game.FIRE);
        // Cleared so the wait below sees only the address opened by answering yes.
        Game.urls.removeAllElements();
        StageSelectTest.answerPromotion(1);
        awaitUrl(au.Authorize.getParam(5));
        // Then waits for the screen state to be 0 and for the emulator's current MIDlet to no
        // longer be this one.
        Game.await(5000, new Game.Condition() {
            public boolean holds() {
                return Screen.getState() == 0 && MIDletBridge.getCurrentMIDlet() != Screen.midlet;
            }
        });
    }
}
