/*
 * The first wizard page, where each group of the import source gets a read-only combo for choosing
 * a local group from the current group's tree. Combo item k of row i maps to
 * groupOptions[i].get(k), and item 0 is a placeholder mapped to null. updateMappings runs once at
 * creation and again on every combo change through UpdateMappingsAction. The page is complete only
 * when every import group maps to a distinct local group, and only a changed map is pushed to the
 * owner, which then refreshes its relations and summary.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.XmlExporter.GroupHolder;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class GroupMappingPage extends WizardPage {
	private Label[] groupLabels;
	private Combo[] groupCombos;
	/**
	 * One list per combo, in the combo's own item order, so a selection index maps straight to its
	 * Group.
	 */
	private Vector[] groupOptions;
	private final TransferWizard owner;

	public GroupMappingPage(TransferWizard owner) {
		super("step1", "Step 1 of 3", null);
		this.owner = owner;
	}

	public void createControl(Composite parent) {
		setMessage("select group mapping.");

		UpdateMappingsAction action = new UpdateMappingsAction(this);
		Composite rsControl = new Composite(parent, SWT.NONE);
		GridLayout rsLayout = new GridLayout();
		rsLayout.marginWidth = 0;
		rsLayout.marginHeight = 0;
		rsLayout.horizontalSpacing = 4;
		rsLayout.verticalSpacing = 4;
		rsLayout.numColumns = 2;
		rsControl.setLayout(rsLayout);

		// updateMappings keys the map with owner.getGroupHolders()[i], so that array must list the
		// groups in the same order as this one.
		GroupHolder[] holders = owner.getImportSource().getGroupArray();
		groupLabels = new Label[holders.length];
		groupCombos = new Combo[holders.length];
		groupOptions = new Vector[holders.length];
		Group rootGroup = owner.getDatabase().getCurrentGroup();
		for (int i = 0; i < holders.length; i++) {

			Group rs = holders[i].getGroup();
			groupOptions[i] = new Vector<Object>();

			groupLabels[i] = new Label(rsControl, SWT.READ_ONLY);
			groupCombos[i] = new Combo(rsControl, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);

			groupLabels[i].setText(rs.getName());
			groupLabels[i].setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_CENTER));
			groupCombos[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL
					| GridData.VERTICAL_ALIGN_CENTER));

			addOption(groupCombos[i], groupOptions[i],
					"- select matching group -", null);
			addGroupOptions(groupCombos[i], groupOptions[i], rootGroup);
			groupCombos[i].select(0);

			// Preselects a local group with the same name. If several share it, the last one in
			// tree order wins. For example, an imported "Verbs" matching option 3 selects index 3.
			for (int k = 0; k < groupOptions[i].size(); k++) {
				Object o = groupOptions[i].get(k);
				if (o instanceof Group) {
					if (((Group) o).getName().equals(rs.getName())) {
						groupCombos[i].select(k);
					}
				}
			}
			groupCombos[i].addSelectionListener(new ActionSelectionListener(
					action));
		}
		setControl(rsControl);
		updateMappings();
	}

	public void addOption(Combo list, Vector options, String text, Object o) {
		list.add(text);
		options.add(o);
	}

	/**
	 * Adds options depth-first. The root has no prefix, its children get "+- ", and each deeper
	 * level adds three spaces. A root "All" with child "Nouns" and grandchild "Animals" lists
	 * "All", "+- Nouns" and "   +- Animals".
	 */
	public void addOptionTree(Combo list, Vector options, Group g, String prefix) {
		addOption(list, options, prefix + g.getName(), g);
		Object[] subs = g.getChildren();
		String newPrefix = (prefix.length() == 0 ? "+- " : "   " + prefix);
		for (int i = 0; i < subs.length; i++) {
			addOptionTree(list, options, (Group) subs[i], newPrefix);
		}
	}

	public void addGroupOptions(Combo list, Vector options, Group g) {
		addOptionTree(list, options, g, "");
	}

	public void updateMappings() {
		Hashtable groupMap = new Hashtable();
		Vector rsGroups = new Vector();
		for (int i = 0; i < groupCombos.length; i++) {
			int selection = groupCombos[i].getSelectionIndex();
			// Covers both the placeholder (0) and no selection (-1).
			if (selection <= 0) {
				setPageComplete(false);
				return;
			}
			Group selectedRS = (Group) groupOptions[i].get(selection);
			// Two import groups mapped to the same local group leave the page incomplete.
			if (rsGroups.contains(selectedRS)) {
				setPageComplete(false);
				return;
			}

			rsGroups.add(selectedRS);
			groupMap.put(owner.getGroupHolders()[i].getGroup(), selectedRS);
		}
		setPageComplete(true);

		// When the map is unchanged, the relation refresh and summary update are skipped.
		if (owner.getGroupMap().equals(groupMap)) {
			return;
		}

		owner.setGroupMap(groupMap);
		owner.refreshRelations();
		owner.updateSummary();
	}

	public boolean canFlipToNextPage() {
		return super.canFlipToNextPage();
	}

	public boolean isPageComplete() {
		return super.isPageComplete();
	}

	/**
	 * Forwards only real changes, so repeated calls with the same state do not reach the wizard
	 * again.
	 */
	public void setPageComplete(boolean flag) {
		if (super.isPageComplete() != flag) {
			super.setPageComplete(flag);
		}
	}
}
