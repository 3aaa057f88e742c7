package unnamed;

/**
 * channels starts null and sampleCount zero; only style and scale are created here.
 */
public class ChannelData
{
	public HistoryPoint[] channels;
	public MarkerStyle style;
	public short flags;
	public ScriptElement scale;
	public int sampleCount;

public ChannelData()
{
	style = new MarkerStyle();
	flags = 0;
	scale = new ScriptElement();
}
}
