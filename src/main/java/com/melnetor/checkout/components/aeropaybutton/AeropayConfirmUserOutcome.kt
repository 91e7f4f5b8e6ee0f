/*
 * Sealed result of a confirm-user call: three cases each wrap their matching response model, and
 * Unexpected carries no data, so a when over an outcome can cover every case without an else
 * branch.
 */
package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseSuccess

internal sealed class AeropayConfirmUserOutcome {
    data class Success(val response: AeropayConfirmUserResponseSuccess) : AeropayConfirmUserOutcome()
    data class Failed(val response: AeropayConfirmUserResponseFailed) : AeropayConfirmUserOutcome()
    data class ProviderError(
        val response: AeropayConfirmUserResponseProviderError,
    ) : AeropayConfirmUserOutcome()

    data object Unexpected : AeropayConfirmUserOutcome()
}
