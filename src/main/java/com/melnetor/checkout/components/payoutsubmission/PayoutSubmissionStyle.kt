package com.melnetor.checkout.components.payoutsubmission

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.melnetor.checkout.styles.PayoutIconStyles
import com.melnetor.checkout.styles.payout.ButtonLayoutStyle

/**
 * Style class for the payout submission component.
 * Defines styling attributes for the submit button.
 */
data class PayoutSubmissionStyle(
    /** Background color for the submit button container */
    val backgroundColor: Color = Color(0xFFFFC439),

    /** Border color for the submit button */
    val borderColor: Color = Color(0xFFFFC439),

    /** Icon styles for the submit button */
    val iconStyles: PayoutIconStyles? = PayoutIconStyles.createDefault(),

    /** Text style for the button text */
    val buttonTextStyle: TextStyle = TextStyle(
        fontSize = PAYOUT_SUBMISSION_TEXT_SIZE,
        fontWeight = FontWeight.Medium,
        color = Color(0xFF000000)
    ),

    /** Layout style for the button */
    val buttonLayoutStyle: ButtonLayoutStyle = ButtonLayoutStyle.createDefault()
) {
    /**
     * createDefault is internal, so code outside this module gets the same default style by
     * calling the constructor with no arguments.
     */
    companion object {
        /** Create a default style for the submit button */
        internal fun createDefault(): PayoutSubmissionStyle {
            // Relies only on the constructor defaults, so editing any default parameter value
            // changes this style too. Each call builds a new instance.
            return PayoutSubmissionStyle()
        }
    }
}
