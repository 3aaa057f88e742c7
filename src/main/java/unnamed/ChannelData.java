package unnamed;

/**
 * samples starts null and sampleCount zero; only style and expression are created here.
 */
public class ChannelData
{
	public HistoryPoint[] samples;
	public MarkerStyle style;
	public short flags;
	public ScriptElement expression;
	public int sampleCount;

public ChannelData()
{
	style = new MarkerStyle();
	flags = 0;
	expression = new ScriptElement();
}
}
