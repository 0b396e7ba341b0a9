package com.ixvotix.nukhbet_halab.tooltips;

import android.graphics.Color;

/**
 * Text, colours and origin of one tooltip bubble.
 */
public class ToolTipConfig {

    /**
     * Where the bubble comes from; FROM_MASTER_VIEW places it at its anchor view.
     */
    public enum Origin {
        FROM_MASTER_VIEW
    }

    /**
     * Text starts null; a bubble built without setText shows no text.
     */
    private String text;
    /**
     * Defaults: dark grey bubble, white text, placed from the anchor view.
     */
    private int color = Color.DKGRAY;
    private int textColor = Color.WHITE;
    private Origin origin = Origin.FROM_MASTER_VIEW;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Background colour of the bubble, as a colour value (not a resource id).
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Text colour, as a colour value (not a resource id).
     */
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }
}
