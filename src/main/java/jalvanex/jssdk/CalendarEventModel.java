/*
 * Mutable holder that implements CalendarEvent by returning its fields unchanged. Callers fill it
 * through the setters, then hand it on as the interface. There is no constructor and no
 * validation, so any field left unset reads back as null, and the alert minutes read back as 0.
 * The end time is stored in CSEndTime, written by setCSEndTime and read by getCEndTime.
 */
package jalvanex.jssdk;

public class CalendarEventModel implements CalendarEvent {

    String cTitle;
    String cNotes;
    String CAddress;
    String CUrl;
    String CStartTime;
    /**
     * Backs getCEndTime; the setter and field share this spelling while the getter does not.
     */
    String CSEndTime;
    int CAlertMinutes;
    String CPackageName;

    public void setcTitle(String cTitle) {
        this.cTitle = cTitle;
    }

    public void setcNotes(String cNotes) {
        this.cNotes = cNotes;
    }

    public void setCAddress(String CAddress) {
        this.CAddress = CAddress;
    }

    public void setCUrl(String CUrl) {
        this.CUrl = CUrl;
    }

    public void setCPackageName(String CPackageName) {
        this.CPackageName = CPackageName;
    }

    public void setCStartTime(String CStartTime) {
        this.CStartTime = CStartTime;
    }

    /**
     * Sets the value getCEndTime returns.
     */
    public void setCSEndTime(String CSEndTime) {
        this.CSEndTime = CSEndTime;
    }

    public void setCAlertMinutes(int CAlertMinutes) {
        this.CAlertMinutes = CAlertMinutes;
    }

    @Override
    public String getCTitle() {
        return cTitle;
    }

    @Override
    public String getCNotes() {
        return cNotes;
    }

    @Override
    public String getCAddress() {
        return CAddress;
    }

    @Override
    public String getCUrl() {
        return CUrl;
    }

    @Override
    public String getCStartTime() {
        return CStartTime;
    }

    @Override
    public String getCEndTime() {
        return CSEndTime;
    }

    @Override
    public int getCAlertMinutes() {
        return CAlertMinutes;
    }

    @Override
    public String getPackageName() {
        return CPackageName;
    }
}
