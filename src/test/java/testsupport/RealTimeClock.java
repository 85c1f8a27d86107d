package testsupport;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Android's part of time: Robolectric's clock only moves when told to. This keeps it moving with
 * real time, so that time also passes while the main thread is blocked.
 */
public final class RealTimeClock {

    private RealTimeClock() {}

    /** Runs until the thread it returns is interrupted, or the process ends. */
    public static Thread start() {
        Thread clock = new Thread(() -> {
            long last = System.nanoTime();
            while (true) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.nanoTime();
                ShadowSystemClock.advanceBy(Duration.ofNanos(now - last));
                last = now;
            }
        }, "RealTimeClock");
        clock.setDaemon(true);
        clock.start();
        return clock;
    }
}
