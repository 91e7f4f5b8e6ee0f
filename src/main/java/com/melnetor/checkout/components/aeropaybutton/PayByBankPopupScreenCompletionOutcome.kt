/*
 * Outcome of completing a pay-by-bank popup screen: either it navigated on, or verifying or
 * creating the user failed, and each failure keeps the full result for the caller to handle.
 */
package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.components.aeropaybutton.types.AeropayResult
import com.melnetor.checkout.components.aeropaybutton.types.VerifyUserResult
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseSuccess

sealed class PayByBankPopupScreenCompletionOutcome {
    data object Navigated : PayByBankPopupScreenCompletionOutcome()
    data class VerifyUserFailed(val result: VerifyUserResult) : PayByBankPopupScreenCompletionOutcome()
    data class CreateUserFailed(
        val result: AeropayResult<AeropayCreateUserResponseSuccess>
    ) : PayByBankPopupScreenCompletionOutcome()
}
