/*
 * Loads a layout of positioned parts from a binary stream and draws chosen groups of them. load
 * reads names, a table of parts, part groups and per-group extents. It then sizes part 0 to the
 * screen and centers part 1, and turns each later part's stored coordinates into absolute ones by
 * way of resolvePosition. drawFrame walks one group's part list and draws each part at its
 * resolved offset from a given point, either as a sprite frame or as a primitive. The sprites
 * array is never filled by load, so it must be assigned before any sprite-backed part is drawn.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class AnimFrame extends SpriteSheet {

    private String[] names;

    /**
     * Sheets indexed by non-negative part types and by params of type -1 parts.
     */
    public SpriteSheet[] sprites;

    /**
     * Each group is a list of part indices, drawn in list order so later parts cover earlier ones.
     */
    public int[][] groups;

    /**
     * Four shorts per group, read after groups and sized to match them; getWidth and getHeight
     * return the first two.
     */
    private int[][] extents;

    // Parts, drawn relative to the point passed to drawFrame.
    private int[] types;   // sprite sheet index, or negative for primitives (-1 tiled sprite, -2 filled arc, -3 filled rect, -4/-5 box)
    private int[] subIndices, params; // frame index or box argument, and color / sprite sheet index depending on the type
    private int[] xs, ys; // positions, resolved against the parent parts while loading
    private int[] widths, heights;

    /**
     * Each section starts with an int that is read and discarded. Parts are eleven shorts each:
     * seven are kept and four (the parents and flags per axis) are used only while loading. The
     * stream is closed in the finally block even when a read throws, and the IOException still
     * propagates to the caller.
     */
    public static AnimFrame load(String path) throws IOException {
        DataInputStream in = Assets.openStream(path);

        AnimFrame anim = null;
        try {
            anim = new AnimFrame();

            in.readInt();
            anim.names = new String[in.readUnsignedShort()];
            for (int i = 0; i < anim.names.length; i++) {
                anim.names[i] = in.readUTF();
            }

            in.readInt();
            int numParts = in.readUnsignedShort();
            anim.types      = new int[numParts];
            anim.subIndices = new int[numParts];
            anim.params     = new int[numParts];
            anim.xs         = new int[numParts];
            anim.ys         = new int[numParts];
            anim.widths     = new int[numParts];
            anim.heights    = new int[numParts];

            int[] xParents = new int[numParts];
            int[] yParents = new int[numParts];
            int[] xFlags = new int[numParts];
            int[] yFlags = new int[numParts];
            for (int i = 0; i < numParts; i++) {
                anim.types[i]      = in.readShort();
                anim.subIndices[i] = in.readShort();
                anim.params[i]     = in.readShort();
                anim.xs[i]         = in.readShort();
                anim.ys[i]         = in.readShort();
                anim.widths[i]     = in.readShort();
                anim.heights[i]    = in.readShort();
                xParents[i]        = in.readShort();
                yParents[i]        = in.readShort();
                xFlags[i]          = in.readShort();
                yFlags[i]          = in.readShort();
            }

            // Part 0 covers the whole screen, part 1 is centered on it.
            anim.widths[0]  = Screen.getScreenWidth();
            anim.heights[0] = Screen.getScreenHeight();
            anim.xs[1]      = (Screen.getScreenWidth() - anim.widths[1]) / 2;
            anim.ys[1]      = (Screen.getScreenHeight() - anim.heights[1]) / 2;

            // Resolution runs in index order from part 3, so a parent's resolved position is seen
            // only if its index is lower. Parts 0 to 2 keep their raw or screen-derived values,
            // and part 2's size stays the unit for scale modes 1 and 2.
            for (int i = 3; i < numParts; i++) {
                resolvePosition(anim.xs, anim.widths, xFlags, xParents, i);
                resolvePosition(anim.ys, anim.heights, yFlags, yParents, i);
            }

            in.readInt();
            anim.groups = new int[in.readUnsignedShort()][];
            for (int i = 0; i < anim.groups.length; i++) {
                int groupSize = in.readUnsignedShort();
                anim.groups[i] = new int[groupSize];
                for (int j = 0; j < groupSize; j++) {
                    anim.groups[i][j] = in.readUnsignedShort();
                }
            }

            in.readInt();
            anim.extents = new int[anim.groups.length][];
            for (int i = 0; i < anim.extents.length; i++) {
                anim.extents[i] = new int[4];
                for (int j = 0; j < anim.extents[i].length; j++) {
                    anim.extents[i][j] = in.readShort();
                }
            }

        } finally {
            in.close();
        }

        return anim;

    }

    // Flags: low 2 bits scale the raw value (1: times size of part 2, 2: same in 16ths, 3: percent of the parent's size);
    // bits 2-3 anchor to the parent (0 start, 1 center, 2 end); bits 4-5 align the part itself (1 center, 2 end).
    private static void resolvePosition(int[] positions, int[] sizes, int[] flags, int[] parents, int index) {
        // Worked example for flags 22 (scale 2, anchor center, align center), raw value 8, part 2
        // size 20, parent at 0 with size 240, own size 40: 8*20>>4 = 10, then 10+0+120 = 130, then
        // 130-20 = 110.
        int parentPos = positions[parents[index]];
        int parentSize = sizes[parents[index]];
        int value = positions[index];
        switch (flags[index] & 3) {
            case 1: value *= sizes[2]; break;
            case 2: value = value * sizes[2] >> 4; break;
            case 3: value = value * sizes[parents[index]] / 100; break;
            default: break;
        }

        switch (flags[index] >> 2 & 3) {
            case 0: value += parentPos; break;
            case 1: value += parentPos + parentSize / 2; break;
            case 2: value += parentPos + parentSize; break;
            default: break;
        }

        switch (flags[index] >> 4 & 3) {
            case 1: value -= sizes[index] / 2; break;
            case 2: value -= sizes[index]; break;
            default: break;
        }

        positions[index] = value;
    }

    public final int getWidth(int group) {
        return extents[group][0];
    }

    public final int getHeight(int group) {
        return extents[group][1];
    }

    public final void drawFrame(Graphics g, int group, int x, int y) {

        int[] parts = groups[group];
        for (int j = 0; j < parts.length; ++j) {
            int part = parts[j];
            // All drawing is relative to (x, y), because positions were made absolute against the
            // screen-sized part 0 during load.
            int drawX = x + xs[part];
            int drawY = y + ys[part];
            switch (types[part]) {

                case -5:
                    // The fifth box argument is a quarter of the height clamped to 4..32, so a
                    // height of 80 gives 20, 8 gives 4 and 200 gives 32. Type -4 below does the
                    // same with the width and passes false.
                    Screen.drawBox(g, drawX, drawY, widths[part], heights[part], subIndices[part], params[part], Math.max(4, Math.min(heights[part] / 4, 32)), true);
                    break;

                case -4:
                    Screen.drawBox(g, drawX, drawY, widths[part], heights[part], subIndices[part], params[part], Math.max(4, Math.min(widths[part] / 4, 32)), false);
                    break;

                case -3:
                    Screen.setColor(g, params[part]);
                    g.fillRect(drawX, drawY, widths[part], heights[part]);
                    break;

                case -2:
                    Screen.setColor(g, params[part]);
                    g.fillArc(drawX, drawY, widths[part], heights[part], 0, 360);
                    break;

                case -1:
                    // params[part] is the sheet index and subIndices[part] the frame within that
                    // sheet.
                    SpriteSheet sprite = sprites[params[part]];
                    // Tiles start at the part's origin and step by the frame's size until they
                    // cover widths by heights; the last row or column may overhang the part.
                    for (int k = 0; k < heights[part]; k += sprite.getHeight(subIndices[part])) {
                        for (int l = 0; l < widths[part]; l += sprite.getWidth(subIndices[part])) {
                            sprite.drawFrame(g, subIndices[part], x + xs[part] + l, y + ys[part] + k);
                        }
                    }
                    break;

                default:
                    // Non-negative types index the sheets directly, and subIndices picks the
                    // frame.
                    sprites[types[part]].drawFrame(g, subIndices[part], drawX, drawY);
            }

        }

    }

}
