/*
 * Runs the messages screen. When the view is created, it inflates the chat layout, starts the
 * refresh spinner and asks a MessagesPresenter to load messages. Results come back through the
 * MessagesView callbacks: showMessages appends one row per message to a table, scrolls to the
 * bottom and hides the no-connection banner, while onConnectionFailed shows that banner.
 * Pull-to-refresh and a successful send both clear the table and refetch on a new thread. Every
 * load, refresh and send builds a new presenter bound to this fragment, so only those callbacks
 * link the steps.
 */
package com.ixvotix.nukhbet_halab.messages;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvotix.nukhbet_halab.AlbayanApplication;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.base.BaseFragment;
import com.ixvotix.nukhbet_halab.model.Message;
import com.ixvotix.nukhbet_halab.util.DateUtils;
import com.ixvotix.nukhbet_halab.util.UiUtils;

import java.util.List;

public class MessagesFragment extends BaseFragment implements MessagesView {

    View rootView;
    Handler handler;
    EditText messageInput;
    ScrollView scrollView;
    private TableLayout messageTable;
    private MessagesAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The keyboard stays hidden on entry, and with adjust-pan the window shifts instead of
        // resizing when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Created on the thread running onCreateView, which is the main thread, so the scrolls
        // posted to it run there.
        handler = new Handler();

        rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        setActivityStatusBarColor(R.color.purple);
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // report the screen view to analytics
        com.google.android.gms.analytics.Tracker tracker = ((AlbayanApplication) getActivity().getApplication()).getDefaultTracker();
        tracker.setScreenName("Messages");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        initStatusBar();
        initToolbar();

        scrollView = rootView.findViewById(R.id.scroll_messages_content);

        refreshLayout = rootView.findViewById(R.id.swiperefresh_messages_content);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // The spinner starts before the first load and stays on until showMessages or onLoadFailed
        // turns it off.
        startRefreshing();

        messageInput = rootView.findViewById(R.id.messages_edittxt_content);
        AppCompatCheckBox sendWhatsAppSwitch = rootView.findViewById(R.id.switch_item);
        FrameLayout sendButton = rootView.findViewById(R.id.messages_frame_sendbutton);
        // The checkbox is captured by the lambda, so its checked state is read at click time, not
        // when the listener is set.
        sendButton.setOnClickListener(v -> onSendClicked(sendWhatsAppSwitch, v));

