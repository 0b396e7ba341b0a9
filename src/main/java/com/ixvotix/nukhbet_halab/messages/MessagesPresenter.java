/*
 * Connects the messages screen to its data sources. The constructor creates a MessageSender and a
 * MessageRepository and registers itself as listener on both. Their callbacks are forwarded
 * unchanged to the MessagesView. Load, refresh and send read the center id, user name and password
 * from AppPreferences at call time, so each call uses the values currently stored.
 */
package com.ixvotix.nukhbet_halab.messages;

import android.content.Context;

import com.ixvotix.nukhbet_halab.api.MessageRepository;
import com.ixvotix.nukhbet_halab.api.MessageSender;
import com.ixvotix.nukhbet_halab.util.AppPreferences;
import com.ixvotix.nukhbet_halab.model.Message;

import java.util.List;

public class MessagesPresenter {

    private MessageRepository messageRepository;
    private MessageSender messageSender;

    private MessagesView view;
    private Context context;

    public MessagesPresenter(MessagesView view, Context context) {
        this.context = context;
        this.view = view;

        // Both listeners are set before any request is made, so every result of this presenter's
        // calls can reach the view.
        messageSender = new MessageSender(context);
        messageSender.setListener(this);

        messageRepository = new MessageRepository(context);
        messageRepository.setListener(this);
    }

    public void onMessagesLoaded(List<Message> messages) {
        view.showMessages(messages);
    }

    public void loadMessages() {
        AppPreferences appPreferences = new AppPreferences(context);
        int centerId = appPreferences.getCenterId();
        String userName = appPreferences.getUserName();
        String userPass = appPreferences.getUserPass();

        messageRepository.fetchMessages(centerId, userName, userPass);
    }

    public void refreshMessages() {
        AppPreferences appPreferences = new AppPreferences(context);

        // refreshMessages is called before fetchMessages with the same credentials, and the fetch
        // result arrives through onMessagesLoaded.
        messageRepository.refreshMessages(appPreferences.getCenterId(), appPreferences.getUserName(), appPreferences.getUserPass());
        messageRepository.fetchMessages(appPreferences.getCenterId(), appPreferences.getUserName(), appPreferences.getUserPass());
    }

    public void sendMessage(Message message) {
        AppPreferences appPreferences = new AppPreferences(context);
        int centerId = appPreferences.getCenterId();
        String userName = appPreferences.getUserName();
        String userPass = appPreferences.getUserPass();

        messageSender.sendMessage(centerId, userName, userPass, message);
    }
    
    /**
     * The fragment's handler moves the failure work onto the UI thread.
     */
    public void onConnectionFailed() {
        view.onConnectionFailed();
    }

    public void onMessageSent() {
        view.onMessageSent();
    }
}
