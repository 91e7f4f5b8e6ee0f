/*
 * Runs a Google Pay checkout button from the readiness check through the payment sheet, token
 * decryption and vaulting, CVC and 3DS steps, to transaction submission and optional vaulted-token
 * deletion. buildView registers an activity-result launcher and runs a one-time readiness check. A
 * click goes through handleButtonClickAsync, then loadPaymentData, whose task listener or the
 * resolution result in handlePaymentResult passes the sheet's PaymentData to processPaymentData,
 * which decrypts and vaults the token, checks card restrictions and calls
 * executeTransactionProcess; that method may call itself once more with isRetry true after a soft
 * decline. Compose state (the disabled and in-progress flags, the CVC dialog fields) is shared by
 * these coroutines and the UI, and failure paths reset it before reporting through
 * handlePaymentError or config.onError.
 */
package com.melnetor.checkout.components.googlepay

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson
import com.melnetor.checkout.analytics.BaseAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePayAuthMethodDetectedAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePayButtonClickAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePayConsentCollectedAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePayFlowCancelledAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePayReadinessCheckAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePayRetryAttemptAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePaySheetCompletedAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePaySheetOpenedAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePayTokenDecryptionAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePayTokenReceivedAnalyticsEvent
import com.melnetor.checkout.analytics.GooglePayVaultingAttemptAnalyticsEvent
import com.melnetor.checkout.analytics.common.PostAuthorisationAnalyticsEvent
import com.melnetor.checkout.analytics.common.PreAuthorisationAnalyticsEvent
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationException
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationFieldError
import com.melnetor.checkout.components.cardsubmit.types.PreAuthorisationData
import com.melnetor.checkout.components.googlepay.exceptions.GooglePayCardRestrictedException
import com.melnetor.checkout.components.googlepay.exceptions.GooglePayCardTypeNotDetectedException
import com.melnetor.checkout.components.googlepay.services.IGooglePayClient
import com.melnetor.checkout.components.googlepay.services.TransactionDataBuilder
import com.melnetor.checkout.components.googlepay.types.AuthorisationPaymentData
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonComponentConfig
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonStyle
import com.melnetor.checkout.components.googlepay.types.GooglePayDisplayItem
import com.melnetor.checkout.components.googlepay.types.GooglePayGatewayParams
import com.melnetor.checkout.components.googlepay.types.GooglePayMerchantInfo
import com.melnetor.checkout.components.googlepay.types.GooglePayPaymentDataRequest
import com.melnetor.checkout.components.googlepay.types.GooglePayShippingAddressParams
import com.melnetor.checkout.components.googlepay.types.GooglePayShippingOption
import com.melnetor.checkout.components.googlepay.types.GooglePayShippingOptionParams
import com.melnetor.checkout.components.googlepay.types.GooglePayTokenizationSpec
import com.melnetor.checkout.components.googlepay.types.GooglePayTransactionInfo
import com.melnetor.checkout.components.googlepay.types.PaymentMethodParameters
import com.melnetor.checkout.components.googlepay.utils.GooglePayValidationUtils
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.GooglePayClientNotInitializedException
import com.melnetor.checkout.exceptions.GooglePayConfigurationValidationFailedException
import com.melnetor.checkout.exceptions.GooglePayDecryptAndTokenVaultFailedException
import com.melnetor.checkout.exceptions.GooglePayLoadFailedException
import com.melnetor.checkout.exceptions.GooglePayNotReadyException
import com.melnetor.checkout.exceptions.GooglePayPaymentFailedException
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.models.RestrictionFundingSource
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.isAuthorisedOrCapturedSuccess
import com.melnetor.checkout.services.ITransactionService
import com.melnetor.checkout.services.UnityService
import com.melnetor.checkout.services.kount.RiskScreeningRequestData
import com.melnetor.checkout.services.models.googlepay.DecryptAndTokenVaultCustomerConsent
import com.melnetor.checkout.services.models.googlepay.DecryptAndTokenVaultData
import com.melnetor.checkout.services.models.transaction.Psd2Data
import com.melnetor.checkout.services.models.transaction.Recurring
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.services.models.transaction.ThreeDSecureData
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.threeds.ThreeDSHandler
import com.melnetor.checkout.utils.CardRestrictionsHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonComponentConfig.CvcCollectionStrategy
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationResult as CardSubmitValidationResult

/**
 * Google Pay button component for the checkout SDK
 */
