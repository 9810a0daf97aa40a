/*
 * Runs a three-page import: the first page fills groupMap, then refreshRelations lists each
 * imported relation whose two entries both land in mapped groups, under one node per ordered pair
 * of target groups. updateSummary shows the values in entries under the groups they go into, and
 * performFinish reads selectedRelations and the check states of the entry tree to create entries
 * and relations in the database. This class only exposes entries and selectedRelations through
 * getters and never fills them itself. Each tree is rebuilt as a new TreeNode root and handed over
 * by show, which waits until the matching viewer exists.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.XmlExporter.GroupHolder;
import unnamed.XmlExporter.RelationTypeHolder;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The import wizard: step 1 maps each imported group to a group of the database, step 2 checks
 * the relations to import, step 3 the entries to share. Finish creates them in the database.
 */
public class TransferWizard extends Wizard {
	private final ExportModel importSource;
	private final LearningDatabase database;
	/** imported Group to the database Group it goes into */
	private Hashtable groupMap = new Hashtable();
	/**
	 * Holds exactly the relations that got a node in the relation tree; refreshRelations clears
	 * and refills it on each call.
	 */
	private final Vector relations = new Vector();
	private final Vector selectedRelations = new Vector();
	private final Vector entries = new Vector();
	/**
	 * A root without a value, replaced on each rebuild rather than emptied, so the viewer gets new
	 * input.
	 */
	private TreeNode relationRoot = new TreeNode(null);
	private TreeNode entryRoot = new TreeNode(null);
	/**
	 * Stays null until createTreeControl runs; findItem dereferences it without a check, so it
	 * needs that control to exist first.
	 */
	private TreeViewer treeViewer;
	private TreeViewer entryTreeViewer;
	/**
	 * Kept so performFinish can read the inherit-time and create-cards options.
	 */
	private EntrySelectionPage entryPage;

	public TransferWizard(ExportModel importSource, LearningDatabase database) {
		this.importSource = importSource;
		this.database = database;
		setWindowTitle("Import " + importSource.getName());
	}

	public void addPages() {
		addPage(new GroupMappingPage(this));
		RelationSelectionPage relationPage = new RelationSelectionPage(this);
		// Nothing is checked yet; the page forwards only changes, so the first check enables Next.
		relationPage.setPageComplete(false);
		addPage(relationPage);
		addPage(entryPage = new EntrySelectionPage(this));
	}

	public ExportModel getImportSource() {
		return importSource;
	}

	public LearningDatabase getDatabase() {
		return database;
	}

	public GroupHolder[] getGroupHolders() {
		return importSource.getGroupArray();
	}

	public Hashtable getGroupMap() {
		return groupMap;
	}

