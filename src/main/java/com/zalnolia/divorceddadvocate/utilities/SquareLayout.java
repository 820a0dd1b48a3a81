package com.zalnolia.divorceddadvocate.utilities;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * SquareLayout
 * <p>
 *     Open class to inherit from but this makes a height of a layout equal to it's width for perfect squares.
 * </p>
 *
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This super constructor exists only from Lollipop on, so older API levels must use the other
     * constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The width spec also serves as the height spec, so the requested height is ignored; an exact
     * width gives a square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forcing Perfect Squares
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
