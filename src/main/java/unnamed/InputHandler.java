package unnamed;

import java.util.Vector;

/**
 * Tracks pressed and held key codes and keeps registered callbacks.
 */
public abstract class InputHandler {
    /**
     * Registered callbacks.
     */
    protected Vector listeners = new Vector();
    /**
     * pressed, pressedAlt and uniqueCodes are appended to on every press; held and heldAlt keep a
     * key until it is released.
     */
    private Vector pressed = new Vector();            // Keys pressed since the last clearPressed()
    private Vector held = new Vector();
    private Vector pressedAlt = new Vector();
    private Vector heldAlt = new Vector();
    private Vector uniqueCodes = new Vector();
    private Vector uniqueAlt = new Vector();

    protected InputHandler() {
    }

    public final void addListener(Callback callback) {
        listeners.addElement(callback);
    }

    /**
     * Records a press. A value of zero means no key.
     *
     * @param key     Key code
     * @param pointer Second key code
     */
    public final void press(int key, int pointer) {
        // Duplicate presses are kept in pressed and held, but uniqueCodes keeps each code only
        // once.
        if (key != 0) {
            pressed.addElement(new Integer(key));
        }
        if (pointer != 0) {
            pressedAlt.addElement(new Integer(pointer));
        }
        if (key != 0) {
            held.addElement(new Integer(key));
        }
        if (pointer != 0) {
            heldAlt.addElement(new Integer(pointer));
        }
        if (key != 0) {
            boolean found = false;
            for (int i = 0; i < uniqueCodes.size(); i++) {
                if (key == ((Integer) uniqueCodes.elementAt(i)).intValue()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                uniqueCodes.addElement(new Integer(key));
            }
        }
        if (pointer != 0) {
            boolean found = false;
            for (int i = 0; i < uniqueAlt.size(); i++) {
                if (pointer == ((Integer) uniqueAlt.elementAt(i)).intValue()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                uniqueAlt.addElement(new Integer(pointer));
            }
        }
    }

    /**
     * Records a release. A value of zero means no key.
     *
     * @param key     Key code
     * @param pointer Second key code
     */
    public final void release(int key, int pointer) {
        if (key != 0) {
            // Only the first matching entry is removed, so a key pressed twice stays held until it
            // has been released twice.
            for (int i = 0; i < held.size(); i++) {
                if (key == ((Integer) held.elementAt(i)).intValue()) {
                    held.removeElementAt(i);
                    break;
                }
            }
        }
        if (pointer != 0) {
            for (int i = 0; i < heldAlt.size(); i++) {
                if (pointer == ((Integer) heldAlt.elementAt(i)).intValue()) {
                    heldAlt.removeElementAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Clears the recorded presses
     */
    protected final void clearPressed() {
        // Held keys and unique codes remain, so isHeld and consumeCode are not affected by this
        // call.
        pressed.removeAllElements();
        pressedAlt.removeAllElements();
    }

    /**
     * Determines whether the key was pressed
     *
     * @param key Key code
     * @return True if pressed
     */
    protected final boolean isPressed(int key) {
        for (int i = 0; i < pressed.size(); i++) {
            if (key == ((Integer) pressed.elementAt(i)).intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether any key was pressed
     *
     * @return True if pressed
     */
    protected final boolean hasPressed() {
        if (pressed.size() == 0) return false;
        return true;
    }

    /**
     * Determines whether the key is held
     *
     * @param key Key code
     * @return True if held
     */
    protected final boolean isHeld(int key) {
        for (int i = 0; i < held.size(); i++) {
            if (key == ((Integer) held.elementAt(i)).intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether any key is held
     *
     * @return True if held
     */
    protected final boolean hasHeld() {
        if (held.size() == 0) return false;
        return true;
    }

    /**
     * Reports a press of the key only once, after it has been released.
     *
     * @param key Key code
     * @return True if the press was consumed
     */
    protected final boolean consumeCode(int key) {
        // A code is reported once, and only after its last held entry is gone; it then has to be
        // pressed again before it is reported again.
        for (int i = 0; i < uniqueCodes.size(); i++) {
            if (key == ((Integer) uniqueCodes.elementAt(i)).intValue()) {
                // Not consumed while the key is still held.
                for (int j = 0; j < held.size(); j++) {
                    if (key == ((Integer) held.elementAt(j)).intValue()) {
                        return false;
                    }
                }
                uniqueCodes.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the input processing; both arguments are ignored.
     *
     * @param key     Key code
     * @param pointer Second key code
     */
    public final void handleInput(int key, int pointer) {
        // Subclasses do their input work in processInput; this method ignores both arguments.
        processInput();
    }

    protected abstract void processInput();
}
