/*
 * Shows a modal, framed text box whose drawing is delegated to a SceneRenderer. create stores the
 * renderer and mode, lays out the frame and wraps the text to the content width. nextScreen then
 * loops, reading Screen.gameAction and Screen.keyCode on each pass, updating scroll, preview page,
 * choice or closing, repainting and sleeping 100 ms. paint reads the same fields and, in
 * typewriter mode, itself advances the typing position one character per call. Closing takes two
 * steps: closeDialog sets a flag and restarts animTick, and the loop clears open once animTick
 * reaches 6 again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Modal text dialog drawn through a {@link SceneRenderer}. Shows a scrolling text list or typewriter
 * text, optionally with a yes/no choice.
 */
public final class TextDialog extends Screen {
    /**
     * Id returned by setCommandLabels in nextScreen; a Screen.keyCode equal to it closes the
     * dialog.
     */
    private int confirmButtonId;
    private int iconIndex;
    /**
     * Set by create: 1 adds the two-option row, and 2 starts typing on open and shows the overlay.
     */
    private int buttonMode;
    /**
     * 0 draws all visible lines at once and pages by visibleLines; 1 types one line at a time and
     * scrolls by one line.
     */
    private int listType;
    private int padding;
    private int left;
    private int top;
    /**
     * Raised once per loop pass and reset to 0 on opening and on closing; it drives both
     * animations and the marker blink.
     */
    private int animTick;
    private int boxWidth;
    private int boxHeight;
    private int textX;
    private int textY;
    private int contentWidth;
    private int contentHeight;
    /**
     * Set again in the constructor; fontHeight is already initialized here because static
     * initializers finish before any instance is built.
     */
    private int lineHeight = fontHeight + 2;
    private int visibleLines;
    private int firstLine;
    /**
     * Number of characters of lines[lineIndex] the typewriter shows; paint raises it by one per
     * call.
     */
    private int charIndex;
    /**
     * Line currently being typed.
     */
    private int lineIndex;
    private String text;
    private String[] lines;
    private boolean clickable;
    private boolean closing;
    private boolean open;
    private boolean typing;
    private boolean needRedraw;
    /**
     * When false, paint draws only the frame and overlay, skipping text, the option row and the
     * markers; refresh sets it back to true.
     */
    private boolean interactive;
    private SceneRenderer frameRenderer;

    /**
     * Set by createPreview; keys 1 and 6 then move previewIndex instead of scrolling, and paint
     * asks the renderer for info and page cursors.
     */
    private boolean hasPreview;
    private int previewIndex;

    private SpriteSheet icons;
    /**
     * 0 or 1, toggled by actions 2 and 5 in button mode 1 and read by getChoice.
     */
    private int yesNoChoice = 0;

    public TextDialog() {
        buttonMode = 0;
        listType = 0;
        padding = 0;
        left = 0;
        top = 0;
        animTick = 0;
        charIndex = 0;
        lineIndex = 0;
        text = " ";
        setBounds(0, 0, 0, 0);
        iconIndex = 0;
        // A zero layout gives visibleLines 0 and wraps the placeholder text at width 0 until
        // create lays out the dialog.
        setLayout(0, 0, 0, 0);
        icons = null;
        frameRenderer = null;
        clickable = true;
        closing = false;
        open = false;
        typing = false;
        needRedraw = true;
        interactive = true;
        hasPreview = false;
        previewIndex = 0;
        firstLine = 0;
        visibleLines = 0;
        lineHeight = fontHeight + 2;
    }

    /**
     * Creates a new dialog.
     *
     * @param buttonType    0 plain, 1 yes/no choice, 2 typewriter text with overlay
     * @param listDirection 0 for a plain list, 1 for typewriter text
     */
    public static TextDialog create(SceneRenderer renderer, int buttonType, int listDirection, String text, int x, int y,
                                    int w, int h, int contentPaddingLeft, int contentPaddingTop,
                                    int contentWidth, int contentHeight) {
        TextDialog dialog = new TextDialog();
        dialog.frameRenderer = renderer;
        dialog.buttonMode = buttonType;
        dialog.listType = listDirection;
        // Set text and x and y positions
        dialog.setText(text);
        // The text origin is the frame corner plus the two content paddings.
        dialog.setBounds(x, y, contentPaddingLeft, contentPaddingTop);

        dialog.icons = null;
        dialog.iconIndex = 0;
        // Any other buttonType skips setLayout, leaving the zero layout from the constructor.
        switch (buttonType) {
            case 0:
                dialog.setLayout(w, h, contentWidth, contentHeight);
                break;

            // The option row takes one font line, so the text area spans the full frame width and
            // the frame height minus that line.
            case 1:
                dialog.setLayout(w, h, w,
                        h - fontHeight);
                break;

            case 2:
                dialog.setLayout(w, h, contentWidth, contentHeight);
                dialog.clickable = true;
                break;
        }
        return dialog;
    }

