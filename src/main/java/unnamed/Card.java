package unnamed;

/**
 * A learning card: startLine is its row id, startColumn the user id and endLine the relation id,
 * fixed once built; endColumn (position) and length (sub position) change as it is drilled.
 */
public class Card {
  private int startLine;
  private int startColumn;

  private int endLine;
  private int endColumn;

  private int length;
  
  public Card(int startLine, int startColumn, int endLine, int endColumn, int length) {
    super();
    this.startLine = startLine;
    this.startColumn = startColumn;
    this.endLine = endLine;
    this.endColumn = endColumn;
    this.length = length;
  }
  public int getEndLine() {
    return endLine;
  }
  public int getStartLine() {
    return startLine;
  }
  public int getEndColumn() {
    return endColumn;
  }
  public int getLength() {
    return length;
  }
  public int getStartColumn() {
    return startColumn;
  }
  public void setEndColumn(int endColumn) {
    this.endColumn = endColumn;
  }
  public void setLength(int length) {
    this.length = length;
  }
}
