package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.analytics.common.PostAuthorisationAnalyticsEvent
import com.melnetor.checkout.analytics.common.PreAuthorisationAnalyticsEvent
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAerosyncInvalidPayloadException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayPaymentFailedException
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayResult
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncSuccessPayload
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataField
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.models.FailedSubmitResultFactory
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentials
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import com.melnetor.checkout.services.network.NetworkResult

// Members used here but declared elsewhere in this class:
//   private fun resolvedAerosyncActionButtonText(): String
//   private fun mapBankAccountsForAerosyncScreenResult(response: AeropayBankAccountsResponse): AeropayResult<List<AeropayBankAccount>>
//   private fun mapLinkAccountForAerosyncScreenResult(response: AeropayLinkAccountResponse, analyticsComponentId: String): AeropayResult<AeropayBankAccount>
//   private fun mapAggregatorCredentialsForAerosyncScreenResult(response: AeropayAggregatorCredentialsResponse, analyticsComponentId: String): AeropayResult<AeropayAggregatorCredentials>
//   private fun buildAeropayTransactionRequest(bankAccount: AeropayBankAccount): TransactionRequest
//   private fun mapTransactionSubmitResponse(response: BaseTransactionResponse): SubmitResult
//   private fun formatTransactionAmount(amount: Double, currency: String): String?
//   override val config: AeropayButtonComponentConfig
//   internal val state: PayByBankPopupState
//   internal val payButtonContainerId: String
//   companion object
//     fun normalizedAeropayUserId(userId: String?): String?
//     fun normaliseCreateUserError(error: NetworkResult.Error): BaseSdkException
class AeropayButtonComponent(
    private val unityService: IUnityService
) : ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>() {

    /** Currently shown pay-by-bank popup, if any; hidden and cleared after a successful payment. */
    private var payByBankPopup: PayByBankPopup? = null

    /**
     * Loads the user's bank accounts for the Aerosync screen.
     */
    internal suspend fun loadBankAccountsForAerosyncScreen(): AeropayResult<List<AeropayBankAccount>> {
        val userId = aeropayUserId
        // Without a user id, this reports through config.onError only, because no analytics
        // component id is available here.
        if (userId.isEmpty()) {
            val error = AeropayAerosyncInvalidPayloadException()
            config.onError?.invoke(error)
            return AeropayResult(success = false, error = error.message)
        }

        return when (val response = unityService.getAeropayBankAccounts(userId)) {
            is NetworkResult.Success -> mapBankAccountsForAerosyncScreenResult(response.data)
            is NetworkResult.Error -> {
                // "bankList" serves as the analytics component id, since this call receives none.
                handleError(
                    normaliseCreateUserError(response),
                    "bankList"
                )
                AeropayResult(success = false, error = "An unexpected error occurred. Please try again.")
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
        // The payload is checked before the user id, so a bad payload is reported even when no
        // user id exists.
        val payload = AerosyncSuccessPayload.parse(aerosyncPayload)
        if (payload == null) {
            val error = AeropayAerosyncInvalidPayloadException()
            handleError(error, analyticsComponentId)
            return AeropayResult(success = false, error = error.message)
        }

        val userId = aeropayUserId
        if (userId.isEmpty()) {
            val error = AeropayAerosyncInvalidPayloadException()
            handleError(error, analyticsComponentId)
            return AeropayResult(success = false, error = error.message)
        }

        return when (val response = unityService.linkAeropayAccount(userId, payload.connectionId)) {
            is NetworkResult.Success -> mapLinkAccountForAerosyncScreenResult(
                response = response.data,
                analyticsComponentId = analyticsComponentId
            )
            is NetworkResult.Error -> {
                handleError(normaliseCreateUserError(response), analyticsComponentId)
                AeropayResult(success = false, error = "An unexpected error occurred. Please try again.")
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
        if (userId.isEmpty()) {
            // A missing user id returns the generic message without reporting any error.
            return AeropayResult(success = false, error = "An unexpected error occurred. Please try again.")
        }

        return when (val response = unityService.getAeropayAggregatorCredentials(userId)) {
            is NetworkResult.Success -> mapAggregatorCredentialsForAerosyncScreenResult(
                response = response.data,
                analyticsComponentId = analyticsComponentId
            )
            is NetworkResult.Error -> {
                handleError(normaliseCreateUserError(response), analyticsComponentId)
                AeropayResult(success = false, error = "An unexpected error occurred. Please try again.")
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
        // When no analytics id is supplied, the pay button container id is used for error
        // tracking.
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
        // The pre-authorisation analytics event is sent only when a pre-authorisation callback is
        // configured, right before that callback runs.
        if (config.onPreAuthorisation != null) {
            checkoutConfig.analyticsEvent?.invoke(
                PreAuthorisationAnalyticsEvent(
                    type = "aeropay",
                    session = checkoutConfig.session.sessionId,
                    transactionId = checkoutConfig.transactionData.merchantTransactionId
                )
            )
        }
        // With no onPreAuthorisation callback this returns null before any transaction is sent, so
        // a payment only goes ahead when the callback exists and returns true. Null here means "no
        // error message", not "submitted".
        val canProceed = config.onPreAuthorisation?.invoke() ?: return null
        if (!canProceed) return null

        return when (
            val response = unityService.processTransaction(
                request = buildAeropayTransactionRequest(bankAccount)
            )
        ) {
            is NetworkResult.Success -> {
                val submitResult = mapTransactionSubmitResponse(response.data)
                // A failed result reports the merchant's submit-error callback first, then records
                // a component error under the given analytics id.
                if (submitResult is FailedSubmitResult) {
                    config.onSubmitError?.invoke(submitResult)
                    val error = AeropayPaymentFailedException()
                    trackComponentError(
                        errorCode = error.errorCode,
                        errorMessage = error.message.orEmpty(),
                        analyticsComponentId = analyticsComponentId
                    )
                    return "An unexpected error occurred. Please try again."
                }

                // A successful response that is neither a failed nor a merchant result gets the
                // generic message without calling onSubmitError or tracking an error.
                val resultData = submitResult as? MerchantSubmitResult
                    ?: return "An unexpected error occurred. Please try again."
                // The post-authorisation callback and its analytics event both depend on the
                // callback being set. The popup below is hidden either way.
                if (config.onPostAuthorisation != null) {
                    config.onPostAuthorisation?.invoke(resultData)
                    checkoutConfig.analyticsEvent?.invoke(
                        PostAuthorisationAnalyticsEvent(
                            type = "aeropay",
                            session = checkoutConfig.session.sessionId,
                            transactionId = checkoutConfig.transactionData.merchantTransactionId
                        )
                    )
                }
                // The popup is closed only on a successful merchant result. On every error path it
                // stays open so the returned message can be shown in it.
                payByBankPopup?.hide()
                payByBankPopup = null
                null
            }
            is NetworkResult.Error -> {
                // Network errors go to onSubmitError as a failed submit result and are also
                // tracked with the normalised error's code.
                config.onSubmitError?.invoke(FailedSubmitResultFactory.fromNetworkError(response))
                val error = normaliseCreateUserError(response)
                trackComponentError(
                    errorCode = error.errorCode,
                    errorMessage = error.message.orEmpty(),
                    analyticsComponentId = analyticsComponentId
                )
                "An unexpected error occurred. Please try again."
            }
        }
    }

    /** Returns the pay-by-bank button text, followed by the formatted transaction amount when available. */
    internal fun formattedAerosyncPayButtonLabel(): String {
        val baseText = resolvedAerosyncActionButtonText()
        val formattedAmount = formatTransactionAmount(
            amount = sdkConfig.transactionData.amount,
            currency = sdkConfig.transactionData.currency
        ) ?: return baseText
        // The base text and the formatted amount are joined by a single space. When formatting
        // returns null, the label is the base text alone.
        return "$baseText $formattedAmount"
    }

    /**
     * A missing user id becomes an empty string, which every Aerosync call checks with isEmpty
     * before hitting the network.
     */
    internal val aeropayUserId: String
        get() = normalizedAeropayUserId(state.aeropayUserData?.user?.id).orEmpty()

    /** Checks whether a given consumer field is configured as user-editable. */
    internal fun isConsumerDataFieldEditable(field: ConsumerDataField): Boolean {
        // A missing collection config or a missing editable field list counts as not editable.
        return config.consumerDataCollectionConfig?.editableFields?.contains(field) == true
    }
}
