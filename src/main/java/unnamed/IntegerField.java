package unnamed;

/**
 * A field with an Integer value between min and max; its type id 2 maps to INT.
 */
public class IntegerField extends BaseField {

    private int min;
    private int max;

    public IntegerField(String name, String caption, Object value, int min, int max) {
        super(name, caption, value, Integer.class, 2);
        this.min = min;
        this.max = max;
    }

}
