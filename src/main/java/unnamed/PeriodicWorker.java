/*
 * Runs an element's script on a timer in a background thread. begin stores the mode and, for mode
 * 0 only, the period in milliseconds, then starts the thread. Each pass sleeps for the period,
 * runs the ActionTouch's second script on the element, and refreshes the editor owner's status and
 * the element's view. A nonzero mode makes the loop exit on its first pass.
 */
package unnamed;

public class PeriodicWorker extends Thread {
    public DiagramElement element;
    public int interval;
    public ActionTouch scripts;
    public int mode;
    public volatile boolean running;

    public PeriodicWorker(DiagramElement element, ActionTouch scripts) {
        this.interval = 1000;
        this.element = element;
        this.scripts = scripts;
        this.running = false;
    }

    /**
     * Call this at most once per instance, because Thread.start throws IllegalThreadStateException
     * on a second call.
     */
    public void begin(int mode, int interval) {
        this.mode = mode;
        if (mode == 0) {
            this.interval = interval;
        }

        // Set the flag before starting so the loop does not exit at once.
        this.running = true;
        this.start();
    }

    public void stopAndClear(int ignored) {
        this.requestStop();
        this.interval = 0;
    }

    public void requestStop() {
        this.running = false;
    }

    public void run() {
        while (this.running) {
            try {
                if (this.mode != 0) {
                    break;
                }

                Thread.sleep(this.interval);
                // The flag is checked again after the sleep so that a stop requested during the
                // sleep skips the script run.
                if (this.element == null || !this.running) {
                    break;
                }

                this.element.runScript(this.scripts.getSecond());
                this.element.getEditor().getOwner().refreshStatus();
                this.element.refreshView();
            } catch (InterruptedException e) {
            }
        }

    }
}
