package unnamed;

import org.eclipse.jface.viewers.Viewer;

/**
 * Orders TreeNode2 items by name, ignoring case; other element types fail the cast.
 */
public class NameComparator extends ColumnSorter {
  public int compareColumn(Viewer viewer, Object m1, Object m2, int column) {
    TreeNode2 n1 = (TreeNode2)m1;
    TreeNode2 n2 = (TreeNode2)m2;
    return n1.getName().compareToIgnoreCase(n2.getName());
  }  
}
