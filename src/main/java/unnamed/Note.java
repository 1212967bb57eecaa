/*
 * Represents one falling note in lane 1 to 5, drawn from Assets2.sprites[2]. The type fixes how
 * many hold segments trail the note, and the lane fixes its start point and slant. Each draw
 * stacks the hold segments above the note's Y, then draws the head, re-centering X on the lane's
 * slanted line. The mode inherited from Bounds selects hidden (0), alternate hold frames (3) or
 * lane-independent frames (4).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A note moving down one of five slanted lanes, optionally trailed by a hold segment whose length
 * depends on the note type.
 */
public final class Note extends Bounds {
    private static final int FRAME_P1 = 1;

    private int lane;
    private int type;
    private static int[][] positions = {
            {Assets2.originX + 90, Assets2.originY + 114},
            {Assets2.originX + 108, Assets2.originY + 114},
            {Assets2.originX + 120, Assets2.originY + 114},
            {Assets2.originX + 138, Assets2.originY + 114},
            {Assets2.originX + 150, Assets2.originY + 114}
    };
    private int duration;
    /**
     * Indexed by type, so type must be 0 to 4; type 0 draws no hold.
     */
    private static int[] durations = {0, 8, 12, 16, 24};
    private boolean active;
    private int state;
    /**
     * Its parity alternates between the two frames of each hold segment.
     */
    private int frame;

    private int drawnHeight;

    public Note(int type, int lane) {
        this.active = true;
        this.type = type;
        this.duration = durations[type];
        this.state = 0;
        this.lane = lane;
        this.frame = FRAME_P1;
        this.drawnHeight = 0;
        setPosition(positions[lane - 1][0], positions[lane - 1][1]);
    }

    public final int getState() {
        return state;
    }

    public final void setState(int value) {
        state = value;
    }

    public final boolean isJudged() {
        return state == 1 || state == 2 || state == 3;
    }

    public final boolean isActive() {
        return active;
    }

    public final void deactivate(boolean wasJudged) {
        active = false;
    }


    public final int getLane() {
        return lane;
    }

    public final int getDuration() {
        return duration;
    }

    public final void decrementDuration(int step) {
        duration--;
    }

    public final void setMode(int mode) {
        super.mode = mode;
    }

    public final int getMode() {
        return super.mode;
    }

    public final int getDrawnHeight() {
        return drawnHeight;
    }

    public final void advanceFrame() {
        frame++;
    }

    public final void draw(Graphics canvas) {
        // Mode 0 hides the note and its hold entirely and leaves drawnHeight at its last value.
        if (super.mode == 0) {
            return;
        }
        drawnHeight = 0;
        int i;
        int framebase;
        int segmentY;
        boolean hitCueLit;
        int litOffset;
        for (i = 0; i < duration; i++) {
            framebase = 0;
            if (super.mode == 3) framebase = 1;
            // For example, lane 3 in mode 1 with frame 1 gives 20 + 4 + 0 + 1 = 25; mode 3 adds
            // 24.
            int holdFrame = 20 + ((lane - 1) << 1) + (framebase * 24) + (frame % 2);
            litOffset = 0;
            segmentY = getY() - (i + 1) * Assets2.sprites[2].getHeight(holdFrame);
            // Segments at or below originY+156 use lit frames, offset by 10 in mode 3 and by 12
            // otherwise.
            hitCueLit = segmentY >= Assets2.originY + 156;

            if (super.mode == 3) {
                litOffset = hitCueLit ? 10 : 0;
                holdFrame += litOffset;
            } else {
                litOffset = hitCueLit ? 12 : 0;
                holdFrame += litOffset;
            }

            if (super.mode == 4) {
                holdFrame = 30 + litOffset + (frame % 2);
            }
            // Segments above the top of the lane are not drawn.
            if (segmentY >= Assets2.originY + 120) {
                Assets2.sprites[2].drawFrame(canvas, holdFrame,
                        slantX(segmentY) - Assets2.sprites[2].getWidth(holdFrame) / 2,
                        segmentY);
                drawnHeight += Assets2.sprites[2].getHeight(holdFrame);
            }
        }

        if (active) {
            // Head row by height: 0 above originY+138, 1 from 138, 2 from 156, 3 from 180; each
            // row has five frames, one per lane.
            if (getY() >= Assets2.originY + 180) {
                framebase = 3;
            } else if (getY() >= Assets2.originY + 156) {
                framebase = 2;
            } else if (getY() >= Assets2.originY + 138) {
                framebase = 1;
            } else {
                framebase = 0;
            }
            int headFrame = (lane - 1) + framebase * 5;
            // Extent and X are reset on each draw from the chosen frame, so X becomes the left
            // edge that centres the head on slantX at the current Y.
            setExtent(Assets2.sprites[2].getWidth(headFrame), Assets2.sprites[2].getHeight(headFrame));
            setPosition(slantX(getY()) - Assets2.sprites[2].getWidth(headFrame) / 2, getY());

            if (super.mode == 4) {
                headFrame = 68;
            }
            Assets2.sprites[2].drawFrame(canvas, headFrame, getX(), getY());
        }
    }

    /**
     * Lanes 1 and 5 shift 10 pixels sideways per 20 pixels down, lanes 2 and 4 shift 5, and lane 3
     * stays vertical; lane 5 at originY+134 gives 10*20/20 + originX + 159 = originX + 169.
     */
    private int slantX(int y) {
        switch (lane) {
            case 1:
                return -10 * (y - (Assets2.originY + 114)) / 20 + Assets2.originX + 102 + 3;
            case 2:
                return -5 * (y - (Assets2.originY + 114)) / 20 + Assets2.originX + 114 + 3;
            case 3:
                return 0 * (y - (Assets2.originY + 114)) / 20 + Assets2.originX + 132;
            case 4:
                return 5 * (y - (Assets2.originY + 114)) / 20 + Assets2.originX + 144;
            case 5:
                return 10 * (y - (Assets2.originY + 114)) / 20 + Assets2.originX + 156 + 3;
        }
        return getX();
    }

}
