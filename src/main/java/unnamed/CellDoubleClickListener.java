package unnamed;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A MouseListener should be registered on the viewer's table for which 
 * an instance of this class is constructed at - in order to make the
 * function {@link #mouseDoubleClick(MouseEvent)} catch double-click
 * events on the table.
 * The behaviour of this method will be to have the clicked cell set in
 * an edit mode (using a {@link org.eclipse.jface.viewers.CellEditor}
 * that is currently assigned with the table). Calling this function
 * does not necessarily have to result in that the cell editor gets
 * activated to allow the user to modify the cell value, as this depends
 * on whether a {@link org.eclipse.jface.viewers.ICellModifier} allows
 * to edit the selected attribute.
 * 
 */
public class CellDoubleClickListener extends MouseAdapter {

    private TableViewer viewer;
    private int clickedColumn;

    /**
     * Creates a new instance of this class which will be attached to
     * the given table viewer component.
     *
     * @param viewer the {@link TableViewer} to listen at for double-
     * click actions.
     */
    public CellDoubleClickListener(TableViewer viewer) {
        this.viewer = viewer;
        clickedColumn = 0;
    }

    /**
     * The methods gets called each time the mouse is double-clicked on
     * the table - as a result, it will check where the double-click
     * occured and try to place the clicked cell of the selected element
     * into an editing mode, unless a cell editor is already active.
     */
    public void mouseDoubleClick(MouseEvent event) {
        if (viewer.isCellEditorActive())
            return;
        int column = columnAt(event.x, event.y);
        editCell(column);
    }

    /**
     * Sets the given column of the first selected element to an edit mode.
     * 
     * @param columnIndex
     *            the index of the column to be activated.
     */
    public void editCell(int columnIndex) {
        if (columnIndex < 0)
            return;
        try {
            // The viewer's modifier must be a CellModifier. Any other type throws
            // ClassCastException, which is caught and logged below.
            CellModifier modifier = (CellModifier)viewer.getCellModifier();
            // Editing is allowed only for the duration of editElement. The finally block resets it
            // even when that call throws.
            modifier.setEditable(true);
            try {
                IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
                Object singleSelection = selection.getFirstElement();
                // Only the first selected element is edited. An empty selection does nothing.
                if (singleSelection != null) {
                    viewer.editElement(singleSelection, columnIndex);
                }
            } finally {
                modifier.setEditable(false);
            }
        } catch (RuntimeException e) {
            Log.logError("edit selected element", e);
        }
    }

    /**
     * Determines the column of the table which is located beneath the
     * point with the given coordinates.
     * 
     * @param pointX
     *            the X coordinate of the point to be pointed at a column.
     * @param pointY
     *            the Y coordinate of the point.
     *            
     * @return the column index of the point pointed at, or -1 if no
     *            column is located underneath the given point.
     */
    public int columnAt(int pointX, int pointY) {
        if (pointX < 0)
            return -1;
        // X is reduced by each column's width until it falls inside one. For example, widths 100
        // and 80 with x = 150 leave 50, which is inside column 1. Past the last column the result
        // stays -1, and pointY is not consulted.
        int result = -1;
        int maxWidth = viewer.getTable().getColumnCount();
        for (int i = 0 ; i < maxWidth ; i++) {
            // points within 2 pixels of a column's left edge belong to no column
            if (pointX < 2)
                return -1;
            int w = viewer.getTable().getColumn(i).getWidth();
            if (pointX < w) {
                result = i; break;
            } else {
                pointX -= w;
            }
        }
        return result;
    }

}
