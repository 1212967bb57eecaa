/*
 * Plays the first song's easy chart through in one MIDlet run, with the tests ordered by name.
 * Test a opens the pause menu (stage 2) and checks that settings and help return to it while the
 * track's elapsed time stays put. Test b plays until the track ends and checks the results in
 * ScoreStats. Test c checks the unlocks, records and result pages, then declines the promotion.
 * Test d restarts the MIDlet on the same record store and finds the progress reloaded.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The first song played to its end with the pause menu on the way, its results, and the progress
 * after a new start of the MIDlet on the same record store.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    /** Key codes of lanes 1..5. */
    static final int[] LANE_KEYS = {52, 49, 50, 51, 54};

    /**
     * Set by awaitPlay in test a and used by b, since JUnit makes a new instance for each test.
     */
    static GameState game;
    /**
     * The final score from test b, compared with the saved best in c and again after the restart
     * in d.
     */
    static int score;

    static int pauseDepth() throws Exception {
        // Read reflectively; it is 1 while the pause menu is open and expected back at 0 once play
        // resumes.
        return ((Integer) Game.get(SoundController.class, "pauseDepth")).intValue();
    }

    static boolean ended(GameState game) throws Exception {
        return ((Boolean) Game.get(game, "ended")).booleanValue();
    }

    /**
     * Plays like a person: presses a lane's key when its note is in the perfect band and holds it
     * until the note is gone.
     */
    static void play(GameState game) throws Exception {
        // The track's live note list, kept by reference so that removals show up on every pass.
        Vector notes = (Vector) Game.get(Game.get(game, "track"), "notes");
        // Indexed by lane 1 to 5, with slot 0 unused; a lane holding a note gets no new press
        // until it is released.
        Note[] held = new Note[6];
        while (!ended(game)) {
            // Copied to an array so this pass does not walk the Vector while the game thread
            // changes it.
            Object[] now = notes.toArray();
            for (int i = 0; i < now.length; i++) {
                Note note = (Note) now[i];
                // A note is pressed once, when its state is 3 and its mode is 1, and only if its
                // lane holds nothing.
                if (held[note.getLane()] == null && note.getState() == 3 && note.getMode() == 1) {
                    Game.press(LANE_KEYS[note.getLane() - 1]);
                    held[note.getLane()] = note;
                }
            }
            for (int lane = 1; lane <= 5; lane++) {
                // Released once the held note has left the list or its mode has turned to 4.
                if (held[lane] != null && (!notes.contains(held[lane]) || held[lane].getMode() == 4)) {
                    Game.release(LANE_KEYS[lane - 1]);
                    held[lane] = null;
                }
            }
            // Polls about every 20 ms, often enough to press while a note is in its band.
            Thread.sleep(20);
        }
    }

    static void awaitPlay() throws Exception {
        Game.await(10000, new Game.Condition() {
            public boolean holds() throws Exception {
                // The track can still be null just after the screen switches, so both conditions
                // are checked.
                return Screen.activeScreen instanceof GameState && Game.get(Screen.activeScreen, "track") != null;
            }
        });
        game = (GameState) Screen.activeScreen;
    }

    static void selectPauseEntry(int id) throws Exception {
        for (int i = 0; i < 4 && Game.selectedId() != id; i++) {
            Game.tap(Game.DOWN);
        }
        assertEquals(id, Game.selectedId());
    }

    @Test
    public void a_pauseMenuOpensSettingsAndHelpAndResumesTheSong() throws Exception {
        StageSelectTest.openStageSelect();
        Game.tap(Game.FIRE);
        awaitPlay();
        // The first song's track plays with loopCount 1, and its chart has eight notes.
        assertSame(Assets2.tracks[GameState.trackIndices[0]], SoundController.current);
        assertEquals(1, SoundController.current.loopCount);
        assertEquals(8, ScoreStats.noteCount);

        // The right soft key pauses the song; stage 2 is the pause menu.
        Game.tap(Game.SOFT_RIGHT);
        Game.awaitStage(2);
        assertEquals(1, pauseDepth());
        Object track = Game.get(game, "track");
        // Kept to show the song clock does not advance while paused, checked after settings, help
        // and a 300 ms wait.
        Object elapsed = Game.get(track, "elapsed");
        // Entry 3 opens settings, and up then fire leaves it by back; entry 2 opens help, and fire
        // closes it. Each returns to stage 2.
        selectPauseEntry(3);
        Game.tap(Game.FIRE);
        Game.awaitStage(5);
        Game.awaitIdle();
        Game.tap(Game.UP);
        Game.tap(Game.FIRE);
        Game.awaitStage(2);
        selectPauseEntry(2);
        Game.tap(Game.FIRE);
        StageSelectTest.awaitDialog();
        Game.tap(Game.FIRE);
        Game.awaitStage(2);
        Thread.sleep(300);
        assertEquals(elapsed, Game.get(track, "elapsed"));
        // Entry 17 resumes the song, and the pause depth drops back to 0.
        selectPauseEntry(17);
        Game.tap(Game.FIRE);
        Game.await(5000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen == game;
            }
        });
        assertEquals(0, pauseDepth());

        // 'back' closes the pause menu too.
        Game.tap(Game.SOFT_RIGHT);
        Game.awaitStage(2);
        selectPauseEntry(18);
        Game.tap(Game.FIRE);
        Game.await(5000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen == game;
            }
        });
    }

    @Test
    public void b_theSongIsPlayedToItsEndAndScored() throws Exception {
        // Blocks until the track reports its end. Eight notes pressed in band should give eight
        // perfects, a combo of eight, accuracy 100 and rank 5.
        play(game);
        Game.awaitStage(7);
        assertEquals(8, ScoreStats.perfectCount);
        assertEquals(0, ScoreStats.missCount);
        assertEquals(8, ScoreStats.maxCombo);
        assertEquals(100, ScoreStats.accuracy);
        assertEquals(5, ScoreStats.rank);
        assertTrue(ScoreStats.score > ScoreStats.bonusScore && ScoreStats.bonusScore > 0);
        score = ScoreStats.score;
    }

    @Test
    public void c_resultsUnlockRecordShowThreePagesThenPromoteAndReturn() throws Exception {
        // Rank 5 on song 0's easy slot opens song 0's second difficulty and song 1's easy slot,
        // but not song 0's third difficulty.
        assertTrue(GameState.unlocked[0][1]);
        assertTrue(GameState.unlocked[1][0]);
        assertFalse(GameState.unlocked[0][2]);
        assertEquals(5, GameState.bestRank[0][0]);
        assertEquals(score, GameState.bestScore[0][0]);
        StageSelectTest.awaitDialog();
        final Screen dialog = Screen.activeScreen;
        assertTrue(Game.get(dialog, "frameRenderer") instanceof HudPanel);
        // Down is pressed until previewIndex reaches 1 and then 2, which shows the results dialog
        // has three pages.
        for (int page = 1; page <= 2; page++) {
            final int want = page;
            Game.pressUntil(Game.DOWN, new Game.Condition() {
                public boolean holds() throws Exception {
                    return ((Integer) Game.get(dialog, "previewIndex")).intValue() == want;
                }
            });
        }
        Game.tap(Game.FIRE);
        // Fire leads to the promotion form, and answering no returns to the main menu, stage 1.
        StageSelectTest.answerPromotion(0);
        Game.awaitStage(1);
        Game.awaitIdle();
    }

    @Test
    public void d_progressLastsAfterANewStart() throws Exception {
        // Leaves the MIDlet and clears the in-memory progress, so anything seen after the restart
        // must come from the record store.
        Game.exitFromMainMenu();
        GameState.unlocked = new boolean[5][3];
        GameState.bestScore = new int[5][3];
        Game.restart();
        Game.awaitVolumeQuestion();
        Game.toMainMenu();
        Game.confirmToStageSelect();
        // Song 0's easy and second slots show state 6 and the third shows 0, matching the unlocks
        // checked in test c.
        assertArrayEquals(new int[] {6, 6, 0}, (int[]) Game.get(Screen.activeScreen, "itemStates"));
        assertEquals(score, GameState.bestScore[0][0]);
        Game.tap(Game.SOFT_RIGHT);
        StageSelectTest.awaitDialog();
        // Info on the stage select now shows two pages for this slot.
        assertEquals(2, ((SceneRenderer) Game.get(Screen.activeScreen, "frameRenderer")).pageCount());
    }
}
