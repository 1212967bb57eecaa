/*
 * Draws a results panel from sprite sheet 9, whose frames 0, 1 and 2 serve as top cap, 12-pixel
 * middle tile and bottom cap, plus three pages of statistics read from ScoreStats and GameState.
 * Opening and closing run as numbered slots. The collapsed panel slides across in 78-pixel steps,
 * then grows or shrinks vertically from the cap pair at y 156 and 168. paintPanel draws the
 * full-height panel shown between the two. paintInfo chooses its page by number, matching the
 * three that pageCount reports, and paintFrame masks the areas left and right of the 264-pixel
 * panel column.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HudPanel implements SceneRenderer {

    /**
     * Each row is a word sequence for Assets2.wordDrawer.draw. Rows 0 to 2 label the three count
     * rows of page 0, and rows 3 and 4 label the combo and miss rows of page 1.
     */
    private int[][] spriteIds;

    public HudPanel() {
        spriteIds = new int[][]{{43, 16}, {42, 16}, {41, 16}, {13, 39, 16}, {40, 16}};
    }

    public final void paintOpening(final Graphics graphics, final int slot) {
        switch (slot) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Slots 0 to 3 place the collapsed caps at originX + 234, 156, 78 and 0, so the
                // panel slides in from the right. Slot values outside 0 to 5 draw nothing.
                Assets2.sprites[9].drawFrame(graphics, 2, Assets2.originX + 234 - slot * 78, Assets2.originY + 168);
                Assets2.sprites[9].drawFrame(graphics, 0, Assets2.originX + 234 - slot * 78, Assets2.originY + 156);
                break;
            case 4:
            case 5:
                // Slots 4 and 5 give step 1 and 2. Each step moves the caps 30 pixels further
                // apart, and step*5 tiles fill the space between them; step 2 puts the top cap at
                // 96, tiles at 108 to 216 and the bottom cap at 228.
                final int step = slot - 3;
                for (int i = 0; i < step * 5; i++) {
                    Assets2.sprites[9].drawFrame(graphics, 1, Assets2.originX, Assets2.originY + 168 - step * 30 + i * 12);
                }
                Assets2.sprites[9].drawFrame(graphics, 2, Assets2.originX, Assets2.originY + 168 + step * 30);
                Assets2.sprites[9].drawFrame(graphics, 0, Assets2.originX, Assets2.originY + 156 - step * 30);
                break;
        }
    }

    public final void paintClosing(final Graphics graphics, final int slot) {
        switch (slot) {
            case 0:
            case 1:
                // Slot 0 draws 10 middle tiles and slot 1 draws 5 as the panel shrinks from the
                // bottom, undoing paintOpening's growth.
                for (int i = 0; i < 15 - 5 * (slot + 1); i++) {
                    Assets2.sprites[9].drawFrame(graphics, 1, Assets2.originX, Assets2.originY + 108 + slot * 30 + i * 12);
                }

                // The caps sit at 96 and 228 for slot 0 and at 126 and 198 for slot 1, matching
                // opening steps 2 and 1.
                Assets2.sprites[9].drawFrame(graphics, 2, Assets2.originX, Assets2.originY + 228 - slot * 30);
                Assets2.sprites[9].drawFrame(graphics, 0, Assets2.originX, Assets2.originY + 96 + slot * 30);
                break;
            case 2:
            case 3:
            case 4:
                // Slots 2 to 4 mirror the opening slide, placing the collapsed caps at originX,
                // +78 and +156 so the panel leaves to the right.
                final int step = slot - 2;
                Assets2.sprites[9].drawFrame(graphics, 2, Assets2.originX + step * 78, Assets2.originY + 168);
                Assets2.sprites[9].drawFrame(graphics, 0, Assets2.originX + step * 78, Assets2.originY + 156);
                break;
        }
    }

    /**
     * Full-height panel: top cap at 72, twelve 12-pixel tiles from 84 to 216, bottom cap at 228;
     * x, y and height are unused.
     */
    public final void paintPanel(final Graphics graphics, final int x, final int y, final int height) {
        Assets2.sprites[9].drawFrame(graphics, 2, Assets2.originX, Assets2.originY + 228);
        for (int i = 0; i < 12; i++) {
            Assets2.sprites[9].drawFrame(graphics, 1, Assets2.originX, Assets2.originY + 216 - i * 12);
        }
        Assets2.sprites[9].drawFrame(graphics, 0, Assets2.originX, Assets2.originY + 72);
    }

    /**
     * Nothing is drawn over the panel.
     */
    public final void paintOverlay(final Graphics graphics) {
    }

    public final void paintFrame(final Graphics graphics) {
        Screen.setColor(graphics, 0);
        // Both bars span the full height 2*originY + 240. One runs from x 0 to panelX and the
        // other starts at panelX + 264 with the same width, leaving the panel column uncovered.
        graphics.fillRect(0, 0, Assets2.panelX, 2 * Assets2.originY + 240);
        graphics.fillRect(Assets2.panelX + 264, 0, Assets2.panelX, 2 * Assets2.originY + 240);
    }

    public final int pageCount() {
        // Matches the pages 0 to 2 that paintInfo draws; any other page draws nothing.
        return 3;
    }

    public final void paintInfo(Graphics g, int currentPage) {

        if (currentPage == 0) {
            // Group 0 to 4 maps to frames 3, 0, 2, 1 and 4, and difficulty 0 to 2 maps to frames
            // 17 to 19. Any other value selects frame -1.
            Assets2.sprites[14].drawFrame(g,
                    GameState.group == 0 ? 3
                            : GameState.group == 1 ? 0
                            : GameState.group == 2 ? 2
                            : GameState.group == 3 ? 1
                            : GameState.group == 4 ? 4
                            : -1,
                    Assets2.originX + 12,
                    Assets2.originY + 96);
            Assets2.sprites[13].drawFrame(g,
                    GameState.difficulty == 0 ? 17
                            : GameState.difficulty == 1 ? 18
                            : GameState.difficulty == 2 ? 19
                            : -1,
                    Assets2.originX + 168,
                    Assets2.originY + 96);
            Assets2.wordDrawer.draw(g, spriteIds[0], Assets2.originX + 12, Assets2.originY + 126);
            // Each of the three rows draws the note-plus-hold total at x 210 first. The value
            // drawNumber returns then shifts separator frame 51 (18 pixels further left) and the
            // perfect, great or good count (12 pixels left of x 192) leftwards by that amount.
            int drawnWidth = GameState.drawNumber(g, Assets2.sprites[13], 0, -1,
                    ScoreStats.noteTotal + ScoreStats.holdTotal,
                    Assets2.originX + 210, Assets2.originY + 126);
            Assets2.sprites[13].drawFrame(g, 51, Assets2.originX + 210 - drawnWidth - 18, Assets2.originY + 126);
            GameState.drawNumber(g, Assets2.sprites[13], 0, -1, ScoreStats.perfectCount, Assets2.originX + 192 - drawnWidth - 12, Assets2.originY + 126);
            Assets2.wordDrawer.draw(g, spriteIds[1], Assets2.originX + 12, Assets2.originY + 156);
            int lastDigit = GameState.drawNumber(g, Assets2.sprites[13], 0, -1,
                    ScoreStats.noteTotal + ScoreStats.holdTotal,
                    Assets2.originX + 210, Assets2.originY + 156);
            Assets2.sprites[13].drawFrame(g, 51, Assets2.originX + 210 - lastDigit - 18, Assets2.originY + 156);
            GameState.drawNumber(g, Assets2.sprites[13], 0, -1,
                    ScoreStats.greatCount, Assets2.originX + 192 - lastDigit - 12, Assets2.originY + 156);
            Assets2.wordDrawer.draw(g, spriteIds[2], Assets2.originX + 12, Assets2.originY + 186);
            int drawnRight = GameState.drawNumber(g, Assets2.sprites[13], 0, -1,
                    ScoreStats.noteTotal + ScoreStats.holdTotal,
                    Assets2.originX + 210, Assets2.originY + 186);
            Assets2.sprites[13].drawFrame(g, 51, Assets2.originX + 210 - drawnRight - 18, Assets2.originY + 186);
            GameState.drawNumber(g, Assets2.sprites[13], 0, -1,
                    ScoreStats.goodCount, Assets2.originX + 192 - drawnRight - 12, Assets2.originY + 186);
        } else if (currentPage == 1) {
            Assets2.wordDrawer.draw(g, spriteIds[3], Assets2.originX + 12, Assets2.originY + 108);
            // Page 1 draws its right-hand values at x 204, except accuracy, which sits 24 pixels
            // further left to leave room for frame 52 after it.
            GameState.drawNumber(g, Assets2.sprites[13], 0, -1, ScoreStats.maxCombo, Assets2.originX + 210 - 6, Assets2.originY + 108);
            Assets2.wordDrawer.draw(g, spriteIds[4], Assets2.originX + 12, Assets2.originY + 144);
            GameState.drawNumber(g, Assets2.sprites[13], 0, -1, ScoreStats.missCount, Assets2.originX + 210 - 6, Assets2.originY + 144);
            Assets2.sprites[13].drawFrame(g, 27, Assets2.originX + 12, Assets2.originY + 180);
            GameState.drawNumber(g, Assets2.sprites[13], 0, -1, ScoreStats.accuracy, Assets2.originX + 210 - 30, Assets2.originY + 180);
            Assets2.sprites[13].drawFrame(g, 52, Assets2.originX + 210 - 6, Assets2.originY + 180);
        } else if (currentPage == 2) {

            Assets2.sprites[13].drawFrame(g, 28, Assets2.originX + 12, Assets2.originY + 96);
            // Page 2 splits the score into score minus bonusScore and bonusScore, then shows their
            // sum as score.
            GameState.drawNumber(g, Assets2.sprites[13], 0, -1, ScoreStats.score - ScoreStats.bonusScore, Assets2.originX + 210 - 6, Assets2.originY + 96);
            Assets2.sprites[13].drawFrame(g, 29, Assets2.originX + 12, Assets2.originY + 126);
            GameState.drawNumber(g, Assets2.sprites[13], 0, -1, ScoreStats.bonusScore, Assets2.originX + 210 - 6, Assets2.originY + 126);
            Assets2.sprites[13].drawFrame(g, 12, Assets2.originX + 12, Assets2.originY + 156);
            GameState.drawNumber(g, Assets2.sprites[13], 0, -1, ScoreStats.score, Assets2.originX + 210 - 6, Assets2.originY + 156);
            Assets2.sprites[13].drawFrame(g, 11, Assets2.originX + 12, Assets2.originY + 192);
            // Rank 0 to 5 maps to frame 45 + rank, that is frames 45 to 50; any other rank selects
            // -1.
            Assets2.sprites[13].drawFrame(g,
                    ScoreStats.rank == 5 ? 50
                            : ScoreStats.rank == 4 ? 49
                            : ScoreStats.rank == 3 ? 48
                            : ScoreStats.rank == 2 ? 47
                            : ScoreStats.rank == 1 ? 46
                            : ScoreStats.rank == 0 ? 45
                            : -1,
                    Assets2.originX + 210 - 18, Assets2.originY + 192);

        }
    }

    /**
     * The up arrow 6 pixels below y, or the down arrow 12 pixels above y + height.
     */
    public final void paintCursor(Graphics g, int tick, boolean up, int y, int height) {
        if (up) {
            // tick % 2 alternates frames 12 and 13 for the up arrow, and 14 and 15 for the down
            // arrow, on successive ticks.
            Assets2.sprites[11].drawFrame(g, 12 + tick % 2, Assets2.originX + 108, y + 6);
        } else {
            Assets2.sprites[11].drawFrame(g, 14 + tick % 2, Assets2.originX + 108, y + height - 12);
        }
    }


}
