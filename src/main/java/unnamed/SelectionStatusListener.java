package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Passt die Status-Zeile an, wenn die Selektion einer der beiden Tabellen geändert wurde.
 */

public class SelectionStatusListener implements ISelectionChangedListener {

  private final GroupWindow window;

  public SelectionStatusListener(GroupWindow window) {
    this.window = window;
  }

  /**
   * Shared by both tables, so either table's selection updates the status count.
   */
  public void selectionChanged(SelectionChangedEvent event) {
      window.updateStatus();
  }
}
