/*
 * Actions the home screen asks of its presenter: load the user, log out.
 */
package com.ixvotix.nukhbet_halab.exam.model;

public interface HomePresenter {


    void loadUser();

    void logout();
}
