/*
 * Carries an app version string together with a flag that marks whether that version is a major
 * update, and both can be changed through setters.
 */
package com.ixvotix.nukhbet_halab.model;

public class APKVersion {
    private String version;
    private boolean major_update;

    public APKVersion(String version, boolean major_update) {
        this.version = version;
        this.major_update = major_update;
    }

    public String getVersion() {
        return version;
    }

    public boolean isMajor_update() {
        return major_update;
    }

    public void setMajor_update(boolean major_update) {
        this.major_update = major_update;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
