/*
 * Holds a from date and a to date, each split into year, month and day ints, plus a flag for
 * counting only this device. Values are stored as given. Neither the order of the two dates nor
 * the validity of each day is checked here.
 */
package money.whish.android.request;

import java.io.Serializable;

/**
 * Body of transaction/summary: the date range, and whether only this device is counted.
 */
public class SummaryRequest implements Serializable {

    /**
     * Unset parts stay 0, so a request built without all six date setters carries a zero year,
     * month or day.
     */
    private int yearFrom;

    private int monthFrom;

    private int dayFrom;

    private int yearTo;

    private int monthTo;

    private int dayTo;

    /**
     * The flag points the other way from the account flag of RequestActivity. Here true narrows
     * the count to this device, while the false default leaves it unnarrowed.
     */
    private boolean currentDevice;

    public int getYearFrom() {
        return yearFrom;
    }

    public void setYearFrom(int yearFrom) {
        this.yearFrom = yearFrom;
    }

    public int getMonthFrom() {
        return monthFrom;
    }

    public void setMonthFrom(int monthFrom) {
        this.monthFrom = monthFrom;
    }

    public int getDayFrom() {
        return dayFrom;
    }

    public void setDayFrom(int dayFrom) {
        this.dayFrom = dayFrom;
    }

    public int getYearTo() {
        return yearTo;
    }

    public void setYearTo(int yearTo) {
        this.yearTo = yearTo;
    }

    public int getMonthTo() {
        return monthTo;
    }

    public void setMonthTo(int monthTo) {
        this.monthTo = monthTo;
    }

    public int getDayTo() {
        return dayTo;
    }

    public void setDayTo(int dayTo) {
        this.dayTo = dayTo;
    }

    public boolean isCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(boolean currentDevice) {
        this.currentDevice = currentDevice;
    }
}
