/*
 * Holds a streak's day count and its first and last dates. The count is set on its own through
 * setDuration and is not derived from the dates here.
 */
package com.solrelia.common.model;

import java.util.Date;

// A run of consecutive days with activity
public class Streak {
    private int days;
    private Date startDate;
    private Date endDate;

    public void setDuration(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
