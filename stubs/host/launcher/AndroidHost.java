// The Android host's part, played here by Robolectric: what a phone gives the app and a JVM does
// not. It starts the school server's stand-in on a free local port, points the app's base URL
// setting at it, and makes the app's network callbacks arrive on the main thread as on a phone.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvotix.nukhbet_halab.util.ApiConfig;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

public final class AndroidHost {

    private AndroidHost() {
    }

    /**
     * Retrofit posts its callbacks to the main looper only on Android's VM, as on a phone.
     */
    public static SchoolServer startServer() throws IOException {
        System.setProperty("java.vm.name", "Dalvik");
        SchoolServer server = SchoolServer.start(0, AndroidHost.class.getResourceAsStream("/school-data.json"));
        ApiConfig.BASE_URL = server.baseUrl();
        return server;
    }

    /**
     * Runs the main looper, waiting for the network and image threads, until the condition holds
     * or ten seconds have passed; returns the condition.
     */
    public static boolean settle(BooleanSupplier until) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return until.getAsBoolean();
    }
}
