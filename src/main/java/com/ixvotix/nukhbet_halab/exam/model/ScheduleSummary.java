/*
 * Plain mutable holder with one getter and one setter per field. Nothing is computed or checked
 * here, so every field stays null until its setter is called, and the three slots (current,
 * previous, next) are filled independently of each other.
 */
package com.ixvotix.nukhbet_halab.exam.model;

/**
 * Title and start time of the current, previous and next lecture of today, as shown on home.
 */
public class ScheduleSummary {
    /**
     * Title and time are separate strings, so a caller that sets only one of a pair leaves the
     * other null or holding an earlier value.
     */
    private String currentTitle;
    private String currentTime;
    /**
     * The previous and next slots are not tied to the current one or ordered against it here; any
     * of them may be set while the others stay null.
     */
    private String previousTitle;
    private String previousTime;
    private String nextTitle;
    private String nextTime;

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getPreviousTitle() {
        return previousTitle;
    }

    public void setPreviousTitle(String previousTitle) {
        this.previousTitle = previousTitle;
    }

    public String getPreviousTime() {
        return previousTime;
    }

    public void setPreviousTime(String previousTime) {
        this.previousTime = previousTime;
    }

    public String getNextTitle() {
        return nextTitle;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }

    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }
}
