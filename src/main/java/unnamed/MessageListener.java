package unnamed;

/**
 * Receives a progress or command message: the loader's finishing state, a download's "read" byte
 * count, a "cancel", or a "picOpen-n" key.
 */
public interface MessageListener
{
    public int handleMessage(String message, int value);
}
