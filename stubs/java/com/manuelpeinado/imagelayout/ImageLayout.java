// Stand-in for the ImageLayout library's com.manuelpeinado.imagelayout.ImageLayout (not served): laid out as a plain FrameLayout.
package com.manuelpeinado.imagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ImageLayout extends FrameLayout {

    public ImageLayout(Context context) {
        super(context);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
