/*
 * A named node in the group tree with an id, a parent link and a lazily created child list.
 * addChild first detaches the child from any previous parent, so a group sits under one parent at
 * a time and both links agree. equals also matches an Integer holding the same id, and hashCode is
 * the id, so a group can be looked up by its number.
 */
package unnamed;

import java.util.Vector;

public class Group implements TreeParent {
  private int id;
  private String name;
  private Group parent = null;
  private Vector children = null;

  private static final Group[] EMPTY_CHILDREN = new Group[0];
  
  public Group(int id, String name) {
    this.id = id;
    this.name = name;
  }
  
  public void addChild(Group child) {
    if (children == null) children = new Vector();
    if (child.parent != null) child.parent.removeChild(child);
    children.add(child);
    child.parent = this;
  }
  
  /**
   * Makes the given groups the children of this node, as for the group tree's hidden root.
   */
  public void setChildren(Group[] groups) {
    children = null;
    for (int i = 0; i < groups.length; i++) addChild(groups[i]);
  }

  public void removeChild(Group child) {
    if (children != null) {
      children.remove(child);
      child.parent = null;
    }
  }

  public Group[] getChildren() {
    if (children == null) return EMPTY_CHILDREN;
    else {
      return (Group[])children.toArray(new Group[children.size()]);
    }
  }
  
  public TreeParent getParent() {
    return parent;
  }

  public boolean equals(Object obj) {
    // Against another Group this falls back to Object's identity comparison.
    if (obj instanceof Integer) return ((Integer)obj).intValue() == id;
    else return super.equals(obj);
  }
  
  public int hashCode() {
    return id;
  }
  
  public int getId() {
    return id;
  }
  
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
}