    /**
     * Builds a plain list dialog with no text, whose 240 by 168 content area fills its frame, and
     * turns on preview paging.
     */
    final static public TextDialog createPreview(SceneRenderer renderer, int x, int y, int w, int h) {
        TextDialog dialog = create(renderer, 0, 0, null, x, y, 240, 168, 0, 0, 240, 168);
        dialog.hasPreview = true;
        return dialog;
    }


    static {
        Screen.getFont().charWidth('W');
    }

    /**
     * Width of one glyph, used to centre the two option labels and to place the choice marker.
     */
    private static int labelWidth = Screen.stringWidth(Screen.getFont(), "\u53d6");
    private static int fontHeight = Screen.getFont().getHeight();

    public final void paint(Graphics canvas) {
        // A closed dialog draws nothing of its own; only paintFrame at the end still runs.
        if (open) {
            // For ticks 0 to 5 the renderer draws the opening step or, once closing, the closing
            // step; from tick 6 on, the full panel is drawn.
            if (animTick < 6 && !closing) {
                frameRenderer.paintOpening(canvas, animTick);
            } else if (animTick < 6 && closing) {
                frameRenderer.paintClosing(canvas, animTick);
            } else {
                frameRenderer.paintPanel(canvas, left, top, boxHeight);
                if (interactive) {
                    Screen.resetGraphics(canvas);
                    Screen.setColor(canvas, 0xffffff);
                    String label;
                    switch (listType) {
                        case 0:
                            if (hasPreview) {
                                frameRenderer.paintInfo(canvas, previewIndex);
                            }
                            // Draw every visible line at once
                            for (int i = 0; i < visibleLines; i++) {
                                if ((firstLine + i) < lines.length) {
                                    label = lines[i + firstLine];
                                    Screen.drawText(canvas, lines[i + firstLine], textX, textY + 12 + i * lineHeight);
                                }
                            }
                            break;
                        case 1:
                            // Typewriter: the current line grows by one character per frame
                            for (int i = 0; i < visibleLines; i++) {
                                if (lineIndex < lines.length && (firstLine + i) < lines.length) {
                                    label = lines[i + firstLine];
                                    // Only the line at lineIndex is cut to charIndex characters;
                                    // lines above it are drawn whole, and the loop breaks after
                                    // it, so later lines stay hidden.
                                    if (lineIndex == (firstLine + i) && typing) {
                                        label = label.substring(0, charIndex);
                                        Screen.drawText(canvas, label, textX, textY + i * lineHeight, 0x454545, 0xffffff);
                                        // A line of length 3 shows 0, 1, 2 and then 3 characters
                                        // over four paints before typing moves to the next line.
                                        charIndex++;

                                        if (charIndex > lines[lineIndex].length()) {
                                            lineIndex++;

                                            // After the last line, the indices are clamped to it
                                            // and typing stops, which lets the scroll markers
                                            // appear.
                                            if (lineIndex > lines.length - 1) {
                                                lineIndex = lines.length - 1;
                                                charIndex = lines[lineIndex].length() - 1;
                                                typing = false;
                                            } else {
                                                charIndex = 0;
                                            }

                                            // If the finished line was in the bottom row and more
                                            // lines follow, the view scrolls by one so the next
                                            // typed line is visible.
                                            if (i == (visibleLines - 1) && firstLine + visibleLines < lines.length) {
                                                firstLine++;
                                            }
                                        }
                                        break;
                                    } else {
                                        label = lines[i + firstLine];
                                        Screen.drawText(canvas, lines[i + firstLine], textX, textY + i * lineHeight, 0x454545, 0xffffff);
                                    }
                                }
                            }
                            break;
                    }
                }
                switch (buttonMode) {
                    case 1:
                        if (interactive) {
                            Screen.setColor(canvas, 0xffffff);

                            // Each label is centred on one quarter or three quarters of the frame
                            // width, on the row fontHeight + 6 above the frame bottom.
                            Screen.drawText(canvas, "\u662f", left + boxWidth / 4 - labelWidth / 2, top + boxHeight - fontHeight - 6);
                            Screen.drawText(canvas, "\u5426", left + (boxWidth * 3) / 4 - labelWidth / 2, top + boxHeight - fontHeight - 6);

                            // The 6-pixel square sits just left of the selected label: with
                            // boxWidth 200 and labelWidth 12, choice 0 puts it at left + 38,
                            // ending where the label starts at left + 44.
                            canvas.fillRect(left - labelWidth / 2 + (yesNoChoice == 0 ? boxWidth / 4 - 6 : (boxWidth * 3) / 4 - 6), top + boxHeight - fontHeight - 6, 6, 6);
                        }
                        break;

                    case 2:
                        if (needRedraw && clickable)
                            frameRenderer.paintOverlay(canvas);
                        break;
                }

                if (interactive) {
                    if (!typing) {
                        if (hasPreview) {
                            if (previewIndex > 0) {
                                frameRenderer.paintCursor(canvas, animTick, true, top, boxHeight);
                            }
                            if (previewIndex < frameRenderer.pageCount() - 1) {
                                frameRenderer.paintCursor(canvas, animTick, false, top, boxHeight);
                            }
                        }
                        Screen.setColor(canvas, 0xffffff);
                        // Blinking scroll markers
                        if (firstLine > 0) {
                            // Remainders 0 and 1 modulo 4 show the marker, so it blinks two ticks
                            // on and two ticks off.
                            if ((animTick % 4) == 0 || ((animTick % 4) == 1)) {
                                if (icons != null) {
                                    icons.drawFrame(canvas, iconIndex, textX + (contentWidth - icons.getWidth(iconIndex)) / 2, textY + 6);
                                } else {
                                    // Without an icon sheet, an up-pointing triangle 12 pixels
                                    // wide is drawn just right of the top of the text area.
                                    canvas.fillTriangle(textX + contentWidth + 6, textY,
                                            textX + contentWidth, textY + 6,
                                            textX + contentWidth + 12, textY + 6);
                                }
                            }
                        }

                        if ((firstLine + visibleLines) < lines.length) {
                            if ((animTick % 4) == 0 || ((animTick % 4) == 1)) {
                                if (icons != null) {
                                    icons.drawFrame(canvas, iconIndex + 1, textX + (contentWidth - icons.getWidth(iconIndex)) / 2, textY + contentHeight - 6);
                                } else {
                                    canvas.fillTriangle(textX + contentWidth + 6, textY + contentHeight,
                                            textX + contentWidth, textY + contentHeight - 6,
                                            textX + contentWidth + 12, textY + contentHeight - 6);
                                }
                            }
                        }
                    }
                }
            }
        }
        frameRenderer.paintFrame(canvas);
    }


