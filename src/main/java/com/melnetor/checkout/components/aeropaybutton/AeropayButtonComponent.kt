/*
 * Provides a pay-by-bank button that runs a multi-step popup flow: it collects shopper data,
 * creates and OTP-verifies an Aeropay user through IUnityService, links a bank through the
 * Aerosync widget, and submits the transaction. A click launches startPayByBankFlow on
 * componentScope. That flow picks the popup's starting point from a configured user id or from the
 * shopper data, and keeps the PayByBankPopup in payByBankPopup while show() runs. The popup calls
 * back into handleCreateUser, handleVerifyUser, the Aerosync loaders and handleSubmitPayment,
 * which turn network results into AeropayResult, VerifyUserResult or an error string and report
 * failures through handleError or analytics. Compose-observable fields (state, validation flags,
 * sheet flags) hold the popup's screen data, and four consumer-data field components feed that
 * state through their onChange and validation callbacks. Dismissing the sheet resets this state,
 * and onDetached cancels componentScope.
 */
package com.melnetor.checkout.components.aeropaybutton

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.aerosync.bank_link_sdk.EnvironmentType
import com.aerosync.bank_link_sdk.Widget
import com.aerosync.bank_link_sdk.WidgetEventCallback
import com.aerosync.bank_link_sdk.WidgetEventType
import com.melnetor.checkout.analytics.common.PostAuthorisationAnalyticsEvent
import com.melnetor.checkout.analytics.common.PreAuthorisationAnalyticsEvent
import com.melnetor.checkout.components.aeropaybutton.aerosync.AerosyncRedirectRegistry
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.ConsumerDataFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.ConsumerDataFieldDefaults
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressFieldComponentConfig
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressValidationResource
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameFieldComponentConfig
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameValidationResource
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameFieldComponentConfig
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameValidationResource
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberFieldComponentConfig
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberValidationResource
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAerosyncConfigMissingException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAerosyncFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAerosyncInvalidPayloadException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAggregatorCredentialsFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayBankAccountsFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayConsumerDataInvalidException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayCreateUserFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayGetUserFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayLinkAccountFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayPaymentFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayUserNotActiveException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayVerifyUserFailedException
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayCardConsumerDataCollectionResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayEmailAddressFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayFirstNameFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayLastNameFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayPhoneNumberFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayResult
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUser
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUserData
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncScreenCallbacks
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncSuccessPayload
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncTheme
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataField
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFieldConfig
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFieldState
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFieldValidationState
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFormValue
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataScreenResult
import com.melnetor.checkout.components.aeropaybutton.types.OtpVerificationScreenResult
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankFundingData
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupActionButtonIds
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupConfig
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupErrorPresentation
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupScreen
import com.melnetor.checkout.components.aeropaybutton.types.PopupScreenResult
import com.melnetor.checkout.components.aeropaybutton.types.VerifyUserResult
import com.melnetor.checkout.components.aeropaybutton.utils.AeropayConsumerDataValidation
import com.melnetor.checkout.components.aeropaybutton.utils.validateShopper
import com.melnetor.checkout.components.aeropaybutton.views.AeropayButtonView
import com.melnetor.checkout.components.aeropaybutton.views.popupFontFamilyName
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldInputStyle
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStyle
import com.melnetor.checkout.components.fieldcomponents.FieldMessageStyle
import com.melnetor.checkout.components.fieldcomponents.FieldPrefixStyle
import com.melnetor.checkout.components.fieldcomponents.FieldStyleDefaults
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.NetworkSdkException
import com.melnetor.checkout.exceptions.UnexpectedSdkException
import com.melnetor.checkout.models.AeropayIntentType
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.Environment
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.models.FailedSubmitResultFactory
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentials
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseUnexpected
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserRequest
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayGetUserResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponse
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseSuccess
import com.melnetor.checkout.services.models.aeropay.AeropayProviderErrorResponse
import com.melnetor.checkout.services.models.transaction.Amounts
import com.melnetor.checkout.services.models.transaction.FundingData
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.services.models.transaction.TransactionMethod
import com.melnetor.checkout.services.models.transaction.TransactionRequest
import com.melnetor.checkout.services.models.transaction.responses.BaseTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.FailedTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.MerchantTransactionResponse
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.types.localisations.AeropayEmailAddressFieldLocalisation
import com.melnetor.checkout.types.localisations.AeropayFirstNameFieldLocalisation
import com.melnetor.checkout.types.localisations.AeropayLastNameFieldLocalisation
import com.melnetor.checkout.types.localisations.AeropayPhoneNumberFieldLocalisation
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.types.resources.BaseResource
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Aeropay pay-by-bank button component.
 *
 * Extends ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource> and
 * overrides buildView() and handleButtonClick() to supply the Aeropay button and the
 * pay-by-bank popup integration.
 *
 * componentScope is cancelled in onDetached().
 */
