/*
 * Gives a NamedFileSource the name "RELATION_TYPE", then calls setDefaultFile.
 */
package my.vellero.db.model;

import unnamed.NamedFileSource;

public class RelationTypeModel extends NamedFileSource {
  public RelationTypeModel() {
    super("RELATION_TYPE");
    setDefaultFile();
  }
}
