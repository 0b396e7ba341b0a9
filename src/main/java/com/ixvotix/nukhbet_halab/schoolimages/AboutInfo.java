/*
 * Holds the about-screen values once: the constructor copies eleven strings and the image list
 * into fields, and the getters hand them back unchanged. There are no setters, so the strings are
 * fixed after construction, while the list is kept by reference rather than copied.
 */
package com.ixvotix.nukhbet_halab.schoolimages;

import java.util.List;

/**
 * The about-screen data. Coordinates and the four trailing strings are accepted but not kept,
 * since nothing reads them.
 */
public class AboutInfo {
    /**
     * Phone, line and address each come as a male and a female value, passed and stored as two
     * separate strings.
     */
    private String phoneMale;
    private String phoneFemale;
    private String lineMale;
    private String lineFemale;
    private String addressMale;
    private String addressFemale;
    private String email;
    private String facebookUrl;
    /**
     * vision, message and value are kept in the order the constructor receives them, so swapping
     * those arguments swaps the texts without any error.
     */
    private String vision;
    private String message;
    private String value;
    private List<Integer> images;

    /**
     * images holds drawable resource ids in display order.
     */
    public AboutInfo(String phoneMale, String phoneFemale, String lineMale, String lineFemale,
                     String addressMale, String addressFemale, double latitude, double longitude,
                     String email, String facebookUrl, String vision, String message, String value,
                     String extra1, String extra2, String extra3, String extra4, List<Integer> images) {
        // No argument is checked; a null is stored as given and comes back from its getter.
        this.phoneMale = phoneMale;
        this.phoneFemale = phoneFemale;
        this.lineMale = lineMale;
        this.lineFemale = lineFemale;
        this.addressMale = addressMale;
        this.addressFemale = addressFemale;
        this.email = email;
        this.facebookUrl = facebookUrl;
        this.vision = vision;
        this.message = message;
        this.value = value;
        // The caller's list itself is stored, so changes made to it after construction show
        // through getImages.
        this.images = images;
    }

    public String getPhoneMale() {
        return phoneMale;
    }

    public String getPhoneFemale() {
        return phoneFemale;
    }

    public String getLineMale() {
        return lineMale;
    }

    public String getLineFemale() {
        return lineFemale;
    }

    public String getAddressMale() {
        return addressMale;
    }

    public String getAddressFemale() {
        return addressFemale;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getVision() {
        return vision;
    }

    public String getMessage() {
        return message;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the same list object the constructor received, not a copy.
     */
    public List<Integer> getImages() {
        return images;
    }
}
