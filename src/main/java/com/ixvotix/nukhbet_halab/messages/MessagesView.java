/*
 * Callbacks the presenter uses to deliver messages, connection failures and send confirmations.
 */
package com.ixvotix.nukhbet_halab.messages;

import com.ixvotix.nukhbet_halab.model.Message;

import java.util.List;

public interface MessagesView {
    void showMessages(List<Message> messages);

    void onConnectionFailed();

    void onMessageSent();
}
