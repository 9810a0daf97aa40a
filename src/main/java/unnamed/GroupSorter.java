package unnamed;

import org.eclipse.jface.viewers.Viewer;

/**
 * Orders Group items by name, ignoring case; other element types fail the cast.
 */
public class GroupSorter extends ColumnSorter {
  public int compareColumn(Viewer viewer, Object m1, Object m2, int column) {
    Group n1 = (Group)m1;
    Group n2 = (Group)m2;
    return n1.getName().compareToIgnoreCase(n2.getName());
  }  
}
