package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the messages that the Unity stand-in prints, so that a test can wait for one while the
 * main looper runs.
 */
public final class UnityMessages {

    private static final List<String> received = new ArrayList<>();

    static {
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("UnitySendMessage ")) {
                    synchronized (received) {
                        received.add(line.substring("UnitySendMessage ".length()));
                    }
                }
                super.println(line);
            }
        });
    }

    private UnityMessages() {}

    public static void clear() {
        synchronized (received) {
            received.clear();
        }
    }

    /** Waits up to five seconds for a message to "Object.Method" and returns its text, or null. */
    public static String await(String target) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (received) {
                for (String line : received) {
                    if (line.startsWith(target + " ")) {
                        received.remove(line);
                        return line.substring(target.length() + 1);
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return null;
    }
}
