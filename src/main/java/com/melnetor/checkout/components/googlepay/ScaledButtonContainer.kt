package com.melnetor.checkout.components.googlepay

import android.content.Context
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout

/**
 * Lays out its child at the container size divided by [scale] and scales it back up,
 * so the child visually fills the container.
 */
internal class ScaledButtonContainer(
    context: Context,
    val childView: View,
    private val scale: Float
) : FrameLayout(context) {
    
    // Initialize the container
    init {
        // The laid-out child can be larger than the container before scaling, so its drawing must
        // not be cut to the container bounds.
        clipChildren = false
        clipToPadding = false
        addView(childView)
    }
    
    /**
     * Scale must be positive. Example: width 300 px at scale 1.5 measures the child at 200, drawn
     * at 300.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Mode is ignored; the container always takes the size its parent passes.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        
        // Measure child with scale factor to ensure it has the correct layout size
        childView.measure(
            MeasureSpec.makeMeasureSpec((width / scale).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((height / scale).toInt(), MeasureSpec.EXACTLY)
        )
        
        // Container takes the size given by its parent
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Calculate child bounds
        val childWidth = childView.measuredWidth
        val childHeight = childView.measuredHeight
        
        // Center the scaled child within available space
        val childLeft = (measuredWidth - childWidth) / 2
        // Offsets go negative when scale is below 1, e.g. width 300 at scale 0.5 gives child 600
        // and left -150.
        val childTop = (measuredHeight - childHeight) / 2
        
        // Position child at center of available space
        childView.layout(
            childLeft,
            childTop,
            childLeft + childWidth,
            childTop + childHeight
        )
        
        // Apply scale transformation
        childView.pivotX = childWidth / 2f
        // Pivot at the child's centre so scaling keeps it centred in the container.
        childView.pivotY = childHeight / 2f
        // Scaling is a draw transform, not a layout change.
        childView.scaleX = scale
        childView.scaleY = scale
    }
}
