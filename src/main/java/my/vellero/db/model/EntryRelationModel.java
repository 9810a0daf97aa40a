/*
 * Gives a NamedFileSource the name "ENTRY_RELATION", then calls setDefaultFile.
 */
package my.vellero.db.model;

import unnamed.NamedFileSource;

public class EntryRelationModel extends NamedFileSource {
  public EntryRelationModel() {
    super("ENTRY_RELATION");
    setDefaultFile();
  }
}
