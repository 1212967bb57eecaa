/*
 * Drives RhythmTrack directly with small charts on song group 4 and records what it reports
 * through a Callback. Each frame calls handleInput, then render, then tick. A chart row is read as
 * a tick followed by five cells for lanes 1 to 5, with -1 meaning no note. Notes pass through
 * numbered judging states. The tests check which states each difficulty uses, that a press in a
 * band is a hit of that state and lane, that holds must last to their end, and that judging goes
 * on with every effect busy. They also check where empty-lane misses are reported and when the
 * track ends.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The judging rules of RhythmTrack, frame by frame as GameState drives and paints it, reported to
 * a listener as GameState receives them.
 */
public class TrackRulesTest {

    /**
     * One 240x320 off-screen target shared by every frame.
     */
    static Graphics graphics;

    @BeforeClass
    public static void load() throws Exception {
        // Loads the assets through the real start, so the track has what it draws with.
        Game.startToVolumeQuestion();
        graphics = Image.createImage(240, 320).getGraphics();
    }

    /** What the track tells its listener. */
    static final class Listener implements Callback {
        /**
         * Events as strings in arrival order; for example, "hit 2 1" is state 2 in lane 1.
         */
        final Vector events = new Vector();

        public void onFinish(boolean value) {
            // Only a true finish is recorded, as "end".
            if (value) {
                events.addElement("end");
            }
        }

        public void onHit(int state, int lane) {
            events.addElement("hit " + state + " " + lane);
        }

        public void onMiss(int x, int y) {
            events.addElement("miss " + x + "," + y);
        }
    }

    /**
     * A fresh listener for each test, since JUnit creates a new instance per test.
     */
    Listener listener = new Listener();

    RhythmTrack track(int difficulty, int[][] chart) {
        // Group 4 is used for every chart here, and the chart is written straight into
        // levelPatterns for the chosen difficulty, replacing what was loaded.
        GameState.group = 4;
        GameState.difficulty = difficulty;
        RhythmTrack.levelPatterns[4][difficulty] = chart;
        RhythmTrack track = new RhythmTrack();
        track.addListener(listener);
        track.start();
        return track;
    }

    static void frame(RhythmTrack track) {
        // Input, drawing and ticking in the same order each frame, as listed in the overview.
        track.handleInput(0, 0);
        track.render(graphics);
        track.tick();
    }

    static Note firstNote(RhythmTrack track) throws Exception {
        Vector notes = (Vector) Game.get(track, "notes");
        // Only the oldest note is examined; the two-note tests look at the second one once the
        // first has gone.
        return notes.isEmpty() ? null : (Note) notes.elementAt(0);
    }

    /** Runs frames until the track's first note is in the judging state. */
    static Note frameUntil(RhythmTrack track, int state) throws Exception {
        // Gives up after 100 frames, so a chart that never reaches the state fails instead of
        // hanging.
        for (int i = 0; i < 100; i++) {
            frame(track);
            Note note = firstNote(track);
            if (note != null && note.getState() == state) {
                return note;
            }
        }
        throw new AssertionError("no note in state " + state);
    }

    /** The judging states a passing note goes through. */
    String states(int difficulty) throws Exception {
        // A single note in lane 1 at tick 0, run for 100 frames. Each newly seen state digit is
        // appended once; on difficulty 2, for example, the result is "034".
        RhythmTrack track = track(difficulty, new int[][] {{0, 0, -1, -1, -1, -1}});
        StringBuffer seen = new StringBuffer();
        for (int i = 0; i < 100; i++) {
            frame(track);
            Note note = firstNote(track);
            // Presence is found with indexOf on the string so far, which works because each state
            // is one digit.
            if (note != null && seen.indexOf("" + note.getState()) == -1) {
                seen.append(note.getState());
            }
        }
        return seen.toString();
    }

    @Test
    public void harderDifficultiesHaveFewerJudgingBands() throws Exception {
        // Difficulty 0 passes states 0 to 4, difficulty 1 skips state 1, and difficulty 2 skips
        // states 1 and 2.
        assertEquals("01234", states(0));
        assertEquals("0234", states(1));
        assertEquals("034", states(2));
        // Each passing note is one miss, told once.
        int misses = 0;
        // The listener is shared by all three states() runs, so this counts the misses from the
        // three unplayed notes together.
        for (int i = 0; i < listener.events.size(); i++) {
            if (((String) listener.events.elementAt(i)).startsWith("miss")) {
                misses++;
            }
        }
        assertEquals(3, misses);
    }

