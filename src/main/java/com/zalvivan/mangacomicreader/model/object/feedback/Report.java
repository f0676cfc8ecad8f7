/*
 * Carries one user's report about a manga: the sender account, the chapter being read, the text
 * and a timestamp. Fields are set only by the full constructor and read through getters; the class
 * has no setters.
 */
package com.zalvivan.mangacomicreader.model.object.feedback;

public final class Report {
    private UserAccount account;
    private String id;
    private String manga;
    private int chapReading;
    private String reportText;
    /**
     * Typed as Object, so any timestamp form can be stored and is returned as it was given.
     */
    private Object timestamp;

    public Report() {
    }

    public Report(UserAccount account, String id, String manga, int chapReading, String reportText, Object timestamp) {
        this.account = account;
        this.id = id;
        this.manga = manga;
        this.chapReading = chapReading;
        this.reportText = reportText;
        this.timestamp = timestamp;
    }

    public final String getManga() {
        return manga;
    }

    public final int getChapReading() {
        return chapReading;
    }

    public final UserAccount getAccount() {
        return account;
    }

    public final Object getTimestamp() {
        return timestamp;
    }

    public final String getId() {
        return id;
    }

    public final String getReportText() {
        return reportText;
    }
}
