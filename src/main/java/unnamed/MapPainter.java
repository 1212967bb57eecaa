/*
 * Paints the side bands, the sliding and stretching box, and the info pages of a stage screen,
 * using Assets2 sprites and GameState records. paintOpening and paintClosing each draw one step of
 * a box built from sprites[9]: frame 0 above, frame 2 below, and frame 1 repeated between them,
 * all offset from Assets2.originX and originY. pageCount gives one or two pages, depending on the
 * unlocked flag for the current group and difficulty, and paintInfo uses that same flag to choose
 * a record page, a statistics page or a requirement page. Label rows are drawn through
 * Assets2.wordDrawer with frame lists from the layouts table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Map painting
 */
public final class MapPainter implements SceneRenderer
{
    /**
     * Fills two bands with colour 0, from x 0 for panelX pixels and from panelX + 264 for panelX
     * pixels, each 2 * originY + 240 tall, leaving a 264-pixel column between them.
     */
    @Override
    public void paintFrame(Graphics g)
    {
        Screen.setColor(g, 0);
        g.fillRect(0, 0, Assets2.panelX, 2 * Assets2.originY + 240);
        g.fillRect(Assets2.panelX + 264, 0, Assets2.panelX, 2 * Assets2.originY + 240);
    }

    /**
     * Paint left slot of word
     * @param g 2D pane
     * @param num slot
     */
    @Override
    public void paintOpening(Graphics g, int num)
    {
        // Steps 0 to 3 draw the closed box, frame 0 at y + 156 over frame 2 at y + 168, moving
        // left 78 pixels a step: x offsets 234, 156, 78 and 0.
        switch (num)
        {
            // word on left
            case 0:
            case 1:
            case 2:
            case 3:

                // Paint right slot word
                Assets2.sprites[9].drawFrame(g, 2, Assets2.originX + 234 - num * 78, Assets2.originY + 168);
                Assets2.sprites[9].drawFrame(g, 0, Assets2.originX + 234 - num * 78, Assets2.originY + 156);
                break;
            case 4:
            case 5:

                // Paint right window
                for (int j = 0; j < (num - 3) * 5; j++)
                {
                    // Steps 4 and 5 open the box at originX by k = num - 3: top at 156 - 30k,
                    // bottom at 168 + 30k, and 5k body pieces every 12 pixels from 168 - 30k. For
                    // num 4 that is top 126, bodies 138 to 186 and bottom 198; for num 5 it is top
                    // 96, bodies 108 to 216 and bottom 228.
                    Assets2.sprites[9].drawFrame(g, 1, Assets2.originX, Assets2.originY + 168 - (num - 3) * 30 + j * 12);
                }

                // Paint right slot word
                Assets2.sprites[9].drawFrame(g, 2, Assets2.originX, Assets2.originY + 168 + (num - 3) * 30);
                Assets2.sprites[9].drawFrame(g, 0, Assets2.originX, Assets2.originY + 156 - (num - 3) * 30);
                break;
            // Any num outside 0 to 5 draws nothing.
            default:
                break;
        }
    }

    /**
     * Paint right slot of word
     * @param g 2D pane
     * @param num slot
     */
    @Override
    public void paintClosing(Graphics g, int num)
    {
        // Replays the opening in reverse. Step 0 draws the same shape as opening step 5, and step
        // 1 the same as opening step 4, since 15 - 5 * (num + 1) gives 10 and then 5 body pieces.
        switch (num)
        {
            case 0:
            case 1:
                // Paint left word window
                for (int q = 0; q < 15 - 5 * (num + 1); q++)
                {
                    Assets2.sprites[9].drawFrame(g, 1, Assets2.originX, Assets2.originY + 108 + num * 30 + q * 12);
                }
                // Paint left slot word
                Assets2.sprites[9].drawFrame(g, 2, Assets2.originX, Assets2.originY + 228 - num * 30);
                Assets2.sprites[9].drawFrame(g, 0, Assets2.originX, Assets2.originY + 96 + num * 30);
                break;
            // Steps 2 to 4 draw the closed box at x offsets 0, 78 and 156, the reverse of opening
            // steps 3 to 1. Offset 234 is not reached here.
            case 2:
            case 3:
            case 4:
                // Paint left slot word
                Assets2.sprites[9].drawFrame(g, 2, Assets2.originX + (num - 2) * 78, Assets2.originY + 168);
                Assets2.sprites[9].drawFrame(g, 0, Assets2.originX + (num - 2) * 78, Assets2.originY + 156);
                break;
            default:
                break;
        }
    }

