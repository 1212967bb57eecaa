package unnamed;

/**
 * Told by an {@link AnimPlayer} that the animation at index has ended.
 */
public interface ActionListener {
    void onEnd(int index);
}
