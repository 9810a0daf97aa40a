/*
 * Column type whose name is upper-cased when set. INTEGER gets raw type INT and LONGCHAR gets
 * LONGTEXT; a LONGTEXT type gets size -1 before its declared type is built.
 */
package unnamed;

public class UppercaseTypeField extends ColumnType {
  public UppercaseTypeField() {
    super();
  }
  public void setTypeName(String typeName) {
    super.setTypeName(typeName.toUpperCase());
    String type = getTypeName();
    if (type.equals("INTEGER")) this.setRawTypeName("INT");
    if (type.equals("LONGCHAR")) this.setRawTypeName("LONGTEXT");
  }
  
  public String getDeclaredType() {
    if (getTypeName().equals("LONGTEXT")) setSize(-1);
    return super.getDeclaredType();
  }
}
