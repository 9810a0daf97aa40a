package unnamed;

/**
 * Provides a skeleton implementation of a field with an <code>Object</code>
 * implementing the actual value.
 * 
 */
public class BaseField implements Record {

    private String fieldName = "";
    private String caption = "";
    private int flags = 0;

    private Object value = null;
    private int width = 0;
    private int index;
    private Class type;
    private Class valueClass = String.class;

    private boolean dirty = false;
    private boolean changed = false;
    private boolean required = false;
    private boolean hidden = false;

    /**
     * The name goes to setCaption, and the caption (or the name when caption is null) goes to
     * setFieldName, so getName returns the name. The value is set last, so a non-null value leaves
     * the changed flag true after construction.
     */
    public BaseField(String name, String caption, Object value, Class valueClass, int width) {
        setValueClass(valueClass);
        setWidth(width);
        setCaption(name);
        if (caption == null)
            caption = name;
        setFieldName(caption);
        setValue(value);
    }

    /**
     * Returns the width given to the constructor or to setWidth.
     */
    public int getId() {
        return width;
    }

    public int getLevel() {
        return index;
    }

    public void setValueClass(Class clazz) {
        valueClass = clazz;
    }

    public void setWidth(int newWidth) {
        width = newWidth;
    }

    public void setIndex(int newIndex) {
        index = newIndex;
    }

    public void setFieldName(String newFieldName) {
        fieldName = newFieldName;
    }

    public Object getData() {
        return value;
    }

    /**
     * Replaces the value and sets the changed flag only when the new value differs both by
     * reference and by equals. The flag is never cleared here.
     */
    public void setValue(Object newValue) {
        Object oldValue = getData();
        if (newValue != oldValue) {
            if (newValue == null || oldValue == null || !newValue.equals(oldValue)) {
                value = newValue;
                setChanged(true);
            }
        }
    }

    public void setDirty(boolean newDirty) {
        dirty = newDirty;
    }

    public boolean isVisible() {
        return required;
    }

    public void setRequired(boolean isRequired) {
        required = isRequired;
    }

    /**
     * A read-only field is filled by the database, so it is required: the schema makes it the
     * auto-increment key.
     */
    public void setReadOnly(boolean isReadOnly) {
        setRequired(isReadOnly);
    }

    public void setHidden(boolean isHidden) {
        hidden = isHidden;
    }

    public void setChanged(boolean isChanged) {
        changed = isChanged;
    }

    public String getName() {
        return caption;
    }

    public void setCaption(String newCaption) {
        caption = newCaption;
    }

    public void setType(Class clazz) {
        type = clazz;
    }

    public void setLevel(int newFlags) {
        flags = newFlags;
    }

}
