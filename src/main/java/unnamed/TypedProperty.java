package unnamed;

public class TypedProperty extends IdField 
{
    /**
     * 
     * @param id идентификатор
     * @param value текущее значение
     * @param valueType тип значения
     */
	public TypedProperty(String id, String startValue, Object value, 
            Class valueType)
	{
		super(id, startValue, value);
		setValueClass(valueType);
	}
    
    public TypedProperty(String id, String startValue, int value, Class valueType)
    {
        this(id, startValue, new Integer(value), valueType);
    }
	
	public TypedProperty(String id, String startValue, Object value)
	{
		super(id, startValue, value);
	}
}
