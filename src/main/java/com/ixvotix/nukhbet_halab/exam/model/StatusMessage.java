/*
 * Status message type whose constructor takes a title and a subtitle.
 */
package com.ixvotix.nukhbet_halab.exam.model;

public class StatusMessage {

    public StatusMessage(String title, String subTitle){
    }
}