        requestMessages(getContext());
        return rootView;
    }

    /**
     * The table is looked up again each time instead of relying on the field that showMessages
     * sets.
     */
    private void clearMessageTable() {
        messageTable = rootView.findViewById(R.id.table_messages_content);
        messageTable.removeAllViews();
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void hideNoConnectionBanner() {
        LinearLayout linearLayout = rootView.findViewById(R.id.linear_message_noconnection);
        linearLayout.setVisibility(View.GONE);
    }

    private void scrollToBottomDelayed() {
        scrollToBottom();
    }

    private void onBackClicked(View v) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Clearing first keeps the refetched rows from being appended after the old ones.
     */
    private void onRefresh() {
        clearMessageTable();
        fetchMessagesInBackground(getContext());
    }

    private void onSendClicked(AppCompatCheckBox sendWhatsAppSwitch, View v) {
        // Input that is empty or only whitespace is rejected with a toast; otherwise the untrimmed
        // text is sent.
        if (!messageInput.getText().toString().trim().equals(""))
        {
            boolean sendViaWhatsApp = sendWhatsAppSwitch.isChecked();
            sendMessage(getContext(), messageInput.getText().toString(), sendViaWhatsApp);
            // The spinner stays on until a later showMessages or onLoadFailed turns it off.
            startRefreshing();
        } else {
            UiUtils.showToast(getActivity(), "لايمكن إرسال رسالة فارغة");
        }
    }

    /**
     * Runs on the worker thread started by fetchMessagesInBackground, and refreshMessages
     * refreshes and then fetches; a NullPointerException here is swallowed.
     */
    private void fetchMessages(Context context) {
        try {
            MessagesPresenter messagesPresenter = new MessagesPresenter(this, context);
            messagesPresenter.refreshMessages();
        } catch (NullPointerException ignored) {}
    }

    /**
     * Reached through onConnectionFailed, which posts it to the UI thread.
     */
    private void onLoadFailed() {
        showNoConnectionBanner();
        stopRefreshing();
    }

    private void scrollToBottom() {
        // Smooth scrolling is turned off so fullScroll jumps straight to the bottom instead of
        // animating.
        scrollView.setSmoothScrollingEnabled(false);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * The outcome arrives later through the presenter's callbacks, for example onMessageSent.
     */
    private void sendMessage(Context context, String message, boolean sendViaWhatsApp) {
        MessagesPresenter messagesPresenter = new MessagesPresenter(this, context);
        messagesPresenter.sendMessage(new Message(message, 0L, false, sendViaWhatsApp));
    }

    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    private void showNoConnectionBanner() {
        LinearLayout linearLayout = rootView.findViewById(R.id.linear_message_noconnection);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        // The banner is shown and faded in only when it is hidden, so repeated failures don't
        // restart the animation.
        if (linearLayout.getVisibility() == View.GONE) {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.startAnimation(fadeIn);
        }
    }

    private void initStatusBar() {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getActivity().getWindow().setStatusBarColor(getContext().getResources().getColor(R.color.purple));
    }

    private void initToolbar() {
        TextView toolbarActivityTitle = rootView.findViewById(R.id.txtToolbarTitle);
        ImageView toolbarBackButton = rootView.findViewById(R.id.imgToolbarBack);
        toolbarBackButton.setOnClickListener(this::onBackClicked);
        toolbarActivityTitle.setText(getString(R.string.messages_txtv_actionbar));

        ImageView imageView = rootView.findViewById(R.id.imgMassagePattern);
        DateUtils.loadImageNoCache(getContext(), imageView, R.drawable.img_background_pattern);
    }

    public void fetchMessagesInBackground(Context context) {
        // Each call starts its own thread running fetchMessages.
        new Thread(() -> fetchMessages(context)).start();
    }

    @Override
    public void onConnectionFailed() {
        try {
            // The failure callback may arrive off the UI thread, so the banner work is posted
            // there; if the fragment has no activity, the resulting NullPointerException is
            // ignored.
            getActivity().runOnUiThread(this::onLoadFailed);
        } catch (NullPointerException ignored) { }
    }

    /**
     * Unlike fetchMessagesInBackground, this loads on the calling thread and does not call
     * refreshMessages first.
     */
    public void requestMessages(Context context) {
        MessagesPresenter messagesPresenter = new MessagesPresenter(this, context);
        messagesPresenter.loadMessages();
    }

    @Override
    public void showMessages(List<Message> messages) {
        try {
            // A new adapter wraps each received list and is used here only to build row views.
            adapter = new MessagesAdapter(getActivity(), messages);
            messageTable = rootView.findViewById(R.id.table_messages_content);
            for (int i = 0; i < messages.size(); i++) {
                // Rows are appended to whatever the table already holds, so onRefresh and
                // onMessageSent clear it before refetching.
                View messageRow = adapter.getView(i, null, messageTable);
                messageTable.addView(messageRow);
            }
            // The scroll is posted 10 ms later instead of running inline, so it happens after the
            // rows just added are queued for layout.
            handler.postDelayed(this::scrollToBottomDelayed, 10);
            stopRefreshing();
            hideNoConnectionBanner();
        } catch (NullPointerException ignored) {}
    }

    @Override
    public void onMessageSent() {
        try {
            // After a send the input is emptied and the whole list is cleared and reloaded, so the
            // sent message shows up in the reloaded rows.
            messageInput.setText("");
            clearMessageTable();
            fetchMessagesInBackground(getContext());
        } catch (NullPointerException e) {
        }
    }
}
