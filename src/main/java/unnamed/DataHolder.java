package unnamed;

/**
 * Holds one ScriptElement reference, which stays null until assigned.
 */
public class DataHolder 
{
	public ScriptElement element;
	public DataHolder()
	{		
	}
}
