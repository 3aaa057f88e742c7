package unnamed;

/**
 * The built-in functions of the scripts (placeholder until the function table lands).
 */
public class FunctionEvaluator
{
    public VariableDb store;
    public ResourcePool pool;

    public FunctionEvaluator(VariableDb store, ResourcePool pool)
    {
        this.store = store;
        this.pool = pool;
    }

    public ItemInfo dispatch(int id, ScriptStep[] steps)
    {
        return null;
    }

    public double getNumericVariable(short slot)
    {
        return pool.slots[slot].step.number;
    }
}
