package com.melnetor.checkout.components.payoutsubmission

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.models.payout.PayOutError
import com.melnetor.checkout.models.payout.PostPayoutResult
import com.melnetor.checkout.models.payout.PrePayoutSubmitResult


/**
 * Component specific configuration options for the submission button
 *
 * @property recipientWallet The name of the wallet which the user is going to receive their payout to
 * @property onClick The function which is called when the button is clicked
 * @property style An optional style which can be used to override the default style of the button
 * @property isEnabled Prop to control whether the button is enabled or not - NOT `isDisabled`
 * @property isVisible Prop to control whether the button is visible. Defaults to true
 * @property isRequired Defaults to false
 * @property validationResults A list of validation results
 * @property onValidationPassed A function which is called when the validation of this component passes
 * @property onValidationFailed A function which is called when the validation of this component fails
 * @property onPrePayoutSubmit A function which is called before the pay out is submitted
 * @property onPostPayout A function which is called after the payout
 */
data class PayoutSubmissionComponentConfig(
    var recipientWallet: String = "Paypal",
    var buttonText: String = "Withdraw with",
    var style: PayoutSubmissionStyle? = null,
    var onClick: (() -> Unit)? = null,
    var onPrePayoutSubmit: (suspend () -> PrePayoutSubmitResult?)? = null,
    var onPostPayout: ((PostPayoutResult) -> Unit)? = null,
    var onError: ((PayOutError) -> Unit)? = null,
    var isEnabled: Boolean = true,
    var isVisible: Boolean = true,
    var isRequired: Boolean = false,
    var validationResults: List<ValidationResult> = emptyList(),
    var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,
    var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,
    var onTriggerFieldValidation: ((ValidationResult) -> Unit)? = null,
) : BaseComponentConfig() {
    /**
     * Declared in the body rather than the constructor, so the data class leaves it out of equals,
     * hashCode, toString and componentN. copy() builds the new instance through the constructor,
     * so a copy starts with a fresh default localisation, not the one set on the original, and
     * must be given it again. Being internal, only code in this module can replace it.
     */
    internal var localisation: PayoutSubmissionLocalisation = DefaultPayoutSubmissionLocalisation()
}
