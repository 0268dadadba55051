package com.DalleDor.LockScreenRotation.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A clickable container that shows a ripple over its content when touched.
 */
class RippleView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        isClickable = true
        foreground = RippleDrawable(ColorStateList.valueOf(0x55FFFFFF), null, ColorDrawable(Color.WHITE))
    }
}
