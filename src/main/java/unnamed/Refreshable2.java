package unnamed;

/**
 * Something that can be refreshed.
 */
public interface Refreshable2 {
    void refresh();
}
