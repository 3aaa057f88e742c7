package unnamed;

/**
 * A local variable or parameter of a script; its value lives in the step's text and number.
 */
public class ParameterSlot
{
    public ScriptStep step = new ScriptStep();
}