class AeropayButtonComponent(
    config: AeropayButtonComponentConfig,
    sdkConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig(),
    private val unityService: IUnityService = DependencyProvider.provideUnityService()
) : ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>(
    COMPONENT_TYPE,
    sdkConfig,
    config
) {
    /**
     * Stateless helpers that map config values and service responses to user data, error messages
     * and SDK exceptions. They read no instance state, so the flows below can call them at any
     * point.
     */
    companion object {
        /**
         * Passed to the ButtonComponent constructor, returned as componentType, and used as the
         * component type of the click analytics in handleButtonClick.
         */
        const val COMPONENT_TYPE = "aeropay-button"
        internal val DEFAULT_SHEET_CORNER_RADIUS = Dp(24f)

        /**
         * Pairs a consumer-data field with the server's text for it, as parsed from a create-user
         * failure detail.
         */
        private data class FieldErrorDetail(
            val field: ConsumerDataField,
            val message: String,
        )

        // Parses details of the form "'$.fieldName' - message" into a consumer data field and its message.
        private fun extractFieldErrorDetail(detail: String): FieldErrorDetail? {
            // The detail must start with a quote, "$." and a name made only of ASCII letters. For
            // example "'$.firstName' - is required" gives group 1 "firstName" and group 2 "is
            // required", while "'$.first_name' - x" or plain "rate limited" give no match and
            // return null.
            val match = Regex("^'\\$\\.([A-Za-z]+)'\\s*-\\s*(.+)$").find(detail) ?: return null
            // The name is matched case-insensitively. "EmailAddress" becomes "emailaddress" and
            // maps to EMAIL. A name such as "address" returns null, so getCreateUserErrorMessage
            // treats that detail as unmatched text.
            val field = when (match.groupValues[1].lowercase()) {
                "firstname" -> ConsumerDataField.FIRST_NAME
                "lastname" -> ConsumerDataField.LAST_NAME
                "email", "emailaddress" -> ConsumerDataField.EMAIL
                "phonenumber" -> ConsumerDataField.PHONE_NUMBER
                else -> return null
            }

            // Surrounding spaces are trimmed from the message, so "'$.email' -   bad  " stores
            // "bad".
            return FieldErrorDetail(
                field = field,
                message = match.groupValues[2].trim(),
            )
        }

        /**
         * Null, empty and whitespace-only ids all become null. Otherwise the trimmed id is
         * returned, so " u1 " gives "u1". Every user-id check in this class goes through this
         * helper.
         */
        fun normalizedAeropayUserId(userId: String?): String? {
            val trimmed = userId?.trim() ?: return null
            return if (trimmed.isNotEmpty()) trimmed else null
        }

        /**
         * Without a usable config user id this returns null. With one, it builds user data that
         * has a null MFA type and a user holding only that id. This seeds the initial state,
         * resetState and resetPopupState.
         */
        fun createAeropayUserDataFromConfig(config: AeropayButtonComponentConfig): AeropayUserData? {
            val userId = normalizedAeropayUserId(config.userId) ?: return null
            return AeropayUserData(null, AeropayUser(userId))
        }

        /**
         * Only provider errors whose state code equals "APM4105" surface the provider's own
         * message, and even then a null providerResponse or a null message falls back to the
         * generic text. Every other code gets the generic text.
         */
        fun getProviderErrorMessage(result: AeropayProviderErrorResponse): String {
            if (result.stateData.code == "APM4105") {
                return result.providerResponse?.providerResponseMessage
                    ?: "An unexpected error occurred. Please try again."
            }
            return "An unexpected error occurred. Please try again."
        }

        /**
         * A success response is accepted only when the MFA type and the user id are non-blank
         * after trimming. For example mfaType " SMS " with a null phone number returns false,
         * while mfaType "email" with no phone number returns true.
         */
        fun isValidCreateUserSuccess(response: AeropayCreateUserResponseSuccess): Boolean {
            val mfaType = response.mfaType.trim()
            val userId = response.user.id.trim()
            if (mfaType.isEmpty() || userId.isEmpty()) {
                return false
            }
            // SMS verification needs a phone number on the created user.
            if (mfaType.equals("sms", ignoreCase = true)) {
                // A null phone number is treated as empty, so it fails the SMS check.
                val phoneNumber = response.user.phoneNumber?.trim() ?: ""
                if (phoneNumber.isEmpty()) {
                    return false
                }
            }
            return true
        }

        /**
         * Only errorCode "SDK0500" becomes a NetworkSdkException; every other code, null included,
         * becomes an UnexpectedSdkException. A null errorMessage is replaced by a fixed text. The
         * get-user, bank-account, link, credentials and submit paths all reuse this mapping.
         */
        fun normaliseCreateUserError(error: NetworkResult.Error): BaseSdkException {
            if (error.errorCode == "SDK0500") {
                return NetworkSdkException(Exception(error.errorMessage ?: "Network error"))
            }
            return UnexpectedSdkException(Exception(error.errorMessage ?: "Unexpected error"))
        }

        /**
         * Verification network errors use the same code-to-exception mapping as user creation.
         */
        fun normaliseVerifyUserError(error: NetworkResult.Error): BaseSdkException =
            normaliseCreateUserError(error)

        /**
         * Builds the alert text shown beside any field errors. With errorReason "Invalid request"
         * and details ["'$.email' - bad", "rate limited"], the unmatched "rate limited" is kept
         * and the result is "Invalid request, rate limited". A null errorReason is dropped by
         * filterNotNull.
         */
        fun getCreateUserErrorMessage(response: AeropayCreateUserResponseFailed): String? {
            val unmatchedDetails =
                (response.details ?: emptyList()).filter { extractFieldErrorDetail(it) == null }
            // Any detail that is not a recognised field error forces a combined message, even when
            // other details did map to fields.
            if (unmatchedDetails.isNotEmpty()) {
                return (listOf(response.errorReason) + unmatchedDetails)
                    .filterNotNull()
                    .joinToString(", ")
            }
            // When every detail mapped to a field, null is returned so the popup shows only the
            // per-field messages. With no details at all, the generic message is returned.
            if (extractCreateUserFieldErrors(response) != null) {
                return null
            }
            return "An unexpected error occurred. Please try again."
        }

        /**
         * The map is keyed by ConsumerDataField.id, in the order the details arrive. A second
         * detail for the same field overwrites the first, and null is returned when nothing
         * matched, which applyCreateUserFieldErrors treats as "leave fields alone".
         */
        fun extractCreateUserFieldErrors(response: AeropayCreateUserResponseFailed): Map<String, String>? {
            val fieldErrors = LinkedHashMap<String, String>()
            for (detail in response.details ?: emptyList()) {
                val fieldErrorDetail = extractFieldErrorDetail(detail) ?: continue
                fieldErrors[fieldErrorDetail.field.id] = fieldErrorDetail.message
            }
            return if (fieldErrors.isNotEmpty()) fieldErrors else null
        }
    }

    /**
     * Public reads go through the base-class override. The constructor parameter of the same name
     * seeds it.
     */
    override var config = config

    /**
     * Returns the same constant that was passed to the base constructor.
     */
    override val componentType = COMPONENT_TYPE
    /**
     * SupervisorJob keeps one failed child from cancelling the other launched flows.
     * Main.immediate runs launches at once when already on the main thread, so the Compose state
     * writes below happen on the main thread.
     */
    internal val componentScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * The four field components are built during construction, so config, checkoutConfig and
     * consumerDataResources must already be usable here. They are declared before the init block,
     * which then binds their callbacks.
     */
    internal var firstNameFieldComponent = createFirstNameFieldComponent()
    internal var lastNameFieldComponent = createLastNameFieldComponent()
    internal var emailAddressFieldComponent = createEmailAddressFieldComponent()
    internal var phoneNumberFieldComponent = createPhoneNumberFieldComponent()
    /**
     * Compose state telling whether the bottom sheet is shown. requestCloseSheet and
     * handleSheetDismissed read and clear it, and shouldRecordPopupCloseOnDismiss uses it when no
     * dismissal kind was marked.
     */
    internal var isSheetPresented by mutableStateOf(false)
    internal var popupPresentationKey by mutableIntStateOf(0)

    /**
     * Non-null while a flow's popup exists. handleButtonClick ignores clicks while it is set. It
     * is cleared after show() returns, after a successful submit and on sheet dismissal, and
     * ensurePayByBankPopupForActiveFlow recreates it on demand.
     */
    private var payByBankPopup: PayByBankPopup? = null
    /**
     * Created lazily by ensurePopupActionButtonIds and replaced on every resetPopupState, so each
     * popup session reports its buttons under fresh ids.
     */
    private var popupActionButtonIds: PayByBankPopupActionButtonIds? = null

    /**
     * Records how the next sheet dismissal was triggered, which decides whether a Close
     * interaction is tracked. handleSheetDismissed sets it back to NONE.
     */
    private var sheetDismissalKind: AeropaySheetDismissalKind = AeropaySheetDismissalKind.NONE

    /**
     * The initial state starts from the configured user id, so a merchant-supplied user is known
     * before any network call.
     */
    internal var state by mutableStateOf(
        PayByBankPopup.getInitialState(
            createAeropayUserDataFromConfig(config)
        )
    )

    /**
     * Set on the first Continue tap and cleared by resetPopupState. Until it is set,
     * isConsumerDataContinueDisabled returns false whatever the validation flags say.
     */
    internal var hasUserInteractedWithConsumerDataContinue by mutableStateOf(false)
    /**
     * One pass/fail flag per consumer field, written only by the field components' validation
     * callbacks.
     */
    internal var consumerDataFieldValidationState by mutableStateOf(ConsumerDataFieldValidationState())

    /**
     * Binding runs after all four field properties are assigned, because the callbacks close over
     * those exact instances.
     */
    init {
        bindConsumerDataFieldComponents()
        onButtonMounted()
    }

    /**
     * Only a Payout Aeropay intent selects the withdraw text. A null intent or any other intent
     * gets the pay text, and surrounding spaces are trimmed before the amount is appended.
     */
    private fun resolvedAerosyncActionButtonText(): String {
        val intent = checkoutConfig.transactionData.intent
        val actionText = when (intent?.aeropay) {
            AeropayIntentType.Payout -> buttonResource.aerosyncWithdrawButtonText
            else -> buttonResource.aerosyncPayButtonText
        }
        return actionText.trim()
    }

    /**
     * Each field is chosen separately: a localisation value wins when non-null, otherwise the
     * fallback is kept. For example a localisation with only a label gives that label while
     * placeholder, guide text and all validation texts stay as the fallback's.
     */
    private fun resolveFirstNameFieldResource(
        fieldLocalisation: AeropayFirstNameFieldLocalisation?,
        fallback: AeropayFirstNameFieldResource
    ): AeropayFirstNameFieldResource {
        // Each validation text is also resolved one by one, so overriding FN02 alone leaves FN01
        // and FN03 at their defaults.
        val resolvedValidations = fallback.validations.copy(
            FN01 = fieldLocalisation?.validations?.FN01 ?: fallback.validations.FN01,
            FN02 = fieldLocalisation?.validations?.FN02 ?: fallback.validations.FN02,
            FN03 = fieldLocalisation?.validations?.FN03 ?: fallback.validations.FN03
        )

        return fallback.copy(
            label = fieldLocalisation?.label ?: fallback.label,
            placeholder = fieldLocalisation?.placeholder ?: fallback.placeholder,
            guideText = fieldLocalisation?.guideText ?: fallback.guideText,
            validations = resolvedValidations,
            accessibilityLabel = fieldLocalisation?.accessibilityLabel ?: fallback.accessibilityLabel
        )
    }

    /**
     * Same per-field precedence as the first-name resolver, applied to the last-name texts and the
     * LN validation codes.
     */
    private fun resolveLastNameFieldResource(
        fieldLocalisation: AeropayLastNameFieldLocalisation?,
        fallback: AeropayLastNameFieldResource
    ): AeropayLastNameFieldResource {
        val resolvedValidations = fallback.validations.copy(
            LN01 = fieldLocalisation?.validations?.LN01 ?: fallback.validations.LN01,
            LN02 = fieldLocalisation?.validations?.LN02 ?: fallback.validations.LN02,
            LN03 = fieldLocalisation?.validations?.LN03 ?: fallback.validations.LN03
        )

        return fallback.copy(
            label = fieldLocalisation?.label ?: fallback.label,
            placeholder = fieldLocalisation?.placeholder ?: fallback.placeholder,
            guideText = fieldLocalisation?.guideText ?: fallback.guideText,
            validations = resolvedValidations,
            accessibilityLabel = fieldLocalisation?.accessibilityLabel ?: fallback.accessibilityLabel
        )
    }

    /**
     * Same per-field precedence, applied to the email texts and the EA validation codes.
     */
    private fun resolveEmailAddressFieldResource(
        fieldLocalisation: AeropayEmailAddressFieldLocalisation?,
        fallback: AeropayEmailAddressFieldResource
    ): AeropayEmailAddressFieldResource {
        val resolvedValidations = fallback.validations.copy(
            EA01 = fieldLocalisation?.validations?.EA01 ?: fallback.validations.EA01,
            EA02 = fieldLocalisation?.validations?.EA02 ?: fallback.validations.EA02,
            EA03 = fieldLocalisation?.validations?.EA03 ?: fallback.validations.EA03
        )

        return fallback.copy(
            label = fieldLocalisation?.label ?: fallback.label,
            placeholder = fieldLocalisation?.placeholder ?: fallback.placeholder,
            guideText = fieldLocalisation?.guideText ?: fallback.guideText,
            validations = resolvedValidations,
            accessibilityLabel = fieldLocalisation?.accessibilityLabel ?: fallback.accessibilityLabel
        )
    }

    /**
     * Same per-field precedence. The phone field has only the PN01 and PN02 validation codes to
     * resolve.
     */
    private fun resolvePhoneNumberFieldResource(
        fieldLocalisation: AeropayPhoneNumberFieldLocalisation?,
        fallback: AeropayPhoneNumberFieldResource
    ): AeropayPhoneNumberFieldResource {
        val resolvedValidations = fallback.validations.copy(
            PN01 = fieldLocalisation?.validations?.PN01 ?: fallback.validations.PN01,
            PN02 = fieldLocalisation?.validations?.PN02 ?: fallback.validations.PN02
        )

        return fallback.copy(
            label = fieldLocalisation?.label ?: fallback.label,
            placeholder = fieldLocalisation?.placeholder ?: fallback.placeholder,
            guideText = fieldLocalisation?.guideText ?: fallback.guideText,
            validations = resolvedValidations,
            accessibilityLabel = fieldLocalisation?.accessibilityLabel ?: fallback.accessibilityLabel
        )
    }

    /**
     * Re-read through getResource on every access, so callers always see the current resolved
     * resource.
     */
    private val buttonResource: AeropayButtonComponentResource
        get() = getResource()

    // Values from the SDK config localisation take precedence over the default resources.
    private val consumerDataResources: AeropayCardConsumerDataCollectionResource
        get() {
            // A new resource set is built on every read, so each createXFieldComponent call reruns
            // the resolution for each property it reads.
            val aeropayLocalisation = defaultAeropayLocalisation().aeropay
            val configuredAeropayLocalisation = checkoutConfig.localisation?.aeropay

            return AeropayCardConsumerDataCollectionResource(
                firstName = resolveFirstNameFieldResource(
                    fieldLocalisation = configuredAeropayLocalisation?.cardConsumerDataCollection?.firstName,
                    fallback = aeropayLocalisation.cardConsumerDataCollection.firstName
                ),
                lastName = resolveLastNameFieldResource(
                    fieldLocalisation = configuredAeropayLocalisation?.cardConsumerDataCollection?.lastName,
                    fallback = aeropayLocalisation.cardConsumerDataCollection.lastName
                ),
                emailAddress = resolveEmailAddressFieldResource(
                    fieldLocalisation = configuredAeropayLocalisation?.cardConsumerDataCollection?.emailAddress,
                    fallback = aeropayLocalisation.cardConsumerDataCollection.emailAddress
                ),
                phoneNumber = resolvePhoneNumberFieldResource(
                    fieldLocalisation = configuredAeropayLocalisation?.cardConsumerDataCollection?.phoneNumber,
                    fallback = aeropayLocalisation.cardConsumerDataCollection.phoneNumber
                )
            )
        }

    /**
     * The defaults depend on checkoutConfig.locale, so the resolved resources follow the locale current
     * at each call.
     */
    private fun defaultAeropayLocalisation(): BaseResource {
        // The default resource bundle is looked up for the locale in checkoutConfig at the time of
        // the call.
        return getDefaultLocalisation(checkoutConfig.locale)
    }

    /**
     * Builds a styled first-name field from the resolved texts. The field is disabled unless
     * FIRST_NAME is listed in editableFields, and initialValue is then pushed in programmatically.
     * Only FN01 and FN02 are handed to the field's validation resource.
     */
    private fun createFirstNameFieldComponent(initialValue: String = ""): FirstNameFieldComponent {
        return FirstNameFieldComponent(
            componentConfig = applyConsumerDataFieldStyles(
                FirstNameFieldComponentConfig(
                    label = consumerDataResources.firstName.label,
                    placeholder = consumerDataResources.firstName.placeholder,
                    guideText = consumerDataResources.firstName.guideText,
                    accessibilityLabel = consumerDataResources.firstName.accessibilityLabel,
                    validations = FirstNameValidationResource(
                        FN01 = consumerDataResources.firstName.validations.FN01,
                        FN02 = consumerDataResources.firstName.validations.FN02
                    ),
                    isDisabled = !isConsumerDataFieldEditable(ConsumerDataField.FIRST_NAME)
                )
            )
        ).also { firstNameComponent ->
            firstNameComponent.setValueProgrammatically(initialValue)
        }
    }

    /**
     * Mirrors the first-name builder for LAST_NAME, handing LN01 and LN02 to the field.
     */
    private fun createLastNameFieldComponent(initialValue: String = ""): LastNameFieldComponent {
        return LastNameFieldComponent(
            componentConfig = applyConsumerDataFieldStyles(
                LastNameFieldComponentConfig(
                    label = consumerDataResources.lastName.label,
                    placeholder = consumerDataResources.lastName.placeholder,
                    guideText = consumerDataResources.lastName.guideText,
                    accessibilityLabel = consumerDataResources.lastName.accessibilityLabel,
                    validations = LastNameValidationResource(
                        LN01 = consumerDataResources.lastName.validations.LN01,
                        LN02 = consumerDataResources.lastName.validations.LN02
                    ),
                    isDisabled = !isConsumerDataFieldEditable(ConsumerDataField.LAST_NAME)
                )
            )
        ).also { lastNameComponent ->
            lastNameComponent.setValueProgrammatically(initialValue)
        }
    }


  /**
   * Mirrors the other builders for EMAIL, passing EA01 and EA02 positionally to
   * EmailAddressValidationResource.
   */
  private fun createEmailAddressFieldComponent(
      initialValue: String = "",
  ): EmailAddressFieldComponent {
    val component =
        EmailAddressFieldComponent(
            applyConsumerDataFieldStyles(
                EmailAddressFieldComponentConfig(
                    label = consumerDataResources.emailAddress.label,
                    placeholder = consumerDataResources.emailAddress.placeholder,
                    guideText = consumerDataResources.emailAddress.guideText,
                    accessibilityLabel = consumerDataResources.emailAddress.accessibilityLabel,
                    validations =
                        EmailAddressValidationResource(
                            consumerDataResources.emailAddress.validations.EA01,
                            consumerDataResources.emailAddress.validations.EA02,
                        ),
                    isDisabled = !isConsumerDataFieldEditable(ConsumerDataField.EMAIL),
                )
            )
        )
    // The value is set after construction, so with the default "" the field starts empty.
    component.setValueProgrammatically(initialValue)
    return component
  }

  /**
   * Like the other builders for PHONE_NUMBER, but it goes through the phone-specific styling so
   * guide and prefix styles are set as well.
   */
  private fun createPhoneNumberFieldComponent(
      initialValue: String = "",
  ): PhoneNumberFieldComponent {
    val component =
        PhoneNumberFieldComponent(
            applyPhoneNumberConsumerDataFieldStyles(
                PhoneNumberFieldComponentConfig(
                    label = consumerDataResources.phoneNumber.label,
                    placeholder = consumerDataResources.phoneNumber.placeholder,
                    guideText = consumerDataResources.phoneNumber.guideText,
                    accessibilityLabel = consumerDataResources.phoneNumber.accessibilityLabel,
                    validations =
                        PhoneNumberValidationResource(
                            consumerDataResources.phoneNumber.validations.PN01,
                            consumerDataResources.phoneNumber.validations.PN02,
                        ),
                    isDisabled = !isConsumerDataFieldEditable(ConsumerDataField.PHONE_NUMBER),
                )
            )
        )
    component.setValueProgrammatically(initialValue)
    return component
  }

  /**
   * Null when the merchant gave no consumer data collection config, or gave one without a field
   * config; both cases take the popup-font fallback styles.
   */
  private val consumerDataFieldConfig: ConsumerDataFieldConfig?
    get() = config.consumerDataCollectionConfig?.fieldConfig

  /**
   * Without a field config, all three styles come from the popup font fallback. With one, merchant
   * label and input styles are used when present and the popup font otherwise, while the
   * invalid-text style is merged property by property. The config is changed in place and
   * returned, so it can wrap a constructor call.
   */
  private fun <T : FieldComponentConfig> applyConsumerDataFieldStyles(config: T): T {
    val fieldConfig = consumerDataFieldConfig
    if (fieldConfig == null) {
      applyPopupFontFallbackStyles(config)
      return config
    }
    config.labelStyles = fieldConfig.labelStyles ?: consumerDataLabelStateStyles(popupFontFamilyName)
    config.inputStyles = fieldConfig.inputStyles ?: fallbackInputStateStyles(popupFontFamilyName)
    config.invalidTextStyle = consumerDataInvalidTextStyle(fieldConfig.invalidTextStyle)
    return config
  }

  private fun applyPhoneNumberConsumerDataFieldStyles(
      config: PhoneNumberFieldComponentConfig,
  ): PhoneNumberFieldComponentConfig {
    // The shared styles are applied first; the phone-only guide and prefix styles are layered on
    // top.
    applyConsumerDataFieldStyles(config)
    val fieldConfig = consumerDataFieldConfig
    if (fieldConfig == null) {
      // Without a field config, the guide text uses the defaults only.
      config.guideTextStyle = consumerDataGuideTextStyle()
      config.prefixTextStyle = fallbackPrefixTextStyle(popupFontFamilyName)
      return config
    }
    // With a field config, phoneNumberGuideTextStyle overrides individual guide properties. The
    // prefix style comes from the fallback in both branches.
    config.guideTextStyle = consumerDataGuideTextStyle(fieldConfig.phoneNumberGuideTextStyle)
    config.prefixTextStyle = fallbackPrefixTextStyle(popupFontFamilyName)
    return config
  }

  /**
   * Used when the merchant gave no field config: labels, inputs and invalid text all follow the
   * popup font.
   */
  private fun <T : FieldComponentConfig> applyPopupFontFallbackStyles(config: T) {
    config.labelStyles = consumerDataLabelStateStyles(popupFontFamilyName)
    config.inputStyles = fallbackInputStateStyles(popupFontFamilyName)
    config.invalidTextStyle = consumerDataInvalidTextStyle()
  }

  /**
   * The same style object is passed for all four label states, so the label looks the same in
   * every state. The font family is resolved through fontManager only when a name is given;
   * otherwise it stays null in the TextStyle.
   */
  private fun consumerDataLabelStateStyles(fallbackFamilyName: String?): FieldLabelStateStyles {
    val style =
        FieldLabelStyle(
            FieldStyleDefaults.labelColor,
            TextStyle(
                fontSize = ConsumerDataFieldDefaults.labelFontSize,
                fontWeight = ConsumerDataFieldDefaults.labelFontWeight,
                fontFamily = fallbackFamilyName?.let(fontManager::resolveFontFamily),
            ),
        )
    return FieldLabelStateStyles(
        style,
        style,
        style,
        style,
    )
  }

  /**
   * Returns null when no font name is available, so a field config without inputStyles then leaves
   * the field's inputStyles null.
   */
  private fun fallbackInputStateStyles(fallbackFamilyName: String?): FieldInputStateStyles? {
    if (fallbackFamilyName == null) {
      return null
    }
    return FieldStyleDefaults.createInputStateStyles(
        FieldInputStyle(
            textStyle =
                TextStyle(
                    fontSize = ConsumerDataFieldDefaults.inputFontSize,
                    fontWeight = ConsumerDataFieldDefaults.inputFontWeight,
                    fontFamily = fontManager.resolveFontFamily(fallbackFamilyName),
                ),
        ),
        false,
    )
  }

  /**
   * Merges per property. For example an override with only a color gives that color, the default
   * guide text style, and ConsumerDataFieldDefaults.guideTextTopPadding rather than the padding of
   * FieldStyleDefaults.
   */
  private fun consumerDataGuideTextStyle(override: FieldMessageStyle? = null): FieldMessageStyle {
    val defaults = FieldStyleDefaults.defaultGuideTextStyle()
    return FieldMessageStyle(
        color = override?.color ?: defaults.color,
        textStyle = override?.textStyle ?: defaults.textStyle,
        topPadding = override?.topPadding ?: ConsumerDataFieldDefaults.guideTextTopPadding,
    )
  }

  /**
   * The same per-property merge as the guide text, using the invalid-text defaults and
   * invalidTextTopPadding.
   */
  private fun consumerDataInvalidTextStyle(override: FieldMessageStyle? = null): FieldMessageStyle {
    val defaults = FieldStyleDefaults.defaultInvalidTextStyle()
    return FieldMessageStyle(
        color = override?.color ?: defaults.color,
        textStyle = override?.textStyle ?: defaults.textStyle,
        topPadding = override?.topPadding ?: ConsumerDataFieldDefaults.invalidTextTopPadding,
    )
  }

  /**
   * Returns a default FieldPrefixStyle when a font name exists and null when it does not.
   */
  private fun fallbackPrefixTextStyle(fallbackFamilyName: String?): FieldPrefixStyle? {
    if (fallbackFamilyName == null) {
      return null
    }
    return FieldPrefixStyle()
  }

  /**
   * Hands this component's font manager to the four field components, which are built in the
   * property initializers above.
   */
  private fun propagateSharedFontManager() {
    firstNameFieldComponent.injectFontManager(fontManager)
    lastNameFieldComponent.injectFontManager(fontManager)
    emailAddressFieldComponent.injectFontManager(fontManager)
    phoneNumberFieldComponent.injectFontManager(fontManager)
  }

  // ===========================================================
  // MARK: Result mapping helpers
  // ===========================================================

  private fun mapBankAccountsForAerosyncScreenResult(
      response: AeropayBankAccountsResponse,
  ): AeropayResult<List<AeropayBankAccount>> =
      when (response) {
        is AeropayBankAccountsResponseSuccess ->
            AeropayResult(success = true, result = response.bankAccounts)
        is AeropayBankAccountsResponseFailed -> {
          // Reported under the "bankList" analytics id with the generic message; the failed
          // response itself is wrapped in the exception.
          handleError(
              AeropayBankAccountsFailedException(response),
              "bankList",
          )
          AeropayResult(
              success = false,
              errorMessage = "An unexpected error occurred. Please try again.",
          )
        }
        is AeropayBankAccountsResponseProviderError -> {
          handleError(
              AeropayBankAccountsFailedException(response),
              "bankList",
          )
          // The provider case returns the message from getProviderErrorMessage, which is the
          // provider's text only for code "APM4105".
          AeropayResult(
              success = false,
              errorMessage = getProviderErrorMessage(response),
          )
        }
      }

  /**
   * On success the service's userBankInfo is wrapped into the component's AeropayBankAccount.
   * Failures are reported under the caller's analytics id.
   */
  private fun mapLinkAccountForAerosyncScreenResult(
      response: AeropayLinkAccountResponse,
      analyticsComponentId: String,
  ): AeropayResult<AeropayBankAccount> =
      when (response) {
        is AeropayLinkAccountResponseSuccess ->
            AeropayResult(
                success = true,
                result = AeropayBankAccount(response.userBankInfo),
            )
        is AeropayLinkAccountResponseFailed -> {
          handleError(
              AeropayLinkAccountFailedException(response),
              analyticsComponentId,
          )
          AeropayResult(
              success = false,
              errorMessage = "An unexpected error occurred. Please try again.",
          )
        }
        is AeropayLinkAccountResponseProviderError -> {
          handleError(
              AeropayLinkAccountFailedException(response),
              analyticsComponentId,
          )
          AeropayResult(
              success = false,
              errorMessage = getProviderErrorMessage(response),
          )
        }
      }

  /**
   * Passes the aggregator credentials through unchanged on success. Both failure kinds are
   * reported under the caller's analytics id.
   */
  private fun mapAggregatorCredentialsForAerosyncScreenResult(
      response: AeropayAggregatorCredentialsResponse,
      analyticsComponentId: String,
  ): AeropayResult<AeropayAggregatorCredentials> =
      when (response) {
        is AeropayAggregatorCredentialsResponseSuccess ->
            AeropayResult(
                success = true,
                result = response.aggregatorCredentials,
            )
        is AeropayAggregatorCredentialsResponseFailed -> {
          handleError(
              AeropayAggregatorCredentialsFailedException(response),
              analyticsComponentId,
          )
          AeropayResult(
              success = false,
              errorMessage = "An unexpected error occurred. Please try again.",
          )
        }
        is AeropayAggregatorCredentialsResponseProviderError -> {
          handleError(
              AeropayAggregatorCredentialsFailedException(response),
              analyticsComponentId,
          )
          AeropayResult(
              success = false,
              errorMessage = getProviderErrorMessage(response),
          )
        }
      }

   /**
    * Each callback calls back into this component, so the popup and Aerosync screen always act on
    * this component's current state and user id. handleAerosyncError only notifies config.onError
    * and does not go through handleError.
    */
   private fun buildAerosyncScreenCallbacks(): AerosyncScreenCallbacks =

      AerosyncScreenCallbacks(
         loadBankAccounts = {
            loadBankAccountsForAerosyncScreen()
         },
         getAggregatorCredentials = { aerosyncComponentId ->
            getAggregatorCredentialsForAerosyncScreen(analyticsComponentId = aerosyncComponentId)
         },
         handleLinkAccount = { payload, aerosyncComponentId ->
            handleLinkAccountForAerosyncScreen(
               aerosyncPayload = payload,
               analyticsComponentId = aerosyncComponentId,
            )
         },
         handleAerosyncError = {
            config.onError?.invoke(AeropayAerosyncFailedException())
         },
      )

   /**
    * Builds an Aeropay transaction request from the SDK's transaction data,
    * [aeropayUserId], and the [selectedBankAccount].
    */
   private fun buildAeropayTransactionRequest(
      selectedBankAccount: AeropayBankAccount,
   ): TransactionRequest {
      // Transaction details come from the SDK config at submit time, not from when the flow
      // started.
      val transactionData = checkoutConfig.transactionData
      // A non-null shopper from onGetShopper wins; otherwise the shopper in transactionData is
      // sent.
      val shopper = checkoutConfig.onGetShopper?.invoke() ?: transactionData.shopper

      // The funding data uses aeropayUserId from the current state, which is empty when no user is
      // known. A missing entry type defaults to EntryType.DEFAULT and a missing intent to
      // Purchase, both sent as strings.
      return TransactionRequest(
         merchantTransactionId = transactionData.merchantTransactionId,
         merchantTransactionDate = transactionData.merchantTransactionDate(),
         fundingData = FundingData(
            payByBank = PayByBankFundingData.aeropay(
               userId = aeropayUserId,
               bankAccount = selectedBankAccount,
            ),
         ),
         amounts = Amounts(
            transaction = transactionData.amount,
            currencyCode = transactionData.currency,
         ),
         transactionMethod = TransactionMethod(
            entryType = (transactionData.entryType ?: EntryType.DEFAULT).toString(),
            fundingType = "PayByBank",
            intent = (transactionData.intent?.aeropay ?: AeropayIntentType.Purchase).toString(),
         ),
         shopper = shopper,
      )
   }

   /**
    * Maps a transaction submit response into the component [SubmitResult].
    */
   private fun mapTransactionSubmitResponse(
      response: BaseTransactionResponse,
   ): SubmitResult = when (response) {
      is MerchantTransactionResponse -> MerchantSubmitResult(
         merchantTransactionId = response.merchantTransactionId,
         systemTransactionId = response.systemTransactionId,
      )
      is FailedTransactionResponse -> FailedSubmitResult(
         errorCode = response.errorCode,
         errorReason = response.errorReason,
         correlationId = response.correlationId,
         httpStatusCode = response.httpStatusCode ?: 0,
         details = response.details.map { it.toString() },
      )
      else -> FailedSubmitResult(
         errorReason = "An unexpected error occurred. Please try again.",
      )
   }

   /**
    * Runs the Pay by Bank flow.
    *
    *  - With a user id in [config]: loads the [AeropayUser] and opens the popup on the AEROSYNC screen
    *  - Otherwise: validates the shopper, then either creates the user right away when no consumer
    *    data has to be collected, or opens the popup to collect it
    */

   private suspend fun startPayByBankFlow() {
      // First branch: a merchant-supplied user id skips consumer data and user creation entirely.
      val trimmedUserId = normalizedAeropayUserId(config.userId)
      if (trimmedUserId != null) {
         // The button shows loading only for the user lookup, and it is cleared before the null
         // check so a failed lookup leaves the button usable.
         setLoading(true)
         val aeropayUser = getAeropayUser(trimmedUserId)
         setLoading(loading = false)
         // A null user was already reported by getAeropayUser, so the flow just ends.
         if (aeropayUser == null) {
            return
         }

         // An empty form value, since the popup opens directly on the AEROSYNC screen.
         val consumerData = ConsumerDataFormValue()
         val baseConfig = buildBasePopupConfig(
            consumerData = consumerData,
            initialScreen = PayByBankPopupScreen.AEROSYNC,
            aeropayUserData = AeropayUserData.fromUser(mfaType = null, user = aeropayUser),
         )
         // The popup is kept in payByBankPopup for as long as show() runs, which also blocks
         // further clicks; the field is cleared once show() returns.
         val payByBankPopup = PayByBankPopup(config = baseConfig, owner = this)
         this.payByBankPopup = payByBankPopup
         payByBankPopup.show()
         this.payByBankPopup = null
         return
      }

      // Only the onGetShopper callback is read here, so a merchant without it passes null to
      // validateShopper.
      val shopper = (checkoutConfig.onGetShopper?.invoke())

      val validationErrors = AeropayConsumerDataValidation.validateShopper(shopper, buttonResource)

      // Invalid shopper data is reported and ends the flow before any loading state or popup
      // appears.
      if (validationErrors != null) {
         reportError(AeropayConsumerDataInvalidException(validationErrors))
         return
      }

      // Trimmed shopper values, with null fields becoming empty strings.
      val consumerData = consumerDataFormValue(shopper)
      // Only enriches user data that already exists in state, such as a configured user; when
      // state holds none, this stays null.
      val aeropayUserData = enrichAeropayUserData(
         aeropayUserData = state.aeropayUserData,
         consumerData = consumerData,
      )

      // When no consumer data needs collecting, the user is created before the popup opens, and a
      // failed creation ends the flow. skipConsumerDataCollection is set only in this
      // branch.
      if (shouldSkipConsumerDataCollection(consumerData)) {
         // The user is created under the button's loading state before any popup is shown.
         setLoading(true)
         val userResult = handleCreateUser(consumerData)
         setLoading(loading = false)
         // A failed creation has already been reported by handleCreateUser, so no popup opens.
         if (!userResult.success) {
            return
         }

         // The popup is told to skip collection and receives the created user's data, MFA type
         // included.
         val baseConfig = buildBasePopupConfig(
            consumerData = consumerData,
            skipConsumerDataCollection = true,
            aeropayUserData = userResult.aeropayUserData,
         )

         val payByBankPopup = PayByBankPopup(config = baseConfig, owner = this)
         this.payByBankPopup = payByBankPopup
         payByBankPopup.show()
         this.payByBankPopup = null
         return
      }

      // Default branch: the popup opens on its consumer data screen with the shopper's values.
      val baseConfig = buildBasePopupConfig(
         consumerData = consumerData,
         aeropayUserData = aeropayUserData,
      )

      val payByBankPopup = PayByBankPopup(
         config = baseConfig,
         owner = this
      )
      this.payByBankPopup = payByBankPopup
      payByBankPopup.show()
      this.payByBankPopup = null
   }

    // Creates the Aeropay user and maps each response kind to a result; failures are reported to analytics.
    private suspend fun handleCreateUser(
        consumerData: ConsumerDataFormValue,
        analyticsComponentId: String? = null
    ): AeropayResult<AeropayCreateUserResponseSuccess> {
        // The request takes the names, phone and email positionally in that order; swapping
        // arguments here would send the wrong fields.
        val request = AeropayCreateUserRequest(
            consumerData.firstName,
            consumerData.lastName,
            consumerData.phoneNumber,
            consumerData.email
        )
        return when (val result = unityService.createAeropayUser(request)) {
            is NetworkResult.Success -> when (val data = result.data) {
                is AeropayCreateUserResponseSuccess -> {
                    // A success response that fails isValidCreateUserSuccess becomes a generic
                    // failure without calling handleError. A valid one carries the response and
                    // the mapped user data.
                    if (isValidCreateUserSuccess(data)) {
                        AeropayResult(true, data, null, null, mapCreateUserData(data))
                    } else {
                        AeropayResult(false, null, "An unexpected error occurred. Please try again.")
                    }
                }

                is AeropayCreateUserResponseFailed -> {
                    // The message may be null when every detail mapped to a field, and the
                    // field-error map goes back to the popup for inline display.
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
                // Network errors are reported as Network or Unexpected SDK exceptions, while the
                // user sees the generic text.
                handleError(normaliseCreateUserError(result), analyticsComponentId)
                AeropayResult(false, null, "An unexpected error occurred. Please try again.")
            }
        }
    }

    /**
     * Only translates the service result into outcome types; handleVerifyUser does all reporting
     * and user-facing messages.
     */
    private suspend fun confirmAeropayUser(userId: String, code: String): ConfirmAeropayUserResult {
        return when (val result = unityService.confirmAeropayUser(userId, code)) {
            is NetworkResult.Success -> {
                val outcome = when (val data = result.data) {
                    is AeropayConfirmUserResponseSuccess -> AeropayConfirmUserOutcome.Success(data)
                    is AeropayConfirmUserResponseFailed -> AeropayConfirmUserOutcome.Failed(data)
                    is AeropayConfirmUserResponseProviderError -> AeropayConfirmUserOutcome.ProviderError(data)
                    // Unexpected is a single object, so it is matched by equality rather than by
                    // type.
                    AeropayConfirmUserResponseUnexpected -> AeropayConfirmUserOutcome.Unexpected
                }
                ConfirmAeropayUserResult.Ok(outcome)
            }

            is NetworkResult.Error -> ConfirmAeropayUserResult.Err(result)
        }
    }

    // --- Utility functions ---

    private fun getAerosyncEnvironment(): EnvironmentType = when (checkoutConfig.environment) {
        // TEST maps to the Aerosync sandbox and LIVE to production; the when covers both
        // Environment values.
        Environment.TEST -> EnvironmentType.SANDBOX
        Environment.LIVE -> EnvironmentType.PROD
    }

    /**
     * Walks the session's allowed funding types down to the Aeropay configuration id. Any missing
     * level or a blank id gives null; " cfg " gives "cfg".
     */
    private fun getAerosyncConfigurationId(): String? {
        val session = checkoutConfig.session

        val payByBankSection = session.allowedFundingTypes?.payByBanks ?: return null
        val provider = payByBankSection.aeropay ?: return null
        val id = provider.configurationId ?: return null
        val trimmed = id.trim()
        return trimmed.ifEmpty { null }
    }

    /**
     * Follows baseContext through ContextWrapper layers and returns the first Activity found. A
     * chain that ends in a context which is not a wrapper, without meeting an Activity, returns
     * null.
     */
    private fun findActivity(context: Context): Activity? {
        var current: Context = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    /**
     * Finishes the hosting activity when one can be found; otherwise it does nothing.
     */
    internal fun finishAerosyncWidget(context: Context) {
        val activity = (context as? Activity) ?: findActivity(context)
        activity?.finish()
    }

    /**
     * A user-initiated close is always recorded and a programmatic one never is. With no marker,
     * the close counts only if the sheet was still flagged as presented, meaning it went away
     * without either marker being set.
     */
    private fun shouldRecordPopupCloseOnDismiss(): Boolean =
        when (sheetDismissalKind) {
            AeropaySheetDismissalKind.USER_INITIATED -> true
            AeropaySheetDismissalKind.NONE -> isSheetPresented
            AeropaySheetDismissalKind.PROGRAMMATIC -> false
        }

    /**
     * Tracks a Close interaction for the active screen under the "aeropayPopup" id, then notifies
     * the merchant's onCancel.
     */
    private fun recordPopupCloseInteraction() {
        trackComponentInteraction(
            activePayByBankScreenComponentType,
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

    /**
     * Creates the id set on first use and reuses it until regeneratePopupActionButtonIds replaces
     * it.
     */
    private fun ensurePopupActionButtonIds(): PayByBankPopupActionButtonIds {
        return popupActionButtonIds ?: PayByBankPopupActionButtonIds.make().also { popupActionButtonIds = it }
    }

    /**
     * Resets to the configured user, or to no user when no id is configured.
     */
    private fun resetState() {
        resetPopupState(
            aeropayUserData = Companion.createAeropayUserDataFromConfig(config)
        )
    }

    /**
     * Used when a screen action arrives while no popup is held. The ids are created first, then a
     * popup is built from the current field values, the raw config skip flag and the state's user
     * data.
     */
    private fun ensurePayByBankPopupForActiveFlow() {
        ensurePopupActionButtonIds()
        if (payByBankPopup != null) return
        payByBankPopup = PayByBankPopup(
            buildBasePopupConfig(
                consumerData = getConsumerDataFormValue(),
                skipConsumerDataCollection = config.skipConsumerDataCollection,
                aeropayUserData = state.aeropayUserData
            ),
            this
        )
    }

    /**
     * Every config gets freshly built Aerosync callbacks. onVerifyUser turns a null user id into
     * "", which handleVerifyUser rejects with an inline error.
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
            consumerData = consumerData,
            consumerDataCollectionConfig = this.config.consumerDataCollectionConfig,
            aeropayUserData = aeropayUserData,
            aerosyncCallbacks = buildAerosyncScreenCallbacks(),
            onCreateUser = { value, analyticsComponentId ->
                this.handleCreateUser(value, analyticsComponentId)
            },
            onVerifyUser = { userId, otp, analyticsComponentId ->
                this.handleVerifyUser(userId.orEmpty(), otp, analyticsComponentId)
            },
            onCancel = this.config.onCancel,
            onSubmit = { bankAccount, analyticsComponentId ->
                this.handleSubmitPayment(bankAccount, analyticsComponentId)
            }
        )

    // Reports the error and returns null when the user cannot be fetched or is not active.
    private suspend fun getAeropayUser(userId: String): AeropayUser? {
        // Returns null after reporting in every failure case, so startPayByBankFlow only needs a
        // null check.
        return when (val result = unityService.getAeropayUser(userId = userId)) {
            is NetworkResult.Success -> {
                when (val response = result.data) {
                    is AeropayGetUserResponseSuccess -> {
                        // An inactive user is reported as AeropayUserNotActiveException rather
                        // than being returned.
                        if (!response.user.isActive) {
                            handleError(AeropayUserNotActiveException())
                            return null
                        }

                        mapServiceUser(response.user)
                    }

                    else -> {
                        // Any non-success response type becomes AeropayGetUserFailedException.
                        handleError(AeropayGetUserFailedException())
                        return null
                    }
                }
            }

            is NetworkResult.Error -> {
                handleError(normaliseCreateUserError(result))
                return null
            }
        }
    }

    /**
     * Converts the service user model into the component's AeropayUser.
     */
    private fun mapServiceUser(
        user: com.melnetor.checkout.services.models.aeropay.AeropayUser
    ): AeropayUser =
        AeropayUser.fromServiceUser(user)

    private fun applyAeropayUserData(aeropayUserData: AeropayUserData?) {
        // Only the user data is replaced; form values, errors and loading stay as they are.
        state = state.copy(aeropayUserData = aeropayUserData)
    }

    private fun syncConsumerDataFieldComponent(
        fieldComponent: FieldComponent<*, *>,
        fieldState: ConsumerDataFieldState,
        displayValue: String? = null
    ) {
        // The enabled flag is synced even when no value is pushed.
        fieldComponent.config.isEnabled = !fieldState.disabled
        val valueToPush = displayValue ?: fieldState.value
        // Empty values are never pushed into the field.
        if (valueToPush.isEmpty()) {
            return
        }

        fieldComponent.setValueProgrammatically(valueToPush)
    }

    /**
     * Changes only the value of one field; each field's disabled flag in state is kept.
     */
    private fun setConsumerDataFieldValue(
        field: ConsumerDataField,
        value: String
    ) {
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

    private fun bindConsumerDataFieldComponents() {
        // Each onChange copies the field component's current value into state, so
        // state.consumerData follows typing.
        firstNameFieldComponent.config.onChange = {
            setConsumerDataFieldValue(ConsumerDataField.FIRST_NAME, firstNameFieldComponent.value)
        }
        firstNameFieldComponent.config.onValidationPassed = {
            updateConsumerDataFieldValidation(ConsumerDataField.FIRST_NAME, passed = true)
        }
        // The failure reason is not stored; only the field's pass/fail flag changes.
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

        // The phone field stores its formatted value rather than the raw one, matching what
        // getConsumerDataFormValue reads.
        phoneNumberFieldComponent.config.onChange = {
            setConsumerDataFieldValue(
                ConsumerDataField.PHONE_NUMBER,
                phoneNumberFieldComponent.getFormattedValue()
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
        // Only the named field's flag changes, and allPassed on the result drives
        // isConsumerDataContinueDisabled.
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

    /**
     * Null shopper fields and a null shopper both become empty strings after trimming.
     */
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
        // For example with skipConsumerDataCollection true and editableFields [EMAIL], this
        // returns false even when all four values are present.
        val editableFields = config.consumerDataCollectionConfig?.editableFields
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
        // Overwrites the user's name, email and phone with the form values while keeping id and
        // MFA type. A null input stays null.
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

    /**
     * Keeps the MFA type from the create response so the OTP screen knows which verification was
     * started.
     */
    private fun mapCreateUserData(response: AeropayCreateUserResponseSuccess): AeropayUserData {
        return AeropayUserData(
            mfaType = response.mfaType,
            user = AeropayUser.fromServiceUser(response.user),
        )
    }

    /**
     * Reads the current state, so it must run before applyAeropayUserData replaces that state, as
     * handleVerifyUser does.
     */
    private fun mapConfirmUserData(response: AeropayConfirmUserResponseSuccess): AeropayUserData {
        // Keep the MFA type from the current state and take the confirmed user from the response.
        val mfaType = state.aeropayUserData?.mfaType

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
        if (fieldErrors == null) return
        applyCreateUserFieldError(fieldErrors[ConsumerDataField.FIRST_NAME.id], firstNameFieldComponent)
        applyCreateUserFieldError(fieldErrors[ConsumerDataField.LAST_NAME.id], lastNameFieldComponent)
        applyCreateUserFieldError(fieldErrors[ConsumerDataField.EMAIL.id], emailAddressFieldComponent)
        applyCreateUserFieldError(fieldErrors[ConsumerDataField.PHONE_NUMBER.id], phoneNumberFieldComponent)
    }

    /**
     * Each field component receives a custom validation message, so server errors appear under the
     * matching field.
     */
    private fun applyCreateUserFieldError(
        message: String?,
        fieldComponent: ConsumerDataFieldComponent<*, *>,
    ) {
        // A missing message is passed on as an empty string.
        fieldComponent.applyCustomValidation(message ?: "")
    }

    private fun validateConsumerData(): Boolean {
        // Only the fields the shopper can edit are validated: an editable field, or one the
        // merchant left empty. A prefilled, non-editable field is disabled and skipped; if every
        // field is, the list is empty and all() returns true.
        val validationResults =
            listOfNotNull(
                firstNameFieldComponent.takeIf { !state.consumerData.firstName.disabled }?.validateWhenSubmit(),
                lastNameFieldComponent.takeIf { !state.consumerData.lastName.disabled }?.validateWhenSubmit(),
                emailAddressFieldComponent.takeIf { !state.consumerData.email.disabled }?.validateWhenSubmit(),
                phoneNumberFieldComponent.takeIf { !state.consumerData.phoneNumber.disabled }?.validateWhenSubmit(),
            ).flatten()
        // Each validateWhenSubmit returns a list of results, flattened here; a single invalid
        // result fails the whole form.
        return validationResults.all { it.isValid }
    }

    /**
     * Reads the field components directly rather than state, trimming each value and taking the
     * formatted phone value.
     */
    private fun getConsumerDataFormValue(): ConsumerDataFormValue {
        return ConsumerDataFormValue(
            firstName = firstNameFieldComponent.value.trim(),
            lastName = lastNameFieldComponent.value.trim(),
            email = emailAddressFieldComponent.value.trim(),
            phoneNumber = phoneNumberFieldComponent.getFormattedValue().trim(),
        )
    }

    /**
     * Formats with US conventions and the given ISO currency code. For example 12.5 with "USD"
     * gives "$12.50". An unknown code such as "XYZ" makes Currency.getInstance throw, which
     * runCatching turns into "XYZ 12.5", and a blank currency returns null.
     */
    private fun formatTransactionAmount(
        amount: Double,
        currency: String,
    ): String? {
        if (currency.isBlank()) return null

        val formatted =
            runCatching {
                val formatter = NumberFormat.getCurrencyInstance(Locale.US)
                formatter.currency = Currency.getInstance(currency)
                formatter.format(amount)
            }.getOrNull()

        return formatted ?: "$currency ${amount}"
    }

    // Builds the Aeropay button resource from the checkout localisation, falling back to the
    // default localisation for each text and field.
    internal override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): AeropayButtonComponentResource {

        // The default localisation is cast to BaseResource, so passing another
        // BaseComponentResource type throws a ClassCastException.
        val resource = defaultLocalisation as BaseResource
        val aeropayButton = resource.aeropayButton
        val aeropay = resource.aeropay
        val checkoutAeropay = checkoutLocalisation?.aeropay
        // The four field resources are resolved here only for their validation texts, which are
        // copied into the button resource below.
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

        // The label goes from the component config (unless blank) to the checkout localisation to
        // the default. For example a config label of "  " falls through to the localisation label.
        val resolvedLabel = config.label?.takeUnless { it.isBlank() }
            ?: checkoutAeropay?.payByBankButton?.label
            ?: aeropay.payByBankButton.label
        // Description and payout label have no component-config override, only localisation then
        // default.
        val resolvedDescription = checkoutAeropay?.payByBankButton?.description
            ?: aeropay.payByBankButton.description
        val resolvedLabelPayout = checkoutAeropay?.payByBankButton?.labelPayout
            ?: aeropay.payByBankButton.labelPayout
        // Each remaining text follows the same rule: the top-level checkout localisation key when
        // non-null, otherwise the default button resource's value.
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
        val resolvedAeropayOtpDigitAccessibilityLabelFormat =
            checkoutLocalisation?.aeropayOtpDigitAccessibilityLabelFormat
                ?: aeropayButton.otpDigitAccessibilityLabelFormat
        val resolvedAeropayActionButtonLoadingAccessibilityLabelFormat =
            checkoutLocalisation?.aeropayActionButtonLoadingAccessibilityLabelFormat
                ?: aeropayButton.actionButtonLoadingAccessibilityLabelFormat
        val resolvedAeropayFundingBankAccessibilityLabelFormat =
            checkoutLocalisation?.aeropayFundingBankAccessibilityLabelFormat
                ?: aeropayButton.fundingBankAccessibilityLabelFormat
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

        // The field entries keep the default button resource's labels and placeholders; only their
        // validation texts are replaced with the resolved ones.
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

    /**
     * The label and description are joined by a space and trimmed, so an empty description leaves
     * no trailing space.
     */
    override fun getButtonAriaLabel(): String =
        "${resolvedPayByBankButtonLabel()} ${buttonResource.description}".trim()

    /**
     * Payout intent selects labelPayout; every other intent, and a missing one, selects label.
     */
    internal fun resolvedPayByBankButtonLabel(): String =
        if (getSdkConfig().transactionData.intent?.aeropay == AeropayIntentType.Payout) {
            buttonResource.labelPayout
        } else {
            buttonResource.label
        }

    /**
     * Linking a bank is always allowed outside payouts. For a payout it requires
     * allowLinkBankOnPayout to be true, and a missing bank selection config counts as false.
     */
    internal val isLinkBankButtonAllowed: Boolean
        get() {
            if (getSdkConfig().transactionData.intent?.aeropay != AeropayIntentType.Payout) {
                return true
            }

            return config.bankSelectionConfig?.allowLinkBankOnPayout ?: false
        }

    /** Aerosync callbacks of the active popup, or a freshly built set when no popup provides them. */
    internal val aerosyncScreenCallbacks: AerosyncScreenCallbacks
        get() = payByBankPopup?.aerosyncCallbacks ?: buildAerosyncScreenCallbacks()

    /**
     * The base attach runs first, then this component's fontManager is handed to the four field
     * components.
     */
    override fun onAttached() {
        super.onAttached()
        propagateSharedFontManager()
    }

    /**
     * Renders the Aeropay button, or nothing while the component is not visible.
     */
    @Composable
    override fun buildView(modifier: Modifier) {
        // Hidden components emit no UI.
        if (!isVisible) return
        AeropayButtonView(component = this, modifier = modifier)
    }

    // ─── User interaction ─────────────────────────────────────────────────────

    /**
     * Called when the button is clicked.
     * Ignored while the button is loading or disabled, or while a pay-by-bank popup is active.
     * Otherwise tracks the click, runs the base click handling and starts the pay-by-bank flow.
     */
    override fun handleButtonClick() {
        // A non-null payByBankPopup means a flow is already showing, so repeated taps cannot start
        // a second one.
        if (isLoading || isDisabled || payByBankPopup != null) return
        // The click is tracked before the base click handling and before the flow starts.
        trackComponentInteraction(componentType, "Click", containerId)

        super.handleButtonClick()

        // The flow runs on componentScope and is cancelled with it when the component detaches.
        componentScope.launch { startPayByBankFlow() }
    }

    // ─── Form inspection ──────────────────────────────────────────────────────

    /**
     * Whether the consumer-data Continue button should appear disabled.
     * True when the user has tapped Continue at least once AND any field fails validation.
     */
    internal fun isConsumerDataContinueDisabled(): Boolean {
        return hasUserInteractedWithConsumerDataContinue &&
               !consumerDataFieldValidationState.allPassed
    }

    // ─── Consumer data actions ────────────────────────────────────────────────

    /**
     * Validates all consumer data fields and, if they pass, completes the consumer data
     * screen with the entered values.
     */
    internal fun continueFromConsumerData() {
        if (state.isLoading) return
        // Set before validation so the Continue button can turn disabled when a field fails.
        hasUserInteractedWithConsumerDataContinue = true
        componentScope.launch {
            // A failed validation returns without touching state; the fields show their own
            // errors.
            if (!validateConsumerData()) return@launch
            // Earlier popup errors are cleared before the next step is attempted.
            state = state.copy(errorMessage = null, errorPresentation = PayByBankPopupErrorPresentation.ALERT)
            val result = ConsumerDataScreenResult(
                consumerData = getConsumerDataFormValue(),
                analyticsComponentId = continueButtonContainerId,
            )
            handleScreenCompleted(PopupScreenResult.ConsumerDataCollection(result))
        }
    }


    internal suspend fun handleScreenCompleted(result: PopupScreenResult) {
        // Makes sure a popup exists, so results are handled even after the flow's popup reference
        // was cleared.
        ensurePayByBankPopupForActiveFlow()
        val activePayByBankPopup = payByBankPopup ?: return
        // isLoading stays true while the popup handles the result, which also blocks
        // continueFromConsumerData and continueFromOTP.
        state = state.copy(isLoading = true)
        val outcome = activePayByBankPopup.handleScreenCompleted(result)
        state = state.copy(isLoading = false)

        when (outcome) {
            // Moving to the next screen clears every stored error.
            PayByBankPopupScreenCompletionOutcome.Navigated -> {
                state = state.copy(
                    createUserErrorMessage = null,
                    createUserFieldErrors = null,
                    errorMessage = null,
                    errorPresentation = PayByBankPopupErrorPresentation.ALERT
                )
            }
            is PayByBankPopupScreenCompletionOutcome.CreateUserFailed -> {
                // Both the field errors and the alert message are stored, and the field components
                // get the same messages inline.
                state = state.copy(
                    createUserFieldErrors = outcome.result.fieldErrors,
                    errorMessage = outcome.result.errorMessage,
                    errorPresentation = PayByBankPopupErrorPresentation.ALERT
                )
                applyCreateUserFieldErrors(outcome.result.fieldErrors)
                // Only a non-empty message is tracked, so a failure made up only of field errors
                // is not sent as a screen error.
                outcome.result.errorMessage?.takeIf { it.isNotEmpty() }?.let { message ->
                    trackScreenError("aeropayDataCollection", message, continueButtonContainerId)
                }
            }
            is PayByBankPopupScreenCompletionOutcome.VerifyUserFailed -> {
                // Verification failures keep the presentation chosen by handleVerifyUser,
                // defaulting to ALERT when none was set.
                state = state.copy(
                    errorMessage = outcome.result.errorMessage,
                    errorPresentation = outcome.result.errorPresentation
                        ?: PayByBankPopupErrorPresentation.ALERT
                )
                outcome.result.errorMessage?.takeIf { it.isNotEmpty() }?.let { message ->
                    trackScreenError("aeropayOtpVerification", message, verifyOtpButtonContainerId)
                }
            }
        }
    }

    internal fun updateOTPCode(value: String) {
        state = state.copy(otp = value)
    }

    /**
     * Clears only the resend error; other errors remain.
     */
    internal fun clearOtpResendError() {
        state = state.copy(createUserErrorMessage = null)
    }

    internal suspend fun resendOTP() {
        // Earlier resend errors are cleared before the popup is asked to resend the code.
        state = state.copy(createUserErrorMessage = null, createUserFieldErrors = null)
        ensurePayByBankPopupForActiveFlow()
        val activePayByBankPopup = payByBankPopup ?: return
        val result = activePayByBankPopup.handleOtpResend("resendButton")
        // A non-null result carries the resend's error message and field errors, which are stored
        // and the message tracked.
        if (result != null) {
            state = state.copy(
                createUserErrorMessage = result.errorMessage,
                createUserFieldErrors = result.fieldErrors,
            )
            result.errorMessage?.takeIf { it.isNotEmpty() }?.let { message ->
                trackScreenError("aeropayOtpVerification", message, "resendButton")
            }
        } else {
            state = state.copy(createUserErrorMessage = null, createUserFieldErrors = null)
        }
    }

    /**
     * Ignored while loading; otherwise the current OTP from state is handed to the popup as an OTP
     * verification result.
     */
    internal fun continueFromOTP() {
        if (state.isLoading) return
        componentScope.launch {
            handleScreenCompleted(
                PopupScreenResult.OtpVerification(
                    OtpVerificationScreenResult(
                        otp = state.otp,
                        analyticsComponentId = verifyOtpButtonContainerId
                    )
                )
            )
        }
    }

    internal suspend fun handleVerifyUser(
        userId: String,
        otp: String,
        analyticsComponentId: String?
    ): VerifyUserResult {
        // An empty user id cannot be confirmed, so an inline error is returned without calling the
        // service or reporting.
        if (userId.isEmpty()) {
            return VerifyUserResult(
                success = false,
                errorMessage = "An unexpected error occurred. Please try again.",
                errorPresentation = PayByBankPopupErrorPresentation.INLINE,
            )
        }

        return when (val result = confirmAeropayUser(userId = userId, code = otp)) {
            is ConfirmAeropayUserResult.Ok -> when (val outcome = result.outcome) {
                is AeropayConfirmUserOutcome.Success -> {
                    // The confirmed user keeps the MFA type already held in state and is written
                    // back before the merchant callback runs.
                    val userData = mapConfirmUserData(outcome.response)
                    applyAeropayUserData(userData)
                    val confirmedUserData = state.aeropayUserData
                    // The merchant is notified only when the applied state actually holds a user.
                    confirmedUserData?.user?.let { confirmedUser ->
                        config.onUserVerificationSuccess?.invoke(confirmedUser)
                    }
                    VerifyUserResult(success = true, aeropayUserData = state.aeropayUserData)
                }
                is AeropayConfirmUserOutcome.Failed -> {
                    handleError(AeropayVerifyUserFailedException(outcome.response), analyticsComponentId)
                    VerifyUserResult(
                        success = false,
                        errorMessage = "An unexpected error occurred. Please try again.",
                        errorPresentation = PayByBankPopupErrorPresentation.INLINE,
                    )
                }
                is AeropayConfirmUserOutcome.ProviderError -> {
                    // Provider errors use the message from getProviderErrorMessage, and only code
                    // "AP112" flags that no more attempts are allowed.
                    handleError(AeropayVerifyUserFailedException(outcome.response), analyticsComponentId)
                    // Only a provider response code of exactly "AP112" sets
                    // isMaxAttemptsReached. A missing providerResponse leaves it false.
                    VerifyUserResult(
                        success = false,
                        errorMessage = getProviderErrorMessage(outcome.response),
                        isMaxAttemptsReached =
                            outcome.response.providerResponse?.providerResponseCode == "AP112",
                        errorPresentation = PayByBankPopupErrorPresentation.INLINE,
                    )
                }
                // An unexpected response is reported with an AeropayVerifyUserFailedException that
                // carries no response.
                AeropayConfirmUserOutcome.Unexpected -> {
                    handleError(AeropayVerifyUserFailedException(), analyticsComponentId)
                    VerifyUserResult(
                        success = false,
                        errorMessage = "An unexpected error occurred. Please try again.",
                        errorPresentation = PayByBankPopupErrorPresentation.INLINE,
                    )
                }
            }
            is ConfirmAeropayUserResult.Err -> {
                // Network failures are reported through the same mapping as user creation; the
                // user sees a generic inline message.
                handleError(normaliseVerifyUserError(result.error), analyticsComponentId)
                VerifyUserResult(
                    success = false,
                    errorMessage = "An unexpected error occurred. Please try again.",
                    errorPresentation = PayByBankPopupErrorPresentation.INLINE,
                )
            }
        }
    }


    /**
     * Loads the user's bank accounts for the Aerosync screen.
     */
    internal suspend fun loadBankAccountsForAerosyncScreen(): AeropayResult<List<AeropayBankAccount>> {
        val userId = aeropayUserId
        // Without a user id, the error goes straight to config.onError rather than through
        // handleError, and its own message is returned.
        if (userId.isEmpty()) {
            val error = AeropayAerosyncInvalidPayloadException()
            config.onError?.invoke(error)
            return AeropayResult(success = false, errorMessage = error.message)
        }

        // A successful call is mapped by response type, while network errors are reported under
        // "bankList".
        return when (val response = unityService.getAeropayBankAccounts(userId)) {
            is NetworkResult.Success -> mapBankAccountsForAerosyncScreenResult(response.data)
            is NetworkResult.Error -> {
                handleError(
                    normaliseCreateUserError(response),
                    "bankList"
                )
                AeropayResult(success = false, errorMessage = "An unexpected error occurred. Please try again.")
            }
        }
    }

    /**
     * Links an Aerosync-connected account and returns the mapped bank account on success.
     */
    internal suspend fun handleLinkAccountForAerosyncScreen(
        aerosyncPayload: String,
        analyticsComponentId: String
    ): AeropayResult<AeropayBankAccount> {
        // A payload that AerosyncSuccessPayload cannot parse is reported and stops the link before
        // any network call.
        val payload = AerosyncSuccessPayload.parse(aerosyncPayload)
        if (payload == null) {
            val error = AeropayAerosyncInvalidPayloadException()
            handleError(error, analyticsComponentId)
            return AeropayResult(success = false, errorMessage = error.message)
        }

        val userId = aeropayUserId
        // A missing user id is reported with the same invalid-payload exception.
        if (userId.isEmpty()) {
            val error = AeropayAerosyncInvalidPayloadException()
            handleError(error, analyticsComponentId)
            return AeropayResult(success = false, errorMessage = error.message)
        }

        // Only the parsed connection id and the current user id are sent to link the account.
        return when (val response = unityService.linkAeropayAccount(userId, payload.connectionId)) {
            is NetworkResult.Success -> mapLinkAccountForAerosyncScreenResult(
                response = response.data,
                analyticsComponentId = analyticsComponentId
            )
            is NetworkResult.Error -> {
                handleError(normaliseCreateUserError(response), analyticsComponentId)
                AeropayResult(success = false, errorMessage = "An unexpected error occurred. Please try again.")
            }
        }
    }

    /**
     * Loads the Aerosync aggregator credentials for the current Aeropay user.
     */
    internal suspend fun getAggregatorCredentialsForAerosyncScreen(
        analyticsComponentId: String
    ): AeropayResult<AeropayAggregatorCredentials> {
        val userId = aeropayUserId
        // A missing user id returns a generic failure without reporting an error.
        if (userId.isEmpty()) {
            return AeropayResult(success = false, errorMessage = "An unexpected error occurred. Please try again.")
        }

        // Successful responses are mapped by type, and network errors are reported under the
        // caller's analytics id.
        return when (val response = unityService.getAeropayAggregatorCredentials(userId)) {
            is NetworkResult.Success -> mapAggregatorCredentialsForAerosyncScreenResult(
                response = response.data,
                analyticsComponentId = analyticsComponentId
            )
            is NetworkResult.Error -> {
                handleError(normaliseCreateUserError(response), analyticsComponentId)
                AeropayResult(success = false, errorMessage = "An unexpected error occurred. Please try again.")
            }
        }
    }

    /**
     * Starts pay-by-bank submission; returns an error message when it fails, or null otherwise.
     */
    internal suspend fun submitPayByBankPayment(
        bankAccount: AeropayBankAccount,
        analyticsComponentId: String?
    ): String? {
        // Falls back to the pay button's analytics id when the caller gives none.
        return handleSubmitPayment(
            bankAccount = bankAccount,
            analyticsComponentId = analyticsComponentId ?: payButtonContainerId
        )
    }

    /**
     * Processes a pay-by-bank Aeropay payment for the given bank account.
     */
    internal suspend fun handleSubmitPayment(
        bankAccount: AeropayBankAccount,
        analyticsComponentId: String
    ): String? {
        // The pre-authorisation analytics event is sent only when the merchant set an
        // onPreAuthorisation callback.
        if (config.onPreAuthorisation != null) {
            checkoutConfig.analyticsEvent?.invoke(
                PreAuthorisationAnalyticsEvent(
                    componentType = "aeropay",
                    sessionId = checkoutConfig.session.sessionId,
                    transactionId = checkoutConfig.transactionData.merchantTransactionId
                )
            )
        }
        // Without an onPreAuthorisation callback, null is returned before any transaction is sent;
        // a callback answering false also returns null.
        val canProceed = config.onPreAuthorisation?.invoke() ?: return null
        if (!canProceed) return null

        return when (
            val response = unityService.processTransaction(
                transactionRequest = buildAeropayTransactionRequest(bankAccount)
            )
        ) {
            is NetworkResult.Success -> {
                val submitResult = mapTransactionSubmitResponse(response.data)
                // A failed result goes to onSubmitError and is tracked with
                // AeropayPaymentFailedException's code, while the popup gets the generic message.
                if (submitResult is FailedSubmitResult) {
                    config.onSubmitError?.invoke(submitResult)
                    val error = AeropayPaymentFailedException()
                    trackComponentError(
                        errorCode = error.errorCode,
                        errorMessage = error.message.orEmpty(),
                        componentId = analyticsComponentId
                    )
                    return "An unexpected error occurred. Please try again."
                }

                // mapTransactionSubmitResponse yields only MerchantSubmitResult or
                // FailedSubmitResult, so after the check above this cast succeeds.
                val resultData = submitResult as? MerchantSubmitResult
                    ?: return "An unexpected error occurred. Please try again."
                // The merchant's post-authorisation callback runs before the matching analytics
                // event, and both are skipped without a callback.
                if (config.onPostAuthorisation != null) {
                    config.onPostAuthorisation?.invoke(resultData)
                    checkoutConfig.analyticsEvent?.invoke(
                        PostAuthorisationAnalyticsEvent(
                            componentType = "aeropay",
                            sessionId = checkoutConfig.session.sessionId,
                            transactionId = checkoutConfig.transactionData.merchantTransactionId
                        )
                    )
                }
                // Success hides the popup and drops the reference; the null return tells the
                // caller there is no error.
                payByBankPopup?.hide()
                payByBankPopup = null
                null
            }
            is NetworkResult.Error -> {
                // The network error is passed to onSubmitError as a failed submit result and
                // tracked with its mapped exception code.
                config.onSubmitError?.invoke(FailedSubmitResultFactory.fromNetworkError(response))
                val error = normaliseCreateUserError(response)
                trackComponentError(
                    errorCode = error.errorCode,
                    errorMessage = error.message.orEmpty(),
                    componentId = analyticsComponentId
                )
                "An unexpected error occurred. Please try again."
            }
        }
    }

    /** Returns the pay-by-bank button text, followed by the formatted transaction amount when available. */
    internal fun formattedAerosyncPayButtonLabel(): String {
        // For example pay text "Pay" with amount 10.0 in "USD" gives "Pay $10.00". A blank
        // currency leaves just "Pay".
        val baseText = resolvedAerosyncActionButtonText()
        val formattedAmount = formatTransactionAmount(
            amount = checkoutConfig.transactionData.amount,
            currency = checkoutConfig.transactionData.currency
        ) ?: return baseText
        return "$baseText $formattedAmount"
    }

    /**
     * The trimmed id of the user in state, or "" when none; the Aerosync loaders treat "" as
     * missing.
     */
    internal val aeropayUserId: String
        get() = normalizedAeropayUserId(state.aeropayUserData?.user?.id).orEmpty()

    /** Checks whether a given consumer field is configured as user-editable. */
    internal fun isConsumerDataFieldEditable(field: ConsumerDataField): Boolean {
        // Only explicitly listed fields are editable; a missing config or list makes every field
        // non-editable.
        return config.consumerDataCollectionConfig?.editableFields?.contains(field) == true
    }

    internal fun launchAerosyncWidget(
        context: Context,
        credentials: AeropayAggregatorCredentials,
        onLaunched: () -> Unit,
        onSuccess: suspend (token: String) -> Unit,
        onError: (message: String) -> Unit,
        onClose: (returnToState: Boolean) -> Unit,
    ) {
        // Becomes true on the first LOADED event and is passed to onClose, telling the caller
        // whether the widget ever loaded.
        var launched = false
        val activity =
            findActivity(context)
        // Without a hosting activity the widget cannot open, so the error is put in state,
        // reported, and onClose(false) ends the attempt.
        if (activity == null) {
            val error = AeropayAerosyncConfigMissingException()
            state =
                state.copy(
                    errorMessage = error.message,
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

        // The activity is registered before the widget opens and unregistered on the first
        // non-LOADED event.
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
                    // LOADED only sets the flag; later LOADED events are ignored and the activity
                    // stays registered.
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

                    AerosyncRedirectRegistry.unregister(activity)

                    when (
                        eventType
                    ) {
                        WidgetEventType.SUCCESS -> {
                            // onSuccess is a suspend callback, so it runs on componentScope with
                            // the event data turned into a string.
                            componentScope.launch {
                                onSuccess(
                                    eventData.toString(),
                                )
                            }
                        }

                        // Failure and error events both surface one fixed message.
                        WidgetEventType.FAILURE,
                        WidgetEventType.ERROR,
                        -> {
                            onError(
                                "Bank linking failed. Please try again.",
                            )
                        }

                        WidgetEventType.CLOSE -> {
                            onClose(
                                launched,
                            )
                        }

                        // A failed configuration check gets its own fixed message.
                        WidgetEventType.VALIDATION_FAILED -> {
                            onError(
                                "Invalid bank linking configuration.",
                            )
                        }

                        else -> Unit
                    }
                }
            }

        // The same listener is also passed as the Widget's callback below.
        Widget.setEventObj(
            listener,
        )

        // The widget theme comes from the bank selection config.
        val theme = AerosyncTheme.resolve(config.bankSelectionConfig)

        // Opens the Aerosync widget with the user's token and id and the environment picked from
        // the SDK config. The configuration id may be null. Bank authentication and user creation
        // are turned off, and the transaction and document ids are sent empty.
        Widget(
            activity = activity,
            environmentType = getAerosyncEnvironment(),
            configurationId = getAerosyncConfigurationId(),
            token = credentials.token,
            userId = aeropayUserId,
            bankAuthenticationEnabled = false,
            createUserEnabled = false,
            transactionId = "",
            financialDocumentId = "",
            callback = listener,
            theme = theme,
        ).open()
        // onLaunched runs as soon as open() returns, without waiting for the LOADED event.
        onLaunched()
    }

    /**
     * The next dismissal will not record a Close interaction or call onCancel.
     */
    internal fun markSheetDismissalProgrammatic() {
        sheetDismissalKind =
            AeropaySheetDismissalKind.PROGRAMMATIC
    }

    /**
     * The user-initiated marker is set even when the sheet is not shown, so it then applies to the
     * next dismissal.
     */
    internal fun requestCloseSheet() {
        sheetDismissalKind =
            AeropaySheetDismissalKind.USER_INITIATED

        if (!isSheetPresented) {
            return
        }

        isSheetPresented = false
        handleSheetDismissed()
    }

    internal fun handleSheetDismissed() {
        // With no sheet shown, no popup held and no dismissal marked, there is nothing to close or
        // reset.
        if (
            !isSheetPresented &&
            payByBankPopup == null &&
            sheetDismissalKind == AeropaySheetDismissalKind.NONE
        ) {
            return
        }

        // The Close interaction and onCancel depend on how the sheet was dismissed.
        if (shouldRecordPopupCloseOnDismiss()) {
            recordPopupCloseInteraction()
        }

        // The marker is reset before the popup is notified, so a repeated dismissal starts from
        // NONE.
        sheetDismissalKind =
            AeropaySheetDismissalKind.NONE

        isSheetPresented = false
        // The popup is told it was dismissed before the reference is dropped and the state reset.
        payByBankPopup?.notifyDismissed()
        payByBankPopup = null

        resetState()
    }

    internal fun resetPopupState(
        aeropayUserData: AeropayUserData?,
    ) {
        // New button ids per popup session keep analytics for separate sessions apart.
        regeneratePopupActionButtonIds()
        // Falls back to the configured user when no user data is given.
        state =
            PayByBankPopup.getInitialState(
                aeropayUserData
                    ?: createAeropayUserDataFromConfig(
                        config,
                    ),
            )
        // Validation UI starts fresh: Continue is enabled again and all per-field flags are reset.
        hasUserInteractedWithConsumerDataContinue =
            false
        consumerDataFieldValidationState =
            ConsumerDataFieldValidationState()

        clearConsumerDataFieldComponents()
    }

    internal fun regeneratePopupActionButtonIds() {
        popupActionButtonIds = PayByBankPopupActionButtonIds.make()
    }

    internal val continueButtonContainerId: String
        get() = ensurePopupActionButtonIds().continueButtonId

    internal val verifyOtpButtonContainerId: String
        get() = ensurePopupActionButtonIds().verifyOtpButtonId

    internal val linkBankButtonContainerId: String
        get() = ensurePopupActionButtonIds().linkBankButtonId

    internal val payButtonContainerId: String
        get() = ensurePopupActionButtonIds().payButtonId

    /**
     * Pushes state values and enabled flags back into the four field components. The phone value
     * is first normalised for display with the field's prefix, or "+1" when none is set.
     */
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

    /**
     * Only prefilled fields are validated, so errors do not show on fields the shopper has not
     * filled yet.
     */
    internal fun validatePrefilledConsumerDataFields() {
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

    /**
     * Cancelling the scope stops any running flow coroutine, and later launches on the cancelled
     * scope start no work.
     */
    override fun onDetached() {
        componentScope.cancel()
        super.onDetached()
    }
}
