package unnamed;

import java.util.Vector;

public class TreeNode2 implements TreeParent {
  private int id;
  private String name;
  private TreeNode2 parent = null;
  private Vector children = null;

  private static final Object[] EMPTY_CHILDREN = new TreeNode2[0];
  
  public TreeNode2(int id, String name) {
    this.id = id;
    this.name = name;
  }
  
  public void addChild(TreeNode2 child) {
    if (children == null) children = new Vector();
    // Detaching first keeps a node in one children list; re-adding to the same parent moves it to
    // the end.
    if (child.parent != null) child.parent.removeChild(child);
    children.add(child);
    child.parent = this;
  }
  
  public void removeChild(TreeNode2 child) {
    if (children != null) {
      children.remove(child);
      child.parent = null;
    }
  }

  public Object[] getChildren() {
    if (children == null) return EMPTY_CHILDREN;
    else {
      // Returns a fresh array, so callers cannot alter the children list.
      return (TreeNode2[])children.toArray(new TreeNode2[children.size()]);
    }
  }
  
  public TreeParent getParent() {
    return parent;
  }

  public boolean equals(Object obj) {
    // An Integer equals this node when it matches the id; anything else uses identity.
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
