/*
 * Single-method contract the about screen calls to load, or reload, its content.
 */
package com.ixvotix.nukhbet_halab.schoolimages;

public interface AboutDataLoader {
    void load();

}
