/*
 * Declares a single no-argument reset operation for implementers to supply.
 */
package unnamed;

public interface Resettable {

  public abstract void reset();

}
