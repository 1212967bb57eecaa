package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsSplashLoadsAndAsksForVolume() throws Exception {
        Game.start();
        Game.await(5000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen instanceof Assets2;
            }
        });
        Game.await(120000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen instanceof LoadingScreen;
            }
        });
        assertEquals(16, Assets2.sprites.length);
        for (int i = 0; i < Assets2.sprites.length; i++) {
            assertNotNull("sprite " + i, Assets2.sprites[i]);
        }
        for (int i = 0; i < Assets2.units.length; i++) {
            assertNotNull("animation " + i, Assets2.units[i]);
        }
        assertEquals(5, Assets2.tracks.length);
        assertNotNull(Assets2.strings[2]);
        assertTrue(RhythmTrack.levelPatterns[4][2].length > 0);
        Game.tap(Game.FIRE);
        Game.awaitStage(3);
        assertTrue(GameState.unlocked[0][0]);
        assertFalse(GameState.unlocked[0][1]);
    }
}
