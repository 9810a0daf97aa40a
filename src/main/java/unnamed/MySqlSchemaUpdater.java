package unnamed;

import java.util.Vector;

/**
 * DDL column definitions with auto increment primary keys.
 */
public class MySqlSchemaUpdater extends SchemaUpdater {

	public MySqlSchemaUpdater(String driver, String connectString) {
		super(driver, connectString);		
	}
	
	public ColumnType newColumnType() {
		return new UppercaseTypeField();
	}
	
	/**
	 * Required records become the auto-increment key column, and setTypeName turns INT into
	 * INTEGER, so they declare INTEGER(4). Other records keep the base type, and code 2 gets size 4.
	 */
	public ColumnType toColumnType(Record record) {
		if (record.isRequired()) {
			ColumnType ct = newColumnType();
			ct.setTypeName("INT");
			ct.setAutoIncrement(true);
			ct.setNotNull(true);
			ct.setSize(4);
			return ct;
		} else { 
			ColumnType ct = super.toColumnType(record);
			if (record.getTypeCode() == 2) {
				ct.setSize(4);
			}
			return ct;
		}
	}
	
	/**
	 * definition of a column; its constraints get added to 
	 * listOfExtras.
	 */
	public String columnDefinition(Record record, ColumnType ct, Vector listOfExtras) {		
		
		// A null ct is derived from the record.
		if (ct==null) {
			ct = toColumnType(record);
		}
				
		boolean notNull = ct.isNotNull();
		boolean autoIncrement = ct.isAutoIncrement();
		
		// A required record named id gives "id INTEGER(4) NOT NULL AUTO_INCREMENT".
		String def = record.getName() + " " + ct.getDeclaredType(); 
		if (notNull) def += " NOT NULL";
		if (autoIncrement) def += " AUTO_INCREMENT";
		
		// Required records also add PRIMARY KEY, UNIQUE and INDEX extras, with the name in
		// backticks.
		if (record.isRequired()) {
			listOfExtras.add("PRIMARY KEY(`"+record.getName()+"`)");
			listOfExtras.add("UNIQUE(`"+record.getName()+"`)");
			listOfExtras.add("INDEX(`"+record.getName()+"`)");
		}
		
		return def;		
	}
	
	/**
	 * returns a change column def string, which can be used to alter a table.
	 */
	public String alterColumnDefinition(Record record, ColumnType ct) {
		// The extras collected here are dropped, so the CHANGE clause carries no key constraints.
		Vector listOfExtras = new Vector();
		String name = record.getName();
		return "CHANGE "+name+" "+columnDefinition(record,ct,listOfExtras);
	}

}
