package com.ixvotix.nukhbet_halab.login;

public class LoginResponse {

    @c.b.b.x.c_2("center")
    private int center;

    public int getCenter() {
        return center;
    }
}
