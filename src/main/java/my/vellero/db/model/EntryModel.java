/*
 * Gives a NamedFileSource the name "ENTRY", then calls setDefaultFile.
 */
package my.vellero.db.model;

import unnamed.NamedFileSource;

public class EntryModel extends NamedFileSource {
  public EntryModel() {
    super("ENTRY");
    setDefaultFile();
  }
}
