/*
 * Public-field exam record. The four-argument constructor sets course, date, test type and
 * details, and leaves the class name, both ids and examDate null.
 */
package com.ixvotix.nukhbet_halab.model;

import java.util.Date;

public class Exam {
    public String courseName;
    public long date;
    public String testType;
    public String details;
    public String className;
    public Long id;
    public Date examDate;
    public Long Ids;

    public Exam() {
    }

    public Exam(String courseName, long date, String testType, String details) {
        this.courseName = courseName;
        this.date = date;
        this.testType = testType;
        this.details = details;
    }
}
