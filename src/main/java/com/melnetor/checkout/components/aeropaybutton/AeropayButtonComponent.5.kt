package com.melnetor.checkout.components.aeropaybutton

import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberFieldComponent
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayGetUserFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayUserNotActiveException
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUser
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUserData
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataField
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFieldState
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFieldValidationState
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFormValue
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupConfig
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupScreen
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupState
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.services.models.aeropay.AeropayGetUserResponseSuccess
import com.melnetor.checkout.services.network.NetworkResult

@StabilityInferred(parameters = 0)
class AeropayButtonComponent(
    parent: BaseComponent<*, *, *>,
    componentId: String,
    parentGroupId: String? = null,
    resource: AeropayButtonComponentResource? = null,
    config: AeropayButtonComponentConfig = AeropayButtonComponentConfig()
) : ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>(
    parent = parent,
    componentId = componentId,
    parentGroupId = parentGroupId,
    resource = resource,
    config = config
) {

    companion object

    private val unityService: IUnityService = ServiceLocator.get()

    /**
     * The popup starts on the menu screen until another screen is set.
     */
    internal var state by mutableStateOf(
        PayByBankPopupState(screen = PayByBankPopupScreen.MENU)
    )

    internal var consumerDataFieldValidationState by mutableStateOf(ConsumerDataFieldValidationState())

    private var firstNameFieldComponent: FirstNameFieldComponent =
        FirstNameFieldComponent()
    private var lastNameFieldComponent: LastNameFieldComponent =
        LastNameFieldComponent()

    private var emailAddressFieldComponent: EmailAddressFieldComponent =
        EmailAddressFieldComponent()

    private var phoneNumberFieldComponent: PhoneNumberFieldComponent =
        PhoneNumberFieldComponent()

    /**
     * Runs after the four field components above are created, because property initialisers and
     * init blocks run in declaration order; moving this block earlier would bind callbacks on
     * uninitialised fields.
     */
    init {
        bindConsumerDataFieldComponents()
    }

    /**
     * Every popup callback routes back into this component, so create, verify and submit handling
     * stays here regardless of which screen fires them.
     */
    private fun buildBasePopupConfig(
        consumerData: ConsumerDataFormValue,
        skipConsumerDataCollection: Boolean = false,
        initialScreen: PayByBankPopupScreen? = null,
        aeropayUserData: AeropayUserData? = null
    ): PayByBankPopupConfig =
        PayByBankPopupConfig(
            skipConsumerDataCollection = skipConsumerDataCollection,
            initialScreen = initialScreen,
            initialConsumerData = consumerData,
            consumerDataSectionConfig = this.config.consumerDataCollectionConfig,
            aeropayUserData = aeropayUserData,
            aerosyncCallbacks = buildAerosyncScreenCallbacks(),
            onCreateUser = { value, analyticsComponentId ->
                this.handleCreateUser(value, analyticsComponentId)
            },
            onVerifyUser = { userId, otp, analyticsComponentId ->
                this.handleVerifyUser(userId.orEmpty(), otp, analyticsComponentId)
            },
            onCancel = this.config.onCancel,
            onSubmitPayment = { bankAccount, analyticsComponentId ->
                this.handleSubmitPayment(bankAccount, analyticsComponentId)
            }
        )

    // Reports the error and returns null when the user cannot be fetched or is not active.
    private suspend fun getAeropayUser(userId: String): AeropayUser? {
        return when (val result = unityService.getAeropayUser(userId = userId)) {
            is NetworkResult.Success -> {
                when (val response = result.data) {
                    is AeropayGetUserResponseSuccess -> {
                        // An inactive user is never mapped or returned, even though the request
                        // itself succeeded.
                        if (!response.user.isActive) {
                            handleError(AeropayUserNotActiveException())
                            return null
                        }

                        mapServiceUser(response.user)
                    }

                    else -> {
                        handleError(AeropayGetUserFailedException())
                        return null
                    }
                }
            }

            is NetworkResult.Error -> {
                // Transport errors go through normaliseCreateUserError before reporting, and the
                // caller gets null just as for a failed or inactive user.
                handleError(normaliseCreateUserError(result))
                return null
            }
        }
    }

    private fun mapServiceUser(
        user: com.melnetor.checkout.services.models.aeropay.AeropayUser
    ): AeropayUser =
        AeropayUser.fromServiceUser(user)

    /**
     * Passing null clears any previously applied user data.
     */
    private fun applyAeropayUserData(aeropayUserData: AeropayUserData?) {
        state = state.copy(aeropayUserData = aeropayUserData)
    }

    private fun syncConsumerDataFieldComponent(
        fieldComponent: FieldComponent<*, *>,
        fieldState: ConsumerDataFieldState,
        displayValue: String? = null
    ) {
        // The enabled flag is applied before the empty-value check, so a disabled state still
        // takes effect when there is nothing to push.
        fieldComponent.config.enabled = !fieldState.disabled
        // A supplied displayValue wins over the stored state value, e.g. a formatted form of the
        // same data.
        val valueToPush = displayValue ?: fieldState.value
        // Empty values are never pushed into the field.
        if (valueToPush.isEmpty()) {
            return
        }

        fieldComponent.setValueProgrammatically(valueToPush)
    }

    private fun setConsumerDataFieldValue(
        field: ConsumerDataField,
        value: String
    ) {
        // The state is replaced with a copy rather than changed in place, because mutableStateOf
        // only notifies readers when the property itself is assigned.
        state = state.copy(
            consumerData = when (field) {
                ConsumerDataField.FIRST_NAME -> state.consumerData.copy(
                    firstName = state.consumerData.firstName.copy(value = value)
                )

                ConsumerDataField.LAST_NAME -> state.consumerData.copy(
                    lastName = state.consumerData.lastName.copy(value = value)
                )

                ConsumerDataField.EMAIL -> state.consumerData.copy(
                    email = state.consumerData.email.copy(value = value)
                )

                ConsumerDataField.PHONE_NUMBER -> state.consumerData.copy(
                    phoneNumber = state.consumerData.phoneNumber.copy(value = value)
                )
            }
        )
    }

    /**
     * Each field writes its value into state on change and its pass/fail result into the
     * validation state, keyed by ConsumerDataField.
     */
    private fun bindConsumerDataFieldComponents() {
        firstNameFieldComponent.config.onChange = {
            setConsumerDataFieldValue(ConsumerDataField.FIRST_NAME, firstNameFieldComponent.value)
        }
        firstNameFieldComponent.config.onValidationPassed = {
            updateConsumerDataFieldValidation(ConsumerDataField.FIRST_NAME, passed = true)
        }
        firstNameFieldComponent.config.onValidationFailed = { reason ->
            updateConsumerDataFieldValidation(
                ConsumerDataField.FIRST_NAME,
                passed = false
            )
        }

        lastNameFieldComponent.config.onChange = {
            setConsumerDataFieldValue(ConsumerDataField.LAST_NAME, lastNameFieldComponent.value)
        }
        lastNameFieldComponent.config.onValidationPassed = {
            updateConsumerDataFieldValidation(ConsumerDataField.LAST_NAME, passed = true)
        }
        lastNameFieldComponent.config.onValidationFailed = { reason ->
            updateConsumerDataFieldValidation(
                ConsumerDataField.LAST_NAME,
                passed = false
            )
        }

        emailAddressFieldComponent.config.onChange = {
            setConsumerDataFieldValue(ConsumerDataField.EMAIL, emailAddressFieldComponent.value)
        }
        emailAddressFieldComponent.config.onValidationPassed = {
            updateConsumerDataFieldValidation(ConsumerDataField.EMAIL, passed = true)
        }
        emailAddressFieldComponent.config.onValidationFailed = { reason ->
            updateConsumerDataFieldValidation(ConsumerDataField.EMAIL, passed = false)
        }

        // Phone number stores formattedValue rather than value, unlike the other three fields, so
        // state holds the formatted text.
        phoneNumberFieldComponent.config.onChange = {
            setConsumerDataFieldValue(
                ConsumerDataField.PHONE_NUMBER,
                phoneNumberFieldComponent.formattedValue
            )
        }
        phoneNumberFieldComponent.config.onValidationPassed = {
            updateConsumerDataFieldValidation(ConsumerDataField.PHONE_NUMBER, passed = true)
        }
        phoneNumberFieldComponent.config.onValidationFailed = { reason ->
            updateConsumerDataFieldValidation(ConsumerDataField.PHONE_NUMBER, passed = false)
        }
    }

    private fun updateConsumerDataFieldValidation(
        field: ConsumerDataField,
        passed: Boolean
    ) {
        // Only the named field's flag changes; the other three keep their last result.
        consumerDataFieldValidationState =
            when (field) {
                ConsumerDataField.FIRST_NAME -> consumerDataFieldValidationState.copy(
                    firstName = passed
                )

                ConsumerDataField.LAST_NAME -> consumerDataFieldValidationState.copy(
                    lastName = passed
                )

                ConsumerDataField.EMAIL -> consumerDataFieldValidationState.copy(
                    email = passed
                )

                ConsumerDataField.PHONE_NUMBER -> consumerDataFieldValidationState.copy(
                    phoneNumber = passed
                )
            }
    }
}
