package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.components.button.types.ButtonComponentConfig
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.models.SubmitResult

/**
 * Class that is used to configure the behavior of an [AeropayButtonComponent] on initialisation.
 */
class AeropayButtonComponentConfig : ButtonComponentConfig {
    /**
     * Constructor that is used to create an instance of [AeropayButtonComponentConfig] which sets the button text
     * to be [label].
     *
     * @param label The text to display on the button.
     */
    constructor(label: String?) : this() {
        // Assigned after delegation, so the inherited label holds the caller's value, and a null
        // label is kept as null.
        this.label = label
    }

    /**
     * Only the SDK module can create a config without a label; outside callers must go through the
     * label constructor, which also delegates here so both paths share the same defaults.
     */
    internal constructor()

    /**
     * User id for an Aeropay user who has already performed the initial registration with Aeropay.
     */
    var userId: String? = null

    /**
     * Configuration for the popup behavior when Aeropay setup is initiated from the button click.
     */
    var popupConfig: AeropayPopupConfig? = null

    /**
     * Configuration for the consumer data collection.
     */
    var consumerDataCollectionConfig: ConsumerDataCollectionConfig? = null

    /**
     * Whether the SDK skips the collection of consumer data. Default: `false`
     */
    var skipConsumerDataCollection: Boolean = false

    /**
     * Configuration for the OTP code verification.
     */
    var otpVerificationConfig: OtpVerificationConfig? = null

    /**
     * Configuration for the bank selection step.
     */
    var bankSelectionConfig: BankSelectionConfig? = null

    /**
     * Callback invoked when the user has been verified.
     */
    var onUserVerificationSuccess: ((AeropayUser) -> Unit)? = null

    /**
     * Callback invoked with the [BaseSdkException] instance to handle any errors returned from the SDK.
     */
    var onError: ((BaseSdkException) -> Unit)? = null

    /**
     * Callback invoked to handle the user cancelling the flow.
     */
    var onCancel: (() -> Unit)? = null

    /**
     * Suspending callback that is invoked before the users bank is debited.
     *
     * @return `true` if debiting of the users bank is to proceed, otherwise `false`.
     */
    var onPreAuthorisation: (suspend () -> Boolean)? = null

    /**
     * Callback that is invoked with the result of the debit operation.
     */
    var onPostAuthorisation: ((MerchantSubmitResult) -> Unit)? = null

    /**
     * Callback that is invoked with the unsuccessful result of submitting payment details.
     */
    var onSubmitError: ((SubmitResult) -> Unit)? = null
}
