/*
 * Public-field note record with a date and related names.
 */
package com.ixvotix.nukhbet_halab.model;

public class BENote {
    public long date;
    public String note;
    public String teacherName;
    public String subjectName;
    public String supervisorName;
}
