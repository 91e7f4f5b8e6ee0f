package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.ConsumerDataFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberFieldComponent
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUser
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUserData
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataField
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFormValue
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseSuccess
import com.melnetor.checkout.services.models.transaction.Shopper
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

internal class AeropayButtonComponent : ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>() {
    /**
     * Configuration settings for the button component.
     */
    override var config: AeropayButtonComponentConfig = AeropayButtonComponentConfig()

    /**
     * The type identifier for this component, used for component identification.
     */
    override val componentType: String = AEROPAY_BUTTON_COMPONENT_TYPE

    /**
     * These must be initialised before validation, error mapping or form reading, or access
     * throws.
     */
    private lateinit var firstNameFieldComponent: FirstNameFieldComponent
    private lateinit var lastNameFieldComponent: LastNameFieldComponent
    private lateinit var emailAddressFieldComponent: EmailAddressFieldComponent
    private lateinit var phoneNumberFieldComponent: PhoneNumberFieldComponent

    private fun consumerDataFormValue(shopper: Shopper?): ConsumerDataFormValue {
        return ConsumerDataFormValue(
            firstName = shopper?.firstName?.trim().orEmpty(),
            lastName = shopper?.lastName?.trim().orEmpty(),
            email = shopper?.email?.trim().orEmpty(),
            phoneNumber = shopper?.phoneNumber?.trim().orEmpty(),
        )
    }

    /**
     * Consumer collection is only skipped when collection is disabled, no field is editable
     * and every consumer field is present.
     */
    private fun shouldSkipConsumerDataCollection(consumerData: ConsumerDataFormValue): Boolean {
        val editableFields = config.consumerDataCollectionConfig?.editableFields
        // A null editableFields list counts as no editable fields; any empty value still forces
        // collection even when skipping is enabled.
        return config.skipConsumerDataCollection &&
            editableFields.isNullOrEmpty() &&
            consumerData.firstName.isNotEmpty() &&
            consumerData.lastName.isNotEmpty() &&
            consumerData.email.isNotEmpty() &&
            consumerData.phoneNumber.isNotEmpty()
    }

    private fun enrichAeropayUserData(
        aeropayUserData: AeropayUserData?,
        consumerData: ConsumerDataFormValue,
    ): AeropayUserData? {
        // Returns null when there is no user data; otherwise form values overwrite the user's
        // fields, even when they are empty.
        return aeropayUserData?.copy(
            user =
                aeropayUserData.user.copy(
                    firstName = consumerData.firstName,
                    lastName = consumerData.lastName,
                    email = consumerData.email,
                    phoneNumber = consumerData.phoneNumber,
                ),
        )
    }

    private fun mapCreateUserData(response: AeropayCreateUserResponseSuccess): AeropayUserData {
        return AeropayUserData(
            mfaType = response.mfaType,
            user = AeropayUser.fromServiceUser(response.user),
        )
    }

    private fun mapConfirmUserData(response: AeropayConfirmUserResponseSuccess): AeropayUserData {
        // Keep the MFA type from the current state and take the confirmed user from the response.
        val mfaType = state.aeropayUserData?.mfaType

        // mfaType is null when the state held no earlier user data.
        return AeropayUserData(
            mfaType = mfaType,
            user = AeropayUser.fromConfirmedUser(response.user),
        )
    }

    /**
     * Map server's field-level problems onto the on-screen consumer form so the user sees
     * each issue under its field. A field without a server entry gets an empty message.
     */
    private fun applyCreateUserFieldErrors(fieldErrors: Map<String, String>?) {
        // A null map leaves every field's current validation state untouched, unlike a present
        // map, which clears fields without an entry.
        if (fieldErrors == null) return
        applyCreateUserFieldError(fieldErrors[ConsumerDataField.FIRST_NAME.id], firstNameFieldComponent)
        applyCreateUserFieldError(fieldErrors[ConsumerDataField.LAST_NAME.id], lastNameFieldComponent)
        applyCreateUserFieldError(fieldErrors[ConsumerDataField.EMAIL.id], emailAddressFieldComponent)
        applyCreateUserFieldError(fieldErrors[ConsumerDataField.PHONE_NUMBER.id], phoneNumberFieldComponent)
    }

    private fun applyCreateUserFieldError(
        message: String?,
        fieldComponent: ConsumerDataFieldComponent<*, *>,
    ) {
        // A missing message is passed on as an empty string.
        fieldComponent.applyCustomValidation(message ?: "")
    }

    private fun validateConsumerData(): Boolean {
        // Only editable fields are validated; if none are editable the list is empty and all()
        // returns true.
        val validationResults =
            listOfNotNull(
                firstNameFieldComponent.takeIf { isConsumerDataFieldEditable(ConsumerDataField.FIRST_NAME) }?.validateWhenSubmit(),
                lastNameFieldComponent.takeIf { isConsumerDataFieldEditable(ConsumerDataField.LAST_NAME) }?.validateWhenSubmit(),
                emailAddressFieldComponent.takeIf { isConsumerDataFieldEditable(ConsumerDataField.EMAIL) }?.validateWhenSubmit(),
                phoneNumberFieldComponent.takeIf { isConsumerDataFieldEditable(ConsumerDataField.PHONE_NUMBER) }?.validateWhenSubmit(),
            ).flatten()
        return validationResults.all { it.isValid }
    }

    private fun getConsumerDataFormValue(): ConsumerDataFormValue {
        return ConsumerDataFormValue(
            firstName = firstNameFieldComponent.value.trim(),
            lastName = lastNameFieldComponent.value.trim(),
            email = emailAddressFieldComponent.value.trim(),
            phoneNumber = phoneNumberFieldComponent.formattedValue.trim(),
        )
    }

    private fun formatTransactionAmount(
        amount: Double,
        currency: String,
    ): String? {
        // A blank currency yields null instead of the raw fallback, so callers can show no amount
        // at all.
        if (currency.isBlank()) return null

        val formatted =
            runCatching {
                // Locale.US fixes separators and symbol placement, e.g. 12.5 in "EUR" gives
                // "€12.50"; the currency sets the fraction digits.
                val formatter = NumberFormat.getCurrencyInstance(Locale.US)
                formatter.currency = Currency.getInstance(currency)
                formatter.format(amount)
            }.getOrNull()

        // An unknown currency code makes Currency.getInstance throw, so formatting falls back to
        // the raw code and amount, e.g. "XYZ 12.5".
        return formatted ?: "$currency ${amount}"
    }
}
