package unnamed;

/**
 * A learner; each user has a root group under which all of the user's groups lie.
 */
public class User {
    private int id;
    private String name;
    private int rootGroupId;

    public User(int id, String name, int rootGroupId) {
        this.id = id;
        this.name = name;
        this.rootGroupId = rootGroupId;
    }
}
