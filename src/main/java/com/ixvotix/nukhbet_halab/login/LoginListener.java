/*
 * The single call the login screen uses to hand credentials to its presenter.
 */
package com.ixvotix.nukhbet_halab.login;

public interface LoginListener {
    void login(String userName, String password);
}
