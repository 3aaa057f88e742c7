package unnamed;

/**
 * Component that fills itself from a DataReader; read errors propagate.
 */
public interface Job 
{
    public void execute(DataReader in) throws Exception;
};
