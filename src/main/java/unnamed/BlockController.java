/*
 * Declares a blocked-state query and a refresh hook for implementers.
 */
package unnamed;

public interface BlockController {

    boolean isBlocked();
    void refresh();
}
