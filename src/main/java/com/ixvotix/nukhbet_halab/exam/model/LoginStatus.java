/*
 * Holds a display name and a logged-in flag, built by loadUser from stored preferences and read by
 * showUser.
 */
package com.ixvotix.nukhbet_halab.exam.model;

public class LoginStatus {

    private String name;
    private boolean loggedIn;

    public LoginStatus(String name, boolean loggedIn) {
        this.name = name;
        this.loggedIn = loggedIn;
    }

    public String getName() {
        return name;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
