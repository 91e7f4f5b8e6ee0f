package com.melnetor.checkout.components.payoutsubmission

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.melnetor.checkout.R
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.ComponentException
import com.melnetor.checkout.exceptions.PayOutComponentException
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.payout.PayOutError
import com.melnetor.checkout.services.IPaypalTransactionService
import com.melnetor.checkout.services.models.payout.PayoutRequest
import com.melnetor.checkout.services.payout.PayOutValidator
import com.melnetor.checkout.services.payout.PayoutRequestBuilder
import com.melnetor.checkout.types.ComponentType
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.DefaultResourceProvider
import com.melnetor.checkout.utils.ResourceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Checkout component for PayPal payout submission.
 */
public class PayoutSubmissionComponent(
    initialConfig: PayoutSubmissionComponentConfig,
    sdkConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig(),
    private val context: Context? = null,
) : BaseCheckoutComponent<PayoutSubmissionComponentConfig, BaseComponentResource>(
    name = "payout-submission",
    checkoutConfig = sdkConfig,
    config = initialConfig,
) {

    /**
     * This matches the componentType string passed to the base constructor.
     */
    public override val componentType: String = "payout-submission"

    private val paypalTransactionService: IPaypalTransactionService by lazy {
        DependencyProvider.providePaypalTransactionService()
    }

    /**
     * Built on first use. If no Context was passed, every path that reads a string resource throws
     * IllegalArgumentException, including the error fallbacks below.
     */
    private val resourceProvider: ResourceProvider by lazy {
        DefaultResourceProvider(requireContextForResourceProvider())
    }

    private val validator: PayOutValidator = PayOutValidator()

    // Component state flow for reactive updates
    private val _state = MutableStateFlow(PayoutSubmissionState())
    /**
     * Read-only view; only this class mutates _state.
     */
    internal val state: StateFlow<PayoutSubmissionState> = _state.asStateFlow()

    // Static validation state - set during initialization and remains immutable
    private var isConfigValid by mutableStateOf(false)

    /**
     * Property initializers run in declaration order before this block, so _state and validator
     * already exist when validation writes to them. The default style is set before validation, so
     * the validator always sees a non-null style.
     */
    init {
        // Always set a style instance in config if not already set
        if (config.style == null) {
            config.style = PayoutSubmissionStyle.createDefault()
        }

        // Validate config dynamically without keeping the exception instance
        isConfigValid = validateAndNormalizeConfig()
    }

    /**
     * Gets the Context for ResourceProvider, ensuring it's available.
     */
    private fun requireContextForResourceProvider(): Context {
        return context
            ?: throw IllegalArgumentException("Context is required for ResourceProvider")
    }

    /**
     * Validates the configuration during initialization and normalizes it if possible.
     *
     * @return true if config is valid, false otherwise
     */
    private fun validateAndNormalizeConfig(): Boolean {
        // Only BaseSdkException is turned into an invalid state. Any other exception escapes the
        // constructor.
        return try {
            // Validate the component configuration
            validator.validateComponentConfig(config, checkoutConfig)

            // If config is invalid, the isConfigValid flag will be false and UI won't be rendered

            true
        } catch (ex: BaseSdkException) {
            // The exception's own message wins. The resource string is read only when the message
            // is null.
            val localizedError = ex.message
                ?: resourceProvider.getString(R.string.payout_submit_config_validation_failed)

            // Update state with dynamic error message instead of storing exception
            _state.update { currentState ->
                currentState.copy(
                    isSubmitting = false,
                    isLoading = false,
                    errorMessage = localizedError,
                )
            }

            // Disable the component if config is invalid
            config.isEnabled = false

            // Capture the validation error for observability
            val componentError = ComponentException(
                message = localizedError,
                errorCode = ex.errorCode,
                componentType = componentType,
                cause = ex,
            )

            // Notify consumer
            config.onError?.invoke(convertExceptionToPayOutError(componentError))

            // onError and config.enabled = false happen during construction, before any caller can
            // collect state.
            false
        }
    }

    /**
     * Precedence for each label: the component's localisation, then the checkout localisation,
     * then the bundled string resource.
     */
    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource,
    ): PayoutSubmissionComponentResource {
        return PayoutSubmissionComponentResource(
            accessibilityLabel = config.localisation.accessibilityLabel
                ?: checkoutLocalisation?.paypalPayoutSubmitAccessibilityLabel
                ?: resourceProvider.getString(R.string.payout_submit_accessibility_label),
            accessibilityHint = config.localisation.accessibilityHint
                ?: checkoutLocalisation?.paypalPayoutSubmitAccessibilityHint
                ?: resourceProvider.getString(R.string.payout_submit_accessibility_hint),
        )
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        // Check validation state and exit early if config is invalid
        if (!isConfigValid) {
            // An invalid config renders nothing. The failure is reported only through
            // state.errorMessage and onError.
            return
        }

        PayoutSubmissionView(
            component = this,
            modifier = modifier,
        )
    }

    /**
     * Handle events from the UI layer.
     */
    internal fun handleEvent(event: PayoutSubmissionEvent) {
        when (event) {
            is PayoutSubmissionEvent.Submit -> handleSubmit()
            is PayoutSubmissionEvent.ResetSubmitState -> resetSubmitState()
            is PayoutSubmissionEvent.SetLoading -> setLoading(event.isLoading)
            is PayoutSubmissionEvent.UpdateErrorMessage -> updateErrorMessage(event.errorMessage)
        }
    }

    /**
     * Checks if the component configuration is valid.
     */
    internal fun isValid(): Boolean = isConfigValid

    /**
     * Handles submit button click.
     */
    private fun handleSubmit() {
        // Always trigger consumer's onClick callback first
        config.onClick?.invoke()

        // If consumer wants to handle payout themselves, return early
        if (checkoutConfig.paypalConfig?.payout?.proceedPayoutWithSdk != true) {
            // onClick has already fired. A null paypalConfig, payout, or flag counts as false, so
            // the SDK sends nothing.
            return
        }

        // Continue with SDK payout processing only when proceedPayoutWithSdk is true
        CoroutineScope(Dispatchers.Main).launch {
            submitPayout()
        }
    }

    /**
     * Submits the payout transaction for the configured recipient wallet.
     */
    private suspend fun submitPayout() {
        // Every failure is funnelled into BaseSdkException, so handlePayoutError and onError see a
        // single type.
        try {
            // Set loading state
            _state.update { it.copy(isSubmitting = true, isLoading = true, errorMessage = null) }

            // Dispatch by wallet type
            when (config.recipientWallet) {
                "Paypal" -> submitPayPalPayout()
                "Venmo" -> submitVenmoPayout()
                else -> {
                    // Wallet names are matched exactly and are case-sensitive, for example
                    // "paypal" lands here.
                    val error = resourceProvider.getString(
                        R.string.payout_submit_unsupported_wallet_type,
                        config.recipientWallet
                    )
                    // Unsupported wallets and unexpected exceptions share the code PO01.
                    throw BaseSdkException(
                        message = error,
                        errorCode = "PO01",
                    )
                }
            }

        } catch (ex: BaseSdkException) {
            handlePayoutError(ex)
        } catch (ex: Exception) {
            // The Venmo UnsupportedOperationException lands here, and its localized message
            // becomes the UI error.
            val localizedError = ex.message
                ?: resourceProvider.getString(R.string.payout_submit_failed_unknown)
            val baseSdkException = BaseSdkException(
                message = localizedError,
                cause = ex,
                errorCode = "PO01",
            )
            handlePayoutError(baseSdkException)
        }
    }

    /**
     * Submits PayPal payout using the transaction service.
     */
    private suspend fun submitPayPalPayout() {
        // Fire pre-payout callback and check approval
        val prePayoutResult = config.onPrePayoutSubmit?.invoke()
        // A missing onPrePayoutSubmit callback, or a null result from it, counts as not approved.
        // No request is sent.
        val isApproved = prePayoutResult?.isApproved == true

        if (!isApproved) {
            // A cancellation message appears only when the callback returned a refusal. When no
            // callback or result exists, errorMessage is cleared to null and the submit stops
            // silently.
            val approverCancelledMessage =
                prePayoutResult?.let { resourceProvider.getString(R.string.payout_submit_cancelled_by_user) }
            _state.update { currentState ->
                currentState.copy(
                    isLoading = false,
                    isSubmitting = false,
                    errorMessage = approverCancelledMessage,
                )
            }
            return
        }

        // Build the payout request using the validated PayoutSubmissionComponentConfig
        val payoutRequest = buildPayoutRequest()

        // Submit to the payout transaction service
        val result = paypalTransactionService.createPayoutTransaction(
            payoutRequest = payoutRequest,
            componentType = ComponentType.PAYOUT_SUBMISSION,
        ) ?: throw BaseSdkException(
            message = resourceProvider.getString(R.string.payout_submit_failed),
            errorCode = "PO01",
        )

        // Convert to the expected models result type and fire post-payout callback
        val postPayoutResult = result.toPostPayoutResult()
        // onPostPayout runs before the final state update. If it throws, the error goes through
        // submitPayout's handlers even though the transaction was already created.
        config.onPostPayout?.invoke(postPayoutResult)

        // Update final state
        _state.update { currentState ->
            currentState.copy(
                isLoading = false,
                isSubmitting = false,
                transactionId = result.systemTransactionId,
                isSuccess = true,
            )
        }
    }

    /**
     * Rejects Venmo payouts, which are not supported yet.
     */
    private suspend fun submitVenmoPayout() {
        // Venmo payout (not available yet)
        throw UnsupportedOperationException(
            resourceProvider.getString(R.string.payout_submit_venmo_not_supported)
        )
    }

    /**
     * Builds the payout request for the transaction service from PayoutSubmissionComponentConfig.
     */
    private fun buildPayoutRequest(): PayoutRequest {
        val builder = PayoutRequestBuilder(checkoutConfig, config)
        return builder.build()
    }

    /**
     * Handles payout errors with callback invocation and state update.
     */
    private fun handlePayoutError(error: BaseSdkException) {
        // Create a fallback error message for the UI to ensure proper rendering
        val fallbackErrorMessage = error.message
            ?: resourceProvider.getString(R.string.payout_submit_failed)

        // Invoke consumer callback with system-identifying error details
        config.onError?.invoke(convertExceptionToPayOutError(error))

        // Update final state with fallback error message
        _state.update { currentState ->
            currentState.copy(
                isLoading = false,
                isSubmitting = false,
                errorMessage = fallbackErrorMessage,
                isSuccess = false,
            )
        }
    }

    /**
     * Converts a BaseSdkException to a PayOutError.
     *
     * Extracts all available technical information from detailed PayOut exceptions;
     * empty error codes and messages are reported as null.
     */
    private fun convertExceptionToPayOutError(error: BaseSdkException): PayOutError {
        // Only PayOutComponentException carries transaction details. For it, empty errorCode or
        // message become null. Other exceptions pass their code and message through unchanged,
        // including empty ones.
        return when (error) {
            is PayOutComponentException -> {
                PayOutError(
                    state = error.state,
                    stateData = error.stateData,
                    merchantTransactionId = error.merchantTransactionId,
                    merchantTransactionDate = error.merchantTransactionDate,
                    systemTransactionId = error.systemTransactionId,
                    errorCode = error.errorCode.takeIf { it != "" },
                    errorReason = error.message.takeIf { it != "" },
                    correlationId = error.correlationId,
                    httpStatusCode = error.httpStatusCode,
                    details = error.details?.toMutableList(),
                )
            }
            else -> {
                PayOutError(
                    merchantTransactionId = null,
                    systemTransactionId = null,
                    errorCode = error.errorCode,
                    errorReason = error.message,
                )
            }
        }
    }

    /**
     * Resets the component submit state to default values.
     */
    private fun resetSubmitState() {
        // This replaces the whole state, clearing transactionId, errorMessage and isSuccess along
        // with the loading flags.
        _state.update { PayoutSubmissionState() }
    }

    /**
     * Sets the loading state of the component.
     */
    private fun setLoading(isLoading: Boolean) {
        // Changes only isLoading. isSubmitting and errorMessage are kept.
        _state.update { currentState ->
            currentState.copy(isLoading = isLoading)
        }
    }

    /**
     * Updates the error message in the component state.
     */
    private fun updateErrorMessage(errorMessage: String?) {
        _state.update { currentState ->
            currentState.copy(errorMessage = errorMessage)
        }
    }
}
