/*
 * Gson-mapped login reply that carries the center id from the JSON field "center".
 */
package com.ixvotix.nukhbet_halab.login;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("center")
    private int center;

    public int getCenter() {
        return center;
    }
}
