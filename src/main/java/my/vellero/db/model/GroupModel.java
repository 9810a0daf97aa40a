/*
 * Gives a NamedFileSource the name "XGROUP", then calls setDefaultFile.
 */
package my.vellero.db.model;

import unnamed.NamedFileSource;

public class GroupModel extends NamedFileSource {
  public GroupModel() {
    super("XGROUP");
    setDefaultFile();
  }
}
