package unnamed;

/**
 * Shows the state of the server connection: 0 disconnected, 1 connected, 2 connecting, and a
 * status text.
 */
public interface ConnectionStatusListener
{
    public void setConnectionState(int state);

    public void setStatusText(String text);
}
