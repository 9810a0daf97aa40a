package unnamed;

public interface Record extends Cloneable
{
	int getId();
	int getLevel();
	Object getData();
	void setLevel(int level);
	boolean isVisible();
	String getName();
}
