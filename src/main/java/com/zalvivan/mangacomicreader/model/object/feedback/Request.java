/*
 * Carries one user's request text with its language, sender account and timestamp, set through the
 * full constructor and exposed only by getters.
 */
package com.zalvivan.mangacomicreader.model.object.feedback;

public final class Request {
    private UserAccount account;
    private String request;
    private String language;
    /**
     * Typed as Object, so any timestamp form can be kept as given.
     */
    private Object timestamp;

    /**
     * Leaves every field null.
     */
    public Request() {
    }

    public Request(UserAccount account, String request, String language, Object timestamp) {
        this.account = account;
        this.request = request;
        this.language = language;
        this.timestamp = timestamp;
    }

    public final UserAccount getAccount() {
        return account;
    }

    public final String getRequest() {
        return request;
    }

    public final String getLanguage() {
        return language;
    }

    public final Object getTimestamp() {
        return timestamp;
    }
}
