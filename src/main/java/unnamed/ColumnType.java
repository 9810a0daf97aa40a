/*
 * Holds one column's type name, size, NOT NULL flag and auto-increment flag, normalising some type
 * aliases on input and rendering them back as a declared type such as VARCHAR(11).
 */
package unnamed;

/**
 * represents a column and its attributes as it is known in db tables.
 */
public class ColumnType {
	
	private String typeName;
	private int size;
	private boolean notNull;
	private boolean autoIncrement;	

	public ColumnType() {
	}
	
	public String getTypeName() {
		return typeName;		
	}	
	
	/**
	 * Maps INT to INTEGER, TEXT to VARCHAR, and MEMO to LONGCHAR with size Integer.MAX_VALUE. A
	 * null name throws NullPointerException.
	 */
	public void setTypeName(String typeName) {
		if (typeName.equals("INT")) {
			typeName = "INTEGER";
		}
		if (typeName.equals("TEXT")) {
			typeName = "VARCHAR";
		}
		if (typeName.equals("MEMO")) {
			typeName = "LONGCHAR";
			setSize(Integer.MAX_VALUE);
		}
		this.typeName = typeName;
	}
	
	/**
	 * Stores the name as given, skipping the alias mapping.
	 */
	public void setRawTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	public int getSize() {
		return size;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public boolean isCompatibleWith(ColumnType b) {
		if (!getTypeName().equals(b.getTypeName())) {
			// int vs text, memo vs text, etc.
			return false;
		}
		int size = getSize();
		int sizeB = b.getSize();
		// A size of 0 or less counts as unspecified, so VARCHAR with size 0 matches VARCHAR(34).
		if (size>0 && sizeB>0 && size != sizeB) {
			// varchar(11) vs varchar(34), etc.
			return false;
		}
		return true;
	}
	
	public String getDeclaredType() {
		String def = getTypeName();
		if (def.equals("LONGCHAR")) return def; // has no size.
		int size = getSize();
		if (size>0) def += "("+size+")";
		return def;
	}

	public boolean isNotNull() { return this.notNull; }
	public boolean isAutoIncrement() { return this.autoIncrement; }
	public void setNotNull(boolean b) { this.notNull = b; }
	public void setAutoIncrement(boolean b) { this.autoIncrement = b; }

}
