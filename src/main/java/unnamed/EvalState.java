package unnamed;

import java.util.ArrayList;

/**
 * The state of one evaluation: the position in the steps, the pending value and the arguments
 * of the call in progress.
 */
public class EvalState {

    public int position;
    public ScriptValue[] buffers;
    public ScriptValue pending;
    public ArrayList waiting;
    public int size;
    public ParameterSlot[] slots;
    public FunctionEvaluator functions;
    public VariableDb store;

    public EvalState(VariableDb store) {
        this.position = 0;
        this.pending = new ScriptValue();
        this.waiting = new ArrayList();
        this.size = 0;
        this.store = store;
    }

    public ScriptValue callFunction(int type, ScriptStep[] script) {
        if (this.functions == null) {
            this.functions = new FunctionEvaluator(this.store, this);
        }

        return this.functions.dispatch(type, script);
    }
}
