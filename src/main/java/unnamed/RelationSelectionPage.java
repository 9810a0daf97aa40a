package unnamed;

import java.util.Vector;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Wizard step 2. The user checks relations in the tree, and the page counts as complete only while
 * at least one checked relation exists.
 */
public class RelationSelectionPage extends WizardPage {
	private final TransferWizard owner;

	public RelationSelectionPage(TransferWizard owner) {
		super("step2", "Step 2 of 3", null);
		this.owner = owner;
	}

	public void createControl(Composite parent) {
		Control rsControl = owner.createTreeControl(parent);
		UpdateCheckedItemsAction action = new UpdateCheckedItemsAction(this);
		TransferWizard.getTreeViewer(owner).getTree().addSelectionListener(
				new ActionSelectionListener(action));
		TransferWizard.getTreeViewer(owner).getTree().addKeyListener(
				new ActionKeyListener(action));
		TransferWizard.getTreeViewer(owner).getTree().addMouseListener(
				new ActionMouseListener(action));
		setControl(rsControl);
		setMessage("select relations you want to import.");
	}

	public boolean canFlipToNextPage() {
		return super.canFlipToNextPage();
	}

	/**
	 * Each call rebuilds the selected relations from the checked tree items. It then rebuilds the
	 * entry list from both ends of every selected relation, adding each entry once. Both lists are
	 * changed as a side effect of asking.
	 */
	public boolean isPageComplete() {
		TransferWizard.getSelectedRelations(owner).clear();
		for (int i = 0; i < TransferWizard.getRelations(owner).size(); i++) {
			EntryRelation rs = (EntryRelation) TransferWizard.getRelations(owner).get(i);
			TreeItem rsItem = TransferWizard.getItemLookup(owner).findItem(rs);
			if ((rsItem != null) && rsItem.getChecked()) {
				TransferWizard.getSelectedRelations(owner).add(rs);
			}
		}

		// The old entry list is cloned before clearing so it can be compared afterwards. Vector
		// equality depends on order, so the same entries in a new order also refresh the summary.
		Vector entries = (Vector) TransferWizard.getEntries(owner).clone();
		TransferWizard.getEntries(owner).clear();

		for (int i = 0; i < TransferWizard.getSelectedRelations(owner).size(); i++) {
			EntryRelation rs = (EntryRelation) TransferWizard.getSelectedRelations(owner).get(i);
			Entry entry1 = owner.getEntry(rs.getEntry1Id());
			Entry entry2 = owner.getEntry(rs.getEntry2Id());
			if (!TransferWizard.getEntries(owner).contains(entry1)) {
				TransferWizard.getEntries(owner).add(entry1);
			}
			if (!TransferWizard.getEntries(owner).contains(entry2)) {
				TransferWizard.getEntries(owner).add(entry2);
			}
		}
		if (!entries.equals(TransferWizard.getEntries(owner))) {
			owner.updateSummary();
		}
		if (TransferWizard.getSelectedRelations(owner).size() == 0) {
			return false;
		}
		return super.isPageComplete();
	}

	private void updateCheckedItems() {
		TransferWizard.getRelations(owner).clear();
		collectChecked(TransferWizard.getTreeViewer(owner).getTree().getItems());
		// Calls the WizardPage version through the override below, so the relation rebuild in
		// isPageComplete does not run here.
		setPageComplete(TransferWizard.getRelations(owner).size() != 0);
	}

	private void collectChecked(TreeItem[] items) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.length; i++) {
			Object obj = items[i].getData();
			if (obj instanceof TreeNode) {
				obj = ((TreeNode) obj).getValue();
			}
			if ((obj instanceof EntryRelation) && items[i].getChecked()) {
				TransferWizard.getRelations(owner).add(obj);
			}
			// Group pair items are unchecked as soon as they are found, so only relation items
			// stay checked.
			if ((obj instanceof GroupPair) && items[i].getChecked()) {
				items[i].setChecked(false);
			}
			collectChecked(items[i].getItems());
		}
	}

	public void setPageComplete(boolean flag) {
		// Compares against super.isPageComplete to skip the list rebuild in the override, and
		// forwards only real changes.
		if (super.isPageComplete() != flag) {
			super.setPageComplete(flag);
		}
	}

	// Lets the tree listeners re-collect the checked relations of the page.
	public static void updateCheckedItemsOf(RelationSelectionPage page) {
		page.updateCheckedItems();
	}
}
