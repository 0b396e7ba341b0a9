/*
 * Plain holder for an exam period's title and its start and end dates, held in public fields.
 */
package com.ixvotix.nukhbet_halab.exam.model;

import java.util.Date;

public class ExamPeriod {
    public String title;
    public Date startDate;

    ExamPeriod(){}
    ExamPeriod(String title, Date startDate, Date endDate,int id){
        this.title=title;
        this.startDate=startDate;
        this.endDate=endDate;
    }

    public Date endDate;
}
