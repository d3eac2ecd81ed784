/*
 * Carries one announcement with every text in an Arabic and an English form: title, plain and HTML
 * message, a view label and an ok label, plus a link, an id, a creation date and two flags. It can
 * be filled either through the no-argument constructor and setters or in one step through the full
 * constructor. toString is the only logic, and it reads the shared Session.instance language
 * setting to decide which title to return.
 */
package money.whish.android.response;

import java.util.Date;

import app.session.Session;

public class AnnouncementResponse extends BaseResponse {
    private Date creationDate;
    private long id;
    private String link;
    private String messageArabic;
    private String messageEnglish;
    private String messageHtmlArabic;
    private String messageHtmlEnglish;
    private String okArabic;
    private String okEnglish;
    private String titleArabic;
    private String titleEnglish;
    private String viewArabic;
    private String viewEnglish;
    /**
     * Plain flags with no logic attached here; both default to false when not set.
     */
    private boolean history;
    private boolean perSession;

    /**
     * Builds an empty instance so callers can fill it field by field through the setters; every
     * reference starts null, id at 0 and both flags false.
     */
    public AnnouncementResponse() {
    }

    /**
     * Only set through setCreationDate, because the full constructor has no date parameter and
     * leaves it null.
     */
    public Date getCreationDate() {
        return this.creationDate;
    }

    public long getId() {
        return this.id;
    }

    public String getLink() {
        return this.link;
    }

    public String getMessageArabic() {
        return this.messageArabic;
    }

    public String getMessageEnglish() {
        return this.messageEnglish;
    }

    public String getMessageHtmlArabic() {
        return this.messageHtmlArabic;
    }

    public String getMessageHtmlEnglish() {
        return this.messageHtmlEnglish;
    }

    public String getOkArabic() {
        return this.okArabic;
    }

    public String getOkEnglish() {
        return this.okEnglish;
    }

    public String getTitleArabic() {
        return this.titleArabic;
    }

    public String getTitleEnglish() {
        return this.titleEnglish;
    }

    public String getViewArabic() {
        return this.viewArabic;
    }

    public String getViewEnglish() {
        return this.viewEnglish;
    }

    public boolean isHistory() {
        return this.history;
    }

    public boolean isPerSession() {
        return this.perSession;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessageArabic(String messageArabic) {
        this.messageArabic = messageArabic;
    }

    public void setMessageEnglish(String messageEnglish) {
        this.messageEnglish = messageEnglish;
    }

    public void setMessageHtmlArabic(String messageHtmlArabic) {
        this.messageHtmlArabic = messageHtmlArabic;
    }

    public void setMessageHtmlEnglish(String messageHtmlEnglish) {
        this.messageHtmlEnglish = messageHtmlEnglish;
    }

    public void setOkArabic(String okArabic) {
        this.okArabic = okArabic;
    }

    public void setOkEnglish(String okEnglish) {
        this.okEnglish = okEnglish;
    }

    public void setPerSession(boolean perSession) {
        this.perSession = perSession;
    }

    public void setTitleArabic(String titleArabic) {
        this.titleArabic = titleArabic;
    }

    public void setTitleEnglish(String titleEnglish) {
        this.titleEnglish = titleEnglish;
    }

    public void setViewArabic(String viewArabic) {
        this.viewArabic = viewArabic;
    }

    public void setViewEnglish(String viewEnglish) {
        this.viewEnglish = viewEnglish;
    }

    /**
     * Returns the title in the current session language, which suits lists and adapters that show
     * an item by its string form. If Session.instance.isEnglish() returns true the English title
     * is returned, otherwise the Arabic one. There is no fallback between languages: when the
     * chosen title is null, null is returned even if the other title is set.
     */
    @Override
    public String toString() {
        if (!Session.instance.isEnglish()) {
            return getTitleArabic();
        }
        return getTitleEnglish();
    }

    /**
     * Sets every field except creationDate, which stays null until setCreationDate is called.
     * Watch the parameter order: each plain message comes before its HTML form, and the Arabic
     * texts come before the English ones.
     */
    public AnnouncementResponse(long id, String titleArabic, String titleEnglish, String messageArabic, String messageHtmlArabic, String messageEnglish, String messageHtmlEnglish, String link, String viewArabic, String viewEnglish, String okArabic, String okEnglish, boolean history, boolean perSession) {
        this.id = id;
        this.titleArabic = titleArabic;
        this.titleEnglish = titleEnglish;
        this.messageArabic = messageArabic;
        this.messageHtmlArabic = messageHtmlArabic;
        this.messageEnglish = messageEnglish;
        this.messageHtmlEnglish = messageHtmlEnglish;
        this.link = link;
        this.viewArabic = viewArabic;
        this.viewEnglish = viewEnglish;
        this.okArabic = okArabic;
        this.okEnglish = okEnglish;
        this.history = history;
        this.perSession = perSession;
    }
}
