package unnamed;

public class PeriodicWorker extends Thread {
    public DiagramElement task;
    public int interval;
    public CompositeRecord clock;
    public int mode;
    public volatile boolean running;

    public PeriodicWorker(DiagramElement task, CompositeRecord clock) {
        this.interval = 1000;
        this.task = task;
        this.clock = clock;
        this.running = false;
    }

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
                if (this.task == null || !this.running) {
                    break;
                }

                this.task.applyStyleOf(this.clock.getSecond());
                this.task.getEditor().getOwner().refreshStatus();
                this.task.refreshView();
            } catch (InterruptedException e) {
            }
        }

    }
}
