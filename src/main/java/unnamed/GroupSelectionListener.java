/*
 * Reacts to selection changes in the group tree by choosing which table the stacked area shows.
 * Two selected groups feed the relation table and name its first two columns after them. Any other
 * count feeds the entry table with the first selected element, which is null for an empty
 * selection. It then records the shown table in the window, brings it to the top of the stack,
 * enables the group actions and refreshes the status line.
 */
package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class GroupSelectionListener implements ISelectionChangedListener {
	private final GroupWindow window;
	private final TableColumn col1;
	private final TableColumn col2;
	private final TableViewer relationTable;
	private final TableViewer entryTable;
	private final StackLayout stack;
	private final Composite tableArea;

	public GroupSelectionListener(GroupWindow window, TableColumn col1, TableColumn col2, TableViewer relationTable, TableViewer entryTable, StackLayout stack, Composite tableArea) {
		this.window = window;
		this.col1 = col1;
		this.col2 = col2;
		this.relationTable = relationTable;
		this.entryTable = entryTable;
		this.stack = stack;
		this.tableArea = tableArea;
	}

  public void selectionChanged(SelectionChangedEvent evt) {
    IStructuredSelection sels = (IStructuredSelection)evt.getSelection();
    if (sels.size() == 2) {
      Object[] groups = sels.toArray(); 
      // Groups are put in ascending id order, so the lower id is column 1 whatever the click
      // order; for example, ids 7 and 3 become 3 then 7.
      if (((Group)groups[0]).getId() > ((Group)groups[1]).getId()) {
	Object tmp = groups[0];
	groups[0] = groups[1];
	groups[1] = tmp;
      }

      col1.setText(((Group)groups[0]).getName());
      col2.setText(((Group)groups[1]).getName());

      relationTable.setInput(new Object[] { groups[0], groups[1], new Integer(-2) });
      window.selectedTable = relationTable;
    } else {
      Object sel = sels.getFirstElement();
      entryTable.setInput(sel);
      window.selectedTable =entryTable;
    }
    stack.topControl = window.selectedTable.getTable();
    tableArea.layout();
	
    // The last slot (UpdateCardsAction) is enabled only for exactly two groups and the others only
    // for exactly one; null slots are menu separators and are skipped.
    for (int i = 0; i < window.groupActions.length; i++) {
      if (window.groupActions[i] != null) {
	if (i ==  window.groupActions.length - 1) {
	  window.groupActions[i].setEnabled(sels.size() == 2);
	} else {
	  window.groupActions[i].setEnabled(sels.size() == 1);
	}
      }
    }
    window.updateStatus();
  }
}
