/*
 * Collects what XmlExporter writes: group holders with their entries and relation-type holders
 * with their relations, each created on first lookup miss. The relation list fills these holders
 * before any XML is written.
 */
package unnamed;

import java.util.Vector;

import unnamed.XmlExporter.GroupHolder;
import unnamed.XmlExporter.RelationTypeHolder;

/**
 * contains all things that get exported.
 */
public class ExportModel {

	/**
	 * Stays null until setRelations is called, and XmlExporter.exportToWriter iterates it, so it
	 * must be set before export.
	 */
	private Vector relations;
	private String name = "";

	private Vector groups = new Vector();
	private Vector relationTypes = new Vector();

	public ExportModel() {
	}

	public Vector getRelations() {
		return relations;
	}

	public void setRelations(Vector relations) {
		this.relations = relations;
	}

	public Vector getGroups() {
		return groups;
	}

	/**
	 * Copies into a new array sized to the current count, so later additions do not appear in it.
	 */
	public GroupHolder[] getGroupArray() {
		GroupHolder[] array = new GroupHolder[groups.size()];
		groups.toArray(array);
		return array;
	}

	public Vector getRelationTypes() {
		return this.relationTypes;
	}

	public RelationTypeHolder[] getRelationTypeArray() {
		RelationTypeHolder[] array = new RelationTypeHolder[relationTypes.size()];
		relationTypes.toArray(array);
		return array;		
	}

	/**
	 * Linear scan by group id that returns the first match, or null.
	 */
	public GroupHolder findGroupById(int id) {
		for (int i = 0; i < groups.size(); i++) {
			if (((GroupHolder) groups.get(i)).getGroup().getId() == id) {
				return (GroupHolder) groups.get(i);
			}
		}
		return null;
	}

	public RelationTypeHolder findRelationTypeById(int typeId) {
		for (int i = 0; i < relationTypes.size(); i++) {
			if (((RelationTypeHolder) relationTypes.get(i)).getId() == typeId) {
				return (RelationTypeHolder) relationTypes.get(i);
			}
		}
		return null;
	}

	/**
	 * Adds a holder without checking for an existing one. XmlExporter.addEntryById calls
	 * findGroupById first to keep one holder per group.
	 */
	public GroupHolder addGroup(final Group node) {
		GroupHolder holder = new GroupHolder() {
			public Group group = node;
			public Vector entries = new Vector();
			public Vector getEntries() { return entries; }
			public Group getGroup() { return group; }
		};		
		groups.add(holder);
		return holder;
	}

	public RelationTypeHolder addRelationType(final int typeId) {
		RelationTypeHolder holder = new RelationTypeHolder() {
			public int id = typeId;
			public Vector relations = new Vector();
			public Vector getRelations() { return relations; }
			public int getId() { return id; }
		};		
		relationTypes.add(holder);
		return holder;
	}
	
	public void addEntryToGroup(GroupHolder holder, Entry e) {
		if (!holder.getEntries().contains(e))
			holder.getEntries().add(e);		
	}
	
	/**
	 * EntryRelation does not override equals, so contains skips only the very same object, not
	 * another relation with equal ids.
	 */
	public void addRelationToType(RelationTypeHolder holder, EntryRelation r) {
		if (!holder.getRelations().contains(r))
			holder.getRelations().add(r);
	}
	
	/**
	 * Files the relation under its type id and creates the type holder the first time an id is
	 * seen, so types keep their order of first appearance.
	 */
	public void addRelation(EntryRelation r) {
		RelationTypeHolder holder = findRelationTypeById(r.getTypeId());
		if (holder==null) {
			holder = addRelationType(r.getTypeId());
		}
		addRelationToType(holder, r);
	}
	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
}
