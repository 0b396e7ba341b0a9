/*
 * Callbacks the login presenter uses to drive loading, error and navigation states.
 */
package com.ixvotix.nukhbet_halab.login;

public interface LoginView {

    void navigateToHome();
    void hideLoading();
    void showLoginError();
    void showLoading();
}
