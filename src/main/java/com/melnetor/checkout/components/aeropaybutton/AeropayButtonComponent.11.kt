package com.melnetor.checkout.components.aeropaybutton

import android.content.Context
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.aerosync.bank_link_sdk.Widget
import com.melnetor.checkout.components.aeropaybutton.aerosync.AerosyncRedirectRegistry
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberFieldComponent
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAerosyncConfigMissingException
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUser
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUserData
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncTheme
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataField
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFieldValidationState
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupActionButtonIds
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupErrorPresentation
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.NetworkSdkException
import com.melnetor.checkout.exceptions.UnexpectedSdkException
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentials
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayProviderErrorResponse
import com.melnetor.checkout.services.network.NetworkResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Component for the Aeropay bank link button flow.
 * Extends ButtonComponent.
 *
 * componentScope is cancelled in onDetached().
 */
class AeropayButtonComponent internal constructor(
    viewModelScope: CoroutineScope,
    inputConfig: AeropayButtonComponentConfig,
    appTheme: PxPComponentsTheme,
) : ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>(viewModelScope) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Work runs on the main
     * thread.
     */
    private val componentScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private lateinit var firstNameFieldComponent: FirstNameFieldComponent
    private lateinit var lastNameFieldComponent: LastNameFieldComponent
    private lateinit var emailAddressFieldComponent: EmailAddressFieldComponent
    private lateinit var phoneNumberFieldComponent: PhoneNumberFieldComponent
    private var payByBankPopup: PayByBankPopup? = null
    private var popupActionButtonIds: PayByBankPopupActionButtonIds? = null
    private enum class AeropaySheetDismissalKind {
        NONE,
        USER_INITIATED,
        PROGRAMMATIC,
    }

    private var sheetDismissalKind = AeropaySheetDismissalKind.NONE

    companion object {

        val DEFAULT_SHEET_CORNER_RADIUS: Dp = 0.dp

        private data class FieldErrorDetail(
            val field: ConsumerDataField,
            val message: String,
        )

        // Parses details of the form "'$.fieldName' - message" into a consumer data field and its message.
        private fun extractFieldErrorDetail(detail: String): FieldErrorDetail? {
            /**
             * Matches details like "'$.firstName' - is required", giving FIRST_NAME and "is
             * required". Field names are letters only and compared case-insensitively, and an
             * unknown field name gives null.
             */
            val match = Regex("^'\\$\\.([A-Za-z]+)'\\s*-\\s*(.+)$").find(detail) ?: return null
            val field = when (match.groupValues[1].lowercase()) {
                "firstname" -> ConsumerDataField.FIRST_NAME
                "lastname" -> ConsumerDataField.LAST_NAME
                "email", "emailaddress" -> ConsumerDataField.EMAIL
                "phonenumber" -> ConsumerDataField.PHONE_NUMBER
                else -> return null
            }

            return FieldErrorDetail(
                field = field,
                message = match.groupValues[2].trim(),
            )
        }

        /**
         * Null, empty and whitespace-only ids all become null, and any other id is returned
         * trimmed.
         */
        fun normalizedAeropayUserId(userId: String?): String? {
            val trimmed = userId?.trim() ?: return null
            return if (trimmed.isNotEmpty()) trimmed else null
        }

        fun createAeropayUserDataFromConfig(config: AeropayButtonComponentConfig): AeropayUserData? {
            val userId = normalizedAeropayUserId(config.userId) ?: return null
            return AeropayUserData(null, AeropayUser(userId))
        }

        fun getProviderErrorMessage(result: AeropayProviderErrorResponse): String {
            // Only code APM4105 passes the provider's own message through, and only if one is
            // present.
            if (result.stateData.code == "APM4105") {
                return result.providerResponse?.providerResponseMessage
                    ?: "An unexpected error occurred. Please try again."
            }
            return "An unexpected error occurred. Please try again."
        }

        fun isValidCreateUserSuccess(response: AeropayCreateUserResponseSuccess): Boolean {
            val mfaType = response.mfaType.trim()
            val userId = response.user.id.trim()
            // Blank values after trimming count as missing.
            if (mfaType.isEmpty() || userId.isEmpty()) {
                return false
            }
            // SMS verification needs a phone number on the created user.
            if (mfaType.equals("sms", ignoreCase = true)) {
                val phoneNumber = response.user.phoneNumber?.trim() ?: ""
                if (phoneNumber.isEmpty()) {
                    return false
                }
            }
            return true
        }

        fun normaliseCreateUserError(error: NetworkResult.Error): BaseSdkException {
            // SDK0500 is the only code that maps to a network error. Every other code becomes an
            // unexpected error.
            if (error.errorCode == "SDK0500") {
                return NetworkSdkException(Exception(error.errorMessage ?: "Network error"))
            }
            return UnexpectedSdkException(Exception(error.errorMessage ?: "Unexpected error"))
        }

        fun normaliseVerifyUserError(error: NetworkResult.Error): BaseSdkException =
            normaliseCreateUserError(error)

        fun getCreateUserErrorMessage(response: AeropayCreateUserResponseFailed): String? {
            val unmatchedDetails =
                (response.details ?: emptyList()).filter { extractFieldErrorDetail(it) == null }
            // Details that are not field errors are joined after errorReason, and a null
            // errorReason is dropped. For example, reason "Bad request" with details "'$.email' -
            // invalid" and "Other" gives "Bad request, Other".
            if (unmatchedDetails.isNotEmpty()) {
                return (listOf(response.errorReason) + unmatchedDetails)
                    .filterNotNull()
                    .joinToString(", ")
            }
            // A null result means every detail mapped to a field error, so those field errors
            // carry the message. With no details at all, the generic message is returned.
            if (extractCreateUserFieldErrors(response) != null) {
                return null
            }
            return "An unexpected error occurred. Please try again."
        }

        fun extractCreateUserFieldErrors(response: AeropayCreateUserResponseFailed): Map<String, String>? {
            val fieldErrors = LinkedHashMap<String, String>()
            for (detail in response.details ?: emptyList()) {
                val fieldErrorDetail = extractFieldErrorDetail(detail) ?: continue
                // Keys keep the order of the details. If the same field appears twice, the later
                // message wins.
                fieldErrors[fieldErrorDetail.field.id] = fieldErrorDetail.message
            }
            return if (fieldErrors.isNotEmpty()) fieldErrors else null
        }
    }

    internal fun launchAerosyncWidget(
        context: Context,
        credentials: AeropayAggregatorCredentials,
        onLaunched: () -> Unit,
        onSuccess: suspend (token: String) -> Unit,
        onError: (message: String) -> Unit,
        onClose: (returnToState: Boolean) -> Unit,
    ) {
        var launched = false
        val activity =
            findActivity(context)
        // Without an activity, no widget is opened and nothing is registered. The error is shown
        // as an alert, reported, and the caller is closed with false.
        if (activity == null) {
            val error = AeropayAerosyncConfigMissingException()
            state =
                state.copy(
                    onTriggerError = error.message,
                    errorPresentation =
                        PayByBankPopupErrorPresentation.ALERT,
                )
            reportError(
                error = error,
            )
            onClose(
                false,
            )
            return
        }

        AerosyncRedirectRegistry.register(
            activity,
        )

        val listener =
            object :
                WidgetEventCallback {
                override fun onEvent(
                    eventType: WidgetEventType,
                    eventData: Any,
                ) {
                    // LOADED only marks the widget as launched. Repeat LOADED events are ignored,
                    // and LOADED leaves the redirect registry registered.
                    if (
                        eventType ==
                        WidgetEventType.LOADED
                    ) {
                        if (launched) {
                            return
                        }

                        launched =
                            true
                        return
                    }

                    // Every event other than LOADED clears the redirect registry, including event
                    // types that are otherwise ignored.
                    AerosyncRedirectRegistry.clear()

                    when (
                        eventType
                    ) {
                        WidgetEventType.SUCCESS -> {
                            // onSuccess is a suspend function, so it runs in componentScope and is
                            // cancelled if the component is detached first.
                            componentScope.launch {
                                onSuccess(
                                    eventData.toString(),
                                )
                            }
                        }

                        WidgetEventType.FAILURE,
                        WidgetEventType.ERROR,
                        -> {
                            onError(
                                "Bank linking failed. Please try again.",
                            )
                        }

                        WidgetEventType.CLOSE -> {
                            // A CLOSE that arrives before any LOADED event passes false.
                            onClose(
                                launched,
                            )
                        }

                        WidgetEventType.VALIDATION_FAILED -> {
                            onError(
                                "Invalid bank linking configuration.",
                            )
                        }

                        else -> Unit
                    }
                }
            }

        // The same listener is set globally and also passed as the widget callback below.
        Widget.setEventObj(
            listener,
        )

        val theme = AerosyncTheme.resolve(config.bankSelectionConfig)

        Widget(
            activity = activity,
            environmentType = aerosyncEnvironment,
            configurationId = aerosyncConfigurationId,
            token = credentials.token,
            userId = aeropayUserId,
            bankAuthenticationEnabled = false,
            createUserEnabled = false,
            transactionId = "",
            financialDocumentId = "",
            callback = listener,
            theme = theme,
        ).open()
        // Called right after open(), without waiting for the LOADED event.
        onLaunched()
    }

    internal fun markSheetDismissalProgrammatic() {
        sheetDismissalKind =
            AeropaySheetDismissalKind.PROGRAMMATIC
    }

    internal fun requestCloseSheet() {
        // The kind is set even when the sheet is not presented, so a later handleSheetDismissed
        // call still runs its teardown.
        sheetDismissalKind =
            AeropaySheetDismissalKind.USER_INITIATED

        if (!isSheetPresented) {
            return
        }

        isSheetPresented = false
        handleSheetDismissed()
    }

    internal fun handleSheetDismissed() {
        // Returns early when there is nothing to tear down, so a repeated dismissal has no effect.
        if (
            !isSheetPresented &&
            payByBankPopup == null &&
            sheetDismissalKind == AeropaySheetDismissalKind.NONE
        ) {
            return
        }

        // Checked before the dismissal kind is reset to NONE below.
        if (shouldRecordPopupCloseOnDismiss()) {
            recordPopupCloseInteraction()
        }

        sheetDismissalKind =
            AeropaySheetDismissalKind.NONE

        isSheetPresented = false
        // The popup is notified before its reference is dropped.
        payByBankPopup?.notifyDismissed()
        payByBankPopup = null

        resetState()
    }

    internal fun resetPopupState(
        aeropayUserData: AeropayUserData?,
    ) {
        // Each reset gives the popup action buttons new container ids.
        regeneratePopupActionButtonIds()
        state =
            PayByBankPopup.getInitialState(
                aeropayUserData
                    ?: createAeropayUserDataFromConfig(
                        config,
                    ),
            )
        hasUserInteractedWithConsumerDataContinue =
            false
        consumerDataFieldValidationState =
            ConsumerDataFieldValidationState()

        clearConsumerDataFieldComponents()
    }

    internal fun regeneratePopupActionButtonIds() {
        popupActionButtonIds = PayByBankPopupActionButtonIds.make()
    }

    /**
     * The ids are created on first access if no reset has generated them yet.
     */
    internal val continueButtonContainerId: String
        get() = ensurePopupActionButtonIds().continueButtonId

    internal val verifyOtpButtonContainerId: String
        get() = ensurePopupActionButtonIds().verifyOtpButtonId

    internal val linkBankButtonContainerId: String
        get() = ensurePopupActionButtonIds().linkBankButtonId

    internal val payButtonContainerId: String
        get() = ensurePopupActionButtonIds().payButtonId

    internal fun syncConsumerDataFieldComponentsFromState() {
        syncConsumerDataFieldComponent(firstNameFieldComponent, state.consumerData.firstName)
        syncConsumerDataFieldComponent(lastNameFieldComponent, state.consumerData.lastName)
        syncConsumerDataFieldComponent(emailAddressFieldComponent, state.consumerData.email)
        syncConsumerDataFieldComponent(
            fieldComponent = phoneNumberFieldComponent,
            fieldState = state.consumerData.phoneNumber,
            displayValue =
                PhoneNumberFieldComponent.normalizedDisplayDigits(
                    state.consumerData.phoneNumber.value,
                    phoneNumberFieldComponent.config.prefixText ?: "+1",
                ),
        )
    }

    internal fun validatePrefilledConsumerDataFields() {
        // Only prefilled fields are validated, so empty fields show no error before the user
        // submits.
        if (state.consumerData.firstName.value.isNotEmpty()) {
            firstNameFieldComponent.validateWhenSubmit()
        }
        if (state.consumerData.lastName.value.isNotEmpty()) {
            lastNameFieldComponent.validateWhenSubmit()
        }
        if (state.consumerData.email.value.isNotEmpty()) {
            emailAddressFieldComponent.validateWhenSubmit()
        }
        if (state.consumerData.phoneNumber.value.isNotEmpty()) {
            phoneNumberFieldComponent.validateWhenSubmit()
        }
    }

    override fun onDetached() {
        // Pending onSuccess work is cancelled before the base class detaches.
        componentScope.cancel()
        super.onDetached()
    }
}
