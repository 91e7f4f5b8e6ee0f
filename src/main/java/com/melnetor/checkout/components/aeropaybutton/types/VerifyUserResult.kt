/*
 * Carries the outcome of one user verification: a success flag, the confirm-user payload, an error
 * message, per-field errors and user data, plus a max-attempts flag and an error presentation.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseSuccess

/**
 * Outcome of a user verification; can wrap an [AeropayResult] with additional flags.
 */
data class VerifyUserResult(
    val success: Boolean,
    val result: AeropayConfirmUserResponseSuccess? = null,
    val errorMessage: String? = null,
    val fieldErrors: Map<String, String>? = null,
    val aeropayUserData: AeropayUserData? = null,
    val isMaxAttemptsReached: Boolean = false,
    val errorPresentation: PayByBankPopupErrorPresentation? = null,
) {
    /**
     * Copies the five shared fields from the AeropayResult unchanged and takes the max-attempts
     * flag and error presentation as separate arguments. Nothing is checked, so success and error
     * text are exactly as the result reports them.
     */
    constructor(
        aeropayResult: AeropayResult<AeropayConfirmUserResponseSuccess>,
        isMaxAttemptsReached: Boolean = false,
        errorPresentation: PayByBankPopupErrorPresentation? = null,
    ) : this(
        success = aeropayResult.success,
        result = aeropayResult.result,
        errorMessage = aeropayResult.errorMessage,
        fieldErrors = aeropayResult.fieldErrors,
        aeropayUserData = aeropayResult.aeropayUserData,
        isMaxAttemptsReached = isMaxAttemptsReached,
        errorPresentation = errorPresentation,
    )
}
