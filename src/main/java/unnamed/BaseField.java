package unnamed;

/**
 * Provides a skeleton implementation of a field with an <code>Object</code>
 * implementing the actual value.
 * 
 */
public class BaseField implements Record {

    private String caption = "";
    private String name = "";
    private int position = 0;

    private Object value = null;
    private int typeCode = 0;
    private int size;
    private Class type;
    private Class valueClass = String.class;

    private boolean dirty = false;
    private boolean changed = false;
    private boolean required = false;
    private boolean hidden = false;

    /**
     * A null caption falls back to the name. The value is set last, so a non-null value leaves the
     * changed flag true after construction.
     */
    public BaseField(String name, String caption, Object value, Class valueClass, int typeCode) {
        setValueClass(valueClass);
        setTypeCode(typeCode);
        setName(name);
        if (caption == null)
            caption = name;
        setCaption(caption);
        setValue(value);
    }

    /**
     * Returns the type code given to the constructor or to setTypeCode.
     */
    public int getTypeCode() {
        return typeCode;
    }

    public int getSize() {
        return size;
    }

    public void setValueClass(Class clazz) {
        valueClass = clazz;
    }

    public void setTypeCode(int newTypeCode) {
        typeCode = newTypeCode;
    }

    public void setSize(int newSize) {
        size = newSize;
    }

    public void setCaption(String newCaption) {
        caption = newCaption;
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

    public boolean isRequired() {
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
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    public void setType(Class clazz) {
        type = clazz;
    }

    public void setPosition(int newPosition) {
        position = newPosition;
    }

}
