/*
 * Holds three public short fields, each zero until assigned.
 */
package unnamed;

public class ShortTriplet 
{
	public short first,second,third;
	public ShortTriplet(VariableDb store)
	{
	}
}
