/*
 * Bundles the texts, optional title, description and button styles, and optional CVC field config
 * for the CVC verification dialog; every property has a default, so callers override only what
 * they need.
 */
package com.melnetor.checkout.components.googlepay.ui

import androidx.compose.ui.text.TextStyle
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig

data class CvcVerificationDialogConfig(
    val title: String = "Verify Your Card",
    val description: String = "Enter your card's security code (CVV) to complete your purchase.",
    val submitButtonText: String = "Submit",
    val cancelButtonText: String = "Cancel",
    val titleStyles: TextStyle? = null,
    val descriptionStyles: TextStyle? = null,
    val submitButtonStyles: DialogButtonStyle? = null,
    val cancelButtonStyles: DialogButtonStyle? = null,
    val cvcComponentConfig: CardCvcComponentConfig? = null,
)