    public final Screen nextScreen() {
        Screen.setupCommands(5, -1, 0xffffff, 0x808080, 6);
        confirmButtonId = setCommandLabels("\u78ba\u8a8d", " ");

        // Restarting the tick only when the dialog was closed keeps a dialog that is still open
        // from replaying its opening animation.
        if(!open) {
            animTick = 0;
        }
        open = true;
        closing = false;
        // Only button mode 2 starts typing here; otherwise a typewriter list shows all its lines
        // whole unless setTyping is called.
        if(buttonMode == 2) {
            typing = true;
        } else {
            typing = false;
        }

        // Blocks the caller until the closing animation ends; each pass handles at most one game
        // action and one soft key.
        while (open) {
            int key = Screen.gameAction;
            int soft = Screen.keyCode;

            if (open) {
                animTick++;

                switch (key) {
                    case 1:
                        if (hasPreview) {
                            previewIndex--;
                            if (previewIndex <= 0) previewIndex = 0;
                        } else {
                            // While the typewriter is still running, the scroll actions only
                            // repaint.
                            if (listType == 1 && typing) {
                                Screen.repaintScreen();
                            } else {
                                if (lines.length * lineHeight > contentHeight) {
                                    if (listType == 0) {
                                        // Pages back by visibleLines, stopping at 0; with 4
                                        // visible lines, 8 goes to 4 and 4 goes to 0.
                                        firstLine = firstLine > visibleLines ? firstLine - visibleLines : 0;
                                    } else if (listType == 1) {
                                        firstLine = firstLine - 1 <= 0 ? 0 : firstLine - 1;
                                    }
                                }
                            }
                        }
                        break;

                    case 2:
                    case 5:
                        // Pre-increment then modulo flips 0 to 1 and 1 back to 0.
                        if (buttonMode == 1) yesNoChoice = (++yesNoChoice % 2);
                        Screen.repaintScreen();
                        break;

                    case 6:
                        if (hasPreview) {
                            previewIndex++;
                            // The preview index is clamped to the last page; with pageCount
                            // returning 0 it becomes -1.
                            if (previewIndex >= frameRenderer.pageCount() - 1) {
                                previewIndex = frameRenderer.pageCount() - 1;
                            }
                        } else {
                            if (listType == 1 && typing) {
                                Screen.repaintScreen();
                            } else {
                                if ((lines.length * lineHeight) > contentHeight) {
                                    if (listType == 0) {
                                        // Pages forward only while the next page would start
                                        // inside the text: with 10 lines and 4 visible, 0 goes to
                                        // 4, 4 goes to 8, and 8 stays.
                                        firstLine = (firstLine + visibleLines)
                                                < lines.length ?
                                                firstLine + visibleLines : firstLine;
                                    } else if (listType == 1) {
                                        // Scrolls by one line, up to lines.length - visibleLines,
                                        // which is 6 for 10 lines with 4 visible.
                                        firstLine = (firstLine) >= (lines.length - visibleLines) ?
                                                lines.length - visibleLines : firstLine + 1;
                                    }
                                }
                            }
                        }
                        break;

                    case 8:
                        closeDialog();
                        Screen.repaintScreen();
                        break;
                }
                // This and action 8 may both fire in one pass; closeDialog restarts animTick only
                // on the first call.
                if (soft == this.confirmButtonId) {
                    closeDialog();
                    Screen.repaintScreen();
                }

                if (animTick >= 6) {
                    // The closing animation has finished.
                    if(closing) {
                        open = false;
                        closing = false;
                    }
                }
            }
            Screen.repaintScreen();
            Screen.sleep(100L);
        }
        return null;
    }

