package com.melnetor.checkout.components.aeropaybutton

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import com.aerosync.bank_link_sdk.EnvironmentType
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberFieldComponent
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayCreateUserFailedException
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayResult
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFormValue
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupActionButtonIds
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.models.Environment
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseUnexpected
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserRequest
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseSuccess
import com.melnetor.checkout.services.network.NetworkResult

class AeropayButtonComponent : ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>() {
    private lateinit var unityService: IUnityService

    private lateinit var firstNameFieldComponent: FirstNameFieldComponent
    private lateinit var lastNameFieldComponent: LastNameFieldComponent
    private lateinit var emailAddressFieldComponent: EmailAddressFieldComponent
    private lateinit var phoneNumberFieldComponent: PhoneNumberFieldComponent

    private var payByBankPopup: PayByBankPopup? = null

    private var popupActionButtonIds: PayByBankPopupActionButtonIds? = null

    /**
     * Read by shouldRecordPopupCloseOnDismiss; accessing it before assignment throws.
     */
    private lateinit var sheetDismissalKind: AeropaySheetDismissalKind

    // Creates the Aeropay user and maps each response kind to a result; failures are reported to analytics.
    private suspend fun handleCreateUser(
        consumerData: ConsumerDataFormValue,
        analyticsComponentId: String? = null
    ): AeropayResult<AeropayCreateUserResponseSuccess> {
        val request = AeropayCreateUserRequest(
            consumerData.firstName,
            consumerData.lastName,
            consumerData.phoneNumber,
            consumerData.email
        )
        // Used as an expression with no else branch, so every NetworkResult and response kind must
        // be handled here.
        return when (val result = unityService.createAeropayUser(request)) {
            is NetworkResult.Success -> when (val data = result.data) {
                is AeropayCreateUserResponseSuccess -> {
                    // A success payload that fails validation yields a generic failure and is not
                    // passed to handleError.
                    if (isValidCreateUserSuccess(data)) {
                        AeropayResult(true, data, null, null, mapCreateUserData(data))
                    } else {
                        AeropayResult(false, null, "An unexpected error occurred. Please try again.")
                    }
                }

                is AeropayCreateUserResponseFailed -> {
                    handleError(AeropayCreateUserFailedException(data), analyticsComponentId)
                    AeropayResult(
                        false,
                        null,
                        getCreateUserErrorMessage(data),
                        extractCreateUserFieldErrors(data)
                    )
                }

                is AeropayCreateUserResponseProviderError -> {
                    handleError(AeropayCreateUserFailedException(data), analyticsComponentId)
                    AeropayResult(false, null, getProviderErrorMessage(data))
                }
            }

            is NetworkResult.Error -> {
                // Transport errors are normalised before reporting, while the user only sees the
                // generic message.
                handleError(normaliseCreateUserError(result), analyticsComponentId)
                AeropayResult(false, null, "An unexpected error occurred. Please try again.")
            }
        }
    }

    private suspend fun confirmAeropayUser(userId: String, code: String): ConfirmAeropayUserResult {
        return when (val result = unityService.confirmAeropayUser(userId, code)) {
            is NetworkResult.Success -> {
                val outcome = when (val data = result.data) {
                    is AeropayConfirmUserResponseSuccess -> AeropayConfirmUserOutcome.Success(data)
                    is AeropayConfirmUserResponseFailed -> AeropayConfirmUserOutcome.Failed(data)
                    is AeropayConfirmUserResponseProviderError -> AeropayConfirmUserOutcome.ProviderError(data)
                    // This response kind is a single object, so it is matched by equality rather
                    // than by type.
                    AeropayConfirmUserResponseUnexpected -> AeropayConfirmUserOutcome.Unexpected
                }
                // Every decoded response kind, failures included, becomes Ok; only transport-level
                // errors become Err, so callers must still inspect the outcome.
                ConfirmAeropayUserResult.Ok(outcome)
            }

            is NetworkResult.Error -> ConfirmAeropayUserResult.Err(result)
        }
    }

    // --- Utility functions ---

    private fun getAerosyncEnvironment(): EnvironmentType = when (sdkConfig.environment) {
        Environment.SANDBOX -> EnvironmentType.SANDBOX
        Environment.PROD -> EnvironmentType.PROD
    }

    private fun getAerosyncConfigurationId(): String? {
        val session = sdkConfig.session

        // Returns null when any level of the funding-type path is missing or the id is blank after
        // trimming, so " abc " gives "abc" and "   " gives null.
        val payByBankSection = session.allowedFundingTypes?.payByBanks ?: return null
        val provider = payByBankSection.aeropay ?: return null
        val id = provider.configurationId ?: return null
        val trimmed = id.trim()
        return trimmed.ifEmpty { null }
    }

    private fun findActivity(context: Context): Activity? {
        var current: Context = context
        // Unwraps nested ContextWrappers until an Activity is found; returns null once the chain
        // ends without one.
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    private fun finishAerosyncWidget(context: Context) {
        // Does nothing when no Activity can be reached from the context.
        val activity = (context as? Activity) ?: findActivity(context)
        activity?.finish()
    }

    private fun shouldRecordPopupCloseOnDismiss(): Boolean =
        when (sheetDismissalKind) {
            AeropaySheetDismissalKind.PopupClosed -> true
            // For a sheet, the close is recorded only while the sheet is still presented.
            AeropaySheetDismissalKind.Sheet -> isSheetPresented
            AeropaySheetDismissalKind.None -> false
        }

    private fun recordPopupCloseInteraction() {
        // The interaction is tracked before the optional onCancel callback runs.
        trackComponentInteraction(
            getActivePayByBankScreenComponentType(),
            "Close",
            "aeropayPopup"
        )
        config.onCancel?.invoke()
    }

    private fun clearConsumerDataFieldComponents() {
        firstNameFieldComponent.clear()
        lastNameFieldComponent.clear()
        emailAddressFieldComponent.clear()
        phoneNumberFieldComponent.clear()
    }

    private fun ensurePopupActionButtonIds(): PayByBankPopupActionButtonIds {
        // Created once and cached, so later calls return the same ids.
        return popupActionButtonIds ?: PayByBankPopupActionButtonIds.make().also { popupActionButtonIds = it }
    }

    private fun resetState() {
        // Popup state is rebuilt from the current config rather than kept from the previous flow.
        resetPopupState(
            aeropayUserData = Companion.createAeropayUserDataFromConfig(config)
        )
    }

    private fun ensurePayByBankPopupForActiveFlow() {
        // Ids are ensured before the early return so they exist even when a popup was already
        // built.
        ensurePopupActionButtonIds()
        // An existing popup is reused and never rebuilt here, even if consumer data or user data
        // changed since it was created.
        if (payByBankPopup != null) return
        payByBankPopup = PayByBankPopup(
            buildBasePopupConfig(
                consumerDataFormValue = consumerDataFormValue,
                skipConsumerDataCollection = config.skipConsumerDataCollection,
                aeropayUserData = state.aeropayUserData
            ),
            this
        )
    }
}
