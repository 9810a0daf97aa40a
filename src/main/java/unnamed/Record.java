/*
 * Cloneable data item with type code, size, name, required flag and settable position.
 */
package unnamed;

public interface Record extends Cloneable
{
	int getTypeCode();
	int getSize();
	Object getData();
	void setPosition(int position);
	boolean isRequired();
	String getName();
}
