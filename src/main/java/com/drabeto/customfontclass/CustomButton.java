package com.drabeto.customfontclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button; no font is named, so it keeps the default one.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
