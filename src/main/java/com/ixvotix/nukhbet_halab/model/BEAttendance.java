/*
 * Public-field attendance record with a date, a type and two justification texts.
 */
package com.ixvotix.nukhbet_halab.model;

public class BEAttendance {
    public long date;
    public int type;
    public String justification;
    public String parentJustification;
}
