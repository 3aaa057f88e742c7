package unnamed;

/**
 * A script attached to a picture element, a user function or a chart channel: its source text,
 * its compiled steps and its local variable slots. The dynamic-link classes extend it and compute
 * their state in update from the value of the expression.
 *
 * Stream layout, shared with the design-tool stand-in (stubs/PlantWriter): string description;
 * short n, then n steps (ScriptStep.read), the last one opcode 1, or n = 0 for no script; short m,
 * then m local slots, each a step holding the slot's initial text and number.
 */
public class ScriptElement implements Streamable
{
    public DiagramElement view;
    public AppContext owner;
    public String description = "";
    public ScriptStep[] steps;
    public ParameterSlot[] blocks;

    public void execute(DataReader in) throws Exception
    {
        description = in.readString();
        int n = in.readShort();
        steps = null;
        if (n > 0)
        {
            steps = new ScriptStep[n];
            for (int i = 0; i < n; i++)
            {
                steps[i] = new ScriptStep();
                steps[i].read(in);
            }
        }
        int m = in.readShort();
        blocks = new ParameterSlot[Math.max(m, 0)];
        for (int i = 0; i < blocks.length; i++)
        {
            blocks[i] = new ParameterSlot();
            blocks[i].step.read(in);
        }
    }

    public ScriptStep[] getSteps()
    {
        return steps;
    }

    public void setSteps(ScriptStep[] steps)
    {
        this.steps = steps;
    }

    public ParameterSlot[] getBlocks()
    {
        return blocks;
    }

    public int getBlockCount()
    {
        return blocks == null ? 0 : blocks.length;
    }

    public String getDescription()
    {
        return description;
    }

    public void setOwner(AppContext owner)
    {
        this.owner = owner;
    }

    public DiagramElement getDrawing()
    {
        return view;
    }

    /**
     * Recomputes the state from the current values; the element's own links override it.
     */
    public void update(Bounds bounds)
    {
    }

    public ScriptValue evaluate(ScriptStep[] steps) throws Exception
    {
        return view.evaluate(steps);
    }

    public int packCoordinates(int low, int high)
    {
        return DiagramElement.packShorts(low, high);
    }
}
