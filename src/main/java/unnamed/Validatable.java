package unnamed;

/**
 * This interface allows validation of layout trees.
 */
public interface Validatable {
    /**
     * Relayout of the whole component tree after pages are swapped.
     */
    void validateLayout();
}
