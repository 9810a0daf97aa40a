/*
 * Holds an entry pair with its relation id and type id, fixed at construction. Only the timestamp
 * can change, and it stays null until set.
 */
package unnamed;

import java.util.Date;

/**
 * a relation between two entries.
 */
public class EntryRelation {

	private int id, entry1Id, entry2Id, typeId;
	private Date timestamp;
	
	public EntryRelation(int id, int entry1Id, int entry2Id, int typeId){
		this.id = id;
		this.entry1Id = entry1Id;
		this.entry2Id = entry2Id;
		this.typeId = typeId;		
	}
	
	public int getEntry1Id() {
		return entry1Id;		
	}
	
	public int getEntry2Id() {
		return entry2Id;		
	}
	
	public int getTypeId() {
		return typeId;		
	}
	
	public int getId() {
		return id;
	}
	
	public Date getTimestamp() {
		return timestamp;		
	}
	
	/**
	 * XmlExporter writes a timestamp attribute only when this is non-null.
	 */
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;		
	}

	
}
