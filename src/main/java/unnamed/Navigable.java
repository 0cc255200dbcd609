package unnamed;

/**
 * Marks option pages that can be reached from the options tree.
 */
public interface Navigable {
}
