/*
 * Runs one chart of a five-lane rhythm game. Each processInput call spawns notes from
 * levelPatterns once the elapsed tick count reaches a row's time, moves and judges every note,
 * reacts to lane keys, and reports hits, misses and the end of the chart to the listeners held by
 * InputHandler. tick advances the clock and the effect animations, and render draws the lane
 * buttons, notes and effects. Notes inside a judge zone are mirrored in hitItems, which is the
 * only list key handling searches. After the last row, the chart ends once no notes remain and 20
 * more ticks pass.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RhythmTrack extends InputHandler {

    /**
     * Key codes of the five lanes.
     */
    private static final int[] LANE_KEYS = {52, 49, 50, 51, 54};
    /**
     * Notes on screen, in spawn order.
     */
    private Vector notes;
    /**
     * Pool of ten effect players; findFreeEffect hands out the first one that is not playing.
     */
    private AnimPlayer[] effects;
    /**
     * Value passed to onFinish; it becomes true only when the chart runs past its last row.
     */
    private boolean finished;
    /**
     * Once true, no more rows are read and elapsed serves as the end countdown.
     */
    private boolean finishing;
    private boolean restarting;
    /**
     * Ticks since construction, start or the last reset; row times are compared against it.
     */
    private int elapsed;
    /**
     * Next row of the current pattern to fire.
     */
    private int rowIndex;
    private Vector hitItems;
    /**
     * Indexed [group][difficulty][row][column]; column 0 is the elapsed tick a row fires at,
     * columns 1 to 5 are per-lane values where -1 means no note in that lane.
     */
    public static int[][][][] levelPatterns = new int[5][3][][];

    /**
     * Assets2.animations must be loaded first, because each effect player wraps animations[0]. The
     * levelPatterns rows for the current group and difficulty start null and must be assigned
     * before processInput or initRowCount runs.
     */
    public RhythmTrack() {
        finished = false;
        finishing = false;
        restarting = false;
        elapsed = 0;
        rowIndex = 0;
        notes = new Vector();
        hitItems = new Vector();
        effects = new AnimPlayer[10];
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new AnimPlayer(Assets2.animations[0]);
        }
    }

    protected final void processInput() {
        if (!finishing) {
            // Running past the last row starts the end phase, and elapsed restarts at 0 to count
            // the 20-tick wait.
            if (rowIndex > levelPatterns[GameState.group][GameState.difficulty].length - 1) {
                elapsed = 0;
                finishing = true;
                finished = true;
            } else if (elapsed >= levelPatterns[GameState.group][GameState.difficulty][rowIndex][0]) {
                for (int i = 1; i <= 5; i++) {
                    if (levelPatterns[GameState.group][GameState.difficulty][rowIndex][i] != -1) {
                        final Note note = new Note(levelPatterns[GameState.group][GameState.difficulty][rowIndex][i], i);
                        notes.addElement(note);
                    }
                }
                rowIndex++;
            }
        }
        for (int i = 0; i < notes.size(); i++) {
            final Note item = (Note) notes.elementAt(i);
            item.advanceFrame();
            // Judge zones above the hit line; easier difficulties get the wider ones
            if (item.getY() < Assets2.originY + 234 && item.getY() + item.getExtentY() > Assets2.originY + 216) {
                item.setState(3);
            } else if (item.getY() < Assets2.originY + 216 && item.getY() + item.getExtentY() > Assets2.originY + 204 && GameState.difficulty != 2) {
                item.setState(2);
            } else if (item.getY() < Assets2.originY + 204 && item.getY() + item.getExtentY() > Assets2.originY + 192 && GameState.difficulty != 1 && GameState.difficulty != 2) {
                item.setState(1);
            } else if (item.getY() >= Assets2.originY + 234) {
                item.setState(4);
            } else {
                item.setState(0);
            }
            // hitItems follows the judged flag every frame: a note is added once and removed when
            // the flag clears.
            if (item.isJudged()) {
                if (!hitItems.contains(item)) {
                    hitItems.addElement(item);
                }
            } else if (hitItems.contains(item)) {
                hitItems.removeElement(item);
            }
            // Notes fall 6 pixels per call, except in mode 3, where a held note stays put.
            if (item.getMode() != 3) {
                item.setPosition(item.getX(), item.getY() + 6);
            }
            // Mode 4 guards the miss so that it is reported once per note.
            if (item.getState() == 4) {
                if (item.getMode() != 4) {
                    broadcastMiss(item.getX(), item.getY());
                }
                item.setMode(4);
            }
            // Removing a note past panelY + 264 steps i back so the following note is not skipped.
            if (item.getY() - item.getDrawnHeight() >= Assets2.panelY + 264) {
                notes.removeElement(item);
                i--;
            }
        }
        if (hasPressed()
            && hasHitItems()) {
            // Lane k, from 1 to 5, listens to LANE_KEYS[k - 1]. A press claims the first mode-1
            // note of that lane in hitItems and sets it to mode 3. A note with no remaining
            // duration is removed at once with a burst and a hit; otherwise it stays held. A press
            // that finds no such note is reported as a miss at GameState.missPosition, but only
            // while some note is in a judge zone.
            for (int i = 0; i < LANE_KEYS.length; i++) {
                if (isPressed(LANE_KEYS[i])) {
                    final int k = i + 1;
                    boolean found = false;
                    for (int j = 0; j < hitItems.size(); j++) {
                        final Note item2 = (Note) hitItems.elementAt(j);
                        if (k == item2.getLane()
                            && item2.getMode() == 1) {
                            found = true;
                            item2.setMode(3);
                            if (item2.isActive()) {
                                item2.deactivate(false);
                            }
                            if (item2.getDuration() <= 0) {
                                item2.setMode(0);
                                if (item2.getMode() == 0) {
                                    notes.removeElement(item2);
                                    hitItems.removeElement(item2);
                                }
                                // findFreeEffect returns null once all ten effect players are
                                // busy; the burst is then skipped.
                                final AnimPlayer burst = findFreeEffect();
                                if (burst != null) {
                                    burst.setPosition(1, item2.getX(), item2.getY() - 36 + item2.getExtentY());
                                }
                                broadcastHit(item2.getState(), k, item2.getX(), item2.getY());
                                break;
                            }
                            // Breaking here leaves the search after the first matching note, so
                            // one press claims at most one note.
                            break;
                        }
                    }
                    if (!found) {
                        broadcastMiss(GameState.missPosition[0], GameState.missPosition[1]);
                    }
                }
            }
        }
        if (hasHeld()
            && hasHitItems()) {
            for (int i = 0; i < LANE_KEYS.length; i++) {
                if (isHeld(LANE_KEYS[i])) {
                    final int k = i + 1;
                    for (int j = 0; j < hitItems.size(); j++) {
                        final Note note2 = (Note) hitItems.elementAt(j);
                        // While a lane key is held, that lane's mode-3 note loses one duration
                        // unit per call and emits a spark. The hit is broadcast when the duration
                        // reaches 0.
                        if (k == note2.getLane() && note2.getMode() == 3) {
                            note2.setMode(3);
                            note2.decrementDuration(1);
                            // Sparks shift 3 pixels right for lanes 4 and 5 and 3 pixels left for
                            // lanes 1 and 2; lane 3 is not shifted.
                            int shift = 0;
                            if (k == 4 || k == 5) {
                                shift = 3;
                            } else if (k == 1 || k == 2) {
                                shift = -3;
                            }
                            final AnimPlayer spark = findFreeEffect();
                            if (spark != null) {
                                spark.setPosition(1, note2.getX() + shift, note2.getY() - 30 + note2.getExtentY());
                            }
                            if (note2.getDuration() <= 0) {
                                note2.setMode(0);
                                if (note2.getMode() == 0) {
                                    notes.removeElement(note2);
                                    hitItems.removeElement(note2);
                                }
                                broadcastHit(note2.getState(), k, note2.getX(), note2.getY());
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        } else if (hasHitItems()) {
            // With no key held, each lane code that consumeCode reports walks hitItems. The first
            // active note met, in any lane, returns to mode 1 and ends the walk. A mode-3 note of
            // that lane met before it becomes mode 4 and is reported as a miss.
            for (int i = 0; i < LANE_KEYS.length; i++) {
                if (consumeCode(LANE_KEYS[i])) {
                    final int k = i + 1;
                    for (int j = 0; j < hitItems.size(); j++) {
                        final Note note3 = (Note) hitItems.elementAt(j);
                        if (note3.isActive()) {
                            note3.setMode(1);
                            break;
                        }
                        if (k == note3.getLane() && note3.getMode() == 3) {
                            note3.setMode(4);
                            broadcastMiss(note3.getX(), note3.getY());
                            break;
                        }
                    }
                }
            }
        }
        clearPressed();
        for (int i = 0; i < effects.length; i++) {
            effects[i].nextFrame();
        }
        // While notes remain after the last row, elapsed stays at 0, so the 20-tick wait starts
        // only once the field is empty.
        if (finishing && notes.size() != 0) {
            elapsed = 0;
        }
        // Listeners receive onFinish(finished) on every frame the condition holds, not just once;
        // start() forces it once through restarting.
        if (finishing && notes.size() == 0 && elapsed >= 20 || restarting) {
            restarting = false;
            for (int i = 0; i < super.listeners.size(); i++) {
                ((Callback) super.listeners.elementAt(i)).onFinish(finished);
            }
        }
    }

    public final void tick() {
        // elapsed counts calls to tick; processInput compares row times and the end wait against
        // it.
        elapsed++;
        for (int i = 0; i < effects.length; i++) {
            effects[i].tick();
        }
    }

    public final void render(final Graphics graphics) {
        // A lane key that is pressed or held draws its button 6 pixels lower.
        final int[] pressOffsets = new int[]{0, 0, 0, 0, 0};
        for (int i = 0; i < LANE_KEYS.length; i++) {
            if (isPressed(LANE_KEYS[i])
                || isHeld(LANE_KEYS[i])) {
                pressOffsets[i] = 6;
            }
        }
        // Lane buttons use frames 3 to 7 at fixed x offsets, and notes and then effects are drawn
        // over them.
        Assets2.sprites[1].drawFrame(graphics, 3, Assets2.panelX + 24, Assets2.panelY + 234 + pressOffsets[0]);
        Assets2.sprites[1].drawFrame(graphics, 4, Assets2.panelX + 66, Assets2.panelY + 234 + pressOffsets[1]);
        Assets2.sprites[1].drawFrame(graphics, 5, Assets2.panelX + 108, Assets2.panelY + 234 + pressOffsets[2]);
        Assets2.sprites[1].drawFrame(graphics, 6, Assets2.panelX + 156, Assets2.panelY + 234 + pressOffsets[3]);
        Assets2.sprites[1].drawFrame(graphics, 7, Assets2.panelX + 198, Assets2.panelY + 234 + pressOffsets[4]);
        for (int i = 0; i < notes.size(); i++) {
            ((Note) notes.elementAt(i)).draw(graphics);
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i].draw(graphics);
        }
    }

    public final void start() {
        // Only elapsed is reset; rowIndex, notes and finished keep their values.
        restarting = true;
        elapsed = 0;
    }

    public final void initRowCount() {
        // Setting rowIndex to the row count makes the next processInput enter the end phase
        // without spawning any notes.
        rowIndex = levelPatterns[GameState.group][GameState.difficulty].length;
    }

    private boolean hasHitItems() {
        if (hitItems.size() == 0) {
            return false;
        }
        return true;
    }

    private AnimPlayer findFreeEffect() {
        for (int i = 0; i < effects.length; i++) {
            if (!effects[i].isPlaying()) {
                return effects[i];
            }
        }
        return null;
    }

    /**
     * Misses reach listeners through onMiss carrying the note position.
     */
    private void broadcastMiss(final int x, final int y) {
        for (int i = 0; i < super.listeners.size(); i++) {
            ((Callback) super.listeners.elementAt(i)).onMiss(x, y);
        }
    }

    /**
     * Judged hits reach listeners through onHit with the judge state and lane; x and y are not
     * passed on.
     */
    private void broadcastHit(final int state, final int lane, final int x, final int y) {
        for (int i = 0; i < super.listeners.size(); i++) {
            ((Callback) super.listeners.elementAt(i)).onHit(state, lane);
        }
    }

}
