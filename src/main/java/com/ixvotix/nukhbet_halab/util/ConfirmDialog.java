package com.ixvotix.nukhbet_halab.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.ixvotix.nukhbet_halab.R;

/**
 * Confirmation dialog with an icon, two texts, a positive button, an optional negative button and
 * a close button. The negative button stays hidden until setNegativeButton is called; the close
 * button is shown until hideCloseButton is called and dismisses the dialog.
 */
public class ConfirmDialog extends Dialog {

    private ImageView image;
    private TextView mainText;
    private TextView secondaryText;
    private MaterialButton positiveButton;
    private MaterialButton negativeButton;
    private ImageView closeButton;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        if (getWindow() != null) {
            // Transparent window, so only the layout's own background shows, not the default
            // dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        image = findViewById(R.id.imgConfirmDialog);
        mainText = findViewById(R.id.txtConfirmDialogMain);
        secondaryText = findViewById(R.id.txtConfirmDialogSecondary);
        positiveButton = findViewById(R.id.btnConfirmDialogPositive);
        negativeButton = findViewById(R.id.btnConfirmDialogNegative);
        closeButton = findViewById(R.id.imgConfirmDialogClose);

        // Hidden here, so a dialog with a single button needs no extra call.
        negativeButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Shows the drawable tinted with the colour resource.
     */
    public void setImage(int drawableRes, int colorRes) {
        image.setImageResource(drawableRes);
        // colorRes is a resource id, resolved through the dialog's context.
        image.setColorFilter(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setMainText(String text) {
        mainText.setText(text);
    }

    public void setSecondaryText(String text) {
        secondaryText.setText(text);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // Replaces any earlier listener; the button does not dismiss the dialog, so the listener
        // must call dismiss if needed.
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Tints the positive button's background with the colour resource.
     */
    public void setPositiveColor(int colorRes) {
        positiveButton.setBackgroundTintList(
                ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }

    /**
     * Makes the negative button visible with this text and listener.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        // Like the positive button, it does not dismiss the dialog by itself.
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }
}
