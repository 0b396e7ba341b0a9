/*
 * Public-field mark record. The full constructor sets every field except markDate, which stays
 * null, while the no-argument constructor leaves every field at its Java default.
 */
package com.ixvotix.nukhbet_halab.model;

import java.util.Date;

public class Mark {
    public String className;
    public String courseName;
    public long date;
    public Date markDate;
    public String testType;
    public double mark;
    public int maxMark;
    public String details;

    public Mark() {
    }

    public Mark(String className, String courseName, long date, String testType, double mark, int maxMark, String details) {
        this.className = className;
        this.courseName = courseName;
        this.date = date;
        this.testType = testType;
        this.mark = mark;
        this.maxMark = maxMark;
        this.details = details;
    }
}
