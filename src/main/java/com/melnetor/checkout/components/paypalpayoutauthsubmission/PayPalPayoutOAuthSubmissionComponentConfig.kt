package com.melnetor.checkout.components.paypalpayoutauthsubmission

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.models.payout.PayOutError
import com.melnetor.checkout.models.payout.PostPayoutResult
import com.melnetor.checkout.models.payout.PrePayoutSubmitResult

/**
 * # PayPal Payout OAuth Submission Component Configuration
 * 
 * Configuration for the PayPal Payout OAuth submission component.
 * 
 * @property buttonText Text for the button (default: "Login with")
 * @property style Visual styling for the button
 * @property onClick Callback invoked when the button is clicked
 * @property onCancel Callback invoked when the flow is cancelled
 * @property onAccountVerified Callback invoked when account verification succeeds
 * @property onPrePayoutSubmit Suspending callback for pre-payout submission work,
 *                             returning the pre-submission result
 * @property onPostPayout Callback invoked with the post-payout result
 * @property onError Callback invoked when an error occurs
 * @property isEnabled Whether the component is enabled and interactive
 * @property isVisible Whether the component is visible
 * @property isRequired Whether this component is required for validation
 * @property validationResults Current validation results for this component
 * @property onValidationPassed Callback invoked when validation passes
 * @property onValidationFailed Callback invoked when validation fails
 * @property onTriggerFieldValidation Callback to trigger field validation
 */
data class PayPalPayoutOAuthSubmissionComponentConfig(
    var buttonText: String = "Login with",
    var style: PayPalPayoutOAuthSubmissionStyle? = null,
    var onClick: (() -> Unit)? = null,
    var onCancel: (() -> Unit)? = null,
    var onAccountVerified: ((String) -> Unit)? = null,
    var onPrePayoutSubmit: (suspend () -> PrePayoutSubmitResult?)? = null,
    var onPostPayout: ((PostPayoutResult) -> Unit)? = null,
    var onError: ((PayOutError) -> Unit)? = null,
    var isEnabled: Boolean = true,
    var isVisible: Boolean = true,
    var isRequired: Boolean = false,
    var validationResults: List<ValidationResult> = emptyList(),
    var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,
    var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,
    var onTriggerFieldValidation: ((ValidationResult) -> Unit)? = null
) : BaseComponentConfig() {
    
    // Internal localisation - not exposed in public API
    internal var localisation: PayPalPayoutOAuthSubmissionLocalisation = DefaultPayPalPayoutOAuthSubmissionLocalisation()
}
