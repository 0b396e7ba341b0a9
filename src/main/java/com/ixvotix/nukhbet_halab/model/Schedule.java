/*
 * Timetable entry for one lecture: two ids, the lecture, room and teacher names, a start value, a
 * day number and a duration, all exposed through getters and setters.
 */
package com.ixvotix.nukhbet_halab.model;

public class Schedule {
    /**
     * id and IDS are separate boxed Long fields, so they can be null, and comparing two of them
     * needs equals rather than ==, which compares object identity.
     */
    private Long id;
    private Long IDS;
    private String lecture_name;
    private String room_name;
    private String teacher_name;
    /**
     * begin_date is also a boxed Long, so unboxing a null value, for example by assigning
     * getBegin_date() to a long, throws NullPointerException.
     */
    private Long begin_date;
    private int day;
    private int lecture_duration;

    public Schedule(Long id, Long IDS, String lecture_name, String room_name, String teacher_name, Long begin_date, int day, int lecture_duration) {
        this.id = id;
        this.IDS = IDS;
        this.lecture_name = lecture_name;
        this.room_name = room_name;
        this.teacher_name = teacher_name;
        this.begin_date = begin_date;
        this.day = day;
        this.lecture_duration = lecture_duration;
    }

    public Long getBegin_date() {
        return begin_date;
    }

    public int getDay() {
        return day;
    }

    public Long getIDS() {
        return IDS;
    }

    public Long getId() {
        return id;
    }

    public int getLecture_duration() {
        return lecture_duration;
    }

    public String getLecture_name() {
        return lecture_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setBegin_date(Long begin_date) {
        this.begin_date = begin_date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setIDS(Long IDS) {
        this.IDS = IDS;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLecture_duration(int lecture_duration) {
        this.lecture_duration = lecture_duration;
    }

    public void setLecture_name(String lecture_name) {
        this.lecture_name = lecture_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }
    /**
     * The no-argument constructor leaves every object field null and sets day and lecture_duration
     * to 0.
     */
    public Schedule(){}

}
