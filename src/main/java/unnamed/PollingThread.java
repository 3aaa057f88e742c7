package unnamed;

/**
 * Flushes the pending data of a connection every 50 ms while it is connected.
 *
 */
public class PollingThread extends Thread {

    public final ConnectionThread target;

    public PollingThread(ConnectionThread target) {
        this.target = target;
    }

    public void run() {
        while (target.connected) {
            try {
                target.flushPackets();
                Thread.sleep(50);
            } catch (Exception ex) {
            }
        }
    }

}
