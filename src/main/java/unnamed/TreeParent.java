/*
 * Tree navigation contract giving a node's parent and its child objects.
 */
package unnamed;

public interface TreeParent {
  public TreeParent getParent();
  public Object[] getChildren();
}
