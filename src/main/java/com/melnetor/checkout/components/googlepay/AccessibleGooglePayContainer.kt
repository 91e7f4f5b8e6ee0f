package com.melnetor.checkout.components.googlepay

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import com.google.android.gms.wallet.button.PayButton

/**
 * A container that places a nearly transparent native [AppCompatButton] overlay on top of the Google Pay
 * [payButton] so that TalkBack can focus and activate it. Clicks on the overlay invoke the given
 * click action.
 *
 * The container measures the [payButton] at the container size divided by [scale], then scales it
 * back up by [scale] around its center, so the scaled button fills the container.
 */
internal class AccessibleGooglePayContainer(
    context: Context,
    public val payButton: PayButton,
    private val scale: Float,
    accessibilityLabel: String,
    onClickAction: () -> Unit,
) : FrameLayout(context) {

    public val overlayButton: AppCompatButton = AppCompatButton(context).apply {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        background = null
        text = ""
        contentDescription = accessibilityLabel
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        isAllCaps = false
        alpha = 0.01f
        setOnClickListener { onClickAction() }
    }

    init {
        // Scaled drawing extends past the pay button's layout bounds, so clipping must stay off or
        // its edges get cut.
        clipChildren = false
        clipToPadding = false
        addView(payButton)
        // Added last so the overlay draws on top and receives touches first.
        addView(overlayButton)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val containerWidth = MeasureSpec.getSize(widthMeasureSpec)
        val containerHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Scale must be nonzero. For example, a 300x48 container with scale 1.5 measures the pay
        // button at 200x32, with fractions truncated.
        val payWidthSpec = MeasureSpec.makeMeasureSpec(
            (containerWidth / scale).toInt(),
            MeasureSpec.EXACTLY,
        )
        val payHeightSpec = MeasureSpec.makeMeasureSpec(
            (containerHeight / scale).toInt(),
            MeasureSpec.EXACTLY,
        )
        payButton.measure(payWidthSpec, payHeightSpec)
        // Uses the container's own specs so the overlay covers the full area.
        overlayButton.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(containerWidth, containerHeight)
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val payWidth = payButton.measuredWidth
        val payHeight = payButton.measuredHeight
        // Centers the smaller unscaled button. In the example above, x = (300 - 200) / 2 = 50.
        val x = (measuredWidth - payWidth) / 2
        val y = (measuredHeight - payHeight) / 2
        payButton.layout(x, y, x + payWidth, y + payHeight)
        // A center pivot makes scaling grow the button evenly toward all edges.
        payButton.pivotX = payWidth / 2f
        payButton.pivotY = payHeight / 2f
        payButton.scaleX = scale
        payButton.scaleY = scale
        overlayButton.layout(0, 0, measuredWidth, measuredHeight)
    }
}
