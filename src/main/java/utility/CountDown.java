/*
 * Runs a repeating countdown on a java.util.Timer. start resets current to the initial value;
 * then, at once and after every interval, it subtracts step and asks the listener whether to
 * continue, and a false answer stops it. The listener runs on the timer's background thread, not
 * the UI thread.
 */
package utility;

import java.util.Timer;
import java.util.TimerTask;

public class CountDown {
    public interface Listener {
        boolean counting(CountDown cd);
    }

    private int start;
    private int current;
    private int step;
    private int delay;
    private Listener listener;

    private boolean running = false;
    private Timer timer = null;

    /**
     * intervalMillis must be positive, because Timer.schedule rejects a period of zero or less.
     * For example, an interval of 1000 with start 60 and step 1 gives callbacks with current 59,
     * 58, 57 about once a second, so the listener never sees 60.
     */
    public CountDown(
            int intervalMillis,
            int start,
            int step,
            Listener listener) {
        this.delay = intervalMillis;
        this.start = start;
        this.current = start;
        this.step = step;
        this.listener = listener;
    }

    public int getCurrent() {
        return this.current;
    }

    public void start() {
        // Calling start while running cancels the old timer, so a restart never leaves two timers
        // ticking.
        if (this.running)
            this.timer.cancel();

        this.running = true;
        this.timer = new Timer();
        this.current = this.start;

        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                // The running check stops a tick that was already queued when stop ran from doing
                // anything.
                if (running) {
                    current -= step;
                    if (!listener.counting(CountDown.this))
                        stop();
                }
            }
        };

        // 立即启动，此后每隔delay毫秒触发一次
        this.timer.schedule(t, 0, delay);
    }

    /**
     * Can be called from inside the listener; Timer.cancel lets the current task finish and
     * prevents any further runs.
     */
    public synchronized void stop() {
        if (this.running) {
            this.running = false;
            this.timer.cancel();
            this.timer = null;
        }
    }
}
