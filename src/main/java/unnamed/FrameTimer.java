package unnamed;

public class FrameTimer extends Thread {
    public Screen engine;
    public volatile boolean running = true;

    public FrameTimer(Screen engine) {
        this.engine = engine;
    }

    public Screen getEngine() {
        return engine;
    }

    public void requestStop() {
        this.running = false;
    }

    public void run() {
        while (this.running) {
            long timeStart = System.currentTimeMillis();
            this.getEngine().refreshIcons();
            long timeSpent = System.currentTimeMillis() - timeStart;

            long delta = this.getEngine().timeout - timeSpent;

            try {
                if (delta > 0L) {
                    Thread.sleep(delta);
                } else {
                    Thread.sleep(50L);
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
