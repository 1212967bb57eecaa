/*
 * Runs the menu-style screens, each picked by a stage number. The constructor sets the soft keys
 * and fills the item-id and position tables for that stage. nextScreen builds a CoverFlow from
 * those tables. It then loops: it reads gameAction and keyCode, moves the selection, toggles
 * settings and starts AnimPlayer animations. AnimPlayer reports each finished animation to onEnd,
 * which changes the busy and phase fields that the loop polls. Once phase becomes 1, the selected
 * item id decides which Screen comes next. The results stage also unlocks difficulties and updates
 * the best records in GameState.
 */
package unnamed;

import au.Authorize;

import javax.microedition.lcdui.Graphics;

// 選單類畫面：依 stage 建立可捲動的選單，並以動畫播放器切換狀態。
final class StageScreen extends Screen implements ActionListener {
    private int stage; // 畫面種類：0 開場, 1 主選單, 3 音量詢問, 4 說明, 5 設定, 6 選關, 7 結算
    private int phase = 0; // 子狀態：0 處理輸入, 1 已確定選項
    /**
     * Built at the start of nextScreen rather than in the constructor. Stage 3 never builds one,
     * so it stays null there and getSelectedId returns -1.
     */
    private CoverFlow menu;
    /**
     * Passed as the last CoverFlow argument. Every stage with a menu sets it to 1; stage 3 leaves
     * it at 0.
     */
    private int scrollEnabled;
    private int[][] itemIds; // 各選單項目的 ID
    /**
     * Row i goes with itemIds row i and is handed to CoverFlow together with labels and
     * sprites[13].
     */
    private int[][] itemPositions;
    private static int confirmKey; // 確認軟鍵的鍵碼
    private static int otherKey; // 另一個軟鍵的鍵碼
    /**
     * Switch and lock states, where 6 means on or unlocked and 0 means off or locked. Stage 5 uses
     * slot 0 for volume and the optional slot 1 for the vibration switch. Stage 6 uses slots 0..2
     * for the three difficulties of the current group.
     */
    private int[] itemStates;
    /**
     * Difficulty column in stage 6, clamped to 0..2 and copied into GameState.difficulty on every
     * pass.
     */
    private int focusIndex;
    private AnimPlayer dialog; // 動畫播放器
    /**
     * True while an animation started by dialog.play is running. It hides the menu in paint and
     * blocks input handling. onEnd clears it only for ids 22 and 27 to 30.
     */
    private boolean busy;
    private int tick; // 全域影格（動畫/旋轉指示用）

    private static boolean saveRequested = false; // 從主選單進入設定時設定，離開設定時播放對應動畫
    public static boolean recordsEnabled = true; // 為 true 時結算會解鎖並更新紀錄

    private static boolean skipReturn = false; // 開場已播放音樂時，主選單不再重播

    /**
     * Exclusive upper end for randomInt, so a random entry of GameState.trackIndices is chosen for
     * music.
     */
    private int randomBound = 5; // 隨機選曲的上限

    /**
     * Each stage installs the same command colours. setCommandLabels returns the key code of the
     * confirm soft key, which is kept in a static field and shared by all instances.
     */
    public StageScreen(int stageId) {
        this.busy = false;
        this.stage = stageId;
        this.tick = 0;
        switch (this.stage) {
            case 0:
                Screen.setupCommands(5, -1, 0xFFFFFF, 0x808080, 6);
                confirmKey = setCommandLabels("確認", " ");
                scrollEnabled = 1;
                // A single item with id 0. Confirming it leads to stage 1 through the dispatch in
                // nextScreen.
                itemIds = new int[][]{{0}};
                itemPositions = new int[][]{{68}};
                break;
            case 1:
                Screen.setupCommands(5, -1, 0xFFFFFF, 0x808080, 6);
                confirmKey = setCommandLabels("確認", " ");
                scrollEnabled = 1;
                // These ids drive the dispatch at the end of nextScreen: 1 opens level select, 2
                // opens help, 3 opens settings, 4, 19 and 20 open URLs, 21 opens the serial
                // keyboard, and 5 returns null.
                itemIds = new int[][]{{1}, {4}, {19}, {20}, {21}, {2}, {3}, {5}};
                itemPositions = new int[][]{{60, 59}, {71}, {74}, {75}, {76}, {59, 61}, {59, 62}, {63, 59}};
                break;
            case 2:
                Screen.setupCommands(5, -1, 0xFFFFFF, 0x808080, 6);
                confirmKey = setCommandLabels("確認", " ");
                scrollEnabled = 1;
                // Id 17 has no case in the final dispatch, so selecting it makes nextScreen return
                // null. Id 18 also returns null while in stage 2.
                itemIds = new int[][]{{17}, {3}, {2}, {18}};
                itemPositions = new int[][]{{66, 59}, {59, 62}, {59, 61}, {70, 67}};
                break;
            // There is no menu here, and itemIds stays null. nextScreen skips building a CoverFlow
            // for this stage and handles the volume keys directly.
            case 3:
                Screen.setupCommands(5, -1, 0xFFFFFF, 0x808080, 6);
                confirmKey = setCommandLabels("確認", " ");
                break;
            case 4:
                Screen.setupCommands(5, -1, 0xFFFFFF, 0x808080, 6);
                confirmKey = setCommandLabels("確認", " ");
                scrollEnabled = 1;
                itemIds = new int[][]{{18}};
                itemPositions = new int[][]{{70, 67}};
                break;
            case 5:
                Screen.setupCommands(5, -1, 0xFFFFFF, 0x808080, 6);
                confirmKey = setCommandLabels("確認", " ");
                scrollEnabled = 1;

                // The length of itemStates records whether the second switch exists. Later code
                // checks itemStates.length > 1 before touching slot 1.
                if(Assets2.vibrationSupported) {
                    itemIds = new int[][]{{12}, {13}, {11}};
                    itemPositions = new int[][]{{64}, {65}, {69, 70}};

                    itemStates = new int[2];
                    // Any non-zero volume shows as on. For example, volumeLevel 4 sets the slot to
                    // 6.
                    if (Assets2.volumeLevel == 0) {
                        itemStates[0] = 0;
                    } else {
                        itemStates[0] = 6;
                    }
                    if (Assets2.soundOn) {
                        itemStates[1] = 6;
                    } else {
                        itemStates[1] = 0;
                    }
                }

                // 不支援時沒有第二個開關
                else {
                    itemIds = new int[][]{{12}, {11}};
                    itemPositions = new int[][]{{64}, {69, 70}};

                    itemStates = new int[1];
                    if (Assets2.volumeLevel == 0) {
                        itemStates[0] = 0;
                    } else {
                        itemStates[0] = 6;
                    }
                }

                
                break;
            case 6:
                // 選關頁
                Screen.setupCommands(5, 6, 0xFFFFFF, 0x808080, 6);
                confirmKey = setCommandLabels("確認", "資訊");
                scrollEnabled = 1;
                // Ids 6 to 10 select groups 0 to 4. Id 18 goes back to the main menu.
                itemIds = new int[][]{{6}, {7}, {8}, {9}, {10}, {18}};
                itemPositions = new int[][]{{30, 31, 32, 33, 34}, {35}, {36}, {37}, {38}, {70, 67}};
                itemStates = new int[3];
                // 依解鎖狀態設定各難度圖示
                for (int i = 0; i < 3; i++) {
                    // Reads the row of GameState.group as it is on entry, so the icons show the
                    // group that was last chosen until the loop remaps it.
                    if (GameState.unlocked[GameState.group][i]) {
                        itemStates[i] = 6;
                    } else {
                        itemStates[i] = 0;
                    }
                }
                focusIndex = 0;
                break;
            case 7:
                // 結算
                Screen.setupCommands(5, -1, 0xFFFFFF, 0x808080, 6);
                confirmKey = setCommandLabels("確認", " ");
                scrollEnabled = 1;
                itemIds = new int[][]{{18}};
                itemPositions = new int[][]{{70, 67}};
                break;
        }
        // The listener receives onEnd with the animation id, and that is how the loop learns an
        // animation has finished.
        dialog = new AnimPlayer(Assets2.animations);
        dialog.addListener(this);
        busy = false;
        // Whichever of -6 and -7 is not the confirm key becomes the other soft key. For example,
        // if confirmKey is -6, then otherKey is -7.
        otherKey = confirmKey == -6 ? -7 : -6;
    }

