package com.melnetor.checkout.components.payoutamount

import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig

/**
 * Configuration class for the [PayoutAmountComponent].
 *
 * Contains validation messages and inherits common field component options from [FieldComponentConfig].
 * Note: The amount is captured from checkoutConfig.transactionData and is read-only.
 * The [label] property is inherited directly from [FieldComponentConfig].
 */
data class PayoutAmountComponentConfig(
    /** The label for the payout amount field. Defaults to "Amount". */
    override var label: String = "Amount",
    /** Validation messages to use (optional) */
    val validationMessages: PayoutAmountValidationMessages = PayoutAmountValidationMessages(),
    /** Optional style overrides for this component */
    var style: PayoutAmountStyle? = null,
) : FieldComponentConfig(label = label, displayRequiredIcon = false) {
    /** Optional component-specific localisation */
    @androidx.annotation.RestrictTo(androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP)
    internal var localisation: PayoutAmountLocalisation = DefaultPayoutAmountLocalisation()
}
