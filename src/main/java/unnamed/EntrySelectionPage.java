/*
 * The third wizard page, which shows the owner's entry tree above two check boxes whose states
 * callers read through isInheritTime and isCreateCards. Selection, key and mouse events on the
 * tree all run an UncheckAllAction bound to this page. uncheckAll walks the whole tree and clears
 * the checks on items whose value is a Group or a String, leaving every other checked item as it
 * is.
 */
package unnamed;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

public class EntrySelectionPage extends WizardPage {
	private Button inheritTimeButton;
	private Button createCardsButton;
	private final TransferWizard owner;

	public EntrySelectionPage(TransferWizard owner) {
		super("step3", "Step 3 of 3", null);
		this.owner = owner;
	}

	public void createControl(Composite parent) {
		Composite rsControl = new Composite(parent, SWT.NONE);
		GridLayout rsLayout = new GridLayout();
		rsLayout.marginWidth = 0;
		rsLayout.marginHeight = 0;
		rsLayout.horizontalSpacing = 4;
		rsLayout.verticalSpacing = 4;
		rsLayout.numColumns = 1;
		rsControl.setLayout(rsLayout);

		// The owner creates the entry tree here. The listeners added at the end of this method
		// read the owner's tree viewer, so they must come after this call.
		Control entryControl = owner.createEntryControl(rsControl);

		inheritTimeButton = new Button(rsControl, SWT.CHECK);
		inheritTimeButton.setText("inherit creation time");
		// Inheriting the creation time starts on and creating cards starts off.
		inheritTimeButton.setSelection(true);

		createCardsButton = new Button(rsControl, SWT.CHECK);
		createCardsButton.setText("create cards");
		createCardsButton.setSelection(false);

		entryControl.setLayoutData(new GridData(GridData.FILL_BOTH));
		inheritTimeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_CENTER));
		createCardsButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_CENTER));

		setControl(rsControl);
		setMessage("select entries you want to share.");

		UncheckAllAction action = new UncheckAllAction(this);
		owner.getEntryTreeViewer().getTree().addSelectionListener(
				new ActionSelectionListener(action));
		owner.getEntryTreeViewer().getTree().addKeyListener(
				new ActionKeyListener(action));
		owner.getEntryTreeViewer().getTree().addMouseListener(
				new ActionMouseListener(action));
	}

	/**
	 * Reads the widget, so this and isCreateCards are valid only after createControl has run.
	 */
	public boolean isInheritTime() {
		return inheritTimeButton.getSelection();
	}

	public boolean isCreateCards() {
		return createCardsButton.getSelection();
	}

	public void uncheckAll() {
		uncheckItems(owner.getEntryTreeViewer().getTree().getItems());
	}

	/**
	 * Recurses depth-first into child items. Items that wrap a TreeNode are judged by the node's
	 * value, not by the node itself.
	 */
	private void uncheckItems(TreeItem[] items) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.length; i++) {
			Object obj = items[i].getData();
			if (obj instanceof TreeNode) {
				obj = ((TreeNode) obj).getValue();
			}
			if (((obj instanceof Group) || (obj instanceof String))
					&& items[i].getChecked()) {
				items[i].setChecked(false);
			}
			uncheckItems(items[i].getItems());
		}
	}
}
