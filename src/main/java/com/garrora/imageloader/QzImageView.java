/*
 * An AppCompatImageView with no added behaviour. Its one- and two-argument constructors chain to
 * the three-argument one, passing null attributes and a default style attribute of 0.
 */
package com.garrora.imageloader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class QzImageView extends AppCompatImageView {
    public QzImageView(Context context) {
        this(context, null);
    }

    public QzImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QzImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
