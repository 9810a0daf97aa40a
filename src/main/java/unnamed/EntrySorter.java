/*
 * Orders entries by name, ignoring case. The column index is not used, so every column sorts
 * alike.
 */
package unnamed;

import org.eclipse.jface.viewers.Viewer;

public class EntrySorter extends ColumnSorter {
    public int compareColumn(Viewer viewer, Object e1, Object e2, int column) {
        Entry bo1 = (Entry) e1;
        Entry bo2 = (Entry) e2;
        return bo1.getName().compareToIgnoreCase(bo2.getName());
    }
}