    /**
     * Paint the full panel
     * @param g 2D pane
     * @param x unused
     * @param y unused
     * @param height unused
     */
    @Override
    public void paintPanel(Graphics g, int x, int y, int height)
    {
        // The panel is a fixed column: bottom cap at y + 228, 12 body pieces from y + 216 up to y +
        // 84, and top cap at y + 72.
        Assets2.sprites[9].drawFrame(g, 2, Assets2.originX, Assets2.originY + 228);

        // These 12 pieces cover y + 84 to y + 216, two more than opening step 5 draws, so here the
        // upper frame sits at y + 72 instead of y + 96.
        for (int p = 0; p < 12; p++)
        {
            Assets2.sprites[9].drawFrame(g, 1, Assets2.originX, Assets2.originY + 216 - p * 12);
        }

        Assets2.sprites[9].drawFrame(g, 0, Assets2.originX, Assets2.originY + 72);
    }

    /**
     * Draws nothing over the other layers.
     */
    @Override
    public void paintOverlay(Graphics g)
    {
        // do nothing
    }

    /**
     * Each row is a list of sprite frame numbers passed to Assets2.wordDrawer.draw. paintInfo
     * picks rows by fixed index (3 to 9 and 13 to 17) or, for group 4, through m, which is 10, 11
     * or 12. Rows 0 to 2 hold the same frames the record page uses for difficulties 0 to 2.
     */
    private int[][] layouts =
    {
        {
            0x11
        },
        {
            0x12
        },
        {
            0x13
        },
        {
            0xB, 0x14
        },
        {
            0x15
        },
        {
            0x29, 0x10, 0x18, 0xE
        },
        {
            0x17, 0x10, 0x35, 0x35, 0x35, 0x35
        },
        {
            0x28, 0x10, 0x16
        },
        {
            0x2C, 0x10
        },
        {
            0x27, 0x10, 0x18, 0xE
        },
        {
            0x19, 0x3, 0x0, 0x49
        },
        {
            0x19, 0x1, 0x5, 0x49
        },
        {
            0x14, 0x0, 0x49
        },
        {
            0xD, 0x27, 0x10
        },
        {
            0x28, 0x10
        },
        {
            0xE, 0x10
        },
        {
            0xF, 0x10
        },
        {
            0xD, 0x48
        }
    };

    // mode
    private static final int COLLECT = 0x0;
    /**
     * COLLECT and EVENT are the page numbers paintInfo receives. EVENT is only handled when the
     * pair is unlocked, which matches the second page that pageCount reports.
     */
    private static final int EVENT = 0x1;

