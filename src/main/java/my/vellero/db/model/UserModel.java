/*
 * Gives a NamedFileSource the name "XUSER", then calls setDefaultFile.
 */
package my.vellero.db.model;

import unnamed.NamedFileSource;

public class UserModel extends NamedFileSource {
  public UserModel() {
    super("XUSER");
    setDefaultFile();
  }
}
