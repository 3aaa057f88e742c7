package unnamed;

/**
 * One series of a real-time trend: its pen, its expression and its samples. Both parts are
 * created with the series; samples stays null until assigned.
 */
public class TimelineSeries
{

	public MarkerStyle pen = new MarkerStyle();

	public ScriptElement expression = new ScriptElement();

	public short[] samples;

	public TimelineSeries()
	{
	}

}
