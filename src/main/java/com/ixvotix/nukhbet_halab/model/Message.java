/*
 * Message record with its text, a long date and two sender flags, all set by the constructor and
 * publicly writable.
 */
package com.ixvotix.nukhbet_halab.model;

public class Message {
    public String content;
    public long date;
    public boolean fromAdmin;
    public boolean isParent;

    public Message(String content, long date, boolean fromAdmin, boolean isParent) {
        this.content = content;
        this.date = date;
        this.fromAdmin = fromAdmin;
        this.isParent = isParent;
    }
}
