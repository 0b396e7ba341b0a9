/*
 * Latest-mark value passed to showLatestMark, built from course name and score text.
 */
package com.ixvotix.nukhbet_halab.exam.model;

public class MarkSummary {
    public MarkSummary(String courseName, String s) {
    }
}
