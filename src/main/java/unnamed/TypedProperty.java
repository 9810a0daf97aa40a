package unnamed;

public class TypedProperty extends IdField 
{
    /**
     * 
     * @param name имя
     * @param value текущее значение
     * @param valueType тип значения
     */
	public TypedProperty(String name, String caption, Object value, 
            Class valueType)
	{
		super(name, caption, value);
		setValueClass(valueType);
	}
    
    public TypedProperty(String name, String caption, int value, Class valueType)
    {
        this(name, caption, new Integer(value), valueType);
    }
	
	public TypedProperty(String name, String caption, Object value)
	{
		super(name, caption, value);
	}
}
