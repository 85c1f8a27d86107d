package com.veldatro.plugins.pushnotification;

/**
 * Quiet-hours setting for notifications, sent by the game as JSON: notifications appear from
 * shouldAppearAfterInHours to shouldAppearBeforeInHours, and those moved out of the quiet hours
 * are spaced rescheduleTimeGapInMinutes apart.
 */
public class PNConfigData {

    public int shouldAppearAfterInHours;
    public int shouldAppearBeforeInHours;
    public int rescheduleTimeGapInMinutes;

    @Override
    public String toString() {
        return "PNConfigData{after=" + shouldAppearAfterInHours + ", before=" + shouldAppearBeforeInHours
                + ", gapMinutes=" + rescheduleTimeGapInMinutes + "}";
    }
}
