package com.ixvotix.nukhbet_halab.exam.model;

import java.util.Date;

/**
 * Holds title and start/end dates; the id argument is not stored.
 */
public class ExamPeriod {
    public String title;
    public Date startDate;

    ExamPeriod(){}
    ExamPeriod(String title, Date sd, Date ed,int id){
        this.title=title;
        this.startDate=sd;
        this.endDate=ed;
    }

    public Date endDate;
}
