package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.services.network.NetworkResult

/** Either a successful outcome or a network failure. */
internal sealed class ConfirmAeropayUserResult {
    data class Ok(val outcome: AeropayConfirmUserOutcome) : ConfirmAeropayUserResult()
    /**
     * Keeps the NetworkResult.Error itself so callers can read its details.
     */
    data class Err(val error: NetworkResult.Error) : ConfirmAeropayUserResult()
}