    /**
     * Draws in layers: the bottom panel, two alternating sets of bubbles, the frame and the shared
     * chrome, then the dialog animation, then the stage-specific content, and last the foreground
     * strip and black side bars. Stage 3 skips every layer except the dialog and the volume panel.
     */
    protected final void paint(Graphics g) {
        int i;
        // 繪製背景與動畫泡泡
        if (stage != 3) {
            Assets2.sprites[12].drawFrame(g, 0, Assets2.panelX, Assets2.originY + 240 - Assets2.sprites[12].getHeight(0));
            // tick % 4 is 0 or 1 for the first bubble set and 2 or 3 for the second, so the
            // bubbles change every two ticks.
            if (tick % 4 <= 1) {
                Assets2.sprites[15].drawFrame(g, 5, Assets2.originX + 180, 168);
                Assets2.sprites[15].drawFrame(g, 7, Assets2.originX + 144, 264);
                Assets2.sprites[15].drawFrame(g, 1, Assets2.originX + 126, 228);
                Assets2.sprites[15].drawFrame(g, 0, Assets2.originX + 132, 66);
                Assets2.sprites[15].drawFrame(g, 4, Assets2.originX + 108, 192);
            } else {
                Assets2.sprites[15].drawFrame(g, 6, Assets2.originX + 186, 180);
                Assets2.sprites[15].drawFrame(g, 7, Assets2.originX + 150, 264);
                Assets2.sprites[15].drawFrame(g, 2, Assets2.originX + 132, 234);
                Assets2.sprites[15].drawFrame(g, 0, Assets2.originX + 132, 72);
                Assets2.sprites[15].drawFrame(g, 3, Assets2.originX + 102, 180);
            }
            Assets2.sprites[11].drawFrame(g, 16, Assets2.originX, Assets2.originY);
            // The shared arrows and bars are hidden during animations and on the opening stage.
            if (!busy && stage != 0) {
                // 繪製選單條目與箭頭等指示
                Assets2.sprites[11].drawFrame(g, 20, Assets2.originX + 60, Assets2.originY + 12);
                Assets2.sprites[11].drawFrame(g, 27, Assets2.originX + 126, Assets2.originY + 204);
                for (i = 0; i < 5; i++) {
                    Assets2.sprites[11].drawFrame(g, 28, Assets2.originX + 138 + i * 24, Assets2.originY + 204);
                }
            }
        }
        // The animation is drawn before the stage content, so menus and switches appear on top of
        // it.
        if (dialog != null) {
            dialog.draw(g);
        }
        switch (stage) {
            case 0:
                if (!busy) {
                    Assets2.sprites[11].drawFrame(g, 29, Assets2.originX + 72, Assets2.originY + 12);
                    menu.paint(g, Assets2.originX, Assets2.originY + 144, 10);
                }
                break;
            case 1:
                if (!busy) {
                    Assets2.sprites[11].drawFrame(g, 4, Assets2.originX + 126, Assets2.originY + 198);
                    menu.paint(g, Assets2.originX + 6, Assets2.originY + 102, 16);
                }
                break;
            case 2:
                Assets2.sprites[11].drawFrame(g, 6, Assets2.originX + 126, Assets2.originY + 198);
                menu.paint(g, Assets2.originX + 6, Assets2.originY + 102, 10);
                break;
            case 3:
                Screen.setColor(g, 0);
                g.fillRect(Assets2.panelX, Assets2.panelY, Assets2.boardWidth, Assets2.boardHeight);
                Assets2.drawVolumePanel(g, Assets2.panelX, Assets2.panelY);
                break;
            case 5:
                if (!busy) {
                    Assets2.sprites[11].drawFrame(g, 5, Assets2.originX + 126, Assets2.originY + 198);
                    menu.paint(g, Assets2.originX + 6, Assets2.originY + 102, 10);

                    //只有选择12 或 13 时才显示开关
                    if(getSelectedId() == 12 || getSelectedId() == 13)
                    {
                        int previewIndex = 0;
                        if(getSelectedId() == 12){ previewIndex = 0;}
                        else if(getSelectedId() == 13){previewIndex = 1;}

                        int leftframe = 9;
                        int rightframe = 11;
                        // When the switch is on, frame 9 is drawn at x+192 and frame 11 at x+150.
                        // When it is off, the two frames swap places. Sprite frames 57 and 58 are
                        // drawn over them.
                        if(itemStates[previewIndex] != 6)
                        {leftframe = 11; rightframe = 9;}
                        Assets2.sprites[11].drawFrame(g, leftframe, Assets2.originX + 192, Assets2.originY + 168);
                        Assets2.sprites[11].drawFrame(g, rightframe, Assets2.originX + 150, Assets2.originY + 168);
                        Assets2.sprites[13].drawFrame(g, 57, Assets2.originX + 198, Assets2.originY + 174);
                        Assets2.sprites[13].drawFrame(g, 58, Assets2.originX + 150, Assets2.originY + 174);
                    }

                }
                break;
            case 6:
                // 選關頁提示
                if (!busy) {
                    Assets2.sprites[11].drawFrame(g, 8, Assets2.originX + 126, Assets2.originY + 198);
                    menu.paint(g, Assets2.originX + 6, Assets2.originY + 102, 10);
                    // X positions for the three difficulty label frames 54, 55 and 56 drawn from
                    // sprites[13].
                    int[] labelX = new int[]{Assets2.originX + 126, Assets2.originX + 156, Assets2.originX + 204};
                    if (getSelectedId() == 6 || getSelectedId() == 7 || getSelectedId() == 8 || getSelectedId() == 9 || getSelectedId() == 10) {
                        for (i = 0; i < 3; i++) {
                            int frame = 11; // 未解鎖
                            // Focus takes precedence over the lock state, so a focused locked
                            // difficulty still uses frame 9.
                            if (focusIndex == i) {
                                frame = 9; // 目前焦點
                            } else if (itemStates[i] == 6) {
                                frame = 10; // 已解鎖
                            }
                            Assets2.sprites[11].drawFrame(g, frame, Assets2.originX + 126 + i * 42, Assets2.originY + 168);
                            Assets2.sprites[13].drawFrame(g, i + 54, labelX[i], Assets2.originY + 174);
                        }
                        // The cycling arrow frames, 21..23 and 24..26 chosen by tick % 3, appear
                        // only on the sides where focusIndex can still move. Focus 0 shows only
                        // the right arrow and focus 2 shows only the left arrow, which matches the
                        // clamp in nextScreen.
                        switch (focusIndex) {
                            case 0:
                                Assets2.sprites[11].drawFrame(g, 21 + tick % 3, Assets2.originX + 156, Assets2.originY + 174);
                                break;
                            case 1:
                                Assets2.sprites[11].drawFrame(g, 24 + tick % 3, Assets2.originX + 150, Assets2.originY + 174);
                                Assets2.sprites[11].drawFrame(g, 21 + tick % 3, Assets2.originX + 204, Assets2.originY + 174);
                                break;
                            case 2:
                                Assets2.sprites[11].drawFrame(g, 24 + tick % 3, Assets2.originX + 198, Assets2.originY + 174);
                                break;
                        }
                    }
                }
                break;
            case 7:
                if (!busy) {
                    Assets2.sprites[11].drawFrame(g, 7, Assets2.originX + 126, Assets2.originY + 42);
                }
                break;
        }
        if (stage != 3) {
            if (!busy && stage != 0) {
                Assets2.sprites[11].drawFrame(g, 17, Assets2.originX + 210, Assets2.originY + 210);
                for (i = 0; i < 2; i++) {
                    Assets2.sprites[11].drawFrame(g, 18, Assets2.originX + 174 - i * 36, Assets2.originY + 210);
                }
                Assets2.sprites[11].drawFrame(g, 19, Assets2.originX + 102, Assets2.originY + 210);
            }
            // Two black bars cover everything outside the 264-pixel-wide panel. For example, with
            // panelX 12 the left bar spans x 0..11 and the right bar starts at x 276, both
            // 2*originY+240 tall.
            Assets2.sprites[12].drawFrame(g, 1, Assets2.panelX, Assets2.originY + 240);
            Screen.setColor(g, 0);
            g.fillRect(0, 0, Assets2.panelX, 2 * Assets2.originY + 240);
            g.fillRect(Assets2.panelX + 264, 0, Assets2.panelX, 2 * Assets2.originY + 240);
        }
    }

