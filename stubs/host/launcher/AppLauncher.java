// The start command's launcher, the host's part (Robolectric stands in for the phone): starts the
// school server's stand-in, launches MainActivity as the launcher icon does, lets the main looper
// settle and prints the screen's visible texts from top to bottom.
// Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
package launcher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvotix.nukhbet_halab.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        SchoolServer server = AndroidHost.startServer();
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            long end = System.currentTimeMillis() + 2000;
            AndroidHost.settle(() -> System.currentTimeMillis() > end);
            for (String line : visibleTexts(activity.getWindow().getDecorView())) System.out.println(line);
        } finally {
            server.stop();
        }
    }

    /**
     * The shown texts, ordered by their place on the screen: top to bottom, then right to left.
     */
    public static List<String> visibleTexts(View root) {
        List<int[]> places = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(root, places, texts);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) order.add(i);
        order.sort((a, b) -> places.get(a)[1] != places.get(b)[1]
                ? Integer.compare(places.get(a)[1], places.get(b)[1])
                : Integer.compare(places.get(b)[0], places.get(a)[0]));
        List<String> lines = new ArrayList<>();
        for (int i : order) lines.add(texts.get(i));
        return lines;
    }

    private static void collect(View view, List<int[]> places, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] place = new int[2];
            view.getLocationOnScreen(place);
            places.add(place);
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), places, texts);
            }
        }
    }
}
