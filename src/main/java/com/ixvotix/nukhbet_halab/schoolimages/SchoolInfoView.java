/*
 * Receives the school information that SchoolInfoLoader's load call produces.
 */
package com.ixvotix.nukhbet_halab.schoolimages;

public interface SchoolInfoView {

    void showSchoolInfo(AboutInfo schoolInfo);
}
