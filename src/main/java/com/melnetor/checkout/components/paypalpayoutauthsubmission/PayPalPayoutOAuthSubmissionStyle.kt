package com.melnetor.checkout.components.paypalpayoutauthsubmission

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.melnetor.checkout.styles.PayoutIconStyles
import com.melnetor.checkout.styles.payout.ButtonLayoutStyle

/**
 * PayPal OAuth Submission specific style configuration
 */
data class PayPalPayoutOAuthSubmissionStyle(
    // Container background color
    val backgroundColor: Color = Color(0xFF0070BA),

    // Container border color
    val borderColor: Color = Color(0xFF0070BA),

    // Icon styling
    val iconStyles: PayoutIconStyles? = PayoutIconStyles.createDefault(),

    // Button styling - Medium typography
    val buttonTextStyle: TextStyle = TextStyle(
        color = Color.White,
        fontSize = PAYPAL_OAUTH_SUBMISSION_TEXT_SIZE,
        fontWeight = FontWeight.Medium
    ),

    // Button layout styling
    val buttonLayoutStyle: ButtonLayoutStyle = ButtonLayoutStyle
        .createDefault()
        .copy(
            borderRadius = 4
        )
) {
    /**
     * Each call builds a new instance; nothing is cached.
     */
    companion object {
        /**
         * Create default PayPal OAuth submission style configuration
         */
        fun createDefault(): PayPalPayoutOAuthSubmissionStyle {
            // Same as calling the constructor with no arguments, so the 4dp corner radius and 16sp
            // text come from the parameter defaults.
            return PayPalPayoutOAuthSubmissionStyle()
        }
    }
}
