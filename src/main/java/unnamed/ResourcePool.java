package unnamed;

import java.util.ArrayList;

public class ResourcePool {

    public int counter;
    public ItemInfo[] buffers;
    public ItemInfo pending;
    public ArrayList waiting;
    public int size;
    public ParameterSlot[] slots;
    public FunctionEvaluator allocator;
    public VariableDb store;

    public ResourcePool(VariableDb store) {
        this.counter = 0;
        this.pending = new ItemInfo();
        this.waiting = new ArrayList();
        this.size = 0;
        this.store = store;
    }

    public ItemInfo acquire(int type, ScriptStep[] script) {
        if (this.allocator == null) {
            this.allocator = new FunctionEvaluator(this.store, this);
        }

        return this.allocator.dispatch(type, script);
    }
}