    /**
     * Returns 2 when unlocked[group][difficulty] is set (record page plus statistics page),
     * otherwise 1 (requirement page only).
     */
    @Override
    public int pageCount()
    {
        if (GameState.unlocked[GameState.group][GameState.difficulty])
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    /**
     * Paint information box
     * @param g 2D pane
     * @param index words index
     */
    @Override
    public void paintInfo(Graphics g, int index)
    {
        // If we clear the stage
        if (GameState.unlocked[GameState.group][GameState.difficulty])
        {
            // Paint first slot
            if (index == COLLECT)
            {
                // Record page. The heading row at y + 138 shares its band with frame 0xB at x 144
                // and the rank frame at x 192.
                Assets2.wordDrawer.draw(g, layouts[17], Assets2.originX + 12, Assets2.originY + 138);
                // Groups map to icon frames 0→3, 1→0, 2→2, 3→1 and 4→4; any other group passes -1.
                Assets2.sprites[14].drawFrame(g, GameState.group == 0 ? 3
                        : GameState.group == 1 ? 0
                        : GameState.group == 2 ? 2
                        : GameState.group == 3 ? 1
                        : GameState.group == 4 ? 4
                        : -1, Assets2.originX + 12, Assets2.originY + 96);
                // Difficulties 0, 1 and 2 map to frames 0x11, 0x12 and 0x13; any other value
                // passes -1.
                Assets2.sprites[13].drawFrame(g, GameState.difficulty == 0 ? 0x11
                        : GameState.difficulty == 1 ? 0x12
                        : GameState.difficulty == 2 ? 0x13
                        : -1, Assets2.originX + 174, Assets2.originY + 96);
                Assets2.sprites[13].drawFrame(g, 0xB, Assets2.originX + 144, Assets2.originY + 138);
                // Rank r from 0 to 5 gives frame 0x2D + r, so rank 3 gives 0x30. Any other rank
                // passes -1.
                Assets2.sprites[13].drawFrame(g, GameState.bestRank[GameState.group][GameState.difficulty] == 5 ? 0x32
                        : GameState.bestRank[GameState.group][GameState.difficulty] == 4 ? 0x31
                        : GameState.bestRank[GameState.group][GameState.difficulty] == 3 ? 0x30
                        : GameState.bestRank[GameState.group][GameState.difficulty] == 2 ? 0x2F
                        : GameState.bestRank[GameState.group][GameState.difficulty] == 1 ? 0x2E
                        : GameState.bestRank[GameState.group][GameState.difficulty] == 0 ? 0x2D
                        : -1, Assets2.originX + 192, Assets2.originY + 132);

                // Note-count row at y + 168: label frame 0x1B at x 12, the count drawn by
                // GameState.drawNumber at x 192, then frame 0x34 at x 204.
                Assets2.sprites[13].drawFrame(g, 0x1B, Assets2.originX + 12, Assets2.originY + 168);
                GameState.drawNumber(g, Assets2.sprites[13], 0x0, -1, GameState.bestNoteCount[GameState.group][GameState.difficulty],
                        Assets2.originX + 192, Assets2.originY + 168);
                Assets2.sprites[13].drawFrame(g, 0x34, Assets2.originX + 204, Assets2.originY + 168);

                Assets2.sprites[13].drawFrame(g, 0xC, Assets2.originX + 12, Assets2.originY + 192);
                // The score is placed at x 204, the x where the row above puts its trailing 0x34
                // frame.
                GameState.drawNumber(g, Assets2.sprites[13], 0x0, -1, GameState.bestScore[GameState.group][GameState.difficulty],
                        Assets2.originX + 204, Assets2.originY + 192);
            }
            // Paint bonus slot
            else if (index == EVENT)
            {
                // Statistics page: four label and value rows 30 pixels apart, at y + 96, 126, 156
                // and 186. Labels come from layouts rows 13 to 16, and every value is placed at x
                // 204.
                Assets2.wordDrawer.draw(g, layouts[0xD], Assets2.originX + 12, Assets2.originY + 96);
                GameState.drawNumber(g, Assets2.sprites[13], 0x0, -1, GameState.bestMaxCombo[GameState.group][GameState.difficulty],
                        Assets2.originX + 204, Assets2.originY + 96);
                Assets2.wordDrawer.draw(g, layouts[0xE], Assets2.originX + 12, Assets2.originY + 126);
                GameState.drawNumber(g, Assets2.sprites[13], 0x0, -1, GameState.bestPerfectCount[GameState.group][GameState.difficulty],
                        Assets2.originX + 204, Assets2.originY + 126);
                Assets2.wordDrawer.draw(g, layouts[0xF], Assets2.originX + 12, Assets2.originY + 156);
                GameState.drawNumber(g, Assets2.sprites[13], 0x0, -1, GameState.bestClearCount[GameState.group][GameState.difficulty],
                        Assets2.originX + 204, Assets2.originY + 156);
                Assets2.wordDrawer.draw(g, layouts[0x10], Assets2.originX + 12, Assets2.originY + 186);
                GameState.drawNumber(g, Assets2.sprites[13], 0x0, -1, GameState.bestMissCount[GameState.group][GameState.difficulty],
                        Assets2.originX + 204, Assets2.originY + 186);
            }
        }
        // If the stage is not cleared yet
        else
        {
            // paint the heading frame
            Assets2.sprites[13].drawFrame(g, 0xA, Assets2.originX + 12, Assets2.originY + 138);

            // Paint left slot icon and right slot
            if (GameState.group == 0)
            {
                // Requirement page under the 0xA heading. Group 0 uses icon frame 3, as the record
                // page does. Groups other than 0 to 4 get only the heading.
                Assets2.sprites[14].drawFrame(g, 0x3, Assets2.originX + 12, Assets2.originY + 96);

                // For group 0, rb is the difficulty frame and mi a rank frame. Difficulties 0 and
                // 1 keep 0x11 and 0x30, difficulty 2 uses 0x12 and 0x31, and any other value keeps
                // the initial pair.
                int rb = 0x11;

                int mi = 0x30;

                if (GameState.difficulty == 1)
                {
                    rb = 0x11;
                    mi = 0x30;
                }
                else if (GameState.difficulty == 2)
                {
                    rb = 0x12;
                    mi = 0x31;
                }

                Assets2.sprites[13].drawFrame(g, rb, Assets2.originX + 180, Assets2.originY + 96);

                Assets2.wordDrawer.draw(g, layouts[0x3], Assets2.originX + 12, Assets2.originY + 174);
                // mi sits between layouts rows 3 and 4, 6 pixels above their y + 174 line. On the
                // record page, 0x30 is the frame for rank 3 and 0x31 the frame for rank 4.
                Assets2.sprites[13].drawFrame(g, mi, Assets2.originX + 90, Assets2.originY + 168);
                Assets2.wordDrawer.draw(g, layouts[0x4], Assets2.originX + 126, Assets2.originY + 174);
            }
            else if (GameState.group == 1)
            {
                // For group 1, difficulties 0, 1 and 2 give icon l = 3, 0, 0, m = 2, 3, 4 and rb =
                // 0x11, 0x11, 0x12. Any other difficulty keeps the difficulty-0 values.
                int rb = 0x11;
                int l = 0x3;
                int m = 0x2;

                if (GameState.difficulty == 0)
                {
                    rb = 0x11;
                    l = 0x3;
                    m = 0x2;
                }
                else if (GameState.difficulty == 1)
                {
                    rb = 0x11;
                    l = 0x0;
                    m = 0x3;
                }
                else if (GameState.difficulty == 2)
                {
                    rb = 0x12;
                    l = 0x0;
                    m = 0x4;
                }

                Assets2.sprites[14].drawFrame(g, l, Assets2.originX + 12, Assets2.originY + 96);
                Assets2.sprites[13].drawFrame(g, rb, Assets2.originX + 180, Assets2.originY + 96);
                Assets2.wordDrawer.draw(g, layouts[0x7], Assets2.originX + 12, Assets2.originY + 168);
                Assets2.sprites[13].drawFrame(g, m, Assets2.originX + 156, Assets2.originY + 168);
                // Frame 0x49 follows m, the same frame that ends layouts rows 10 to 12.
                Assets2.sprites[13].drawFrame(g, 0x49, Assets2.originX + 174, Assets2.originY + 168);
            }
            else if (GameState.group == 2)
            {
                // For group 2, difficulties 0, 1 and 2 give icon learn = 0, 2, 2 and get = 6, 7,
                // 8. Any other difficulty keeps the difficulty-0 values.
                int rb = 0x11;
                int learn = 0x0;
                int get = 0x6;

                if (GameState.difficulty == 0)
                {
                    rb = 0x11;
                    learn = 0x0;
                    get = 0x6;
                }
                else if (GameState.difficulty == 1)
                {
                    rb = 0x11;
                    learn = 0x2;
                    get = 0x7;
                }
                else if (GameState.difficulty == 2)
                {
                    rb = 0x12;
                    learn = 0x2;
                    get = 0x8;
                }
                Assets2.sprites[14].drawFrame(g, learn, Assets2.originX + 12, Assets2.originY + 96);
                Assets2.sprites[13].drawFrame(g, rb, Assets2.originX + 180, Assets2.originY + 96);

                Assets2.wordDrawer.draw(g, layouts[9], Assets2.originX + 12, Assets2.originY + 168);

                Assets2.wordDrawer.draw(g, layouts[6], Assets2.originX + 12, Assets2.originY + 192);
                // get, frame 0x0 and frame 0x34 fill x 180, 192 and 204 of one row. 0x34 is also
                // the frame that follows the note count on the record page.
                Assets2.sprites[13].drawFrame(g, get, Assets2.originX + 180, Assets2.originY + 192);
                Assets2.sprites[13].drawFrame(g, 0x0, Assets2.originX + 192, Assets2.originY + 192);
                Assets2.sprites[13].drawFrame(g, 0x34, Assets2.originX + 204, Assets2.originY + 192);

            }
            else if (GameState.group == 3)
            {
                // Group 3 uses group 2's arrangement, with layouts row 5 in place of row 9 and
                // icons 2, 1, 1.
                int rb = 0x11;
                int learn = 0x2;
                int get = 0x6;

                if (GameState.difficulty == 0)
                {
                    rb = 0x11;
                    learn = 0x2;
                    get = 0x6;
                }
                else if (GameState.difficulty == 1)
                {
                    rb = 0x11;
                    learn = 0x1;
                    get = 0x7;
                }
                else if (GameState.difficulty == 2)
                {
                    rb = 0x12;
                    learn = 0x1;
                    get = 0x8;
                }
                Assets2.sprites[14].drawFrame(g, learn, Assets2.originX + 12, Assets2.originY + 96);
                Assets2.sprites[13].drawFrame(g, rb, Assets2.originX + 180, Assets2.originY + 96);

                Assets2.wordDrawer.draw(g, layouts[5], Assets2.originX + 12, Assets2.originY + 168);

                Assets2.wordDrawer.draw(g, layouts[6], Assets2.originX + 12, Assets2.originY + 192);
                Assets2.sprites[13].drawFrame(g, get, Assets2.originX + 180, Assets2.originY + 192);
                Assets2.sprites[13].drawFrame(g, 0x0, Assets2.originX + 192, Assets2.originY + 192);
                Assets2.sprites[13].drawFrame(g, 0x34, Assets2.originX + 204, Assets2.originY + 192);

            }
            else if (GameState.group == 4)
            {
                // For group 4, icon l is 1, 4, 4, and m is a layouts index (10, 11 or 12). Each
                // difficulty therefore shows a whole row at x 114, beside layouts row 8.
                int rb = 0x11;
                int l = 0x1;
                int m = 0xA;

                if (GameState.difficulty == 0)
                {
                    rb = 0x11;
                    l = 0x1;
                    m = 0xA;
                }
                else if (GameState.difficulty == 1)
                {
                    rb = 0x11;
                    l = 0x4;
                    m = 0xB;
                }
                else if (GameState.difficulty == 2)
                {
                    rb = 0x12;
                    l = 0x4;
                    m = 0xC;
                }

                Assets2.sprites[14].drawFrame(g, l, Assets2.originX + 12, Assets2.originY + 96);
                Assets2.sprites[13].drawFrame(g, rb, Assets2.originX + 180, Assets2.originY + 96);
                Assets2.wordDrawer.draw(g, layouts[0x8], Assets2.originX + 12, Assets2.originY + 168);
                Assets2.wordDrawer.draw(g, layouts[m], Assets2.originX + 114, Assets2.originY + 168);
            }
        }
    }

    /**
     * Paint cursor box
     * @param g 2D pane
     * @param tick animation tick
     * @param up up arrow, else down arrow
     * @param top start y
     * @param height height below start y
     */
    @Override
    public void paintCursor(Graphics g, int tick, boolean up, int top, int height)
    {
        // Up arrow
        if (up)
        {
            // tick % 2 alternates between two frames, 12/13 up and 14/15 down, so the
            // cursor blinks with the tick.
            Assets2.sprites[11].drawFrame(g, 12 + tick % 2, Assets2.originX + 108, top + 6);
        }
        // Down arrow
        else
        {
            // The down arrow sits 12 pixels above the bottom edge, that is top plus
            // height.
            Assets2.sprites[11].drawFrame(g, 14 + tick % 2, Assets2.originX + 108, top + height - 12);
        }
    }
}
