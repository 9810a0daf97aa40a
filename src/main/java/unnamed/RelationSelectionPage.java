/*
 * The second wizard page, which shows the owner's relation tree; every selection, key or mouse
 * event on it runs UpdateCheckedItemsAction. updateCheckedItems rebuilds the owner's relation list
 * from the checked relation items. isPageComplete then derives the selected relations and the list
 * of entries they touch. The page can be completed only when at least one relation is checked.
 */
package unnamed;

import java.util.Vector;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

public class RelationSelectionPage extends WizardPage {
	private final TransferWizard owner;

	public RelationSelectionPage(TransferWizard owner) {
		super("step2", "Step 2 of 3", null);
		this.owner = owner;
	}

	public void createControl(Composite parent) {
		Control rsControl = owner.createTreeControl(parent);
		UpdateCheckedItemsAction action = new UpdateCheckedItemsAction(this);
		owner.getTreeViewer().getTree().addSelectionListener(
				new ActionSelectionListener(action));
		owner.getTreeViewer().getTree().addKeyListener(
				new ActionKeyListener(action));
		owner.getTreeViewer().getTree().addMouseListener(
				new ActionMouseListener(action));
		setControl(rsControl);
		setMessage("select relations you want to import.");
	}

	public boolean canFlipToNextPage() {
		return super.canFlipToNextPage();
	}

	/**
	 * Has side effects each time the wizard asks. It rebuilds the selected relations from checked
	 * items and the entry list from both ends of each of them, with no duplicates.
	 */
	public boolean isPageComplete() {
		owner.getSelectedRelations().clear();
		for (int i = 0; i < owner.getRelations().size(); i++) {
			EntryRelation rs = (EntryRelation) owner.getRelations().get(i);
			TreeItem rsItem = owner.findItem(rs);
			if ((rsItem != null) && rsItem.getChecked()) {
				owner.getSelectedRelations().add(rs);
			}
		}

		// The old list is kept to detect changes. Vector.equals also compares order, so the same
		// entries in a new order still trigger updateSummary.
		Vector entries = (Vector) owner.getEntries().clone();
		owner.getEntries().clear();

		for (int i = 0; i < owner.getSelectedRelations().size(); i++) {
			EntryRelation rs = (EntryRelation) owner.getSelectedRelations().get(i);
			Entry entry1 = owner.getEntry(rs.getEntry1Id());
			Entry entry2 = owner.getEntry(rs.getEntry2Id());
			if (!owner.getEntries().contains(entry1)) {
				owner.getEntries().add(entry1);
			}
			if (!owner.getEntries().contains(entry2)) {
				owner.getEntries().add(entry2);
			}
		}
		if (!entries.equals(owner.getEntries())) {
			owner.updateSummary();
		}
		// Returns false with nothing selected, whatever the base state says.
		if (owner.getSelectedRelations().size() == 0) {
			return false;
		}
		return super.isPageComplete();
	}

	public void updateCheckedItems() {
		owner.getRelations().clear();
		collectChecked(owner.getTreeViewer().getTree().getItems());
		setPageComplete(owner.getRelations().size() != 0);
	}

	private void collectChecked(TreeItem[] items) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.length; i++) {
			// A TreeNode is judged by the value it wraps.
			Object obj = items[i].getData();
			if (obj instanceof TreeNode) {
				obj = ((TreeNode) obj).getValue();
			}
			if ((obj instanceof EntryRelation) && items[i].getChecked()) {
				owner.getRelations().add(obj);
			}
			// Checks on group-pair nodes are always cleared, so only relation items stay checked.
			if ((obj instanceof GroupPair) && items[i].getChecked()) {
				items[i].setChecked(false);
			}
			collectChecked(items[i].getItems());
		}
	}

	/**
	 * Forwards only real changes to the wizard.
	 */
	public void setPageComplete(boolean flag) {
		if (super.isPageComplete() != flag) {
			super.setPageComplete(flag);
		}
	}
}