    // 每回合處理輸入與動畫，選項確定後決定下一個畫面
    protected final Screen nextScreen() {
        // Clears keys pressed before this screen started, so they are not taken as the first menu
        // input.
        Screen.resetInput();
        if (stage != 3) {
            menu = new CoverFlow(itemIds, itemPositions, labels, Assets2.sprites[13], null, scrollEnabled);
        }

        // Stage 0 has already started a random track and set skipReturn. The first main menu after
        // it keeps that music, while any later main menu stops it and picks a new random track.
        if (stage == 1) {
             if(skipReturn == true)
            {
                skipReturn = false;
            }
            else
            {
                SoundController.stop();
                Assets2.tracks[GameState.trackIndices[randomInt(0, randomBound)]].play(0);
            }
        } else if (stage == 6) {
           
            // Level select starts silent; a group's track plays only after the focus rests on it,
            // using previewTicks below.
            SoundController.stop();

        } else if (stage == 0) {

            Assets2.tracks[GameState.trackIndices[randomInt(0, randomBound)]].play(0);
            skipReturn = true;

        } else if (stage == 7) {

            // Unlocks chain forward from the group and difficulty just played. Group 0 uses rank,
            // group 1 clearCount, group 2 the perfect percentage, group 3 the good percentage and
            // group 4 missCount. Difficulty 0 can also unlock difficulty 0 of the next group. For
            // example, group 1 difficulty 0 with clearCount 3 and 120 perfects out of 200 notes
            // unlocks both [1][1] and [2][0].
            if (recordsEnabled) {

                // 依本次成績解鎖難度
                if (GameState.group == 0 && GameState.difficulty == 0) {
                    if (ScoreStats.rank >= 3) {
                        GameState.unlocked[0][1] = true;
                    }
                }
                if (GameState.group == 0 && GameState.difficulty == 1) {
                    if (ScoreStats.rank >= 4) {
                        GameState.unlocked[0][2] = true;
                    }
                }
                if (GameState.group == 0 && GameState.difficulty == 0) {
                    if (ScoreStats.clearCount >= 2) {
                        GameState.unlocked[1][0] = true;
                    }
                }
                if (GameState.group == 1 && GameState.difficulty == 0) {
                    if (ScoreStats.clearCount >= 3) {
                        GameState.unlocked[1][1] = true;
                    }
                }
                if (GameState.group == 1 && GameState.difficulty == 1) {
                    if (ScoreStats.clearCount >= 4) {
                        GameState.unlocked[1][2] = true;
                    }
                }
                if (GameState.group == 1 && GameState.difficulty == 0) {
                    // The percentage uses integer division. For example, 119 perfects out of 200
                    // notes gives 59, which stays below 60; 120 out of 200 gives 60, which
                    // unlocks.
                    if ((ScoreStats.perfectCount * 100) / ScoreStats.noteCount >= 60) {
                        GameState.unlocked[2][0] = true;
                    }
                }
                if (GameState.group == 2 && GameState.difficulty == 0) {
                    if ((ScoreStats.perfectCount * 100) / ScoreStats.noteCount >= 70) {
                        GameState.unlocked[2][1] = true;
                    }
                }
                if (GameState.group == 2 && GameState.difficulty == 1) {
                    if ((ScoreStats.perfectCount * 100) / ScoreStats.noteCount >= 80) {
                        GameState.unlocked[2][2] = true;
                    }
                }
                if (GameState.group == 2 && GameState.difficulty == 0) {
                    if ((ScoreStats.goodCount * 100) / ScoreStats.noteCount >= 60) {
                        GameState.unlocked[3][0] = true;
                    }
                }
                if (GameState.group == 3 && GameState.difficulty == 0) {
                    if ((ScoreStats.goodCount * 100) / ScoreStats.noteCount >= 70) {
                        GameState.unlocked[3][1] = true;
                    }
                }
                if (GameState.group == 3 && GameState.difficulty == 1) {
                    if ((ScoreStats.goodCount * 100) / ScoreStats.noteCount >= 80) {
                        GameState.unlocked[3][2] = true;
                    }
                }
                if (GameState.group == 3 && GameState.difficulty == 0) {
                    if (ScoreStats.missCount < 30) {
                        GameState.unlocked[4][0] = true;
                    }
                }
                if (GameState.group == 4 && GameState.difficulty == 0) {
                    if (ScoreStats.missCount < 15) {
                        GameState.unlocked[4][1] = true;
                    }
                }
                if (GameState.group == 4 && GameState.difficulty == 1) {
                    if (ScoreStats.missCount == 0) {
                        GameState.unlocked[4][2] = true;
                    }
                }
                // 成績優於紀錄時更新紀錄，依序比較各項
                boolean win = false;
                if (ScoreStats.rank > GameState.bestRank[GameState.group][GameState.difficulty]) {
                    storeStats();
                    win = true;
                } else if (ScoreStats.rank == GameState.bestRank[GameState.group][GameState.difficulty]) {
                    if (ScoreStats.score > GameState.bestScore[GameState.group][GameState.difficulty]) {
                        storeStats();
                        win = true;

                    } else if (ScoreStats.score == GameState.bestScore[GameState.group][GameState.difficulty]) {
                        if (ScoreStats.maxCombo > GameState.bestMaxCombo[GameState.group][GameState.difficulty]) {
                            storeStats();
                            win = true;

                        } else if (ScoreStats.maxCombo == GameState.bestMaxCombo[GameState.group][GameState.difficulty]) {
                            if (ScoreStats.perfectCount > GameState.bestPerfectCount[GameState.group][GameState.difficulty]) {
                                storeStats();
                                win = true;

                            } else if (ScoreStats.perfectCount == GameState.bestPerfectCount[GameState.group][GameState.difficulty]) {
                                if (ScoreStats.clearCount > GameState.bestClearCount[GameState.group][GameState.difficulty]) {
                                    storeStats();
                                    win = true;

                                } else if (ScoreStats.clearCount == GameState.bestClearCount[GameState.group][GameState.difficulty]) {
                                    if (ScoreStats.noteCount > GameState.bestNoteCount[GameState.group][GameState.difficulty]) {
                                        storeStats();
                                        win = true;

                                    } else if (ScoreStats.noteCount == GameState.bestNoteCount[GameState.group][GameState.difficulty]) {
                                        if (ScoreStats.missCount < GameState.bestMissCount[GameState.group][GameState.difficulty]) {
                                            storeStats();
                                            win = true;

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Save data is written only when storeStats actually replaced a record.
                if (win) {
                    Assets2.syncSaveData(true);
                }
                // When animation 22 ends, onEnd clears busy so the results branch of the loop can
                // run. When animation 20 ends, onEnd sets phase 1, so with records disabled the
                // stage goes straight to dispatch.
                dialog.play(1, 22);
                busy = true;
            } else {
                dialog.play(1, 20);
                busy = true;
            }
        } else if (stage == 5) {

            // Re-reads both switches from Assets2 so the settings page matches the current audio
            // state when the loop starts.
            if (Assets2.volumeLevel == 0)
                itemStates[0] = 0;
            else
                itemStates[0] = 6;
            if(itemStates.length >1)
            {
                if(Assets2.soundOn)
                    itemStates[1] = 6;
                else
                    itemStates[1] = 0;
            }
        }

        // Counts loop passes since the last up/down move in level select. -1 means the preview has
        // already played or is disabled for the return item.
        int previewTicks = 0;

        // Each pass in phase 0 handles one input step and one animation step. In phase 1 the
        // selected item id decides the next screen, and a case that uses continue drops back into
        // phase 0 on this same screen.
        for (;;) {
            if (phase == 0) {
                if (menu != null) {
                    CoverFlow coverFlow = menu;
                    // These gameAction values match the MIDP Canvas constants UP 1, DOWN 6, LEFT
                    // 2, RIGHT 5 and FIRE 8.
                    int key = gameAction;
                    coverFlow.ticks++;
                    switch (key) {
                        case 1:
                            coverFlow.setActive(false);
                            // index is the first visible row, offset is the cursor within the
                            // window, visibleCount is the window size and count is the total. When
                            // the cursor is on the top row of a list longer than the window and
                            // index is 0, it wraps to the end. For example, count 8 and
                            // visibleCount 5 give index 3 and offset 4.
                            if (coverFlow.offset == 0) {
                                if (coverFlow.visibleCount < coverFlow.count) {
                                    if (coverFlow.index == 0) {
                                        coverFlow.index = coverFlow.count - coverFlow.visibleCount;
                                        coverFlow.offset = coverFlow.visibleCount - 1;
                                    } else {
                                        coverFlow.index = (--coverFlow.index + coverFlow.count) % coverFlow.count;
                                    }
                                    coverFlow.setActive(true);
                                    break;
                                }

                            } else if (coverFlow.index > 0 && coverFlow.offset + coverFlow.index == coverFlow.index + 1) {
                                coverFlow.index--;
                                coverFlow.setActive(true);
                                break;
                            }
                            // When the list fits in the window, or the cursor can move freely, the
                            // cursor steps up and wraps. For example, with visibleCount 5, offset
                            // 0 becomes 4.
                            coverFlow.offset = (--coverFlow.offset + coverFlow.visibleCount) % coverFlow.visibleCount;
                            coverFlow.setActive(true);
                            break;
                        case 6:
                            coverFlow.setActive(false);
                            // When the cursor is on the bottom row of a longer list, the window
                            // either wraps to the start with index 0 and offset 0 once it already
                            // shows the last item, or it scrolls down one row.
                            if (coverFlow.offset == coverFlow.visibleCount - 1) {
                                if (coverFlow.visibleCount < coverFlow.count) {
                                    if (coverFlow.index + coverFlow.visibleCount == coverFlow.count) {
                                        coverFlow.index = 0;
                                        coverFlow.offset = 0;
                                    } else {
                                        coverFlow.index = ++coverFlow.index % coverFlow.count;
                                    }
                                    coverFlow.setActive(true);
                                    break;
                                }
                            } else if (coverFlow.count - coverFlow.index > coverFlow.visibleCount && coverFlow.offset == coverFlow.visibleCount - 2) {
                                coverFlow.index++;
                                coverFlow.setActive(true);
                                break;
                            }
                            coverFlow.offset = ++coverFlow.offset % coverFlow.visibleCount;
                            coverFlow.setActive(true);
                            break;
                    }
                }
                // Left or right toggles between silent and level 5. FIRE or the confirm key
                // applies the level and moves on to the opening stage. With reducedVolume set, a
                // non-zero choice is stored as 4 instead of 5.
                if (stage == 3) {
                    switch (gameAction) {
                        case 2:
                        case 5:
                            if (Assets2.volumeLevel > 0) {
                                Assets2.volumeLevel = 0;
                            } else
                                Assets2.volumeLevel = 5;
                            break;
                    }
                    switch (gameAction) {
                        case 8:
                            setVolumeLevel(Assets2.volumeLevel);
                            phase = 1;
                            break;
                    }
                    if (keyCode == confirmKey) {
                        setVolumeLevel(Assets2.volumeLevel);
                        phase = 1;
                    }
                    if (gameAction == 8 || keyCode == confirmKey) {
                        if (Assets2.reducedVolume) {
                            if (Assets2.volumeLevel == 0) {
                                setVolumeLevel(0);
                            } else {
                                setVolumeLevel(4);
                            }
                        } else if (Assets2.volumeLevel == 0) {
                            setVolumeLevel(0);
                        } else {
                            setVolumeLevel(5);
                        }
                        return new StageScreen(0);
                    }
                } else {
                    if (stage == 0) {
                        // Any key press or game action starts animation 24. onEnd chains it into
                        // animation 20, and the end of that sets phase 1, which dispatches item 0
                        // to the main menu.
                        if (!busy && (keyCode != 0 || gameAction != 0)) {
                            if (menu != null) {
                                // Blocks until the current CoverFlow item reports that its tick
                                // has finished, sleeping 60 ms between checks, so the pressed item
                                // can complete its animation.
                                while (!menu.current().tick()) {
                                    sleep(60L);
                                }
                            }
                            dialog.play(1, 24);
                            busy = true;
                        }
                    } else if (stage == 1) {
                        // Start (id 1) stops the music and plays animation 25, and its end sets
                        // phase 1. Settings (id 3) plays 27 or 29 depending on vibration support
                        // and marks saveRequested, so the settings page later plays its own exit
                        // animation. Every other id dispatches immediately.
                        if (!busy && (gameAction == 8 || keyCode == confirmKey)) {
                            if (getSelectedId() == 1) {
                                SoundController.stop();
                                dialog.play(1, 25);
                                busy = true;
                            } else if (getSelectedId() == 3) {
                                if (Assets2.vibrationSupported) {
                                    dialog.play(1, 27);
                                } else {
                                    dialog.play(1, 29);
                                }
                                busy = true;
                                saveRequested = true;
                            } else {
                                phase = 1;
                            }
                            while (!menu.current().tick()) {
                                sleep(60L);
                            }
                        }
                    } else if (stage == 4) {
                        // The help text dialog is shown with this screen as its parent; once
                        // showDialog returns, nextScreen returns null.
                        showDialog(Assets2.strings[2], 0);
                        return null;
                    } else if (stage == 7) {
                        // The results screen waits until animation 22 has ended and cleared busy.
                        // It then plays the group's track, shows the results preview, stops the
                        // sound and plays animation 23. onEnd chains that into 20, and the end of
                        // 20 dispatches item 18 to a new main menu.
                        if (!busy) {

                            if (recordsEnabled) {

                                // Here the group number indexes tracks directly instead of going
                                // through GameState.trackIndices.
                                if (GameState.group == 0) {
                                    Assets2.tracks[0].play(0);
                                } else if (GameState.group == 1) {

                                    Assets2.tracks[1].play(0);
                                } else if (GameState.group == 2) {

                                    Assets2.tracks[2].play(0);
                                } else if (GameState.group == 3) {
                                    Assets2.tracks[3].play(0);
                                } else if (GameState.group == 4) {

                                    Assets2.tracks[4].play(0);
                                }

                                showDialog(" ", 2);
                            }
                            SoundController.stop();
                            dialog.play(1, 23);
                            busy = true;
                            // Unless parameter 3 equals the tag compared here, a confirm dialog is
                            // shown. Choosing the first button, result 1, opens the URL held in
                            // parameter 5.
                            if (!Authorize.getParam(3).equals("CHT"))
                            {
                                Net.showConfirmDialog("訊息", "Woops！ 玩不過癮嗎？中華電信客戶快上emome遊戲台，千款手機遊戲任你挑，下載不收傳輸費喔！", "連到emome", "取消", null, Screen.display, Screen.activeScreen);
                                if (dialogResult() == 1) {
                                    openUrl(Authorize.getParam(5), null);
                                }
                            }
                        }
                    } else if (stage == 6) {
                        if (!busy) {


                            // The focused menu item picks the group on every pass. The return
                            // item, id 18, leaves the group unchanged.
                            switch (getSelectedId()) {
                                case 6:
                                    GameState.group = 0;
                                    break;
                                case 7:
                                    GameState.group = 1;
                                    break;
                                case 8:
                                    GameState.group = 2;
                                    break;
                                case 9:
                                    GameState.group = 3;
                                    break;
                                case 10:
                                    GameState.group = 4;
                                    break;
                            }
                            // 3個難度切換
                            if (gameAction == 5 || gameAction == 2) {
                                if (gameAction == 5) {
                                    focusIndex++;
                                } else {
                                    focusIndex--;
                                }
                                if (focusIndex >= 2) {
                                    focusIndex = 2;
                                } else if (focusIndex <= 0) {
                                    focusIndex = 0;
                                }
                            }
                            GameState.difficulty = focusIndex;

                            // The info soft key opens the preview in mode 1. Afterwards the two
                            // soft-key labels are reinstalled and confirmKey is read again.
                            if (keyCode == otherKey) {
                                showDialog(" ", 1);
                                Screen.setupCommands(5, 6, 0xFFFFFF, 0x808080, 6);
                                confirmKey = setCommandLabels("確認", "資訊");
                            }

                            // 切換項目後重新計時，停留一段時間才播放該組音樂
                            if (gameAction == 1 || gameAction == 6) {
                                SoundController.stop();
                                previewTicks = 0;
                                if (getSelectedId() == 18)
                                {
                                    previewTicks = -1;
                                }
                            }

                            // After ten passes on one item, each normally including a 100 ms
                            // sleep, the focused group's track plays once and the counter is
                            // disabled.
                            if (previewTicks >= 10) {
                                Assets2.tracks[GameState.trackIndices[GameState.group]].play(0);
                                previewTicks = -1;
                            }

                            if(previewTicks != -1)
                                previewTicks++;

                            // 依解鎖狀態更新圖示
                            for (int i = 0; i < 3; i++) {
                                if (GameState.unlocked[GameState.group][i]) {
                                    itemStates[i] = 6;
                                } else {
                                    itemStates[i] = 0;
                                }
                            }
                            // Confirming the return item plays animation 26, and the end of it
                            // dispatches id 18 to the main menu. An unlocked difficulty plays
                            // animation 21 and then dispatches the group id, which starts the
                            // game. A locked difficulty shows the info preview instead.
                            if (gameAction == 8 || keyCode == confirmKey) {
                                if (menu != null) {
                                    while (!menu.current().tick()) {
                                        sleep(60L);
                                    }
                                }

                                if (getSelectedId() == 18) {
                                    dialog.play(1, 26);
                                    busy = true;
                                } else if (itemStates[focusIndex] == 6) {
                                    SoundController.stop();
                                    dialog.play(1, 21);
                                    busy = true;
                                } else {
                                    showDialog(" ", 1);
                                    Screen.setupCommands(5, 6, 0xFFFFFF, 0x808080, 6);
                                    confirmKey = setCommandLabels("確認", "資訊");
                                }
                            }
                        }
                    } else if (stage == 5) {
                        if (!busy) {
                            switch (getSelectedId()) {
                                case 11:
                                    if (gameAction != 8 && keyCode != confirmKey) {
                                        break;
                                    }
                                    // When the page was opened from the main menu, an exit
                                    // animation plays. Its choice depends on whether the second
                                    // switch exists, and onEnd then sets phase 1 so item 11
                                    // returns null. Otherwise the page dispatches immediately.
                                    if (saveRequested) {
                                        if(itemStates.length > 1)
                                        {
                                            dialog.play(1, 28);
                                        }
                                        else
                                        {
                                            dialog.play(1, 30);
                                        }

                                        busy = true;
                                        saveRequested = false;
                                    } else {
                                        phase = 1; 
                                    }
                                    while (!menu.current().tick()) {
                                        sleep(60L);
                                    }
                                    break;
                                case 12:
                                    if(gameAction != 5 && gameAction != 2)
                                        break;

                                    // Left or right flips the volume switch between 0 and 6.
                                    // Turning it on sets level 4 with reducedVolume, or 5 without,
                                    // and plays a random track so the change can be heard.
                                    itemStates[0] = itemStates[0] == 6 ? 0 : 6;

                                    if (Assets2.reducedVolume) {
                                        if (itemStates[0] == 6) {
                                            setVolumeLevel(4);
                                            Assets2.tracks[GameState.trackIndices[randomInt(0, randomBound)]].play(0);
                                        } else {
                                            setVolumeLevel(0);
                                        }
                                    } else if (itemStates[0] == 6) {
                                        setVolumeLevel(5);
                                        Assets2.tracks[GameState.trackIndices[randomInt(0, randomBound)]].play(0);
                                    } else {
                                        setVolumeLevel(0);
                                    }
                                    break;
                                case 13:
                                    // The vibration switch exists only when itemStates has a
                                    // second slot. Its new state goes to both Assets2.soundOn and
                                    // SoundController.setVibrateEnabled.
                                    if(itemStates.length > 1 && (gameAction == 5 || gameAction == 2))
                                    {
                                        itemStates[1] = itemStates[1] == 6 ? 0 : 6;
                                        if(itemStates[1] == 6)
                                        {
                                            Assets2.soundOn = true;
                                        }
                                        else
                                        {
                                            Assets2.soundOn = false;
                                        }
                                        SoundController.setVibrateEnabled(Assets2.soundOn);
                                    }
                                    break;
                                default:

                            }
                        }

                    }

                    else if (stage == 2) {
                        if (gameAction == 8 || keyCode == confirmKey) {

                            phase = 1;

                        }
                    } else if (gameAction == 8 || keyCode == confirmKey) {
                        phase = 1;
                    }
                }
                // The animation advances one frame before input is cleared. The optional sleep and
                // the tick of the animation follow, and then the shared tick counter that paint
                // uses for blinking and arrow cycling.
                if (dialog != null) {
                    dialog.nextFrame();
                }
                resetInput();
                // In phase 0 the pass always sleeps 100 ms. In phase 1 only stages 2, 3 and 4
                // sleep, so the others reach the dispatch without delay.
                if (phase != 1 || stage != 0 && stage != 7 && stage != 1 && stage != 5 && stage != 6) {
                    sleep(100L);
                }
                if (dialog != null) {
                    dialog.tick();
                }
                tick++;
                continue;
            }
            if (phase == 1) {
                // Of the stages with a menu, only stages 2 and 4 wait here for the selected item's
                // animation; the other stages already waited when the key was pressed.
                if (menu != null && stage != 6 && stage != 0 && stage != 7 && stage != 1 && stage != 5) {
                    while (!menu.current().tick()) {
                        sleep(60L);
                    }
                }
            }
            // Reset before dispatch, so a case that uses continue resumes input handling on this
            // screen.
            phase = 0;
            switch (getSelectedId()) {
                
                case 0:
                    return new StageScreen(1);
                case 1:
                   
                    return new StageScreen(6);
                case 2:{
                    // Help opens as a child of this screen. Its own dispatch returns null for item
                    // 18 in stage 4, and this loop then continues.
                    StageScreen nextScreen = new StageScreen(4);
                    nextScreen.setParent(this);
                    show(nextScreen);
                    continue;
                    }
                case 3:
                    show(new StageScreen(5));
                    continue;
                case 4:
                    // The URL from parameter 4 opens and the menu stays active.
                    openUrl(Authorize.getParam(4), null);
                    continue;
                case 5:
                    return null;
                case 6:{

                    // CHT 版本，或第一組的第一個難度，可直接開始
                    if(Authorize.getParam(3).equals("CHT") || (getSelectedId() == 6 && GameState.difficulty == 0))
                    {
                        SoundController.stop();
                        return new GameState();
                    }

                    
                    Net.showConfirmDialog("訊息", "Woops！ 玩不過癮嗎？中華電信客戶快上emome遊戲台，千款手機遊戲任你挑，下載不收傳輸費喔！", "連到emome", "取消", null, Screen.display, Screen.activeScreen);
                    if(dialogResult() == 1)
                    {
                       
                        openUrl(Authorize.getParam(5), null);
                        quit();
                    }
                    return new StageScreen(6);
                    
                }
                case 7:
                case 8:
                case 9:
                case 10:{

                    // CHT 版本，或第一組的第一個難度，可直接開始
                    if(Authorize.getParam(3).equals("CHT") || (getSelectedId() == 6 && GameState.difficulty == 0))
                    {
                        SoundController.stop();
                        return new GameState();
                    }
                    
                    
                    Net.showConfirmDialog("訊息", "Woops！ 玩不過癮嗎？中華電信客戶快上emome遊戲台，千款手機遊戲任你挑，下載不收傳輸費喔！", "連到emome", "取消", null, Screen.display, Screen.activeScreen);
                    if(dialogResult() == 1)
                    {
                      
                        openUrl(Authorize.getParam(5), null);
                        quit();
                    }

                    return new StageScreen(6);
                }
                // Leaving the settings page returns null to whichever screen showed it.
                case 11:
                case 12:
                case 13:
                    return null;
                case 18:
                    // Help (stage 4) and stage 2 were shown as children, so they return null.
                    // Level select and results create a new main menu instead.
                    if (stage == 2 || stage == 4) {
                        return null;
                    } else {
                        return new StageScreen(1);
                    }

                case 19:
                    openUrl(Authorize.getParam(5), null);
                    continue;
                case 20:
                    openUrl(Authorize.getParam(6), null);
                    continue;
                case 21:
                    
                    // Resources are released before the keyboard runs and reloaded after it, so
                    // the two screens do not hold them at the same time.
                    Assets2.releaseSprites();

                    // The keyboard runs modally through show. Afterwards, the finished field and
                    // the entered buffer are read from it.
                    LevelScreen keyboard = new LevelScreen(8, 10);
                    show(keyboard);

                    Assets2.reloadSprites();

                    // Unless the keyboard was cancelled, the serial entered on it is uploaded.
                    if(keyboard.finished == false)
                    {
                        
                        String serial = keyboard.entered.toString();
                        // The entered text, converted to a String, goes to a TextScreen shown
                        // modally, and the menu then continues.
                        show(new TextScreen(serial));
                    }//end if

                   
                    continue;
            }
            // Reached for ids with no case, such as -1 when menu is null, or 17.
            return null;
        }
    }

    /**
     * Maps the id of each finished animation onto loop state. Ids 20, 21, 25 and 26 set phase 1,
     * and 22 clears busy. Ids 23 and 24 chain into animation 20 and keep busy set. Ids 27 to 30
     * set phase 1 and clear busy. Any other id changes nothing.
     */
    public final void onEnd(int funcId) {
        
        if(funcId == 20)
        {
            phase = 1;
            return;
        }

        if(funcId == 21)
        {
            phase = 1;
            return;
        }

        if(funcId == 22)
        {
            busy = false;
            return;
        }

        if(funcId == 23)
        {
             dialog.play(1, 20);
             busy = true;
            return;

        }

        if(funcId == 24)
        {
             dialog.play(1, 20);
             busy = true;
            return;

        }

      if(funcId == 26)
        {
            phase = 1;
            return;
        }

      if(funcId == 25)
        {
            phase = 1;
            return;
        }

      if(funcId == 27 || funcId == 28 || funcId == 29 || funcId == 30)
        {
            phase = 1;
            busy = false;
            return;
        }



    }

    /**
     * Returns -1 when no CoverFlow exists, which is always the case in stage 3 and before
     * nextScreen first runs.
     */
    private int getSelectedId() {
        if (menu != null) {
            Frame frame = menu.current();
            return frame.itemId;
        }
        return -1;
    }

    /**
     * Stores the level and converts it to a percentage with level * 20. For example, 5 gives 100
     * and 4 gives 80. A level of 0 or less mutes instead of setting a volume.
     */
    public static void setVolumeLevel(int level) {
        Assets2.volumeLevel = level;
        if (level > 0) {
            SoundController.setMuted(false);
            SoundController.setVolume(level * 20);
        } else {
            SoundController.setMuted(true);
        }
    }

    /**
     * Mode 1 shows a MapPainter preview, mode 2 a HudPanel preview and mode 0 a text dialog
     * holding text. All of them use a 240x168 area at originX, originY+72, and each is shown
     * modally with this screen as its parent.
     */
    private void showDialog(String text, int mode) {
        Screen dialogScreen = null;
        if (mode == 1) {
            MapPainter info = new MapPainter();
            dialogScreen = TextDialog.createPreview(info, Assets2.originX, Assets2.originY + 72, 240, 168);
        } else if (mode == 2) {
            HudPanel results = new HudPanel();
            dialogScreen = TextDialog.createPreview(results, Assets2.originX, Assets2.originY + 72, 240, 168);
        } else if (mode == 0) {
            MapPainter help = new MapPainter();
            dialogScreen = TextDialog.create(help, 0, 0, text, Assets2.originX, Assets2.originY + 72, 240, 168, 18, 18, 198, 126);

        }
        dialogScreen.setParent(this);
        show(dialogScreen);

    }

    /**
     * Overwrites all seven record fields in the [group][difficulty] slot together, so a stored
     * record always comes from a single play.
     */
    private static void storeStats() {
        GameState.bestRank[GameState.group][GameState.difficulty] = ScoreStats.rank;
        GameState.bestScore[GameState.group][GameState.difficulty] = ScoreStats.score;
        GameState.bestMaxCombo[GameState.group][GameState.difficulty] = ScoreStats.maxCombo;
        GameState.bestPerfectCount[GameState.group][GameState.difficulty] = ScoreStats.perfectCount;
        GameState.bestClearCount[GameState.group][GameState.difficulty] = ScoreStats.clearCount;
        GameState.bestMissCount[GameState.group][GameState.difficulty] = ScoreStats.missCount;
        GameState.bestNoteCount[GameState.group][GameState.difficulty] = ScoreStats.noteCount;
    }

    /**
     * A text table passed to every CoverFlow this class builds.
     */
    public static String[] labels = new String[]{
        "0",
        "1",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "8",
        "9",
        "開啟條件",
        "評比",
        "總分",
        "最高",
        "成功",
        "失敗",
        "次數",
        "簡單",
        "中等",
        "困難",
        "為",
        "以上",
        "達",
        "總和",
        "大於",
        "小於",
        "等於",
        "完成度",
        "關卡成績",
        "特殊加分",
        "Take",
        "Me",
        "To",
        "The",
        "STAR",
        "超越",
        "不OK",
        "你說什麼都對",
        "RUN 2008",
        "HIT",
        "ROCK",
        "WOW",
        "NICE",
        "GOOD",
        "MISS",
        "D",
        "C",
        "B",
        "A",
        "S",
        "SS",
        "/",
        "%",
        "_",
        "easy",
        "Normal",
        "Hard",
        "on",
        "off",
        "遊戲開始",
        "遊戲設定",
        "遊戲說明",
        "下載更新",
        "離開遊戲",
        "回主選單",
        "按任意鍵"
    };
}
