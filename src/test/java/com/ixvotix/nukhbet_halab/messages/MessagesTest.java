/*
 * Tests the conversation screen against the server's message list. rows() reads each table row
 * back as an admin or an own message, by which of its two bubbles is visible. onServer() and api()
 * talk to the server the way the app does but bypass its cache, so a test can post "from another
 * device" or check what a send stored. The tests cover pull-to-refresh, sending with its
 * empty-text refusal and cleared input, and the no-connection panel.
 */
package com.ixvotix.nukhbet_halab.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvotix.nukhbet_halab.AppTestBase;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.model.Message;
import com.ixvotix.nukhbet_halab.network.ApiClient;
import com.ixvotix.nukhbet_halab.network.CacheDuration;
import com.ixvotix.nukhbet_halab.network.CachePolicy;
import com.ixvotix.nukhbet_halab.network.StudentApi;
import com.ixvotix.nukhbet_halab.util.HashUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class MessagesTest extends AppTestBase {

    /**
     * The student's own reply sits between two admin messages, so the expected order mixes both
     * bubble kinds.
     */
    private static final String OWN_FIRST = "own: شكراً لكم @ 2026-01-06";
    private static final List<String> CONVERSATION = List.of(
            "admin: أهلاً بكم في العام الدراسي الجديد @ 2026-01-05", OWN_FIRST,
            "admin: مذاكرة الرياضيات يوم السبت القادم @ 2026-01-07");

    /** The conversation rows, top to bottom, as "admin|own: text @ date" from the bubble shown. */
    private List<String> rows() {
        ViewGroup table = view(R.id.table_messages_content);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            // Every row carries both bubbles and hides one of them: white marks an admin message
            // and purple the student's own.
            boolean admin = row.findViewById(R.id.linear_messages_white).getVisibility() == View.VISIBLE;
            boolean own = row.findViewById(R.id.linear_messages_purple).getVisibility() == View.VISIBLE;
            assertTrue("exactly one bubble per row", admin != own);
            TextView text = row.findViewById(admin ? R.id.txtv_messages_white_text : R.id.txtv_messages_purple_text);
            TextView date = row.findViewById(admin ? R.id.txtv_messages_white_date : R.id.txtv_messages_purple_date);
            // The text is trimmed before comparing, while the date is taken exactly as shown.
            rows.add((admin ? "admin: " : "own: ") + text.getText().toString().trim() + " @ " + date.getText());
        }
        return rows;
    }

    private void openMessages() {
        launch();
        click(R.id.cardHomeChat);
        assertTrue(shown() instanceof MessagesFragment);
    }

    private boolean panelShown() {
        return view(R.id.linear_message_noconnection).getVisibility() == View.VISIBLE;
    }

    private void send(String text) {
        ((EditText) view(R.id.messages_edittxt_content)).setText(text);
        click(R.id.messages_frame_sendbutton);
    }

    /** The student's messages as the server holds them, asked for as the app asks. */
    private static List<Message> onServer() throws Exception {
        // The password goes as its MD5 hash, the form the stored login holds.
        return api().getMessages(HashUtils.md5("1234"), "ahmad", 1).execute().body();
    }

    private static StudentApi api() throws Exception {
        // RealConnection with NoCache means each call reaches the server and nothing it returns is
        // kept, so the app's cached replies are neither read nor changed.
        ApiClient<StudentApi> client = new ApiClient<>(RuntimeEnvironment.getApplication(), StudentApi.class);
        client.setCacheDuration(CacheDuration.RealConnection);
        return (StudentApi) client.configure(CachePolicy.NoCache).create();
    }

    private static String todayGmt() {
        // A message sent now shows today's UTC date, and this builds that date in the same form
        // the rows use.
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    @Test
    public void conversationShowsAdminAndOwnBubblesAndPullToRefreshRefetches() throws Exception {
        storeLogin("ahmad", 1);
        openMessages();
        await(() -> rows().size() == 3);
        assertEquals(CONVERSATION, rows());

        // The student writes from another device; pulling the list down fetches it.
        assertEquals(200, api().sendMessage(HashUtils.md5("1234"), "ahmad", 1,
                new Message("من جهاز آخر", 0L, false, false)).execute().code());
        SwipeRefreshLayout swipe = view(R.id.swiperefresh_messages_content);
        // The refresh listener is a private field of the library class, read by reflection so
        // onRefresh can be called as a pull would call it. A rename of that field breaks this
        // line.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> rows().size() == 4);
        // A short extra wait lets any late update land before the exact comparison.
        settle(() -> false, 300);

        List<String> expected = new ArrayList<>(CONVERSATION);
        expected.add("own: من جهاز آخر @ " + todayGmt());
        assertEquals(expected, rows());
        // After the refresh the indicator has stopped and the no-connection panel stays hidden.
        assertTrue(!swipe.isRefreshing() && !panelShown());
    }

    @Test
    public void sendingPostsTheMessageReloadsAndClearsTheInputWhileEmptyTextIsRefused() throws Exception {
        storeLogin("ahmad", 1);
        openMessages();
        await(() -> rows().size() == 3);
        assertEquals("إرسال", ((TextView) ((ViewGroup) view(R.id.messages_frame_sendbutton)).getChildAt(0)).getText().toString());

        send("");
        assertEquals("لايمكن إرسال رسالة فارغة", ShadowToast.getTextOfLatestToast());
        // Reset, so the next check sees a toast from the whitespace send and not the leftover one
        // from the empty send.
        ShadowToast.reset();
        send("  \n ");
        assertEquals("لايمكن إرسال رسالة فارغة", ShadowToast.getTextOfLatestToast());
        settle(() -> false, 300);
        // Neither refused send reached the server, which still holds three messages.
        assertEquals(3, onServer().size());
        assertEquals(CONVERSATION, rows());

        send("متى الامتحان؟");
        await(() -> rows().size() == 4);
        settle(() -> false, 300);
        List<String> expected = new ArrayList<>(CONVERSATION);
        expected.add("own: متى الامتحان؟ @ " + todayGmt());
        assertEquals(expected, rows());
        assertEquals("", text(R.id.messages_edittxt_content));
        // Index 3 is the fourth message, the one just sent after the three of the conversation.
        Message posted = onServer().get(3);
        assertEquals("متى الامتحان؟", posted.content);

        // A send that cannot reach the server shows the panel and keeps what was typed.
        server.stop();
        send("سؤال آخر");
        await(this::panelShown);
        assertEquals("سؤال آخر", text(R.id.messages_edittxt_content));
    }

    @Test
    public void noConnectionShowsThePanel() {
        storeLogin("ahmad", 1);
        server.stop();
        openMessages();
        await(this::panelShown);
        assertEquals(List.of(), rows());
        // A failed load must also stop the refresh indicator.
        assertTrue(!((SwipeRefreshLayout) view(R.id.swiperefresh_messages_content)).isRefreshing());
    }
}