    /**
     * The yes/no choice: 0 yes, 1 no.
     */
    public final int getChoice() {
        return yesNoChoice;
    }

    /**
     * Sets the text and updates the pre-split lines.
     *
     * @param value The text to set.
     */
    private void setText(String value) {
        // A null text becomes a single space, so wrapText is not given null.
        if (value == null) {
            text = " ";
        } else {
            text = value;
        }
        lines = Screen.wrapText(text, contentWidth);
        // Wrapping resets the typing position and scroll, since old indices may not exist in the
        // new lines.
        charIndex = 0;
        lineIndex = 0;
        firstLine = 0;
    }


    /**
     * Starts closing by setting the animation timer and closing flag. Termination is deferred so the closing animation can play.
     */
    private void closeDialog() {
        // The guard keeps a second close request during the closing animation from restarting its
        // ticks.
        if(closing==false) {
            animTick = 0;
        }
        closing = true;
        typing = false;
        charIndex = 0;
        lineIndex = 0;
        firstLine = 0;
    }

    public final void refresh(boolean isVisible, boolean pause) {
        needRedraw = true;
        interactive = true;
    }

    /**
     * Starts the typewriter text; the argument is ignored.
     *
     * @param flag Ignored.
     */
    public final void setTyping(boolean flag) {
        // Only the flag is set; the position left by setText or closeDialog decides where typing
        // resumes.
        typing = true;
    }

    /**
     * Set the frame and text area size.
     *
     * @param w Frame width.
     * @param h Frame height.
     * @param contentW Text area width
     * @param contentH Text area height
     */
    private void setLayout(int w, int h, int contentW, int contentH) {
        boxWidth = w;
        boxHeight = h;
        contentWidth = contentW;
        contentHeight = contentH;
        // Integer division: with lineHeight 18, a 168-pixel area fits 9 lines and the spare 6
        // pixels stay empty.
        visibleLines = contentHeight / lineHeight;
        // Re-split the message text using the updated content width.
        setText(text);
    }

    /**
     * Sets the frame display location and the text location.
     *
     * @param x Frame upper-left x coordinate.
     * @param y Frame upper-left y coordinate.
     * @param dx Text x offset from the frame.
     * @param dy Text y offset from the frame.
     */
    private void setBounds(int x, int y, int dx, int dy) {
        left = x;
        top = y;
        textX = x + dx;
        textY = y + dy;
    }
}
