package com.zenrevo.motormaster.retrofitClient;

/**
 * A signed authorization token and the x-ms-date that it was signed over; both go with one
 * request.
 */
public class AuthKey {
    private String key;
    private String date;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
