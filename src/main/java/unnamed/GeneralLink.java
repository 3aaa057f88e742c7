package unnamed;

/**
 * A general link (CLinks) that carries only its script; no element flag gives it a role when it
 * is drawn.
 */
public class GeneralLink extends ScriptElement
{
}
