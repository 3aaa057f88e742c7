package unnamed;

/**
 * Both parts are created with the bundle; flags stays null until assigned.
 */
public class StyleBundle
{

	public MarkerStyle styles = new MarkerStyle();

	public ScriptElement widgets = new ScriptElement();

	public short[] flags;

	public StyleBundle()
	{
	}

}
