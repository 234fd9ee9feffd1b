/*
 * Supplies a heading string for a list position. Both ContactListAdapter and RecentCallAdapter
 * return the upper-cased first letter of the row's name.
 */
package unnamed;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
