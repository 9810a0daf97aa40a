package unnamed;

/**
 * ObjectStore that only contains one file. 
 * The name of the file is configurable.
 */
public class NamedFileSource extends ObjectStore {
  private String name;

  public NamedFileSource(String name) {
    this.name = name;
  }

  public String[] listNames() {
    return new String[]{name};
  }

  public Record[] findRecords(String name) {
    // Only the configured name returns every object; other names go to the base lookup.
    if (name.equals(this.name)) return getObjects();
    else return super.findRecords(name);
  }

  public void setDefaultFile() {
    // File name is the lower-cased name plus .xml, e.g. "Words" -> "words.xml".
    load(name.toLowerCase()+".xml");
  }
}
