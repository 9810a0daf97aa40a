package unnamed;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Sorgt für das richtige anklicken des Spaltenkopfes.
 */

public class ColumnSortListener implements Listener {
	private final GroupWindow window;
	private final ColumnSorter sorter;
	private final int column;
	private final Viewer viewer;

	/**
	 * Konstruktor
	 * 
	 * @param sorter der Sortierer
	 * @param column die Spalte, in die geklickt wird
	 * @param viewer der Viewer
	 */
	public ColumnSortListener(GroupWindow window, ColumnSorter sorter, int column, Viewer viewer) {
		this.window = window;
		this.sorter = sorter;
		this.column = column;
		this.viewer = viewer;
	}

  /**
   * Clicking the current sort column flips the direction; any other column sorts by it ascending.
   */
  public void handleEvent(Event event) {
    try {
        if (sorter.getSortColumn() == column) {
            sorter.setAscending(viewer, !sorter.isAscending());
        }
        else {
            sorter.setSortColumn(viewer, column, true);
        }
        viewer.refresh();
    }
    catch (RuntimeException e) {
        Log.error("new column sort listener", e);
    }
  }
}
