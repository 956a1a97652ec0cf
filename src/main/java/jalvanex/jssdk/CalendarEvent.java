/*
 * Getters for a calendar event: text fields, start and end times as strings, alert minutes and a
 * package name.
 */
package jalvanex.jssdk;

/**
 * 一个可执行的日历事件
 */

public interface CalendarEvent {
    String getCTitle();

    String getCNotes();

    String getCAddress();

    String getCUrl();

    String getCStartTime();

    String getCEndTime();

    int getCAlertMinutes();

    String getPackageName();

}
