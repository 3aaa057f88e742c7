package unnamed;

/**
 * An object of a picture or script file, which reads itself from a DataReader; read errors
 * propagate.
 */
public interface Streamable 
{
    public void execute(DataReader in) throws Exception;
};
