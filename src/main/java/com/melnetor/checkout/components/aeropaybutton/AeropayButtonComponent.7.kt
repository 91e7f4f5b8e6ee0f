package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.types.resources.BaseResource

/**
 * Aeropay variant of the button component. Its only override here turns the checkout localisation
 * and the default resource into the button's text and field resource.
 */
class AeropayButtonComponent :
    ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>() {

    // Builds the Aeropay button resource from the checkout localisation, falling back to the
    // default localisation for each text and field.
    internal override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): AeropayButtonComponentResource {

        // Unchecked cast. The default localisation must be a BaseResource, or a ClassCastException
        // is thrown before anything else is resolved.
        val resource = defaultLocalisation as BaseResource
        val aeropayButton = resource.aeropayButton
        val aeropay = resource.aeropay
        // When checkoutLocalisation or its aeropay block is null, every value below takes the
        // default, so the result equals aeropayButton with only the field validations replaced.
        val checkoutAeropay = checkoutLocalisation?.aeropay
        // The four consumer-data fields are resolved from the nested
        // aeropay.cardConsumerDataCollection entries, not from aeropayButton. Only their
        // validations are used, in the copy at the end.
        val resolvedFirstName = resolveFirstNameFieldResource(
            checkoutAeropay?.cardConsumerDataCollection?.firstName,
            aeropay.cardConsumerDataCollection.firstName
        )
        val resolvedLastName = resolveLastNameFieldResource(
            checkoutAeropay?.cardConsumerDataCollection?.lastName,
            aeropay.cardConsumerDataCollection.lastName
        )
        val resolvedEmail = resolveEmailAddressFieldResource(
            checkoutAeropay?.cardConsumerDataCollection?.emailAddress,
            aeropay.cardConsumerDataCollection.emailAddress
        )
        val resolvedPhone = resolvePhoneNumberFieldResource(
            checkoutAeropay?.cardConsumerDataCollection?.phoneNumber,
            aeropay.cardConsumerDataCollection.phoneNumber
        )

        // Only the label has a third source that wins over both localisations, and only this
        // source is checked for blank. A config label of "  " or "" is skipped, so the checkout
        // label is used, then the default. Every other value uses plain ?: and keeps an empty or
        // blank checkout string as it is.
        val resolvedLabel = config.label?.takeUnless { it.isBlank() }
            ?: checkoutAeropay?.payByBankButton?.label
            ?: aeropay.payByBankButton.label
        // Description and labelPayout ignore config. Like the label, they fall back to the
        // aeropay.payByBankButton default, not to aeropayButton.
        val resolvedDescription = checkoutAeropay?.payByBankButton?.description
            ?: aeropay.payByBankButton.description
        val resolvedLabelPayout = checkoutAeropay?.payByBankButton?.labelPayout
            ?: aeropay.payByBankButton.labelPayout
        // From here on, checkout overrides are flat aeropay-prefixed properties on the
        // localisation root, not members of checkoutAeropay. Defaults come from aeropayButton.
        // Renaming either side means keeping both names matched by hand.
        val resolvedAeropayPopupTitle = checkoutLocalisation?.aeropayPopupTitle
            ?: aeropayButton.popupTitle
        val resolvedAeropayConsumerDataTitle = checkoutLocalisation?.aeropayConsumerDataTitle
            ?: aeropayButton.consumerDataTitle
        val resolvedAeropayConsumerDataDescription = checkoutLocalisation?.aeropayConsumerDataDescription
            ?: aeropayButton.consumerDataDescription
        val resolvedAeropayOtpTitle = checkoutLocalisation?.aeropayOtpTitle
            ?: aeropayButton.otpTitle
        val resolvedAeropayOtpDescription = checkoutLocalisation?.aeropayOtpDescription
            ?: aeropayButton.otpDescription
        val resolvedAeropayOtpResendCountdownText = checkoutLocalisation?.aeropayOtpResendCountdownText
            ?: aeropayButton.otpResendCountdownText
        val resolvedAeropayOtpResendText = checkoutLocalisation?.aeropayOtpResendText
            ?: aeropayButton.otpResendText
        val resolvedAeropayOtpVerifyCodeText = checkoutLocalisation?.aeropayOtpVerifyCodeText
            ?: aeropayButton.otpVerifyCodeText
        val resolvedAeropayOtpInvalidMessage = checkoutLocalisation?.aeropayOtpInvalidMessage
            ?: aeropayButton.otpInvalidMessage
        val resolvedAeropayAerosyncTitle = checkoutLocalisation?.aeropayAerosyncTitle
            ?: aeropayButton.aerosyncTitle
        val resolvedAeropayAerosyncDescription = checkoutLocalisation?.aeropayAerosyncDescription
            ?: aeropayButton.aerosyncDescription
        val resolvedAeropayAerosyncLinkBankText = checkoutLocalisation?.aeropayAerosyncLinkBankText
            ?: aeropayButton.aerosyncLinkBankText
        val resolvedAeropayAerosyncPayButtonText = checkoutLocalisation?.aeropayAerosyncPayButtonText
            ?: aeropayButton.aerosyncPayButtonText
        val resolvedAeropayAerosyncWithdrawButtonText = checkoutLocalisation?.aeropayAerosyncWithdrawButtonText
            ?: aeropayButton.aerosyncWithdrawButtonText
        val resolvedAeropayAerosyncFundingBankTitle = checkoutLocalisation?.aeropayAerosyncFundingBankTitle
            ?: aeropayButton.aerosyncFundingBankTitle
        val resolvedAeropayAerosyncBankAccountListLoadingAccessibilityLabel =
            checkoutLocalisation?.aeropayAerosyncBankAccountListLoadingAccessibilityLabel
                ?: aeropayButton.aerosyncBankAccountListLoadingAccessibilityLabel
        val resolvedAeropayAerosyncLinkBankButtonAccessibilityHint =
            checkoutLocalisation?.aeropayAerosyncLinkBankButtonAccessibilityHint
                ?: aeropayButton.aerosyncLinkBankButtonAccessibilityHint
        val resolvedAeropayAerosyncLinkBankButtonAccessibilityActionLabel =
            checkoutLocalisation?.aeropayAerosyncLinkBankButtonAccessibilityActionLabel
                ?: aeropayButton.aerosyncLinkBankButtonAccessibilityActionLabel
        val resolvedAeropayAerosyncPayButtonAccessibilityHint =
            checkoutLocalisation?.aeropayAerosyncPayButtonAccessibilityHint
                ?: aeropayButton.aerosyncPayButtonAccessibilityHint
        val resolvedAeropayAerosyncPayButtonAccessibilityActionLabel =
            checkoutLocalisation?.aeropayAerosyncPayButtonAccessibilityActionLabel
                ?: aeropayButton.aerosyncPayButtonAccessibilityActionLabel
        val resolvedAeropayAerosyncPayButtonDisabledAccessibilityHint =
            checkoutLocalisation?.aeropayAerosyncPayButtonDisabledAccessibilityHint
                ?: aeropayButton.aerosyncPayButtonDisabledAccessibilityHint
        val resolvedAeropayFundingBankAccessibilityHint = checkoutLocalisation?.aeropayFundingBankAccessibilityHint
            ?: aeropayButton.fundingBankAccessibilityHint
        val resolvedAeropayFundingBankAccessibilityActionLabel =
            checkoutLocalisation?.aeropayFundingBankAccessibilityActionLabel
                ?: aeropayButton.fundingBankAccessibilityActionLabel
        val resolvedAeropayContinueText = checkoutLocalisation?.aeropayContinueText
            ?: aeropayButton.continueText
        val resolvedAeropayAccessibilityCloseButtonLabel =
            checkoutLocalisation?.aeropayAccessibilityCloseButtonLabel
                ?: aeropayButton.accessibilityCloseButtonLabel
        val resolvedAeropayAccessibilityCloseButtonHint =
            checkoutLocalisation?.aeropayAccessibilityCloseButtonHint
                ?: aeropayButton.accessibilityCloseButtonHint
        val resolvedAeropayAccessibilityCloseButtonActionLabel =
            checkoutLocalisation?.aeropayAccessibilityCloseButtonActionLabel
                ?: aeropayButton.accessibilityCloseButtonActionLabel
        val resolvedAeropayPayByBankButtonAccessibilityLabel =
            checkoutLocalisation?.aeropayPayByBankButtonAccessibilityLabel
                ?: aeropayButton.payByBankButtonAccessibilityLabel
        val resolvedAeropayPayByBankButtonAccessibilityHint =
            checkoutLocalisation?.aeropayPayByBankButtonAccessibilityHint
                ?: aeropayButton.payByBankButtonAccessibilityHint
        val resolvedAeropayPayByBankButtonAccessibilityActionLabel =
            checkoutLocalisation?.aeropayPayByBankButtonAccessibilityActionLabel
                ?: aeropayButton.payByBankButtonAccessibilityActionLabel
        // The three ...Format values are passed through unchanged. No placeholder check happens
        // here, so a checkout override with different placeholders replaces the default as is.
        val resolvedAeropayOtpDigitAccessibilityLabelFormat =
            checkoutLocalisation?.aeropayOtpDigitAccessibilityLabelFormat
                ?: aeropayButton.otpDigitAccessibilityLabelFormat
        val resolvedAeropayActionButtonLoadingAccessibilityLabelFormat =
            checkoutLocalisation?.aeropayActionButtonLoadingAccessibilityLabelFormat
                ?: aeropayButton.actionButtonLoadingAccessibilityLabelFormat
        val resolvedAeropayFundingBankAccessibilityLabelFormat =
            checkoutLocalisation?.aeropayFundingBankAccessibilityLabelFormat
                ?: aeropayButton.fundingBankAccessibilityLabelFormat
        // Selected and not-selected values resolve separately. Overriding only one in the checkout
        // localisation leaves the other at its default.
        val resolvedAeropayFundingBankSelectedAccessibilityValue =
            checkoutLocalisation?.aeropayFundingBankSelectedAccessibilityValue
                ?: aeropayButton.fundingBankSelectedAccessibilityValue
        val resolvedAeropayFundingBankNotSelectedAccessibilityValue =
            checkoutLocalisation?.aeropayFundingBankNotSelectedAccessibilityValue
                ?: aeropayButton.fundingBankNotSelectedAccessibilityValue
        val resolvedAeropayLinkBankButtonAccessibilityLabel =
            checkoutLocalisation?.aeropayLinkBankButtonAccessibilityLabel
                ?: aeropayButton.linkBankButtonAccessibilityLabel
        val resolvedAeropayContinueButtonAccessibilityHint =
            checkoutLocalisation?.aeropayContinueButtonAccessibilityHint
                ?: aeropayButton.continueButtonAccessibilityHint
        val resolvedAeropayContinueButtonAccessibilityActionLabel =
            checkoutLocalisation?.aeropayContinueButtonAccessibilityActionLabel
                ?: aeropayButton.continueButtonAccessibilityActionLabel
        val resolvedAeropayOtpResendButtonAccessibilityLabel =
            checkoutLocalisation?.aeropayOtpResendButtonAccessibilityLabel
                ?: aeropayButton.otpResendButtonAccessibilityLabel
        val resolvedAeropayOtpResendButtonAccessibilityHint =
            checkoutLocalisation?.aeropayOtpResendButtonAccessibilityHint
                ?: aeropayButton.otpResendButtonAccessibilityHint
        val resolvedAeropayOtpResendButtonAccessibilityActionLabel =
            checkoutLocalisation?.aeropayOtpResendButtonAccessibilityActionLabel
                ?: aeropayButton.otpResendButtonAccessibilityActionLabel
        val resolvedAeropayOtpVerifyCodeButtonAccessibilityHint =
            checkoutLocalisation?.aeropayOtpVerifyCodeButtonAccessibilityHint
                ?: aeropayButton.otpVerifyCodeButtonAccessibilityHint
        val resolvedAeropayOtpVerifyCodeButtonAccessibilityActionLabel =
            checkoutLocalisation?.aeropayOtpVerifyCodeButtonAccessibilityActionLabel
                ?: aeropayButton.otpVerifyCodeButtonAccessibilityActionLabel

        // copy keeps every aeropayButton property not named here. A property added to the resource
        // without a resolve step above never takes the checkout override. The four field entries
        // keep their default labels and other settings, and only their validations come from the
        // resolved field resources.
        return aeropayButton.copy(
            label = resolvedLabel,
            description = resolvedDescription,
            labelPayout = resolvedLabelPayout,
            popupTitle = resolvedAeropayPopupTitle,
            consumerDataTitle = resolvedAeropayConsumerDataTitle,
            consumerDataDescription = resolvedAeropayConsumerDataDescription,
            otpTitle = resolvedAeropayOtpTitle,
            otpDescription = resolvedAeropayOtpDescription,
            otpResendCountdownText = resolvedAeropayOtpResendCountdownText,
            otpResendText = resolvedAeropayOtpResendText,
            otpVerifyCodeText = resolvedAeropayOtpVerifyCodeText,
            otpInvalidMessage = resolvedAeropayOtpInvalidMessage,
            aerosyncTitle = resolvedAeropayAerosyncTitle,
            aerosyncDescription = resolvedAeropayAerosyncDescription,
            aerosyncLinkBankText = resolvedAeropayAerosyncLinkBankText,
            aerosyncPayButtonText = resolvedAeropayAerosyncPayButtonText,
            aerosyncWithdrawButtonText = resolvedAeropayAerosyncWithdrawButtonText,
            aerosyncFundingBankTitle = resolvedAeropayAerosyncFundingBankTitle,
            aerosyncBankAccountListLoadingAccessibilityLabel =
                resolvedAeropayAerosyncBankAccountListLoadingAccessibilityLabel,
            aerosyncLinkBankButtonAccessibilityHint =
                resolvedAeropayAerosyncLinkBankButtonAccessibilityHint,
            aerosyncLinkBankButtonAccessibilityActionLabel =
                resolvedAeropayAerosyncLinkBankButtonAccessibilityActionLabel,
            aerosyncPayButtonAccessibilityHint =
                resolvedAeropayAerosyncPayButtonAccessibilityHint,
            aerosyncPayButtonAccessibilityActionLabel =
                resolvedAeropayAerosyncPayButtonAccessibilityActionLabel,
            aerosyncPayButtonDisabledAccessibilityHint =
                resolvedAeropayAerosyncPayButtonDisabledAccessibilityHint,
            fundingBankAccessibilityHint = resolvedAeropayFundingBankAccessibilityHint,
            fundingBankAccessibilityActionLabel = resolvedAeropayFundingBankAccessibilityActionLabel,
            continueText = resolvedAeropayContinueText,
            accessibilityCloseButtonLabel = resolvedAeropayAccessibilityCloseButtonLabel,
            accessibilityCloseButtonHint = resolvedAeropayAccessibilityCloseButtonHint,
            accessibilityCloseButtonActionLabel = resolvedAeropayAccessibilityCloseButtonActionLabel,
            payByBankButtonAccessibilityLabel = resolvedAeropayPayByBankButtonAccessibilityLabel,
            payByBankButtonAccessibilityHint = resolvedAeropayPayByBankButtonAccessibilityHint,
            payByBankButtonAccessibilityActionLabel =
                resolvedAeropayPayByBankButtonAccessibilityActionLabel,
            otpDigitAccessibilityLabelFormat = resolvedAeropayOtpDigitAccessibilityLabelFormat,
            actionButtonLoadingAccessibilityLabelFormat =
                resolvedAeropayActionButtonLoadingAccessibilityLabelFormat,
            fundingBankAccessibilityLabelFormat = resolvedAeropayFundingBankAccessibilityLabelFormat,
            fundingBankSelectedAccessibilityValue = resolvedAeropayFundingBankSelectedAccessibilityValue,
            fundingBankNotSelectedAccessibilityValue = resolvedAeropayFundingBankNotSelectedAccessibilityValue,
            linkBankButtonAccessibilityLabel = resolvedAeropayLinkBankButtonAccessibilityLabel,
            continueButtonAccessibilityHint = resolvedAeropayContinueButtonAccessibilityHint,
            continueButtonAccessibilityActionLabel = resolvedAeropayContinueButtonAccessibilityActionLabel,
            otpResendButtonAccessibilityLabel = resolvedAeropayOtpResendButtonAccessibilityLabel,
            otpResendButtonAccessibilityHint = resolvedAeropayOtpResendButtonAccessibilityHint,
            otpResendButtonAccessibilityActionLabel = resolvedAeropayOtpResendButtonAccessibilityActionLabel,
            otpVerifyCodeButtonAccessibilityHint = resolvedAeropayOtpVerifyCodeButtonAccessibilityHint,
            otpVerifyCodeButtonAccessibilityActionLabel =
                resolvedAeropayOtpVerifyCodeButtonAccessibilityActionLabel,
            firstName = aeropayButton.firstName.copy(validations = resolvedFirstName.validations),
            lastName = aeropayButton.lastName.copy(validations = resolvedLastName.validations),
            emailAddress = aeropayButton.emailAddress.copy(validations = resolvedEmail.validations),
            phoneNumber = aeropayButton.phoneNumber.copy(validations = resolvedPhone.validations)
        )
    }

}
