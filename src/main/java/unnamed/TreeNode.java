/*
 * Tree node holding a value and its parent. Building a node with a TreeNode parent appends it to
 * that parent's children, so they list in creation order; other TreeParent types are stored as
 * parent but not told of the child.
 */
package unnamed;

import java.util.Vector;

public class TreeNode implements TreeParent {
  private TreeParent parent;
  private Object value;
  private Vector children = new Vector();
  
  public TreeNode(TreeParent parent, Object value) {
    this.parent = parent;
    this.value = value;
    if (parent instanceof TreeNode) {
      ((TreeNode)parent).children.add(this);
    }
  }
  
  public TreeNode(Object value) {
    this(null, value);
  }
  
  public Object[] getChildren() {
    return children.toArray();
  }
  
  public boolean hasChildren() {
    return children.size() > 0;
  }
  
  public TreeParent getParent() {
    return parent;
  }
  
  public Object getValue() {
    return value;
  }
}