    @Test
    public void aPressInABandIsAHitOfThatBand() throws Exception {
        RhythmTrack track = track(0, new int[][] {{0, 0, -1, -1, -1, -1}, {4, -1, -1, -1, -1, 0}});
        // The first note is pressed with 52 (lane 1) in state 2 and released after one frame. The
        // second, in lane 5, is pressed with 54 in state 1.
        frameUntil(track, 2);
        track.press(52, 0);
        frame(track);
        track.release(52, 0);
        assertEquals("hit 2 1", listener.events.elementAt(0));
        frameUntil(track, 1);
        track.press(54, 0);
        frame(track);
        assertEquals("hit 1 5", listener.events.elementAt(1));
    }

    @Test
    public void aHoldNoteMustBeHeldToItsEnd() throws Exception {
        RhythmTrack track = track(2, new int[][] {{0, -1, -1, 1, -1, -1}, {10, -1, -1, 1, -1, -1}});
        // Held from state 3, there is no report for the next seven frames, then a state-3 hit in
        // lane 3 on the eighth.
        frameUntil(track, 3);
        track.press(50, 0);
        for (int i = 0; i < 7; i++) {
            frame(track);
        }
        assertTrue(listener.events.isEmpty());
        frame(track);
        assertEquals("hit 3 3", listener.events.elementAt(0));
        track.release(50, 0);

        // Let go too early, the second hold is a miss.
        frameUntil(track, 3);
        track.press(50, 0);
        frame(track);
        frame(track);
        track.release(50, 0);
        // Released after two frames, so the frame after this one gives the second report, a miss.
        frame(track);
        assertEquals(2, listener.events.size());
        assertTrue(((String) listener.events.elementAt(1)).startsWith("miss"));
    }

    @Test
    public void sparksPastTheTenEffectsDoNotEndTheFrame() throws Exception {
        // Holds in four lanes spark every frame and keep all ten effects busy; a tap in the fifth
        // lane then completes with no effect free, and the holds go on to their end.
        RhythmTrack track = track(0, new int[][] {{0, 2, 2, 2, 2, -1}, {2, -1, -1, -1, -1, 0}});
        // The four holds are pressed together at state 3 and kept down. The lane 5 tap is pressed
        // three frames later.
        frameUntil(track, 3);
        int[] holds = {49, 50, 51, 52};
        for (int i = 0; i < holds.length; i++) {
            track.press(holds[i], 0);
        }
        for (int i = 0; i < 3; i++) {
            frame(track);
        }
        track.press(54, 0);
        for (int i = 0; i < 20; i++) {
            frame(track);
        }
        // Five reports, one per hold plus the tap, so none was lost while the effects were full.
        assertEquals(5, listener.events.size());
        assertTrue(listener.events.contains("hit 3 1"));
        assertTrue(listener.events.contains("hit 3 5"));
    }

    @Test
    public void aPressOnAnEmptyLaneIsAMissAtTheMissPosition() throws Exception {
        RhythmTrack track = track(0, new int[][] {{0, 0, -1, -1, -1, -1}});
        frameUntil(track, 3);
        // Lane 5 has no note, so the press reports a miss at GameState.missPosition.
        track.press(54, 0);
        frame(track);
        assertEquals("miss " + GameState.missPosition[0] + "," + GameState.missPosition[1], listener.events.elementAt(0));
    }

    @Test
    public void theTrackEndsOnlyWhenItsLastNoteIsGone() throws Exception {
        RhythmTrack track = track(0, new int[][] {{0, 0, -1, -1, -1, -1}});
        int frames = 0;
        // Frames run until the end report, at most 199. While the first note is still present, end
        // must not have been reported yet.
        while (!listener.events.contains("end")) {
            frame(track);
            assertTrue(firstNote(track) == null || !listener.events.contains("end"));
            assertTrue(++frames < 200);
        }
        // The end comes only after more than 20 frames, once the note has passed.
        assertTrue(frames > 20);
    }
}
