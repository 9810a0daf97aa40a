package unnamed;

/**
 * A word or phrase of a group; relations join entries of two groups.
 */
public class Entry {
    private int id;
    private int groupId;
    private String text;

    public Entry(int id, int groupId, String text) {
        this.id = id;
        this.groupId = groupId;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The text, under the name the tables and sorters use.
     */
    public String getName() {
        return text;
    }

    /**
     * Entries with the same id in the same group are duplicates, whatever their text.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Entry)) {
            return false;
        }
        Entry other = (Entry) obj;
        return other.id == id && other.groupId == groupId;
    }

    public int hashCode() {
        return id;
    }

    public String toString() {
        return text;
    }
}
