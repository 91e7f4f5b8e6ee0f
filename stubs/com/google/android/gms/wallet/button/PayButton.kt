// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is not served here:
// only the members the SDK calls.
package com.google.android.gms.wallet.button

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The Google Pay button: a rounded plate in the theme's colours with the button type's label.
 * Clicks go to the listener set on the view itself.
 */
class PayButton(context: Context) : FrameLayout(context) {

    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        isClickable = false
        isFocusable = false
    }

    init {
        isClickable = true
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Applies [options]: theme 2 is light (white plate, dark text), any other dark; type codes
     * 1 BUY, 2 BOOK, 3 CHECKOUT, 4 DONATE, 5 ORDER, 6 PAY, 7 SUBSCRIBE, 8 PLAIN pick the label.
     */
    fun initialize(options: ButtonOptions) {
        val isLight = options.buttonTheme == 2
        val plateColor = if (isLight) Color.WHITE else Color.BLACK
        val textColor = if (isLight) Color.rgb(0x3C, 0x40, 0x43) else Color.WHITE
        background = GradientDrawable().apply {
            setColor(plateColor)
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                options.cornerRadius.toFloat(),
                resources.displayMetrics
            )
            if (isLight) setStroke(1, Color.rgb(0x74, 0x77, 0x75))
        }
        label.setTextColor(textColor)
        label.text = when (options.buttonType) {
            2 -> "Book with Google Pay"
            3 -> "Checkout with Google Pay"
            4 -> "Donate with Google Pay"
            5 -> "Order with Google Pay"
            6 -> "Pay with Google Pay"
            7 -> "Subscribe with Google Pay"
            8 -> "Google Pay"
            else -> "Buy with Google Pay"
        }
    }
}
