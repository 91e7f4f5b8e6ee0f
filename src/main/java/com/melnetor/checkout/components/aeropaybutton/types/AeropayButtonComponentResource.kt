/*
 * Bundles the strings for a button component and its popup steps, as its fields show: consumer
 * data, a one-time code, bank linking and a funding-bank choice. It also carries four validation
 * resources for first name, last name, email address and phone number. The class extends
 * BaseComponentResource and fills its own accessibility label and hint from the pay-by-bank button
 * texts.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * As a data class, its equals, hashCode, toString and copy use only the constructor parameters, so
 * the two body properties below take no part in equality or toString. The fields ending in Format
 * are format strings, and nothing in this class fills them in.
 */
data class AeropayButtonComponentResource(
    val label: String,
    val description: String,
    val labelPayout: String,
    val popupTitle: String,
    val consumerDataTitle: String,
    val consumerDataDescription: String,
    val otpTitle: String,
    val otpDescription: String,
    val otpResendCountdownText: String,
    val otpResendText: String,
    val otpVerifyCodeText: String,
    val otpInvalidMessage: String,
    val aerosyncTitle: String,
    val aerosyncDescription: String,
    val aerosyncLinkBankText: String,
    val aerosyncPayButtonText: String,
    val aerosyncWithdrawButtonText: String,
    val aerosyncFundingBankTitle: String,
    val aerosyncBankAccountListLoadingAccessibilityLabel: String,
    val aerosyncLinkBankButtonAccessibilityHint: String,
    val aerosyncLinkBankButtonAccessibilityActionLabel: String,
    val aerosyncPayButtonAccessibilityHint: String,
    val aerosyncPayButtonAccessibilityActionLabel: String,
    val aerosyncPayButtonDisabledAccessibilityHint: String,
    val fundingBankAccessibilityHint: String,
    val fundingBankAccessibilityActionLabel: String,
    val continueText: String,
    val accessibilityCloseButtonLabel: String,
    val accessibilityCloseButtonHint: String,
    val accessibilityCloseButtonActionLabel: String,
    val payByBankButtonAccessibilityLabel: String,
    val payByBankButtonAccessibilityHint: String,
    val payByBankButtonAccessibilityActionLabel: String,
    val otpDigitAccessibilityLabelFormat: String,
    val actionButtonLoadingAccessibilityLabelFormat: String,
    val fundingBankAccessibilityLabelFormat: String,
    val fundingBankSelectedAccessibilityValue: String,
    val fundingBankNotSelectedAccessibilityValue: String,
    val linkBankButtonAccessibilityLabel: String,
    val continueButtonAccessibilityHint: String,
    val continueButtonAccessibilityActionLabel: String,
    val otpResendButtonAccessibilityLabel: String,
    val otpResendButtonAccessibilityHint: String,
    val otpResendButtonAccessibilityActionLabel: String,
    val otpVerifyCodeButtonAccessibilityHint: String,
    val otpVerifyCodeButtonAccessibilityActionLabel: String,
    val firstName: AeropayFirstNameValidationResource,
    val lastName: AeropayLastNameValidationResource,
    val emailAddress: AeropayEmailAddressValidationResource,
    val phoneNumber: AeropayPhoneNumberValidationResource,
) : BaseComponentResource() {
    // The component's own accessibility texts are those of the pay-by-bank button.
    val accessibilityLabel: String = payByBankButtonAccessibilityLabel
    // Both are stored at construction rather than recomputed on read. A copy() with new
    // pay-by-bank texts still refreshes them, because copy() runs the constructor again.
    val accessibilityHint: String = payByBankButtonAccessibilityHint
}
