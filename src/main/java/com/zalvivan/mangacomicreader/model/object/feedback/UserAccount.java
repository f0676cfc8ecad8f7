/*
 * Identifies the user behind a report or request by name, photo URL, id and email; values come
 * only from the four-argument constructor and are read through getters.
 */
package com.zalvivan.mangacomicreader.model.object.feedback;

public final class UserAccount {
    private String user_name;
    private String photo_url;
    private String user_id;
    private String user_email;

    /**
     * Leaves all four fields null.
     */
    public UserAccount() {
    }

    public UserAccount(String user_name, String photo_url, String user_id, String user_email) {
        this.user_name = user_name;
        this.photo_url = photo_url;
        this.user_id = user_id;
        this.user_email = user_email;
    }

    public final String getUser_name() {
        return user_name;
    }

    public final String getPhoto_url() {
        return photo_url;
    }

    public final String getUser_id() {
        return user_id;
    }

    public final String getUser_email() {
        return user_email;
    }

}
