package unnamed;

/**
 * Listener registered with an {@link InputHandler}.
 */
public interface Callback {
    /**
     * The track has ended.
     */
    void onFinish(boolean finished);

    void onHit(int state, int lane);

    void onMiss(int x, int y);
}
