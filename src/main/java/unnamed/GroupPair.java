/*
 * An immutable pair of groups, read through getFirst and getSecond.
 */
package unnamed;

public class GroupPair {
	private Group first;
	private Group second;

	public GroupPair(Group grp1, Group grp2) {
		first = grp1;
		second = grp2;
	}

	public Group getFirst() {
		return first;
	}

	public Group getSecond() {
		return second;
	}
}
