/*
 * Holds the outcome of DelayTimeCalculator: the shifted timeout date and the limit extended by the
 * working minutes of the delay.
 */
package com.neusoft.uniflow.api.calendar.calculators;

import java.util.Date;

public class DelayTime {
    private Date newTimeOutTime;

    private int newLimitTime;

    public int getNewLimitTime() {
        return newLimitTime;
    }

    public void setNewLimitTime(int newLimitTime) {
        this.newLimitTime = newLimitTime;
    }

    public Date getNewTimeOutTime() {
        return newTimeOutTime;
    }

    public void setNewTimeOutTime(Date newTimeOutTime) {
        this.newTimeOutTime = newTimeOutTime;
    }

}
