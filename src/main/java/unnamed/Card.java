package unnamed;

/**
 * A learning card of a user for a relation; id, user and relation are fixed once built, while the
 * position and sub position change as it is drilled.
 */
public class Card {
  private int id;
  private int userId;

  private int relationId;
  private int position;

  private int subPosition;
  
  public Card(int id, int userId, int relationId, int position, int subPosition) {
    super();
    this.id = id;
    this.userId = userId;
    this.relationId = relationId;
    this.position = position;
    this.subPosition = subPosition;
  }
  public int getRelationId() {
    return relationId;
  }
  public int getId() {
    return id;
  }
  public int getPosition() {
    return position;
  }
  public int getSubPosition() {
    return subPosition;
  }
  public int getUserId() {
    return userId;
  }
  public void setPosition(int position) {
    this.position = position;
  }
  public void setSubPosition(int subPosition) {
    this.subPosition = subPosition;
  }
}
