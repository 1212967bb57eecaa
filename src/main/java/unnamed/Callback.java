package unnamed;

/**
 * Listener registered with an {@link InputHandler}.
 */
public interface Callback {
    /**
     * Callbacks are only stored by InputHandler; nothing shown calls these methods.
     */
    void toggle(boolean value);

    void onMove(int x, int v);

    void onResize(int x, int y);
}
