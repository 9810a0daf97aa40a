/*
 * Gives a NamedFileSource the name "XCARD", then calls setDefaultFile.
 */
package my.vellero.db.model;

import unnamed.NamedFileSource;

public class CardModel extends NamedFileSource {
  public CardModel() {
    super("XCARD");
    setDefaultFile();
  }
}
