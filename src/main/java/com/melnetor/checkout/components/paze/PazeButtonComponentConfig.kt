package com.melnetor.checkout.components.paze

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.components.paze.types.PazeAcceptedPaymentCardNetwork
import com.melnetor.checkout.components.paze.types.PazeBillingPreference
import com.melnetor.checkout.components.paze.types.PazeButtonStyleConfig
import com.melnetor.checkout.components.paze.types.PazeCheckoutResult
import com.melnetor.checkout.components.paze.types.PazeCobrandConfig
import com.melnetor.checkout.components.paze.types.PazeCompleteResult
import com.melnetor.checkout.components.paze.types.PazeEnhancedTransactionDataConfig
import com.melnetor.checkout.components.paze.types.PazePreAuthorisationResult
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenResponseSuccess

/**
 * Every setting is nullable and starts as null, so anything the merchant leaves unset arrives as
 * null rather than a default value, and code reading these fields must handle that case. All
 * fields are mutable vars, so the same instance can be changed after it is built. The callbacks
 * come in two kinds: onInit, onPresentmentResolved and onError are plain functions that cannot
 * suspend, while the rest are suspend functions and can only be called from a coroutine. Three
 * hooks return a value instead of Unit: onCheckoutComplete and onPreDecryption return a Boolean,
 * and onPreAuthorisation returns a PazePreAuthorisationResult, so the caller gets the merchant's
 * answer back from them. acceptedShippingCountries expects two-letter codes such as "US" or "GB",
 * as its own documentation states.
 */
class PazeButtonComponentConfig : BaseComponentConfig() {
    /**
     * The email address of the shopper.
     */
    var emailAddress: String? = null

    /**
     * The phone number of the shopper.
     */
    var phoneNumber: String? = null

    /**
     * The description of the payment.
     */
    var paymentDescription: String? = null

    /**
     * The type of billing preference the merchant accepts.
     */
    var billingPreference: PazeBillingPreference? = null

    /**
     * A boolean value that indicates whether to confirm before launching the Paze flow.
     */
    var confirmLaunch: Boolean? = null

    /**
     * A string value representing the identifier for a payment session.
     */
    var sessionId: String? = null

    /**
     * List of 2-letter ISO country codes that indicate the countries the merchant is able to ship to.
     */
    var acceptedShippingCountries: List<String>? = null

    /**
     * List of card networks to display within Paze.
     */
    var acceptedPaymentCardNetworks: List<PazeAcceptedPaymentCardNetwork>? = null

    /**
     * List of other brand logos on a merchant’s website.
     */
    var cobrand: List<PazeCobrandConfig>? = null

    /**
     * Contain details for the transaction, text required for the buy button and text for the price.
     */
    var enhancedTransactionData: PazeEnhancedTransactionDataConfig? = null

    /**
     * The style of the button.
     */
    var style: PazeButtonStyleConfig? = null

    /**
     * A boolean value that indicates whether address verification is performed.
     */
    var performAVS: Boolean? = null

    /**
     * A callback function called when the Paze button is initialized.
     */
    var onInit: (() -> Unit)? = null

    /**
     * A callback function called when the presentment is resolved.
     */
    var onPresentmentResolved: ((presentmentSucceed: Boolean) -> Unit)? = null

    /**
     * A callback function called when the Paze button is clicked.
     */
    var onPazeButtonClicked: (suspend () -> Unit)? = null

    /**
     * A callback function called when the checkout is completed.
     */
    var onCheckoutComplete: (suspend (PazeCheckoutResult) -> Boolean)? = null

    /**
     * A callback function called when the checkout is incomplete.
     */
    var onCheckoutIncomplete: (suspend (PazeCheckoutResult) -> Unit)? = null

    /**
     * A callback function called when the whole flow is completed.
     */
    var onComplete: (suspend (PazeCompleteResult) -> Unit)? = null

    /**
     * A callback function called when an error occurs during the checkout process.
     * @param sdkException the exception that occurred during the checkout process.
     */
    var onError: ((sdkException: BaseSdkException) -> Unit)? = null

    /**
     * A callback function called before the decryption process.
     */
    var onPreDecryption: (suspend () -> Boolean)? = null

    /**
     * A callback function called after the decryption process.
     * @param decryptionResponse the decryption response.
     */
    var onPostDecryption: (suspend (decryptionResponse: PazeDecryptTokenResponseSuccess) -> Unit)? = null

    /**
     * A callback function called before the authorization process.
     */
    var onPreAuthorisation: (suspend () -> PazePreAuthorisationResult)? = null

    /**
     * A callback function called after the authorization process.
     * @param authorisationResponse the authorization response.
     */
    var onPostAuthorisation: (suspend (authorisationResponse: MerchantSubmitResult) -> Unit)? = null

    /**
     * A callback function called when the submission fails.
     * @param submitResult the result of the failed submission.
     */
    var onSubmitError: (suspend (submitResult: SubmitResult) -> Unit)? = null
}
