package com.jalvanex.zuihuimai.entity;

/**
 * The saved burst (user-submitted deal) draft, one row of SearchHistoryDAO's draft table.
 */
public class ContributionDraft {

    private String link;
    private String reason;
    private String author;
    private long date;

    public ContributionDraft(String link, String reason, String author, long date) {
        this.link = link;
        this.reason = reason;
        this.author = author;
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public String getReason() {
        return reason;
    }
}
