/*
 * Draws an animated loading screen and moves its gauge as work is reported. load shows a centred
 * message while SpriteSheet.loadSheet reads the gauge art, then resets the gauge for the steps
 * that remain. Each advance call sets a target from the fraction of steps done, scaled to 81
 * levels. It then steps the gauge up to that target, sleeping 10 ms per tick and moving the ring
 * cycle every fourth tick. draw paints the rings, the gauge sprites and any pending message from
 * that shared state; message and loadedPart are volatile so draw sees what load set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LoadCallback {
    
    private int offsetX;
    private int offsetY;
    /**
     * Starting RGB color of each of the six rings. Each ring fades toward black as its cycle
     * position grows.
     */
    private static final short[][] ringColors = {{14, 114, 211}, {18, 49, 87}, {18, 49, 87}, {32, 86, 153}, {32, 86, 153}, {45, 121, 215}};
    /**
     * How much each ring's diameter grows over a full cycle. The matching ringHeights value only
     * moves the ring upward.
     */
    private static final short[] ringWidths = {78, 84, 68, 80, 76, 72};
    private static final short[] ringHeights = {66, 72, 66, 70, 68, 66};
    private int gaugeMax;
    private int cycleLength;
    /**
     * Per-frame parameters handed to SpriteSheet.loadSheet, built in the static initializer.
     */
    private static short[][] loadParams;

    private int totalSteps;
    private int stepsDone;
    private int gaugeTicks;
    private int gaugeLevel = 0;
    private int targetLevel;
    private int cyclePos;
    private boolean fullSpin;
    private volatile String message;
    private volatile SpriteSheet loadedPart;
    private Screen screen;
    /**
     * Static flag. When it is set, the next draw clears the whole screen, redraws sprite 1 and
     * redraws all gauge segments from 0, then clears the flag.
     */
    private static boolean restartRequested;

    public void draw(Graphics g) {
        if (loadedPart != null) {
            // Before level 2, or on a restart, the whole screen is cleared. After that only the
            // part above offsetY + 126 is cleared, so the segments drawn at y offsetY + 127 stay
            // in place and each draw adds just the newest one.
            if (gaugeLevel < 2 || restartRequested) {
                Screen.resetGraphics(g);
                Screen.setColor(g, 0);
                g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
            } else {
                Screen.resetGraphics(g);
                Screen.setColor(g, 0);
                g.fillRect(0, 0, Screen.screenWidth, offsetY + 126);
            }

            for (int ringIdx = 0; ringIdx < 6; ringIdx++) {
                Screen.setColor(g,
                    ringColors[ringIdx][0] - cyclePos * ringColors[ringIdx][0] / cycleLength,
                    ringColors[ringIdx][1] - cyclePos * ringColors[ringIdx][1] / cycleLength,
                    ringColors[ringIdx][2] - cyclePos * ringColors[ringIdx][2] / cycleLength);
                
                // Each ring starts 10 pixels across and grows with the cycle position, and x moves
                // left by half the growth to keep it centred. Example: with cycleLength 25,
                // cyclePos 10 and width 78, the growth is 31, the diameter is 41 and x moves 15
                // left.
                g.drawArc(offsetX + -3 + 86 - (cyclePos * ringWidths[ringIdx] / cycleLength) / 2,
                          offsetY + -2 + 90 - cyclePos * ringHeights[ringIdx] / cycleLength,
                          10 + cyclePos * ringWidths[ringIdx] / cycleLength,
                          10 + cyclePos * ringWidths[ringIdx] / cycleLength,
                          0, 360);
                
                // Up to three rings per color are drawn, a third of a cycle apart. The second ring
                // appears after a third of the cycle and the third after two thirds, or all appear
                // once fullSpin is set. Example: cyclePos 10 of 25 gives offset2 = (10 - 8 + 25) %
                // 25 = 2.
                if (fullSpin || cyclePos > cycleLength / 3) {
                    int offset2 = (cyclePos - cycleLength / 3 + cycleLength) % cycleLength;
                    Screen.setColor(g,
                        ringColors[ringIdx][0] - offset2 * ringColors[ringIdx][0] / cycleLength,
                        ringColors[ringIdx][1] - offset2 * ringColors[ringIdx][1] / cycleLength,
                        ringColors[ringIdx][2] - offset2 * ringColors[ringIdx][2] / cycleLength);

                    g.drawArc(offsetX + -3 + 86 - (offset2 * ringWidths[ringIdx] / cycleLength) / 2,
                              offsetY + -2 + 90 - offset2 * ringHeights[ringIdx] / cycleLength,
                              10 + offset2 * ringWidths[ringIdx] / cycleLength,
                              10 + offset2 * ringWidths[ringIdx] / cycleLength,
                              0, 360);
                    
                    if (fullSpin || cyclePos > (cycleLength << 1) / 3) {
                        int offset3 = (offset2 - cycleLength / 3 + cycleLength) % cycleLength;
                        Screen.setColor(g,
                            ringColors[ringIdx][0] - offset3 * ringColors[ringIdx][0] / cycleLength,
                            ringColors[ringIdx][1] - offset3 * ringColors[ringIdx][1] / cycleLength,
                            ringColors[ringIdx][2] - offset3 * ringColors[ringIdx][2] / cycleLength);

                        g.drawArc(offsetX + -3 + 86 - (offset3 * ringWidths[ringIdx] / cycleLength) / 2,
                                  offsetY + -2 + 90 - offset3 * ringHeights[ringIdx] / cycleLength,
                                  10 + offset3 * ringWidths[ringIdx] / cycleLength,
                                  10 + offset3 * ringWidths[ringIdx] / cycleLength,
                                  0, 360);
                    }
                }
            }
            
            loadedPart.drawFrame(g, 0, offsetX + 36, offsetY + 90);
            if (gaugeLevel < 2 || restartRequested) {
                loadedPart.drawFrame(g, 1, offsetX + 36, offsetY + 126);
            }
            
            // Normally only the newest segment, at gaugeLevel - 1, is drawn, with each segment 2
            // pixels right of the one before. A restart redraws every segment from 0.
            int startLevel = restartRequested ? 0 : gaugeLevel - 1;
            for (int level = startLevel; level < gaugeLevel; level++) {
                loadedPart.drawFrame(g, 2, offsetX + 36 + 3 + (level << 1), 127 + offsetY);
            }
            
            if (restartRequested) {
                restartRequested = false;
            }
        }
        
        // A pending message covers everything drawn above it with a black screen and centred white
        // text.
        if (message != null) {
            Screen.resetGraphics(g);
            Screen.setColor(g, 0);
            g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
            Screen.setColor(g, 16777215);
            Screen.drawText(g, message,
                              (Screen.screenWidth - Screen.stringWidth(Screen.getFont(), message)) / 2,
                              (Screen.screenHeight - Screen.getFont().getHeight()) / 2);
        }
    }

    public void advance() {
        stepsDone++;
        if (stepsDone > totalSteps) {
            stepsDone = totalSteps;
        }
        // The target is scaled to 81 levels. Example: 3 of 10 steps gives 24.
        targetLevel = stepsDone * 81 / totalSteps;
        
        // gaugeTicks climbs toward gaugeMax. The level rises by one per tick while ticks * 81 /
        // gaugeMax is at least the current level, and jumps to 81 when the ticks reach the
        // maximum. The caller is blocked about 10 ms per tick.
        while (gaugeLevel < targetLevel) {
            gaugeTicks++;
            if (gaugeTicks > gaugeMax) {
                gaugeTicks = gaugeMax;
            }
            if (gaugeTicks * 81 / gaugeMax >= gaugeLevel) {
                if (gaugeTicks == gaugeMax) {
                    gaugeLevel = 81;
                } else {
                    gaugeLevel = gaugeLevel + 1;
                }
            }
            // Every fourth tick moves the ring cycle on. Wrapping back to 0 sets fullSpin, which
            // stays set.
            if (gaugeTicks % 4 == 0) {
                cyclePos++;
                if (cyclePos == cycleLength) {
                    cyclePos = 0;
                    if (!fullSpin) {
                        fullSpin = true;
                    }
                }
            }
            Screen.sleep(10L);
        }
    }

    public final void load(String resource, String message) {
        if (resource != null) {
            this.message = message;
            Screen.sleep(100L);
            
            try {
                // A failed load is ignored and loadedPart keeps its old value. If that value is
                // null, draw paints no rings and no gauge.
                loadedPart = SpriteSheet.loadSheet(resource, loadParams, null);
            } catch (Exception ignored) {}
            
            this.message = null;
            targetLevel = 0;
            gaugeLevel = 0;
            // The next phase counts only the steps not yet done. Example: 10 total with 4 done
            // gives 6. When all 10 are done, the count stays 10.
            totalSteps = totalSteps > stepsDone ? totalSteps - stepsDone : totalSteps;
            stepsDone = 0;
            gaugeTicks = 0;
        }
        Screen.sleep(100L);
    }

    public static void requestRestart(boolean restart) {
        restartRequested = restart;
    }

    static {
        short[] entry = {168, 36, 0, 0};
        short[] entry2 = {168, 24, 0, 36};
        short[] entry3 = {6, 12, 168, 0};
        loadParams = new short[][] {entry, entry2, entry3};
    }

    public LoadCallback(Screen screen, int totalSteps) {
        this.screen = screen;
        this.totalSteps = totalSteps;
        // -1 is the value that GameCanvasView.paint treats as no background fill.
        this.screen.setBackgroundColor(-1);
        // The layout is a 240 by 240 area centred on the screen. The offsets go negative on
        // screens smaller than that.
        offsetX = (Screen.screenWidth - 240) / 2;
        offsetY = (Screen.screenHeight - 240) / 2;
        // The gauge fills in 250 ticks, and each ring cycle has 25 positions.
        gaugeMax = 250;
        cycleLength = 25;
    }
}
