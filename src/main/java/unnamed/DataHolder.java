package unnamed;

/**
 * Holds one Axis reference, which stays null until assigned.
 */
public class DataHolder 
{
	public Axis data;
	public DataHolder()
	{		
	}
}
