package unnamed;

import java.util.Vector;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.graphics.Image;

/**
 * This implementation model... defines the sort orders of the columns within
 * the table.
 * 
 */
public class ColumnSorter extends ViewerSorter {

    private int sortColumn = -1;
    private boolean ascending = true;
    private static Image ascImage = null;
    private static Image descImage = null;
    /**
     * This is a list of Object[] arrays, each of which describes a former
     * sort column used for secondary sorting: Object[0] is an Integer
     * denoting the column index, Object[1] is a Boolean which is
     * <code>true</code> if that column is sorted ascending, or
     * <code>false</code> if it is sorted descending.
     */
    private Vector secondarySorts = new Vector();

    public ColumnSorter(Viewer viewer, int sortColumn, boolean ascending) {
        this.sortColumn = sortColumn;
        this.ascending = ascending;
        updateColumnImage(viewer, sortColumn);
    }

    /**
     * No viewer and column -1: sorting is off and no column image is touched.
     */
    public ColumnSorter() {
        this(null, -1, true);
    }

    /**
     * The images are static and shared by all sorters. Columns updated before this is called get
     * null images.
     */
    public static void setSortImages(Image ascendingImage, Image descendingImage) {
        ascImage = ascendingImage;
        descImage = descendingImage;
    }

    public int getSortColumn() {
        return sortColumn;
    }

    /**
     * Determines what column will be sorted as primary column and whether
     * the values will be sorted in ascending or descending order.
     * If <code>sortColumn</code> already is the primary sort column, this
     * method does nothing. The former primary column is kept for secondary
     * sorting, and the column images are updated.
     *
     * @param viewer a structured viewer, for which the sort column
     * should be changed.
     * @param sortColumn the column index sorting which values is contained
     * within sort properties by the sorter. If this value is given to be a
     * negative value then no sort will be performed at all (whereas the order
     * of items will be defined by the items relation returned by the content
     * provider).
     */
    public void setSortColumn(Viewer viewer, int sortColumn, boolean ascending) {
        // A different direction for the same column is ignored as well; use setAscending to flip
        // the direction.
        if (sortColumn == this.sortColumn) {
            return; // sorting already refers to this column
        }
        // remove any sort property entry which refered to the given column.
        for (int i = secondarySorts.size() - 1 ; i >= 0 ; i--) {
            if (((Integer)((Object[])secondarySorts.get(i))[0]).intValue() == sortColumn) {
                secondarySorts.remove(i);
            }
        }
        // store a certain entry for the former column to sort, if any - to
        // be applied for secondary sorting when multiple values are equal.
        if (this.sortColumn >= 0) {
            // Inserted at the front, so the most recently replaced column breaks ties first. For
            // example, choosing columns 2, then 0, then 1 gives secondary order 0, 2.
            secondarySorts.add(0, new Object[] { new Integer(this.sortColumn), new Boolean(isAscending()) });
        }
        // update this sorter's status
        int oldColumn = this.sortColumn;
        this.sortColumn = sortColumn;
        this.ascending = ascending;
        
        // The old column is updated after the new state is set, so it no longer equals sortColumn
        // and its image is cleared.
        updateColumnImage(viewer, oldColumn);
        updateColumnImage(viewer, sortColumn);
    }

    /**
     * Only TableViewer columns get images. The sort column shows the image for its direction, and
     * any other column gets null.
     */
    public void updateColumnImage(Viewer viewer, int column) {
        if (viewer == null || column < 0) {
            // nothing to do here
        } else {
            if (viewer instanceof TableViewer) {
                Image newImage = null;
                if (column != sortColumn)
                    newImage = null;
                else if (isAscending())
                    newImage = ascImage;
                else
                    newImage = descImage;
                ((TableViewer)viewer).getTable().getColumn(column).setImage(newImage);
            }
        }
    }

    public boolean isAscending() {
        return ascending;
    }

    /**
     * Toggles the current sort order to ascending or descending sorting
     * dependent on the given parameter.
     *
     * @param viewer a structured viewer, for which the sort order should be
     * changed.
     * @param ascending true to specify values to be sorted in ascending order; or
     * false to sort the rows in descending order.
     */
    public void setAscending(Viewer viewer, boolean ascending) {
        // Only the primary direction changes. Secondary entries keep the direction recorded when
        // they were replaced as primary.
        this.ascending = ascending;

        updateColumnImage(viewer, sortColumn);
    }

    public int compare(Viewer viewer, Object e1, Object e2) {
        try {
            if (sortColumn < 0) {
                // a negative column index will switch off any sort behaviour
                return 0;
            }
            // Secondary entries carry their own direction and are not flipped by the primary one.
            int result = compareColumn(viewer, e1, e2, sortColumn);
            if (!isAscending())
                result = -result;
            // if the compare result showed that the two values are equal, perform
            // a secondary sort on the basis on those sort properties stored in
            // the 'secondarySorts' list.
            int sIdx = 0;
            while (result == 0 && sIdx < secondarySorts.size()) {
                Object[] sortAttributes = (Object[])secondarySorts.get(sIdx++);
                result = compareColumn(viewer, e1, e2, ((Integer)sortAttributes[0]).intValue());
                if (!((Boolean)sortAttributes[1]).booleanValue())
                    result = -result;
            }
            return result;
        } catch (RuntimeException e) {
            Log.logError("compare", e);
            // The failure is logged and rethrown wrapped, so the sort does not continue with a
            // partial order.
            throw new RuntimeException("exception during compare", e);
        }
    }

    /**
     * Compares the given values, concerning they are content of the attribute
     * referred to by <code>column</code>. The column texts are only taken
     * from a TableViewer whose label provider implements
     * {@link org.eclipse.jface.viewers.ITableLabelProvider}; otherwise both
     * texts are <code>null</code> and the values compare as equal.
     * 
     * @param viewer the viewer whose values are subject of the compare
     * @param e1 value 1
     * @param e2 value 2
     * @param column the column index
     * @return 
     *      0 if both column texts are the same object or compare equal ignoring case;
     *<br>a negative value if the column text of e1 is null or lexicographically less than the one of e2;
     *<br>a positive value if the column text of e2 is null or the one of e1 is lexicographically greater.
     */ 
    public int compareColumn(Viewer viewer, Object e1, Object e2, int column) {
        String text1 = null;
        String text2 = null;
        if (viewer instanceof TableViewer) {
            IBaseLabelProvider provider = ((TableViewer)viewer).getLabelProvider();
            if (provider instanceof ITableLabelProvider) {
                ITableLabelProvider labelProvider = (ITableLabelProvider)provider;
                text1 = labelProvider.getColumnText(e1, column);
                text2 = labelProvider.getColumnText(e2, column);
            }
        }
        if (text1 == text2) {
            return 0;
        }
        if (text1 == null) {
            return -1;
        }
        if (text2 == null) {
            return 1;
        }
        return text1.compareToIgnoreCase(text2);
    }

    /**
     * Every property change counts as affecting the order, so the viewer re-sorts on any update.
     */
    public boolean isSorterProperty(Object element, String property) {
        return true;
    }

}
