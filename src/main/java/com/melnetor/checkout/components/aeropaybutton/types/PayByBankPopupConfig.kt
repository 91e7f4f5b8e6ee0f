package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseSuccess

/**
 * Configuration for the Pay by Bank flow
 */
data class PayByBankPopupConfig(
    /** Skips the consumer data collection screen */
    val skipConsumerDataCollection: Boolean = false,
    /** Optionally choose the initial screen when launching */
    val initialScreen: PayByBankPopupScreen? = null,
    /** Consumer data used by the popup */
    val consumerData: ConsumerDataFormValue,
    /** Optional config for the consumer data collection form */
    val consumerDataCollectionConfig: ConsumerDataCollectionConfig? = null,
    /** Optional AeroPay user credentials */
    val aeropayUserData: AeropayUserData? = null,
    /** AeroSync screen callbacks */
    val aerosyncCallbacks: AerosyncScreenCallbacks,
    /** Creates the AeroPay user from the consumer data */
    val onCreateUser: suspend (ConsumerDataFormValue, String) -> AeropayResult<AeropayCreateUserResponseSuccess>,
    /** OTP-verification hook. Returns the verification result. */
    val onVerifyUser: (suspend (String?, String, String) -> VerifyUserResult)? = null,
    /** Called on modal dismiss/cancel */
    val onCancel: (() -> Unit)? = null,
    /** Called with the selected bank account; returns a string result */
    val onSubmit: suspend (AeropayBankAccount, String) -> String?
)
