/*
 * Starts the MIDlet and follows it from the Assets2 splash through loading to the volume question
 * and the opening. The tests are ordered by name, so each continues from where the last one left
 * off. After loading, all sprites, all animations, five tracks and the help string are present,
 * and only the first song's easy slot is open. Answering the question turns sound on at volume
 * 100, and the opening's track stays current into the main menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One run of the MIDlet from its start through the volume question and the opening.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void a_startShowsSplashLoadsAndAsksForVolume() throws Exception {
        Game.start();
        Game.await(5000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen instanceof Assets2;
            }
        });
        // Loading gets up to two minutes before the test fails.
        Game.await(120000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen instanceof LoadingScreen;
            }
        });
        for (int i = 0; i < Assets2.sprites.length; i++) {
            assertNotNull("sprite " + i, Assets2.sprites[i]);
        }
        for (int i = 0; i < Assets2.animations.length; i++) {
            assertNotNull("animation " + i, Assets2.animations[i]);
        }
        assertEquals(5, Assets2.tracks.length);
        assertNotNull(Assets2.strings[2]);
        // A first run has no save: only the first song's easy slot is open.
        assertTrue(GameState.unlocked[0][0]);
        assertFalse(GameState.unlocked[0][1]);
        assertFalse(GameState.unlocked[1][0]);
        // Fire leaves the loading screen for the volume question, stage 3.
        Game.tap(Game.FIRE);
        Game.awaitStage(3);
    }

    @Test
    public void b_volumeQuestionSwitchesSoundAndGoesToTheOpening() throws Exception {
        // The question starts at level 0; left goes to 5 and right goes back to 0.
        assertEquals(0, Assets2.volumeLevel);
        Game.tap(Game.LEFT);
        assertEquals(5, Assets2.volumeLevel);
        Game.tap(Game.RIGHT);
        assertEquals(0, Assets2.volumeLevel);
        // Right once more and then fire: the answer ends unmuted at volume 100.
        Game.tap(Game.RIGHT);
        Game.tap(Game.FIRE);
        Game.awaitStage(0);
        assertEquals(Boolean.FALSE, Game.get(SoundController.class, "muted"));
        assertEquals(new Integer(100), Game.get(SoundController.class, "volume"));
    }

    @Test
    public void c_openingPlaysATrackThatTheMainMenuKeeps() throws Exception {
        SoundController opening = SoundController.current;
        assertNotNull(opening);
        assertEquals(0, opening.loopCount);
        // A short wait before the left soft key moves on to the main menu.
        Thread.sleep(300);
        Game.tap(Game.SOFT_LEFT);
        Game.awaitStage(1);
        // The same SoundController object, so the main menu keeps the opening's track rather than
        // starting another.
        assertSame(opening, SoundController.current);
    }
}