class GooglePayButtonComponent internal constructor(
    private val context: Context,
    override var config: GooglePayButtonComponentConfig,
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    private val googlePayClient: IGooglePayClient = DependencyProvider.provideGooglePayClient(context),
    private val unityService: UnityService = DependencyProvider.provideUnityService(),
    private val transactionService: ITransactionService = DependencyProvider.provideTransactionService(),
    private val threeDSHandler: ThreeDSHandler = DependencyProvider.provideThreeDSHandler(context, config, "GooglePay", null),
    private val transactionDataBuilder: TransactionDataBuilder = TransactionDataBuilder()
) : BaseCheckoutComponent<GooglePayButtonComponentConfig, BaseComponentResource>(
    name = "google-pay-button",
    checkoutConfig = DependencyProvider.provideSdkConfig(),
    config = config
) {
    
    companion object {}
    
    // Component-specific identifier for analytics
    override val componentType: String = "GooglePay"
    
    // State for CVC verification dialog
    internal var showCvcDialog by mutableStateOf(false)
        /**
         * The setter is private so only collectCvcFromUser opens and closes the dialog; buildView
         * reads this flag as the dialog's isOpen.
         */
        private set
    /**
     * Filled by collectCvcFromUser from paymentMethodData.info.cardNetwork of the PaymentData, and
     * passed to CvcVerificationDialog so it can show which network's code is asked for.
     */
    internal var cvcDialogCardNetwork by mutableStateOf<String?>(null)
        private set
    /**
     * Non-null only while collectCvcFromUser is suspended; invoking it with a CVC or with null
     * resumes that coroutine. It clears itself on first use, so a second submit or dismiss finds
     * null and does nothing.
     */
    private var cvcDialogCallback: ((String?) -> Unit)? = null
    
    // Internal state
    var isGooglePayReady by mutableStateOf(false)
        /**
         * Written only by the readiness check in buildView; loadPaymentData refuses to run while
         * this is false.
         */
        private set
    
    /**
     * True only while the readiness check in buildView runs, so a second pass of that effect
     * during the check does not start another one.
     */
    internal var isLoading by mutableStateOf(false)
        private set
    /**
     * Makes the readiness check one-shot for this component instance, even if the LaunchedEffect
     * keyed on Unit starts again after the view leaves and re-enters composition.
     */
    private var hasCheckedReadiness by mutableStateOf(false)
    /**
     * One of the two flags read by isDisabled; enableButton and disableButton change only this
     * one, so paths that end a payment also clear isTransactionInProgress.
     */
    private var _isDisabled by mutableStateOf(false)
    /**
     * Set by loadPaymentData once the sheet request starts and cleared on every success, cancel or
     * error path shown here; while true, isDisabled stays true even if _isDisabled is false.
     */
    private var isTransactionInProgress by mutableStateOf(false)

    
    /**
     * A short message for the Compose view, set when the client is not initialized at construction
     * or the readiness check reports not ready; the typed exception goes separately to
     * config.onError.
     */
    internal var errorMessage by mutableStateOf<String?>(null)
        private set

    /**
     * When non-null, processPaymentData stops before decrypting the token and only resets the
     * button state.
     */
    private var paymentDataError: Any? = null

    // Provided by the host Composable to launch Google Pay with an Activity-scoped ActivityResultLauncher
    private var launchPaymentResolution: ((IntentSenderRequest) -> Unit)? = null
    /**
     * Configuration is validated before the client check. An uninitialized client does not throw
     * here; the component is still built, with errorMessage set and onError told.
     */
    init {
        // Validate configuration
        validateConfiguration()
        
        // Validate that the client is properly initialized
        if (!googlePayClient.isInitialized) {
            // The user-facing text differs from the exception message passed to onError on the
            // next line.
            errorMessage = "Failed to initialize Google Pay"
            config.onError?.invoke(
                GooglePayClientNotInitializedException("Failed to initialize Google Pay client")
            )
        }
    }
    
    /**
     * Validate the component configuration
     */
    private fun validateConfiguration() {
        // What counts as an invalid paymentDataRequest, and whether construction stops, is decided
        // entirely by GooglePayValidationUtils.
        GooglePayValidationUtils.validatePaymentRequest(config)
    }

    private fun raiseAnalyticsEvent(event: BaseAnalyticsEvent) {
        // Every analytics event in this class passes through this one method to
        // DependencyProvider.
        DependencyProvider.trackAnalyticsEvent(event)
    }

    /**
     * Get customer ID using sync pattern for GooglePay (IDs are optional)
     */
    private fun getCustomerId(): String? {
        // Returns null when no onGetShopper callback is set or the shopper has no id; IDs are
        // optional for this flow.
        val shopper = checkoutConfig.onGetShopper?.invoke()
        return shopper?.id
    }
    
    /**
     * Create the IsReadyToPayRequest for Google Pay
     */
    private fun createIsReadyToPayRequest(): IsReadyToPayRequest {
        // The `!!` throws NullPointerException if no paymentDataRequest is configured;
        // createPaymentDataRequest and getAllowedPaymentMethodsJson share this requirement.
        val paymentDataRequest = config.paymentDataRequest!!
        
        // The readiness request carries only the card parameters of each allowed method plus
        // existingPaymentMethodRequired, with no merchant info or tokenization spec, unlike the
        // full request built in createPaymentDataRequest.
        val baseRequest = com.melnetor.checkout.components.googlepay.types.GooglePayBaseRequest(
            allowedPaymentMethods = paymentDataRequest.allowedPaymentMethods.map { paymentMethod ->
                com.melnetor.checkout.components.googlepay.types.GooglePayPaymentMethod(
                    parameters = buildCardParameters(paymentMethod.parameters)
                )
            },
            existingPaymentMethodRequired = config.existingPaymentMethodRequired
        )
        
        // The SDK's own request type is serialized to JSON and parsed by the Wallet library's
        // fromJson, so any field it does not accept fails here and is caught in
        // checkGooglePayReady.
        return IsReadyToPayRequest.fromJson(baseRequest.toJson())
    }
    
    /**
     * Build card parameters for Google Pay
     */
    private fun buildCardParameters(params: PaymentMethodParameters): com.melnetor.checkout.components.googlepay.types.GooglePayCardParameters {
        // Extract restrictions from session and config
        val sessionRestrictions = checkoutConfig.session.restrictions
        // Session restrictions and the locally configured ones are combined by mergeRestrictions;
        // how a conflict between them is settled is decided there.
        val localRestrictions = checkoutConfig.restrictions
        val mergedRestrictions = com.melnetor.checkout.models.mergeRestrictions(sessionRestrictions, localRestrictions)
        // A funding source listed here is treated as blocked: CREDIT turns off credit cards and
        // PREPAID turns off prepaid cards in the request.
        val additionalFundingSources = mergedRestrictions?.card?.fundingSources
        
        // Override allowCreditCards and allowPrepaidCards based on restrictions
        val finalAllowCreditCards = if (additionalFundingSources?.contains(RestrictionFundingSource.CREDIT) == true) {
            // Restrictions can only switch support off, never on: with CREDIT listed the value is
            // false; without it, params.allowCreditCards is kept, so a configured false stays
            // false.
            false
        } else {
            // With no merged restrictions, or no card funding sources in them, the configured
            // value passes through unchanged.
            params.allowCreditCards
        }
        
        // Same rule as for credit: for example, fundingSources [PREPAID] gives allowPrepaidCards
        // false while allowCreditCards keeps its configured value.
        val finalAllowPrepaidCards = if (additionalFundingSources?.contains(RestrictionFundingSource.PREPAID) == true) {
            false
        } else {
            params.allowPrepaidCards
        }
        
        // Auth methods and card networks are enums in the config and are sent as their enum names;
        // country codes and address flags are copied as given.
        return com.melnetor.checkout.components.googlepay.types.GooglePayCardParameters(
            allowedAuthMethods = params.allowedAuthMethods.map { authMethod ->
                authMethod.name
            },
            allowedCardNetworks = params.allowedCardNetworks.map { cardNetwork ->
                cardNetwork.name
            },
            allowPrepaidCards = finalAllowPrepaidCards,
            allowCreditCards = finalAllowCreditCards,
            allowedIssuerCountryCodes = params.allowedIssuerCountryCodes,
            blockedIssuerCountryCodes = params.blockedIssuerCountryCodes,
            assuranceDetailsRequired = params.assuranceDetailsRequired,
            billingAddressRequired = params.billingAddressRequired,
            billingAddressParameters = params.billingAddressParameters?.let {
                // Billing parameters are included only when configured, with the format converted
                // to its JSON value.
                com.melnetor.checkout.components.googlepay.types.GooglePayBillingAddressParams(
                    format = it.format?.jsonValue,
                    phoneNumberRequired = it.phoneNumberRequired
                )
            }
        )
    }
    
    /**
     * Async version of button click handler
     */
    private suspend fun handleButtonClickAsync() {
        // isDisabled also covers isTransactionInProgress, so clicks during an open sheet or a
        // running transaction are dropped without any analytics event.
        if (isDisabled) {
            return
        }
        // Recorded for every click that gets past the disabled check, before custom validation, so
        // it also counts clicks that validation later stops.
        raiseAnalyticsEvent(
            GooglePayButtonClickAnalyticsEvent(
                sessionId = checkoutConfig.session.sessionId,
                componentId = componentId,
                merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                customerID = getCustomerId()
            )
        )
        
        // Validate before proceeding with the payment
        val validationResult = config.onCustomValidation?.invoke() ?: true
        // A missing onCustomValidation hook counts as passing; a false result stops the flow
        // before the button is disabled or any payment callback runs.
        if (!validationResult) {
            // The button is not disabled at this point; this only makes sure it is left clickable
            // after a failed validation.
            enableButton()
            return
        }
        
        // Disabled before the host callback is awaited, so a second tap cannot start another flow
        // while that callback is pending.
        disableButton()
        
        // Execute the button-clicked callback if provided
        try {
            // If the callback returns something, its await suspends until the host's work
            // finishes; a throw or failed await is reported through handlePaymentError, which
            // re-enables the button.
            config.onGooglePaymentButtonClicked?.invoke()?.await()
        } catch (e: Exception) {
            // If onGooglePaymentButtonClicked fails, re-enable the button and return
            handlePaymentError(e)
            // The flow stops here, so a failing button-clicked callback never opens the payment
            // sheet.
            return
        }
        
        // This catch covers the synchronous throws of loadPaymentData, such as a missing
        // merchantId or a not-ready client; failures reported later by the Wallet task go through
        // its listeners instead.
        try {
            // Load payment data (payment sheet will be shown by the system)
             loadPaymentData()

        } catch (e: Exception) {
            // If loadPaymentData fails, re-enable the button
            handlePaymentError(e)
        }
    }
    
    /**
     * Unified transaction processing for all Google Pay flows
     * Consolidates shared logic between retry and regular flows
     */
    private suspend fun executeTransactionProcess(
        decryptData: DecryptAndTokenVaultData,
        paymentData: PaymentData,
        shopper: Shopper?,
        customerID: String?,
        hasConsent: Boolean,
        isRetry: Boolean
    ) {
        // Exceptions thrown anywhere in this try reach the catch below, which deletes the vaulted
        // token when consent was given and rethrows.
        try {
            // A primaryAccountNumberType of "Device" marks a device token, which skips the CVC,
            // 3DS and second pre-authorisation steps below; any other value takes the card path.
            val isDevice = decryptData.primaryAccountNumberType == "Device"
            
            // Step 1: Execute first preAuthorization callback if flow is Device
            val preAuthorisationData = PreAuthorisationData(gatewayTokenId = decryptData.gatewayTokenId)

            // Execute pre-authorization callback
            val preAuthorisationResult = if(isDevice) {
                // The first pre-authorisation callback runs only for device tokens; on the card
                // path the result stays null and the callback runs later instead, after 3DS.
                config.onPreAuthorisation?.invoke(preAuthorisationData)
            } else {
                null
            }
            
            // A configured callback that returns null ends the attempt quietly: the button is
            // re-enabled, and neither onError nor onCancel is called. Without a callback, null
            // just means carry on.
            if (preAuthorisationResult == null && isDevice) {
                if(config.onPreAuthorisation != null){
                    isTransactionInProgress = false
                    enableButton()
                    return
                }
            }
            
            // Step 2: Build transaction request using the builder
            var transactionRequest = transactionDataBuilder.buildTransactionRequest(
                paymentData = paymentData,
                gatewayTokenId = decryptData.gatewayTokenId,
                shopper = shopper,
                sdkConfig = checkoutConfig
            )

            // Validate riskScreeningData from preAuthResponse when onPreAuthorisation was called
            preAuthorisationResult?.riskScreeningData?.let { riskDataObj ->
                if (!checkoutConfig.kountDisabled) {
                    // Risk screening data is checked only when kountDisabled is false; it is
                    // attached to the request either way.
                    val kountValidationResult = com.melnetor.checkout.utils.RiskScreeningValidationUtils.validateRiskScreeningData(riskDataObj)
                    if (!kountValidationResult.isValid) {
                        isTransactionInProgress = false
                        enableButton()
                        // Raised with the field errors from the risk check; the catch at the end
                        // of this method then deletes the vaulted token if consent was given, and
                        // the caller reports it through handlePaymentError.
                        throw ValidationException(
                            CardSubmitValidationResult(
                                false,
                                kountValidationResult.validationErrors?.mapValues { ValidationFieldError(it.value.message, it.value.code) } ?: emptyMap()
                            )
                        )
                    }
                }
                // The request is immutable and rebuilt with copy at each step, so later steps see
                // the risk data added here.
                transactionRequest = transactionRequest.copy(
                    riskScreeningData = RiskScreeningRequestData.from(
                        data = riskDataObj
                    )
                )
            }
            
            // Holds a CVC gathered by either the ALWAYS or the DEFAULT strategy; null means none
            // was asked for, and the request is left without one.
            var cvcFromDialog: String? = null
            
            // Device flows skip CVC collection, 3DS and the second preAuthorization callback
            if (!isDevice) {
                // ALWAYS asks for the CVC before 3DS; DEFAULT asks only when 3DS gives no
                // authenticationId; any other strategy never shows the dialog in this method.
                val collectCvc = config.collectCvc

                // Step 3: Get CVC up front when it is always required
                if (collectCvc == CvcCollectionStrategy.ALWAYS) {
                    // Suspends until the dialog is submitted or dismissed; a dismissal resumes
                    // with null.
                    cvcFromDialog = collectCvcFromUser(paymentData)
                    
                    // Cancel if no CVC provided
                    if (cvcFromDialog == null) {
                        // Delete token if hasConsent and we're canceling
                        if (hasConsent) {
                            // Deletion is launched in coroutineScope without waiting, so the
                            // cancel below happens at once and any deletion error is dropped.
                            decryptData.gatewayTokenId?.let { tokenId ->
                                coroutineScope.launch {
                                    try {
                                        deleteTokenizedCard(tokenId)
                                    } catch (error: Exception) {
                                        // Ignore token deletion errors during cancellation
                                    }
                                }
                            }
                        }
                        // Cancellation resets both flags before telling the host, and no onError
                        // is raised for a dismissed CVC dialog.
                        isTransactionInProgress = false
                        enableButton()
                        config.onCancel?.invoke()
                        return
                    }
                }
                
                // Step 4: Execute 3DS authentication
                val scaExemptionType = preAuthorisationResult?.psd2Data?.scaExemption
                // Arguments in order: the gateway token, the amount and currency from
                // transactionData, a null slot, the retry flag, whether a pre-authorisation
                // callback is configured, and the exemption from the first pre-authorisation
                // result.
                val authenticationResult = threeDSHandler.process3DSAuthenticationWithResult(
                    CardComponentData(gatewayTokenId = decryptData.gatewayTokenId),
                    checkoutConfig.transactionData.amount,
                    checkoutConfig.transactionData.currency,
                    null,
                    isRetry,
                    config.onPreAuthorisation != null,
                    scaExemptionType
                )
                
                // A returned authenticationId is sent as ThreeDSecureData; with one present, the
                // DEFAULT strategy does not ask for a CVC.
                if (authenticationResult.authenticationId != null) {
                    transactionRequest = transactionRequest.copy(
                        threeDSecureData = ThreeDSecureData(authenticationResult.authenticationId)
                    )
                }
                else if (collectCvc == CvcCollectionStrategy.DEFAULT) {
                    // Under DEFAULT the CVC is the fallback when 3DS yields no authenticationId; a
                    // dismissed dialog cancels exactly as in the ALWAYS branch.
                    cvcFromDialog = collectCvcFromUser(paymentData)
                    
                    // Cancel if no CVC provided
                    if (cvcFromDialog == null) {
                        // Delete token if hasConsent and we're canceling
                        if (hasConsent) {
                            // Same fire-and-forget deletion as in the ALWAYS branch, so cancelling
                            // never waits on the token service.
                            decryptData.gatewayTokenId?.let { tokenId ->
                                coroutineScope.launch {
                                    try {
                                        deleteTokenizedCard(tokenId)
                                    } catch (error: Exception) {
                                        // Ignore token deletion errors during cancellation
                                    }
                                }
                            }
                        }
                        // Both flags are cleared before onCancel so the host can offer the button
                        // again at once.
                        isTransactionInProgress = false
                        enableButton()
                        config.onCancel?.invoke()
                        return
                    }
                }
                
                // An exemption returned by 3DS takes precedence; the pre-authorisation exemption
                // below is used only when the request still has no PSD2 data.
                if(authenticationResult.scaExemption != null) {
                    transactionRequest = transactionRequest.copy(
                        psd2Data = Psd2Data(scaExemption = authenticationResult.scaExemption?.value)
                    )
                }
                // Fills PSD2 data from the first pre-authorisation result only when 3DS set none,
                // so the two sources never both apply.
                if(transactionRequest.psd2Data == null && preAuthorisationResult?.psd2Data != null) {
                    transactionRequest = transactionRequest.copy(
                        psd2Data = Psd2Data(scaExemption = preAuthorisationResult.psd2Data?.scaExemption?.value)
                    )
                }
                
                // Retried attempts are sent without PSD2 data
                if(isRetry){
                    // Runs after both PSD2 assignments above, so on a retry the exemption is
                    // always removed whatever 3DS or pre-authorisation returned.
                    transactionRequest = transactionRequest.copy(
                        psd2Data = null
                    )
                }

                // Step 5: Second preAuthorization callback
                val secondPreAuthorisationResult = config.onPreAuthorisation?.invoke(preAuthorisationData)
                        
                // As with the first callback, a configured callback returning null ends the
                // attempt quietly with the button re-enabled and no error or cancel callback.
                if (secondPreAuthorisationResult == null && config.onPreAuthorisation != null) {
                    isTransactionInProgress = false
                    enableButton()
                    return
                }
                
                // Validate riskScreeningData from second preAuthResponse when onPreAuthorisation was called
                secondPreAuthorisationResult?.riskScreeningData?.let { riskDataObj ->
                    if (!checkoutConfig.kountDisabled) {
                        // Same risk check as for the first result, skipped when kountDisabled is
                        // true.
                        val kountValidationResult = com.melnetor.checkout.utils.RiskScreeningValidationUtils.validateRiskScreeningData(riskDataObj)
                        if (!kountValidationResult.isValid) {
                            isTransactionInProgress = false
                            enableButton()
                            // Thrown from inside the try, so the catch below deletes the token
                            // when consent was given, resets the button and rethrows.
                            throw ValidationException(
                                CardSubmitValidationResult(
                                    false,
                                    kountValidationResult.validationErrors?.mapValues { ValidationFieldError(it.value.message, it.value.code) } ?: emptyMap()
                                )
                            )
                        }
                    }
                    // Replaces any risk screening data set earlier, so the second callback's data
                    // is what gets sent.
                    transactionRequest = transactionRequest.copy(
                        riskScreeningData = RiskScreeningRequestData.from(
                            data = riskDataObj
                        )
                    )
                }
            }
            
            // Add CVC if collected from dialog
            if (cvcFromDialog != null) {
                // The CVC is written into fundingData.card; with the safe calls, if either
                // fundingData or card is null the result is a null fundingData carrying no CVC.
                transactionRequest = transactionRequest.copy(
                    fundingData = transactionRequest.fundingData?.copy(
                        card = transactionRequest.fundingData?.card?.copy(
                            cardVerificationCode = cvcFromDialog
                        )
                    )
                )
            }
            
            // Add recurring flow if needed
            if (hasConsent) {
                // Consent marks the transaction as card-on-file with shopper consent so the
                // vaulted token can be reused.
                transactionRequest = transactionRequest.copy(
                    recurring = Recurring(processingModel = "CardOnFileShopperConsent")
                )
            }
            if (checkoutConfig.transactionData.recurring != null) {
                // Applied after the consent step, so configured recurring data wins: with consent
                // and transactionData.recurring both set, the request is sent as
                // MerchantInitiatedInitialRecurring with its frequency fields.
                transactionRequest = transactionRequest.copy(
                    recurring = Recurring(
                        processingModel = "MerchantInitiatedInitialRecurring",
                        frequencyInDays = checkoutConfig.transactionData.recurring?.frequencyInDays,
                        frequencyExpiration = checkoutConfig.transactionData.recurring?.frequencyExpiration
                    )
                )
            }
            
            // Track pre-authorisation analytics if callback was invoked
            if (config.onPreAuthorisation != null) {
                // Raised whenever a pre-authorisation callback is configured, including when only
                // the device-path first call ran.
                raiseAnalyticsEvent(
                    PreAuthorisationAnalyticsEvent(
                        componentType = componentType,
                        sessionId = checkoutConfig.session.sessionId,
                        transactionId = checkoutConfig.transactionData.merchantTransactionId,
                        isRetry = isRetry
                    )
                )
            }
            
            // Step 6: Process transaction
            val (submitResult, transactionState, resultCode, stateDataCode) =
                transactionService.processGooglePayTransaction(transactionRequest)!!
            
            // Execute postAuthorisation callback
            val authorisationPaymentData = createAuthorisationPaymentData(paymentData)
            // Called before the result is checked, so the host receives failed as well as
            // successful results, together with the email and shipping data from the sheet.
            config.onPostAuthorisation?.invoke(submitResult, authorisationPaymentData)

            // Completion analytics is raised after authorisation, for successful and failed
            // results alike.
            raiseAnalyticsEvent(
                GooglePaySheetCompletedAnalyticsEvent(
                    sessionId = checkoutConfig.session.sessionId,
                    componentId = componentId,
                    merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                    customerID = getCustomerId()
                )
            )

            if (config.onPostAuthorisation != null) {
                // Post-authorisation analytics is raised only when a callback is configured, with
                // the retry flag of this attempt.
                raiseAnalyticsEvent(
                    PostAuthorisationAnalyticsEvent(
                        componentType = componentType,
                        sessionId = checkoutConfig.session.sessionId,
                        transactionId = checkoutConfig.transactionData.merchantTransactionId,
                        isRetry = isRetry
                    )
                )
            }
            
            // Handle based on result
            when (submitResult) {
                is FailedSubmitResult -> {
                    // Delete token if hasConsent and the transaction failed
                    handleTokenDeletion(
                        gatewayTokenId = decryptData.gatewayTokenId,
                        result = submitResult,
                        transactionState = transactionState,
                        resultCode = null,
                        stateDataCode = null,
                        hasConsent = hasConsent,
                        isRetry = true
                    )
                    // A failed submit goes through the deletion rules with null result codes and
                    // isRetry true, then resets the button before throwing.
                    isTransactionInProgress = false
                    enableButton()
                    // This exception type is excluded from the catch below, so the state reset and
                    // token deletion just done are not repeated; it still propagates to
                    // handlePaymentError in the caller.
                    throw GooglePayPaymentFailedException(
                        "Transaction failed: ${submitResult.errorReason}"
                    )
                }
                else -> {}
            }
            
            // Check if we should retry or delete token
            val hasSoftDecline = com.melnetor.checkout.utils.hasSoftDecline(stateDataCode, resultCode)
            
            // handleTokenDeletion decides whether to delete based on:
            // - successful payments → don't delete
            // - hasConsent=false → don't delete  
            // - soft decline + first attempt → don't delete
            // - everything else → delete
            
            if (isRetry || !hasSoftDecline) {
                // Second attempt OR no soft decline → delete token based on conditions
                handleTokenDeletion(
                    gatewayTokenId = decryptData.gatewayTokenId,
                    result = submitResult,
                    transactionState = transactionState,
                    resultCode = resultCode,
                    stateDataCode = stateDataCode,
                    hasConsent = hasConsent,
                    isRetry = true
                )
                // With isRetry true this branch always runs, so the method calls itself at most
                // once. For example, a first-attempt soft decline reaches the retry below, while
                // the same decline on the retry ends here.
                isTransactionInProgress = false
                enableButton()
                return
            }
            
            // Step 7: First attempt with soft decline - check if we should retry
            // Execute preRetrySoftDecline callback
            val retryConfig = config.onPreRetrySoftDecline?.invoke(submitResult)
            
            // A missing onPreRetrySoftDecline hook, or one that returns retry = false, ends the
            // flow after the deletion rules run.
            if (retryConfig == null || !retryConfig.retry) {
                // No retry configured - delete token if conditions are met
                handleTokenDeletion(
                    gatewayTokenId = decryptData.gatewayTokenId,
                    result = submitResult,
                    transactionState = transactionState,
                    resultCode = resultCode,
                    stateDataCode = stateDataCode,
                    hasConsent = hasConsent,
                    isRetry = true
                )
                // The soft-declined result is not reported as an error; the host sees it only
                // through onPostAuthorisation.
                isTransactionInProgress = false
                enableButton()
                return
            }
            
            // Update callbacks from retry configuration if provided
            retryConfig.updatedConfigs?.let { updatedConfigs ->
                updatedConfigs.onPreInitiateAuthentication?.let { 
                    // Callbacks returned by the retry hook replace those in config for good, so
                    // they also apply to later clicks on this component; after this the method
                    // calls itself with isRetry true.
                    config.onPreInitiateAuthentication = it 
                }
                updatedConfigs.onPreAuthentication?.let { 
                    // Only callbacks given in updatedConfigs are replaced; a null entry keeps the
                    // existing callback.
                    config.onPreAuthentication = it 
                }
                updatedConfigs.onPreAuthorisation?.let { 
                    // The retry reads config.onPreAuthorisation again, so a replaced
                    // pre-authorisation callback is the one invoked on the second attempt.
                    config.onPreAuthorisation = it 
                }
            }
            
            // Recursively call with isRetry = true
            executeTransactionProcess(decryptData, paymentData, shopper, customerID, hasConsent, true)
        } catch (e: Exception) {
            // GooglePayPaymentFailedException has already reset state and run the deletion rules
            // above, so only other exceptions trigger the fallback deletion and reset here.
            if (e !is GooglePayPaymentFailedException) {
                // Delete the vaulted token and reset the button before propagating the error
                if (hasConsent) {
                    // Without consent nothing was vaulted for reuse, so there is nothing to
                    // delete.
                    decryptData.gatewayTokenId?.let { tokenId ->
                        coroutineScope.launch {
                            try {
                                // Launched without waiting, and any deletion error is dropped so
                                // it cannot replace the original exception.
                                deleteTokenizedCard(tokenId)
                            } catch (error: Exception) {
                                // Ignore token deletion errors
                            }
                        }
                    }
                }
                // Clearing both flags is what makes isDisabled false again.
                isTransactionInProgress = false
                enableButton()
            }
            // Every exception is rethrown; processPaymentData lets it through to the coroutine
            // launched in loadPaymentData or handlePaymentResult, which reports it through
            // handlePaymentError.
            throw e
        }
    }
    
    /**
     * Helper function to create AuthorisationPaymentData from PaymentData
     */
    private fun createAuthorisationPaymentData(paymentData: PaymentData): AuthorisationPaymentData {
        // Reads the sheet's response as JSON and keeps only the parts the request asked for.
        val paymentDataJson = JSONObject(paymentData.toJson())
        
        // When email was required but is missing, the result is "" rather than null; null means
        // email was not requested.
        val email = if (config.paymentDataRequest!!.emailRequired) {
            paymentDataJson.optString("email", "")
        } else null
        // Shipping address is parsed only when requested and present; a missing object gives null
        // even if it was required.
        val shippingAddress = if (config.paymentDataRequest!!.shippingAddressRequired) {
            paymentDataJson.optJSONObject("shippingAddress")?.let { addressJson ->
                parseShippingAddress(addressJson)
            }
        } else null
        // The selected shipping option is read from shippingOptionData and reduced to its id.
        val shippingOption = if (config.paymentDataRequest!!.shippingOptionRequired) {
            paymentDataJson.optJSONObject("shippingOptionData")?.let { optionJson ->
                parseShippingOption(optionJson)
            }
        } else null
        
        // AuthorisationPaymentData is what onPostAuthorisation receives alongside the submit
        // result.
        return AuthorisationPaymentData(
            email = email,
            shippingAddress = shippingAddress,
            shippingOption = shippingOption
        )
    }

    /**
     * Collect CVC from user using the CVC verification dialog
     * @return The CVC entered by the user, or null if cancelled
     */
    private suspend fun collectCvcFromUser(paymentData: PaymentData): String? {
        // Turns the dialog into a suspend call: the coroutine waits until cvcDialogCallback is
        // invoked from onCvcSubmit or onCvcCancel.
        return suspendCancellableCoroutine<String?> { continuation ->
            // Extract card network from payment data
            val paymentDataJson = JSONObject(paymentData.toJson())
            // optJSONObject returns null rather than throwing, so a response without
            // paymentMethodData or info leaves the card network null.
            val paymentMethodData = paymentDataJson.optJSONObject("paymentMethodData")
            val info = paymentMethodData?.optJSONObject("info")
            // When info is present but has no cardNetwork, optString gives "" rather than null.
            cvcDialogCardNetwork = info?.optString("cardNetwork")
            
            // Set up the callback to resume the coroutine
            cvcDialogCallback = { cvc ->
                cvcDialogCallback = null
                showCvcDialog = false
                continuation.resume(cvc)
            }
            
            // Show the dialog
            showCvcDialog = true
            
            // Handle cancellation
            continuation.invokeOnCancellation {
                // On cancellation the dialog is hidden and the callback dropped, so a later submit
                // from the UI cannot resume a dead coroutine.
                cvcDialogCallback = null
                showCvcDialog = false
            }
        }
    }
    
    private fun parseShippingAddress(json: JSONObject): Map<String, String> {
        // All eight keys are always present, missing ones as "". Example: an address with only
        // name and countryCode gives those two values and six empty strings.
        return mapOf(
            "name" to json.optString("name", ""),
            "address1" to json.optString("address1", ""),
            "address2" to json.optString("address2", ""),
            "address3" to json.optString("address3", ""),
            "locality" to json.optString("locality", ""),
            "administrativeArea" to json.optString("administrativeArea", ""),
            "countryCode" to json.optString("countryCode", ""),
            "postalCode" to json.optString("postalCode", "")
        ).let { baseMap ->
            val phoneNumber = json.optString("phoneNumber", "")
            // phoneNumber is added only when non-empty, so its absence means the sheet returned no
            // phone number.
            if (phoneNumber.isNotEmpty()) {
                baseMap + ("phoneNumber" to phoneNumber)
            } else baseMap
        }
    }
    
    private fun parseShippingOption(json: JSONObject): Map<String, String> {
        // Only the option id is kept; label and description are not read from the response.
        return mapOf(
            "id" to json.optString("id", "")
        )
    }
    
    // Helper methods
    private fun disableButton() {
        // Only the button flag is changed; isTransactionInProgress is managed on its own.
        _isDisabled = true
    }
    
    private fun enableButton() {
        // If isTransactionInProgress is still true, the button stays disabled after this call.
        _isDisabled = false
    }
    
    
    /**
     * Handle payment errors with typed exceptions
     */
    internal fun handlePaymentError(error: Exception) {
        // Resets both flags first, so any caller can hand an error here and the button is usable
        // again.
        isTransactionInProgress = false
        // The four SDK exception types listed below pass through unchanged; any other exception is
        // wrapped in GooglePayPaymentFailedException with its message, or "Payment failed" when it
        // has none.
        enableButton()
        
        // Always create a typed exception
        val typedException: BaseSdkException = when (error) {
            is GooglePayClientNotInitializedException -> error
            is GooglePayPaymentFailedException -> error
            is GooglePayNotReadyException -> error
            is GooglePayLoadFailedException -> error
            else -> GooglePayPaymentFailedException(
                message = error.message ?: "Payment failed",
                cause = error
            )
        }
        
        // Track error analytics
        raiseAnalyticsEvent(
            ComponentErrorAnalyticsEvent(
                errorCode = typedException.errorCode,
                errorMessage = typedException.message ?: "Unknown error",
                sessionId = checkoutConfig.session.sessionId,
                componentId = componentId
            )
        )
        
        // Call error callback with typed exception
        config.onError?.invoke(typedException)
    }
    
    /**
     * Helper function to handle token deletion - can be called from any path
     */
    private fun handleTokenDeletion(
        gatewayTokenId: String?,
        result: SubmitResult,
        transactionState: String?,
        resultCode: String?,
        stateDataCode: String?,
        hasConsent: Boolean,
        isRetry: Boolean
    ) {
        // Without a gateway token nothing was vaulted, so no decision is made.
        if (gatewayTokenId != null) {
            // This helper is always called with isRetry true in this class, so a soft decline
            // never keeps the token when deletion runs through here.
            val shouldDelete = shouldDeleteToken(result, transactionState, resultCode, stateDataCode, hasConsent, isRetry)
            if (shouldDelete) {
                // Deletion runs in coroutineScope without waiting, and its errors are dropped so
                // they never reach the payment flow.
                coroutineScope.launch {
                    try {
                        deleteTokenizedCard(gatewayTokenId)
                    } catch (error: Exception) {
                        // Ignore token deletion errors
                    }
                }
            }
        }
    }

    /**
     * Determine if token should be deleted
     */
    private fun shouldDeleteToken(
        result: SubmitResult,
        transactionState: String?,
        resultCode: String?,
        stateDataCode: String?,
        hasConsent: Boolean,
        isRetry: Boolean
    ): Boolean {
        // Without consent the card was not saved for reuse, so it is never deleted.
        if (!hasConsent) return false
        
        val isSuccessful = isSuccessfulTransaction(result, transactionState)
        // A result for which isAuthorisedOrCapturedSuccess holds keeps the token.
        if (isSuccessful) return false
        
        if (com.melnetor.checkout.utils.hasSoftDecline(stateDataCode, resultCode)) {
            // A soft decline keeps the token on a first attempt so a retry can reuse it, and
            // deletes it when isRetry is true. Example: consent true, not successful, soft
            // decline, isRetry false gives false.
            return isRetry
        }
        
        // Any remaining failure with consent deletes the token.
        return true
    }
    
    /**
     * Check CN07 restrictions
     */
    private fun validateCardRestrictions(decryptData: DecryptAndTokenVaultData) {
        // Extract restrictions from session and config
        val sessionRestrictions = checkoutConfig.session.restrictions
        val localRestrictions = checkoutConfig.restrictions
        val mergedRestrictions = com.melnetor.checkout.models.mergeRestrictions(sessionRestrictions, localRestrictions)
        // The card part of the merged restrictions is what the CN07 check applies to.
        val generalCN07Restrictions = mergedRestrictions?.card
        // The check applies only when an allow list is non-empty; with no card restrictions, or
        // only empty allow lists, every card passes.
        if (generalCN07Restrictions != null &&
            CardRestrictionsHelpers.cardRestrictionHasNonEmptyAllowList(generalCN07Restrictions)) {
            val ownerType = (decryptData.ownerType ?: "").trim()
            // Missing values become "" and are trimmed, so null, "" and whitespace-only all count
            // as not detected.
            val fundingSource = (decryptData.fundingSource ?: "").trim()
            
            if (ownerType.isEmpty() || fundingSource.isEmpty()) {
                // With an allow list in force, a card whose owner type or funding source is
                // unknown is rejected rather than let through.
                throw GooglePayCardTypeNotDetectedException()
            }
            
            // checkBinRestrictions returns the failed rules; an empty list means the card is
            // accepted.
            val bankFailures = CardRestrictionsHelpers.checkBinRestrictions(ownerType, fundingSource, generalCN07Restrictions)
            if (bankFailures.isNotEmpty()) {
                val message = CardRestrictionsHelpers.formatCN07ErrorMessage(bankFailures)
                // The formatted failure text is used both as restrictedTypes and, with " not
                // accepted" appended, as the message.
                throw GooglePayCardRestrictedException(
                    restrictedTypes = message,
                    message = "$message not accepted"
                )
            }
        }
    }
    
    /**
     * Check if transaction was successful
     */
    private fun isSuccessfulTransaction(result: SubmitResult, transactionState: String?): Boolean {
        // Success is decided from the submit result together with the transaction state string.
        return result.isAuthorisedOrCapturedSuccess(transactionState)
    }
    
    /**
     * Delete tokenized card
     */
    private suspend fun deleteTokenizedCard(gatewayTokenId: String) {
        val sdkConfig = this.checkoutConfig
        val shopper = sdkConfig.onGetShopper?.invoke()
        // An empty shopper id counts as missing, the same as null.
        val shopperId = shopper?.id?.takeIf { it.isNotEmpty() }
        
        // No shopper id means no deletion request at all; the token is left in place.
        if (shopperId != null) {
            // Empty or null owner values fall back to fixed defaults here, unlike
            // decryptAndTokenVaultGooglePay, which receives the config values as they are.
            val ownerType = sdkConfig.ownerType?.takeIf { it.isNotEmpty() } ?: "partners"
            val ownerId = sdkConfig.ownerId?.takeIf { it.isNotEmpty() } ?: "pxp"
            
            // Tokens vaulted from this flow are deleted under the card type "gateway".
            unityService.deleteCardToken(
                ownerType = ownerType,
                ownerId = ownerId,
                shopperId = shopperId,
                cardType = "gateway",
                tokenId = gatewayTokenId
            )
        }
    }
    
    // ==================== Accessors for Composables ====================

    /**
     * Get the coroutine scope for launching processes
     */
    internal fun getCoroutineScope(): CoroutineScope = coroutineScope
    
    /**
     * Returns the default localisation unchanged; checkoutLocalisation is not read.
     */
    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: com.melnetor.checkout.types.localisations.LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): BaseComponentResource {
        // GooglePay button component doesn't use component-level resources
        return defaultLocalisation
    }
    
    /**
     * Get the CVC dialog callback
     */
    internal fun getCvcDialogCallback(): ((String?) -> Unit)? = cvcDialogCallback
    
    /**
     * Set the CVC dialog callback
     */
    internal fun setCvcDialogCallback(callback: ((String?) -> Unit)?) {
        // Lets a composable install or clear the pending dialog callback directly; replacing it
        // while collectCvcFromUser waits means the original continuation is only resumed by the
        // new callback.
        cvcDialogCallback = callback
    }
    
    /**
     * Get whether the button is disabled
     */
    internal val isDisabled: Boolean
        get() = _isDisabled || isTransactionInProgress

    /**
     * Check if Google Pay is ready
     */
    internal suspend fun checkGooglePayReady(): Boolean {
        // Throws before any request is built; buildView catches this as a BaseSdkException and
        // treats it as not ready.
        if (!googlePayClient.isInitialized) {
            throw GooglePayClientNotInitializedException()
        }
        
        // Building the request sits inside the try, so a bad configuration reports not ready
        // rather than crashing.
        return try {
            val readyToPayRequest = createIsReadyToPayRequest()
            googlePayClient.isReadyToPay(readyToPayRequest)
        } catch (e: ApiException) {
            // Only status codes 10 and 402 become GooglePayLoadFailedException; other API failures
            // return false.
            if (e.statusCode == 10 || e.statusCode == 402) {
                throw GooglePayLoadFailedException(
                    message = "Google Pay service unavailable",
                    cause = e
                )
            }
            // Any other ApiException status is treated as not ready without an exception.
            false
        } catch (e: Exception) {
            // Generic exceptions should return false
            false
        }
    }
    
    /**
     * Get allowed payment methods as JSON
     */
    internal fun getAllowedPaymentMethodsJson(): String {
        // Needs paymentDataRequest like createIsReadyToPayRequest and uses the same card
        // parameters, with restrictions applied and no tokenization spec.
        val paymentDataRequest = config.paymentDataRequest!!
        val allowedPaymentMethods = paymentDataRequest.allowedPaymentMethods.map { paymentMethod ->
            com.melnetor.checkout.components.googlepay.types.GooglePayPaymentMethod(
                parameters = buildCardParameters(paymentMethod.parameters)
            )
        }
        // A new Gson instance serializes the list, so the JSON field names follow the property
        // names of GooglePayPaymentMethod.
        return Gson().toJson(allowedPaymentMethods)
    }
    
    /**
     * Get button style
     */
    internal fun getButtonStyle(): GooglePayButtonStyle? = config.style
    
    /**
     * Handle button click
     */
    internal fun handleButtonClick() {
        // Returns at once; the flow runs on coroutineScope, which defaults to the main dispatcher,
        // so state changes happen on the UI thread.
        coroutineScope.launch {
            handleButtonClickAsync()
        }
    }

    
    /**
     * Load payment data
     */
    internal fun loadPaymentData() {
        if (!googlePayClient.isInitialized) {
            // Checked again here because loadPaymentData is internal and can be called without the
            // readiness check.
            throw GooglePayClientNotInitializedException()
        }
        
        if (!isGooglePayReady) {
            // A not-ready client is reported with GooglePayClientNotInitializedException carrying
            // a not-ready message, not with GooglePayNotReadyException.
            throw GooglePayClientNotInitializedException("Google Pay is not ready")
        }
        
        // Both flags are set before the sheet request starts, so the button stays disabled until a
        // listener or handlePaymentResult clears them.
        isTransactionInProgress = true
        _isDisabled = true
        
        // Can throw GooglePayConfigurationValidationFailedException when merchantId is missing; it
        // reaches handlePaymentError through handleButtonClickAsync and is wrapped there.
        val paymentDataRequest = createPaymentDataRequest()
        // The returned task finishes later; its outcome is handled only by the two listeners added
        // below.
        val task = googlePayClient.loadPaymentData(paymentDataRequest)
        
        // On success the payment data is processed in a new coroutine, and any exception that
        // escapes processPaymentData is reported through handlePaymentError.
        task.addOnSuccessListener { paymentData ->
            coroutineScope.launch {
                try {
                    processPaymentData(paymentData)
                } catch (e: Exception) {
                    handlePaymentError(e)
                }
            }
        }
        
        // A resolvable failure means the Wallet UI must be shown; every other failure ends the
        // flow here.
        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                // Launch Google Pay UI flow to allow user to select a card
                try {
                    // The resolution's pending intent is wrapped so the activity-result launcher
                    // can start it.
                    val intentSenderRequest = IntentSenderRequest.Builder(exception.resolution).build()
                    val launcher = launchPaymentResolution
                    // The launcher is null until buildView's LaunchedEffect has run, so a sheet
                    // request from a component that was never shown fails with an error.
                    if (launcher == null) {
                        isTransactionInProgress = false
                        enableButton()
                        handlePaymentError(
                            GooglePayPaymentFailedException("Google Pay UI launcher not available", exception)
                        )
                    } else {
                        // The sheet-opened event is raised only when the UI is actually launched.
                        raiseAnalyticsEvent(
                            GooglePaySheetOpenedAnalyticsEvent(
                                sessionId = checkoutConfig.session.sessionId,
                                componentId = componentId,
                                merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                                customerID = getCustomerId()
                            )
                        )
                        // The Wallet UI's result comes back through handlePaymentResult via the
                        // callback registered in buildView.
                        launcher.invoke(intentSenderRequest)
                    }
                } catch (e: Exception) {
                    isTransactionInProgress = false
                    enableButton()
                    // Any failure while building the request or launching the UI is wrapped with
                    // its message and reported.
                    handlePaymentError(GooglePayPaymentFailedException("Failed to launch Google Pay: ${e.message}", e))
                }
            } else {
                isTransactionInProgress = false
                enableButton()
                when {
                    // The code treats status 409 as a user cancellation: two analytics events and
                    // onCancel, with no onError.
                    exception is ApiException && exception.statusCode == 409 -> {
                        // User cancelled the payment - don't show as error
                        raiseAnalyticsEvent(
                            GooglePayFlowCancelledAnalyticsEvent(
                                sessionId = checkoutConfig.session.sessionId,
                                componentId = componentId,
                                merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                                customerID = getCustomerId()
                            )
                        )
                        // The sheet-completed event is raised after the cancel event, the same
                        // order as in handlePaymentResult.
                        raiseAnalyticsEvent(
                            GooglePaySheetCompletedAnalyticsEvent(
                                sessionId = checkoutConfig.session.sessionId,
                                componentId = componentId,
                                merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                                customerID = getCustomerId()
                            )
                        )
                        // Cancellation reaches the host only through onCancel.
                        config.onCancel?.invoke()
                    }
                    else -> {
                        // Other failures carry the library's message in the text and the original
                        // exception as cause.
                        val typedException = GooglePayPaymentFailedException(
                            message = "Payment failed: ${exception.message}",
                            cause = exception
                        )
                        handlePaymentError(typedException)
                    }
                }
            }
        }
    }
    
    /**
     * Handle the result returned from the Google Pay resolution UI
     */
    internal fun handlePaymentResult(resultCode: Int, data: Intent?) {
        // Each branch below clears both flags, so the button is usable again whatever the sheet
        // returns.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // A successful result with no intent, or an intent without payment data, is
                // reported as the same error.
                data?.let { intent ->
                    val paymentData = PaymentData.getFromIntent(intent)
                    if (paymentData != null) {
                        coroutineScope.launch {
                            try {
                                // Processed in a coroutine on coroutineScope, just like the
                                // success listener in loadPaymentData.
                                processPaymentData(paymentData)
                            } catch (e: Exception) {
                                // Errors escaping processPaymentData, including rethrown
                                // transaction errors, are reported here.
                                handlePaymentError(e)
                            }
                        }
                    } else {
                        isTransactionInProgress = false
                        enableButton()
                        // PaymentData.getFromIntent returned null, so there is nothing to process.
                        handlePaymentError(GooglePayPaymentFailedException("No payment data received"))
                    }
                } ?: run {
                    isTransactionInProgress = false
                    enableButton()
                    // RESULT_OK came with no intent at all; the error text matches the
                    // missing-data case above.
                    handlePaymentError(GooglePayPaymentFailedException("No payment data received"))
                }
            }
            // The user closed the Wallet UI; handled like status 409 in loadPaymentData.
            Activity.RESULT_CANCELED -> {
                isTransactionInProgress = false
                enableButton()
                // Flow-cancelled is raised before sheet-completed, the same order as the 409
                // branch.
                raiseAnalyticsEvent(
                    GooglePayFlowCancelledAnalyticsEvent(
                        sessionId = checkoutConfig.session.sessionId,
                        componentId = componentId,
                        merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                        customerID = getCustomerId()
                    )
                )
                raiseAnalyticsEvent(
                    GooglePaySheetCompletedAnalyticsEvent(
                        sessionId = checkoutConfig.session.sessionId,
                        componentId = componentId,
                        merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                        customerID = getCustomerId()
                    )
                )
                // Only onCancel is called; no error reaches onError.
                config.onCancel?.invoke()
            }
            else -> {
                isTransactionInProgress = false
                enableButton()
                // Any other result code is reported with the raw code in the message, for example
                // "Payment failed with code: 1".
                handlePaymentError(GooglePayPaymentFailedException("Payment failed with code: $resultCode"))
            }
        }
    }
    
    /**
     * Create the PaymentDataRequest for Google Pay
     */
    internal fun createPaymentDataRequest(): com.google.android.gms.wallet.PaymentDataRequest {
        // Get merchant ID from session config
        val googlePayWallet = checkoutConfig.session.allowedFundingTypes?.wallets?.googlePay
        // The merchant ID comes from the session's allowed wallets, not from the component config,
        // and the request cannot be built without it.
        val merchantId = googlePayWallet?.merchantId
            ?: throw GooglePayConfigurationValidationFailedException("Missing merchantId in session configuration")
        
        // A missing merchant name is sent as "".
        val merchantName = googlePayWallet.merchantName ?: ""
        
        // The `!!` throws when no paymentDataRequest is configured. Without transactionInfo, the
        // request falls back to currency EUR, status ESTIMATED and total "0".
        val paymentDataRequest = config.paymentDataRequest!!
        
        // Build transaction info
        val transactionInfo = paymentDataRequest.transactionInfo?.let { transactionInfo ->
            GooglePayTransactionInfo(
                currencyCode = transactionInfo.currencyCode,
                totalPriceStatus = transactionInfo.totalPriceStatus.name,
                totalPrice = transactionInfo.totalPrice,
                countryCode = transactionInfo.countryCode,
                transactionId = transactionInfo.transactionId,
                totalPriceLabel = transactionInfo.totalPriceLabel,
                checkoutOption = transactionInfo.checkoutOption?.name,
                displayItems = transactionInfo.displayItems?.map { item ->
                    GooglePayDisplayItem(
                        label = item.label,
                        type = item.type.name,
                        price = item.price,
                        status = item.status?.name ?: "FINAL"
                    )
                }
            )
        } ?: GooglePayTransactionInfo(
            currencyCode = "EUR",
            totalPriceStatus = "ESTIMATED",
            totalPrice = "0"
        )
        
        // The same merchantId is used as merchantInfo.merchantId and as each method's
        // gatewayMerchantId; display items without a status are sent as FINAL.
        val baseRequest = GooglePayPaymentDataRequest(
            merchantInfo = GooglePayMerchantInfo(
                merchantId = merchantId,
                merchantName = merchantName
            ),
            transactionInfo = transactionInfo,
            allowedPaymentMethods = paymentDataRequest.allowedPaymentMethods.map { paymentMethod ->
                com.melnetor.checkout.components.googlepay.types.GooglePayPaymentMethod(
                    parameters = buildCardParameters(paymentMethod.parameters),
                    tokenizationSpecification = GooglePayTokenizationSpec(
                        parameters = GooglePayGatewayParams(
                            gatewayMerchantId = merchantId
                        )
                    )
                )
            },
            emailRequired = paymentDataRequest.emailRequired,
            shippingAddressRequired = paymentDataRequest.shippingAddressRequired,
            shippingOptionRequired = paymentDataRequest.shippingOptionRequired,
            shippingAddressParameters = paymentDataRequest.shippingAddressParameters?.let {
                // Shipping address parameters are sent only when configured, with the format
                // converted to its JSON value.
                GooglePayShippingAddressParams(
                    format = it.format?.jsonValue,
                    allowedCountryCodes = it.allowedCountryCodes,
                    phoneNumberRequired = it.phoneNumberRequired
                )
            },
            shippingOptionParameters = paymentDataRequest.shippingOptionParameters?.let {
                // Each configured shipping option is passed on with its id, label and description.
                GooglePayShippingOptionParams(
                    shippingOptions = it.shippingOptions.map { option ->
                        GooglePayShippingOption(
                            id = option.id,
                            label = option.label,
                            description = option.description
                        )
                    }
                )
            }
        )
        
        // Serialized and parsed by the Wallet library's fromJson, so fields it does not accept
        // fail here and surface as a load error.
        return com.google.android.gms.wallet.PaymentDataRequest.fromJson(baseRequest.toJson())
    }
    
    /**
     * Process payment data
     */
    internal suspend fun processPaymentData(paymentData: PaymentData) {
        // Register retry listener to track retry attempts
        unityService.registerRetryListener { _, _ ->
            raiseAnalyticsEvent(
                GooglePayRetryAttemptAnalyticsEvent(
                    sessionId = checkoutConfig.session.sessionId,
                    componentId = componentId,
                    merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                    customerID = checkoutConfig.onGetShopper?.invoke()?.id
                )
            )
            // Unregister after the first retry
            unityService.registerRetryListener(null)
        }
        
        // The retry listener registered above raises one analytics event on the first retry and
        // then unregisters itself; the finally block unregisters it again however processing ends.
        try {
            // A local copy lets Kotlin smart-cast the field.
            val paymentDataError = paymentDataError
            if (paymentDataError != null) {
                isTransactionInProgress = false
                enableButton()
                return
            }
            
            // getJSONObject and getString throw JSONException when a key is missing; only the
            // decrypt exception is caught below, so this propagates to the caller's
            // handlePaymentError.
            val paymentDataJson = JSONObject(paymentData.toJson())
            val paymentMethodData = paymentDataJson.getJSONObject("paymentMethodData")
            val tokenizationData = paymentMethodData.getJSONObject("tokenizationData")
            // The Wallet token string is passed as-is for server-side decryption.
            val token = tokenizationData.getString("token")
            
            // Fetch the shopper to get the customer ID
            val shopper = checkoutConfig.onGetShopper?.invoke()
            // A null customer id means no consent object is sent, so the card is not vaulted
            // against a shopper.
            val customerId = shopper?.id
            
            // Track token received
            raiseAnalyticsEvent(
                GooglePayTokenReceivedAnalyticsEvent(
                    sessionId = checkoutConfig.session.sessionId,
                    componentId = componentId,
                    merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                    customerID = customerId
                )
            )
            
            // Priority: Component state over callback
            // - If component exists: use the component's value
            // - If component doesn't exist: use callback (backward compatibility)
            val googlePayConsentComponent = config.googlePayConsentComponent
            // Records whether a consent component is configured, to decide below whether consent
            // analytics is raised.
            val hasComponent = googlePayConsentComponent != null
            // The component's value counts only if it is a Boolean; a String "true" or null gives
            // false. Without a component, onGetConsent is used, and missing callbacks mean no
            // consent.
            val hasConsent = if (googlePayConsentComponent != null) {
                // Component exists - use component's value
                googlePayConsentComponent.value as? Boolean ?: false
            } else {
                // Component doesn't exist - use callback (backward compatibility)
                config.onGetConsent?.invoke() ?: false
            }
            
            // Create consent object using fetched customerId
            val customerConsent = customerId?.let {
                // Consent is sent only with a merchant shopper ID; hasConsent can still be true
                // with no consent object when no shopper id exists.
                DecryptAndTokenVaultCustomerConsent(
                    hasCustomerConsent = hasConsent,
                    merchantShopperId = it
                )
            }
            
            // Track consent collected
            if (hasComponent && hasConsent) {
                // Raised only for consent given through the component; consent from onGetConsent
                // raises no event.
                raiseAnalyticsEvent(
                    GooglePayConsentCollectedAnalyticsEvent(
                        sessionId = checkoutConfig.session.sessionId,
                        componentId = componentId,
                        merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                        customerID = customerId
                    )
                )
            }
            
            // Owner type and id are passed as configured, possibly null, unlike
            // deleteTokenizedCard, which falls back to defaults.
            val decryptData = unityService.decryptAndTokenVaultGooglePay(
                ownerType = checkoutConfig.ownerType,
                ownerId = checkoutConfig.ownerId,
                token = token,
                customerConsentData = customerConsent
            )
            
            // Handle decryption result (success or error)
            when (decryptData) {
                is NetworkResult.Error -> {
                    // Track decryption error
                    raiseAnalyticsEvent(
                        GooglePayTokenDecryptionAnalyticsEvent(
                            sessionId = checkoutConfig.session.sessionId,
                            componentId = componentId,
                            merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                            success = false,
                            errorCode = decryptData.errorCode ?: "UNKNOWN_ERROR",
                            errorReason = decryptData.errorMessage ?: "An error occurred",
                            customerID = customerId
                        )
                    )
                    // State is reset before throwing; the catch at the end repeats the reset and
                    // passes the exception to handlePaymentError.
                    isTransactionInProgress = false
                    enableButton()
                    // The error code and reason fall back to "UNKNOWN_ERROR" and "An error
                    // occurred"; the correlation ID is passed through for tracing.
                    throw GooglePayDecryptAndTokenVaultFailedException(
                        decryptErrorCode = decryptData.errorCode ?: "UNKNOWN_ERROR",
                        errorReason = decryptData.errorMessage ?: "An error occurred",
                        correlationId = decryptData.correlationId
                    )
                }
                is NetworkResult.Success -> {
                    // Track decryption success
                    raiseAnalyticsEvent(
                        GooglePayTokenDecryptionAnalyticsEvent(
                            sessionId = checkoutConfig.session.sessionId,
                            componentId = componentId,
                            merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                            success = true,
                            customerID = customerId
                        )
                    )
                    // Extract data and proceed
                    val data = decryptData.data
                    // A restriction failure comes before any transaction is attempted.
                    try {
                        // Throws GooglePayCardTypeNotDetectedException or
                        // GooglePayCardRestrictedException when the decrypted card breaks the CN07
                        // rules.
                        validateCardRestrictions(data)
                    } catch (e: Exception) {
                        // Remove the vaulted card when it is rejected by the restrictions
                        if (hasConsent) {
                            // Unlike the other deletion sites, this one is awaited in line rather
                            // than launched, before the restriction error is rethrown.
                            data.gatewayTokenId?.let { tokenId ->
                                deleteTokenizedCard(tokenId)
                            }
                        }
                        // Not caught further down this method, so it reaches handlePaymentError in
                        // the calling coroutine and is wrapped there.
                        throw e
                    }
                    
                    // Track auth method detected
                    val authMethod = when (data.primaryAccountNumberType) {
                        "Device" -> "DPAN"
                        "Card" -> "FPAN"
                        else -> "UNKNOWN"
                    }
                    // The auth method maps "Device" to DPAN and "Card" to FPAN, and any other
                    // value to UNKNOWN.
                    raiseAnalyticsEvent(
                        GooglePayAuthMethodDetectedAnalyticsEvent(
                            sessionId = checkoutConfig.session.sessionId,
                            componentId = componentId,
                            merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                            authMethod = authMethod,
                            customerID = customerId
                        )
                    )
                    
                    // Track vaulting attempt when consent was given
                    if (hasConsent) {
                        // Raised whenever consent is true, including when no customer id was
                        // available to send with it.
                        raiseAnalyticsEvent(
                            GooglePayVaultingAttemptAnalyticsEvent(
                                sessionId = checkoutConfig.session.sessionId,
                                componentId = componentId,
                                merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                                customerID = customerId
                            )
                        )
                    }

                    // Use unified transaction processing
                    executeTransactionProcess(
                        decryptData = data,
                        paymentData = paymentData,
                        shopper = shopper,
                        customerID = customerId,
                        hasConsent = hasConsent,
                        isRetry = false
                    )
                }
            }
            
        } catch (e: GooglePayDecryptAndTokenVaultFailedException) {
            // Only decryption failures are handled here; all other exceptions leave this method
            // after the finally block runs.
            isTransactionInProgress = false
            enableButton()
            handlePaymentError(e)
        } finally {
            // Cleanup retry listener
            unityService.registerRetryListener(null)
        }
    }
    
    /**
     * Handle CVC submission from the dialog
     */
    internal fun onCvcSubmit(cvc: String) {
        // Does nothing when no CVC request is pending.
        cvcDialogCallback?.invoke(cvc)
    }
    
    /**
     * Handle CVC cancellation from the dialog
     */
    internal fun onCvcCancel() {
        // Passing null makes collectCvcFromUser return null, which the transaction flow treats as
        // a cancel.
        cvcDialogCallback?.invoke(null)
    }
    
    /**
     * Build the Composable UI
     */
    @Composable
    override fun buildView(modifier: androidx.compose.ui.Modifier) {
        // Register activity result launcher for Google Pay resolution UI
        val paymentResolutionLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            handlePaymentResult(result.resultCode, result.data)
        }
        // Keyed on the launcher, so a new launcher instance replaces the lambda that
        // loadPaymentData uses to open the Wallet UI.
        LaunchedEffect(paymentResolutionLauncher) {
            // The lambda holds the launcher tied to the current composition, so launches always go
            // through the activity that is hosting the view.
            launchPaymentResolution = { request -> paymentResolutionLauncher.launch(request) }
        }
        
        // Check Google Pay readiness once when the component first becomes visible
        LaunchedEffect(Unit) {
            // Both guards make the check run once per component, even if this effect starts again.
            if (!hasCheckedReadiness && !isLoading) {
                isLoading = true
                // Marked as done before the suspend call, so another run of this effect during the
                // check skips it.
                hasCheckedReadiness = true
                
                // checkGooglePayReady lets only typed SDK exceptions escape, so any failure in the
                // check ends as not ready here.
                isGooglePayReady = try {
                    checkGooglePayReady()
                } catch (e: BaseSdkException) {
                    false
                }
                
                // Cleared before analytics and error reporting, so the view can leave its loading
                // state at once.
                isLoading = false
                
                // Track readiness check result
                raiseAnalyticsEvent(
                    GooglePayReadinessCheckAnalyticsEvent(
                        sessionId = checkoutConfig.session.sessionId,
                        componentId = componentId,
                        merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId,
                        additionalData = mapOf("isReady" to isGooglePayReady),
                        customerID = getCustomerId()
                    )
                )
                
                // Not ready shows a message and calls onError with GooglePayNotReadyException;
                // isGooglePayReady stays false, so loadPaymentData will throw if called.
                if (!isGooglePayReady) {
                    errorMessage = "Google Pay is not available on this device"
                    config.onError?.invoke(GooglePayNotReadyException())
                }
            }
        }
        
        // The button view receives the whole component and reads its state and click handler from
        // it.
        GooglePayView(
            component = this,
            modifier = modifier
        )
        
        // CVC Verification Dialog
        com.melnetor.checkout.components.googlepay.ui.CvcVerificationDialog(
            isOpen = showCvcDialog,
            config = config.cvcVerificationPopupConfig,
            cardNetwork = cvcDialogCardNetwork,
            onSubmit = { cvc -> onCvcSubmit(cvc) },
            onDismiss = { onCvcCancel() }
        )
    }
    
    /**
     * The base class updates the SDK config first; this override then changes only the amount in
     * the component's request.
     */
    override fun updateSdkConfig(intent: com.melnetor.checkout.models.TransactionIntentData?, amount: Double?) {
        // Runs before the amount update, so any config change made by the base class is in place
        // first.
        super.updateSdkConfig(intent, amount)
            
        // Since User could pass their own updated payment data request
        // We just want to update the amount if provided
        if(amount != null)
        {
            // Only the amount is changed, and only when transactionInfo exists. For example,
            // amount 12.5 gives totalPrice "12.5", and 12.0 gives "12.0", in plain notation.
            config.paymentDataRequest!!.transactionInfo?.let { transactionInfo ->
                val updatedTransactionInfo = transactionInfo.copy(totalPrice = amount.toBigDecimal().toPlainString())
                // Replaces the request with a copy, so the next createPaymentDataRequest sends the
                // new total; the `!!` throws if an amount arrives while no paymentDataRequest is
                // configured.
                config.paymentDataRequest = config.paymentDataRequest!!.copy(transactionInfo = updatedTransactionInfo)
            }
        }
    }
}
