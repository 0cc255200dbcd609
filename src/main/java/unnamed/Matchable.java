/*
 * Lets FilterComboModel find an item by equivalence rather than by identity.
 */
package unnamed;

public interface Matchable {
    public boolean matches(Object o);
}
