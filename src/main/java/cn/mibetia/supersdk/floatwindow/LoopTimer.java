/*
 * Runs onTick repeatedly on the main looper by posting one Runnable to a Handler again after each
 * run. Every start variant goes through schedule, which ignores the call while the timer is
 * running or when a delay, interval or run count is out of range. stop cancels the pending post
 * and allows a restart.
 */
package cn.mibetia.supersdk.floatwindow;

import android.os.Handler;
import android.os.Looper;

public abstract class  LoopTimer {

    private boolean running;

    private int delayTime;

    private int loopTime;

    private int runCount;

    private int maxRuns;

    private boolean backoff;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Ticker ticker;

    public LoopTimer() {
        ticker = new Ticker();
    }
    
    public void startLooping(int delaytime, int looptime) {
        schedule(delaytime, looptime, Integer.MAX_VALUE);
    }

    // 间隔loopTime扩张loopTime
    public void startBounded(int delaytime, int looptime, int bout) {
        // Backoff is set only when this call starts the timer.
        if (!running) {
            // Example: startBounded(0, 100, 5) runs at once and then waits 200, 400, 800 and 1600
            // ms, because each run doubles loopTime before reposting.
            schedule(delaytime, looptime, bout);
            backoff = running;
        }
    }

    public void startOnce(int delaytime) {
        // An interval of 0 with a single run means onTick fires once after the delay.
        schedule(delaytime, 0, 1);
    }

    public void startForever(int looptime) {
        schedule(0, looptime, Integer.MAX_VALUE);
    }

    public void startCounted(int looptime, int runbout) {
        schedule(0, looptime, runbout);
    }

    private void schedule(int delaytime, int looptime, int runbout) {
        if (delaytime < 0 || looptime < 0 || runbout < 1 || running) {
            return;
        }

        running = true;
        // 启动次数
        maxRuns = runbout;
        // 延后多久执行
        delayTime = delaytime;
        // 间隔执行时间
        loopTime = looptime;
        ticker.enabled = true;

        start();
    }

    /**
     * runCount is reset on each start, so getRunCount counts only the current run.
     */
    private void start() {
        runCount = 0;
        mHandler.postDelayed(ticker, delayTime);
    }

    public void stop() {
        if (running) {
            ticker.enabled = false;
            loopTime = 0;
            mHandler.removeCallbacks(ticker);
            running = false;
            backoff = false;
        }
    }

    public int getRunCount() {
        return runCount;
    }

    public abstract void onTick(LoopTimer timer);

    private class Ticker  implements Runnable {

        public boolean enabled = true;

        /**
         * runCount only increases while enabled, because && short-circuits. After maxRuns ticks,
         * the runnable keeps reposting without calling onTick until stop.
         */
        public void run() {
            // runCount 标识启动次数
            // maxRuns 最大启动次数
            if (enabled && (runCount++ < maxRuns)) {
                LoopTimer.this.onTick(LoopTimer.this);
            }

            // 每次执行后将loopTime加倍
            if (backoff) {
                loopTime += loopTime;
            }

            // Removing callbacks first keeps at most one pending post of this runnable.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, loopTime);
        }
    }

}
