package unnamed;

/**
 * A read or write on a DataReader or DataWriter failed.
 */
public class StreamException extends Exception
{
    public StreamException(String message)
    {
        super(message);
    }
}
