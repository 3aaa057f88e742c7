package unnamed;

/**
 * A property link of an embedded control (COcxLink). The controls themselves are platform
 * components that the applet does not host, so a link only carries its script.
 */
public class OcxLink extends ScriptElement
{
}
