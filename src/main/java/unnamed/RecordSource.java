package unnamed;

/**
 * supplies a set of names and the records listed under each name.
 */
public interface RecordSource {
	
	/**
	 * a series of names, each identifying a list of records.
	 * @return	the array of names
	 */
	public String[] listNames();
	
	/**
	 * returns the records for one of the names supplied by the listNames() method.
	 */
	public Record[] findRecords(String listName);
	

}
