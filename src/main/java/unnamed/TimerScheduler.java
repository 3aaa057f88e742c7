/*
 * Holds a single Timer and one PollTask that polls the given panel; schedule() starts the
 * repeating polls.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public class TimerScheduler
{

    public Timer timer;
    public TimerTask task;
    public ScenePanel target;

    public TimerScheduler(ScenePanel intelliPanel)
    {
        task = new PollTask(this);
        target = intelliPanel;
        timer = new Timer();
    }

    public void schedule(int delay, int period)
    {
        // A TimerTask can be scheduled only once, so a second call throws IllegalStateException.
        timer.schedule(task, delay, period);
    }

}
