package unnamed;

/**
 * An {@link IntegerField} holding an identifier, with values ranging
 * from -1 up to <code>Integer.MAX_VALUE</code>.
 *
 */
public class IdField extends IntegerField {

    public IdField(String name, String caption, Object defaultValue) {
        // The bounds are fixed here; only the default value varies per instance.
        super(name, caption, defaultValue, -1, Integer.MAX_VALUE);
    }

}