	public void setGroupMap(Hashtable groupMap) {
		this.groupMap = groupMap;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public TreeViewer getEntryTreeViewer() {
		return entryTreeViewer;
	}

	public Vector getRelations() {
		return relations;
	}

	public Vector getSelectedRelations() {
		return selectedRelations;
	}

	public Vector getEntries() {
		return entries;
	}

	/**
	 * The item of the relation tree whose node holds the value, or null.
	 */
	public TreeItem findItem(Object value) {
		// Searches depth first in pre-order and compares values by identity, so an equal but
		// distinct object is not found; the invisible root is not an item and is never matched.
		return findItem(treeViewer.getTree().getItems(), value);
	}

	private TreeItem findItem(TreeItem[] items, Object value) {
		for (int i = 0; i < items.length; i++) {
			if (((TreeNode) items[i].getData()).getValue() == value) {
				return items[i];
			}
			TreeItem found = findItem(items[i].getItems(), value);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public Control createTreeControl(Composite parent) {
		treeViewer = createCheckTree(parent);
		show(treeViewer, relationRoot);
		return treeViewer.getControl();
	}

	public Control createEntryControl(Composite parent) {
		entryTreeViewer = createCheckTree(parent);
		show(entryTreeViewer, entryRoot);
		return entryTreeViewer.getControl();
	}

	private TreeViewer createCheckTree(Composite parent) {
		// A checkbox viewer, so its items carry the check states that collectChecked and the pages
		// read.
		TreeViewer viewer = new CheckboxTreeViewer(parent, SWT.BORDER);
		viewer.setContentProvider(new GroupTreeContentProvider());
		viewer.setLabelProvider(new WrappingLabelProvider(new GroupLabelProvider(
				new TableLabelProvider(new LabelProvider() {
			// A GroupPair reads as "first - second" by group name; a relation reads as its two
			// entries looked up by id, and a missing id concatenates as "null".
			public String getText(Object element) {
				if (element instanceof GroupPair) {
					GroupPair pair = (GroupPair) element;
					return pair.getFirst().getName() + " - " + pair.getSecond().getName();
				}
				if (element instanceof EntryRelation) {
					EntryRelation relation = (EntryRelation) element;
					return getEntry(relation.getEntry1Id()) + " - " + getEntry(relation.getEntry2Id());
				}
				return super.getText(element);
			}
		}))));
		return viewer;
	}

	/**
	 * Items exist only for expanded nodes, and the pages read the check state of every item.
	 */
	private void show(TreeViewer viewer, TreeNode root) {
		// Before its control is created the viewer is null; the root stays in its field, and the
		// create method shows it later.
		if (viewer != null) {
			viewer.setInput(root);
			viewer.expandAll();
		}
	}

	/**
	 * Lists the imported relations under the database groups their entries go into, unchecked.
	 */
	public void refreshRelations() {
		// Cleared first so that repeated calls, such as after the mapping changes, do not pile up
		// old relations.
		relations.clear();
		relationRoot = new TreeNode(null);
		// Pair nodes are keyed by "group1Id@group2Id" in that order: groups 3 and 5 give "3@5",
		// while a relation from 5 to 3 gets its own "5@3" node.
		Hashtable pairs = new Hashtable();
		RelationTypeHolder[] types = importSource.getRelationTypeArray();
		for (int i = 0; i < types.length; i++) {
			Vector list = types[i].getRelations();
			for (int j = 0; j < list.size(); j++) {
				EntryRelation relation = (EntryRelation) list.get(j);
				Group group1 = getTargetGroup(getEntry(relation.getEntry1Id()));
				Group group2 = getTargetGroup(getEntry(relation.getEntry2Id()));
				// A relation with an unknown entry id or an unmapped group is skipped: it gets no
				// node and is not added to relations.
				if (group1 == null || group2 == null) {
					continue;
				}
				String key = group1.getId() + "@" + group2.getId();
				TreeNode pair = (TreeNode) pairs.get(key);
				if (pair == null) {
					pair = new TreeNode(relationRoot, new GroupPair(group1, group2));
					pairs.put(key, pair);
				}
				new TreeNode(pair, relation);
				relations.add(relation);
			}
		}
		show(treeViewer, relationRoot);
	}

	/**
	 * Lists the entries of the checked relations under the database group each goes into.
	 */
	public void updateSummary() {
		// Scans entries once per group holder, so the entries come out grouped in holder order; a
		// group node is made only when its first entry is met, so groups without entries are left
		// out.
		entryRoot = new TreeNode(null);
		GroupHolder[] holders = importSource.getGroupArray();
		for (int i = 0; i < holders.length; i++) {
			TreeNode groupNode = null;
			for (int j = 0; j < entries.size(); j++) {
				Entry entry = (Entry) entries.get(j);
				if (entry != null && entry.getGroupId() == holders[i].getGroup().getId()) {
					if (groupNode == null) {
						// groupMap is keyed by the imported Group; an unmapped group falls back to
						// the imported group itself as the label node.
						Object target = groupMap.get(holders[i].getGroup());
						groupNode = new TreeNode(entryRoot, target != null ? target : holders[i].getGroup());
					}
					new TreeNode(groupNode, entry);
				}
			}
		}
		show(entryTreeViewer, entryRoot);
	}

	/**
	 * The imported entry of that id, or null.
	 */
	public Entry getEntry(int id) {
		// A linear scan over every entry of every holder where the first match wins;
		// refreshRelations calls it twice per relation.
		GroupHolder[] holders = importSource.getGroupArray();
		for (int i = 0; i < holders.length; i++) {
			Vector list = holders[i].getEntries();
			for (int j = 0; j < list.size(); j++) {
				Entry entry = (Entry) list.get(j);
				if (entry.getId() == id) {
					return entry;
				}
			}
		}
		return null;
	}

	private Group getTargetGroup(Entry entry) {
		// Maps the entry to its imported group by group id and then to the mapped database group;
		// a null at any step gives null.
		GroupHolder holder = entry == null ? null : importSource.findGroupById(entry.getGroupId());
		return holder == null ? null : (Group) groupMap.get(holder.getGroup());
	}

	/**
	 * Creates the checked relations in the mapped groups. A checked (shared) entry reuses the
	 * entry of the same text in its target group where there is one; other entries are created once
	 * each.
	 */
	public boolean performFinish() {
		// Collects the value of every checked item, group nodes included; only entries matter,
		// since importEntry tests membership per entry. entryTreeViewer must exist, as it is used
		// without a check.
		Vector shared = new Vector();
		collectChecked(entryTreeViewer.getTree().getItems(), shared);
		// Maps each imported Entry to its database Entry, so an entry used by several relations is
		// imported once.
		Hashtable created = new Hashtable();
		for (int i = 0; i < selectedRelations.size(); i++) {
			EntryRelation relation = (EntryRelation) selectedRelations.get(i);
			Entry entry1 = importEntry(relation.getEntry1Id(), shared, created);
			Entry entry2 = importEntry(relation.getEntry2Id(), shared, created);
			EntryRelation result = database.createRelation(entry1, entry2, relation.getTypeId(),
					entryPage.isInheritTime() ? relation.getTimestamp() : null);
			if (result != null && entryPage.isCreateCards()) {
				database.createCardForRelation(result);
			}
		}
		// Returns true whatever the creation calls returned, so the wizard closes even if some of
		// them failed.
		return true;
	}

	private void collectChecked(TreeItem[] items, Vector values) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].getChecked()) {
				values.add(((TreeNode) items[i].getData()).getValue());
			}
			// Recurses whether or not the parent is checked, so checked entries under an unchecked
			// group still count.
			collectChecked(items[i].getItems(), values);
		}
	}

	private Entry importEntry(int id, Vector shared, Hashtable created) {
		Entry entry = getEntry(id);
		Group target = getTargetGroup(entry);
		if (entry == null || target == null) {
			return null;
		}
		// Order of lookup: the entry already imported in this finish, then for a shared entry the
		// one findEntry finds by text in the target group, else a new one. A checked "dog" is
		// reused when the target has one; an unchecked "dog" gets a second entry.
		Entry result = (Entry) created.get(entry);
		if (result == null && shared.contains(entry)) {
			result = database.findEntry(target, entry.getText());
		}
		if (result == null) {
			result = database.createEntry(target.getId(), entry.getText());
		}
		// A failed creation is not cached, so a later relation with the same entry tries again.
		if (result != null) {
			created.put(entry, result);
		}
		return result;
	}
}
