package com.melnetor.checkout.components.cardsubmit.handlers

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.components.cardsubmit.services.TransactionDataBuilder
import com.melnetor.checkout.components.cardsubmit.services.TransactionDataValidator
import com.melnetor.checkout.components.cardsubmit.types.PreAuthorisationData
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.TransactionResult
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.models.threeds.AuthenticationResult
import com.melnetor.checkout.services.ITransactionService
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.cardtoken.CardTokenData
import com.melnetor.checkout.services.models.transaction.ScaExemptionType

/**
 * Abstract base class for payment handlers that contains the shared
 * transaction building and payment processing logic.
 *
 * Subclasses implement payment-method-specific details via the extension points:
 * - [paymentMethodType] / [createTokenData] / [isDataCollectionValid]
 * - [buildBaseTransactionData]
 * - [executePayment]
 * - [postProcessTransactionData] / [convertToCardComponentData] (optional hooks)
 */
internal abstract class AbstractPaymentHandler(
    val config: CardSubmitComponentConfig,
    val transactionService: ITransactionService,
) : BasePaymentHandler {
    /**
     * Each handler instance creates its own validator and builder rather than receiving them.
     */
    val validator = TransactionDataValidator()
    val transactionDataBuilder = TransactionDataBuilder()
    /**
     * Mutable state read during buildTransactionData, so it must be set before that call to take
     * effect.
     */
    var authenticationResult: AuthenticationResult? = null
    var scaExemption: ScaExemptionType? = null

    // ==================== Shared Template Method ====================

    /**
     * Maps collected AVS data to transaction data when avsRequest is enabled.
     */
    private fun addCollectedAddressVerification(
        transactionData: TransactionData,
        addressVerification: AddressVerification?,
    ) {
        // Applies only when avsRequest is on and data was supplied. Null fields become "", so a
        // later extraction yields "" rather than null.
        if (config.avsRequest && addressVerification != null) {
            // Missing values default to empty strings
            transactionData.addressVerification =
                mapOf(
                    "countryCode" to (addressVerification.countryCode ?: ""),
                    "houseNumberOrName" to (addressVerification.houseNumberOrName ?: ""),
                    "postalCode" to (addressVerification.postalCode ?: ""),
                )
        }
    }

    /**
     * Adds shipping address information from SDK configuration.
     */
    private fun addShippingAddressFromConfig(transactionData: TransactionData) {
        // SDK config is fetched on every build, so changes made between payments are picked up.
        val sdkConfig = DependencyProvider.provideSdkConfig()
        transactionDataBuilder.addShippingAddressFromConfig(transactionData, sdkConfig)
    }

    /**
     * Adds shopper information including billing address from SDK configuration.
     */
    private fun addShopperFromConfig(transactionData: TransactionData) {
        val sdkConfig = DependencyProvider.provideSdkConfig()
        transactionDataBuilder.addShopperFromConfig(transactionData, sdkConfig)
    }

    // ==================== Shared BasePaymentHandler Implementation ====================

    final override suspend fun buildTransactionData(
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?,
    ): TransactionData {
        // Build base transaction data using the subclass-specific implementation
        val transactionData = buildBaseTransactionData(authenticationData)

        // Add collected address verification when avsRequest is enabled
        addCollectedAddressVerification(transactionData, addressVerification)

        // Add shipping address from SDK configuration
        addShippingAddressFromConfig(transactionData)

        // Add shopper information including billing address from SDK configuration
        addShopperFromConfig(transactionData)

        // Apply data returned by the pre-authorisation callback
        val preAuthData = createPreAuthorizationData(authenticationData, authenticationResult)
        // Runs after config-derived address and shopper data are added, so the merge sees those
        // values. A null callback skips merging; a null result refuses, cancelling the payment.
        val additionalTransactionInitiationData = config.onPreAuthorisation?.let {
            it(preAuthData) ?: throw java.util.concurrent.CancellationException("Cancelled by onPreAuthorisation")
        }
        if (additionalTransactionInitiationData != null) {
            transactionDataBuilder.mergeTransactionInitiationData(
                transactionData,
                additionalTransactionInitiationData,
                config.avsRequest,
            )
        }

        // Add PSD2 data with the SCA exemption
        scaExemption?.let {
            // Assignment replaces the whole psd2Data map, discarding any psd2Data set by the base
            // data or the pre-authorisation merge. A null scaExemption leaves psd2Data untouched.
            transactionData.psd2Data =
                mapOf(
                    "scaExemption" to it.value,
                )
        }

        // Allow subclasses to apply payment-method-specific post-processing
        postProcessTransactionData(transactionData)

        // postProcessTransactionData runs last, so subclasses see and may override every earlier
        // step.
        return transactionData
    }

    /**
     * Final so validation and the avsRequest gate cannot be bypassed. Validation runs here even if
     * the caller already validated.
     */
    final override suspend fun processPayment(
        transactionData: TransactionData,
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?,
    ): TransactionResult {
        // Validate transaction data before payment
        val validation = validateTransactionData(transactionData)
        // Fails with SDK0002, using the validator's message or a fixed default when it gives none.
        if (!validation.isValid) {
            throw BaseSdkException(
                message = validation.errorMessage ?: "Transaction validation failed",
                cause = null,
                errorCode = "SDK0002",
            )
        }

        // With avsRequest off, executePayment gets null even when addressVerification was passed
        // in.
        val extractedAddressVerification =
            if (config.avsRequest) {
                // The map on transactionData takes precedence over the passed-in address
                // verification.
                extractAddressVerification(transactionData, addressVerification)
            } else {
                null
            }

        // Delegate to subclass-specific payment execution
        return executePayment(transactionData, extractedAddressVerification, authenticationData)
    }

    override fun validateTransactionData(transactionData: TransactionData): ValidationResult = validator.validate(transactionData)

    /**
     * 3DS needs both callbacks configured; either one alone disables it.
     */
    override val isThreeDSRequired: Boolean
        get() = config.onPreInitiateAuthentication != null && config.onPreAuthentication != null

    /**
     * Defaults to null; subclasses with card data override it.
     */
    override fun convertToCardComponentData(): CardComponentData? = null

    // ==================== Extension Points (Abstract - must be implemented by subclasses) ====================

    abstract override val paymentMethodType: String

    abstract override val isDataCollectionValid: Boolean

    /** Create the tokenized card data. */
    abstract fun createTokenData(): CardTokenData?

    /** Build the base TransactionData for this payment method. */
    abstract suspend fun buildBaseTransactionData(authenticationData: ThreeDSAuthenticationData?): TransactionData

    /** Execute the actual payment call. */
    abstract suspend fun executePayment(
        transactionData: TransactionData,
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?,
    ): TransactionResult

    // ==================== Extension Points (Optional - have default implementations) ====================

    /** Apply payment-method-specific post-processing. */
    open fun postProcessTransactionData(transactionData: TransactionData) {
        // Default: no extra handling
    }

    // ==================== Helper Methods ====================

    /**
     * Extracts AddressVerification from the shared TransactionData.
     * After addCollectedAddressVerification populates transactionData.addressVerification,
     * this reads it back as a structured AddressVerification.
     */
    fun extractAddressVerification(
        transactionData: TransactionData,
        fallbackAddressVerification: AddressVerification?,
    ): AddressVerification? {
        // Keys absent from the map become null fields. Entries written by
        // addCollectedAddressVerification are always present, possibly "".
        transactionData.addressVerification?.let { avsMap ->
            return AddressVerification(
                countryCode = avsMap["countryCode"],
                houseNumberOrName = avsMap["houseNumberOrName"],
                postalCode = avsMap["postalCode"],
            )
        }
        return fallbackAddressVerification
    }

    private fun createPreAuthorizationData(
        authenticationData: ThreeDSAuthenticationData?,
        authenticationResult: AuthenticationResult? = null,
    ): PreAuthorisationData {
        // createTokenData is called on every build; a null result leaves both token ids null.
        val tokenData =
            createTokenData()
        return PreAuthorisationData(
            gatewayTokenId = tokenData?.gatewayTokenId,
            schemeTokenId = tokenData?.schemeTokenId,
        )
    }
}
