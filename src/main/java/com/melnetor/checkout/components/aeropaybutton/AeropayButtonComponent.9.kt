package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayVerifyUserFailedException
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.OtpVerificationScreenResult
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupErrorPresentation
import com.melnetor.checkout.components.aeropaybutton.types.PopupScreenResult
import com.melnetor.checkout.components.aeropaybutton.types.VerifyUserResult
import com.melnetor.checkout.components.button.ButtonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AeropayButtonComponent : ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>() {

    private val componentScope: CoroutineScope = CoroutineScope(SupervisorJob() + coroutineDispatcher)
    private var payByBankPopup: PayByBankPopup? = null

    internal suspend fun handleScreenCompleted(result: PopupScreenResult) {
        ensurePayByBankPopupForActiveFlow()
        // Without an active popup, nothing changes, including loading state.
        val activePayByBankPopup = payByBankPopup ?: return
        // isLoading stays true for the whole suspended popup call and is cleared before the
        // outcome is applied.
        state = state.copy(isLoading = true)
        val outcome = activePayByBankPopup.handleScreenCompleted(result)
        state = state.copy(isLoading = false)

        when (outcome) {
            // A successful navigation clears every error so nothing stale shows on the next
            // screen.
            PayByBankPopupScreenCompletionOutcome.Navigated -> {
                state = state.copy(
                    otpErrorMessage = null,
                    fieldErrors = null,
                    errorMessage = null,
                    errorPresentation = PayByBankPopupErrorPresentation.ALERT
                )
            }
            is PayByBankPopupScreenCompletionOutcome.CreateUserFailed -> {
                state = state.copy(
                    fieldErrors = outcome.result.fieldErrors,
                    errorMessage = outcome.result.errorMessage,
                    errorPresentation = PayByBankPopupErrorPresentation.ALERT
                )
                applyCreateUserFieldErrors(outcome.result.fieldErrors)
                // A null or empty message updates state but is not tracked.
                outcome.result.errorMessage?.takeIf { it.isNotEmpty() }?.let { message ->
                    trackScreenError("aeropayDataCollection", message, continueButtonContainerId)
                }
            }
            is PayByBankPopupScreenCompletionOutcome.VerifyUserFailed -> {
                // ALERT is only the fallback. The results built by handleVerifyUser always set
                // INLINE.
                state = state.copy(
                    errorMessage = outcome.result.errorMessage,
                    errorPresentation = outcome.result.errorPresentation
                        ?: PayByBankPopupErrorPresentation.ALERT
                )
                outcome.result.errorMessage?.takeIf { it.isNotEmpty() }?.let { message ->
                    trackScreenError("aeropayOtpVerification", message, verifyOtpButtonContainerId)
                }
            }
        }
    }

    internal fun updateOTPCode(value: String) {
        state = state.copy(otp = value)
    }

    internal fun clearOtpResendError() {
        state = state.copy(otpErrorMessage = null)
    }

    internal suspend fun resendOTP() {
        // Errors are cleared before the request so a stale error is not shown while resending.
        state = state.copy(otpErrorMessage = null, fieldErrors = null)
        ensurePayByBankPopupForActiveFlow()
        val activePayByBankPopup = payByBankPopup ?: return
        val result = activePayByBankPopup.handleOtpResend("resendButton")
        if (result != null) {
            state = state.copy(
                otpErrorMessage = result.errorMessage,
                fieldErrors = result.fieldErrors,
            )
            result.errorMessage?.takeIf { it.isNotEmpty() }?.let { message ->
                trackScreenError("aeropayOtpVerification", message, "resendButton")
            }
        } else {
            // A null result means the resend raised no error.
            state = state.copy(otpErrorMessage = null, fieldErrors = null)
        }
    }

    internal fun continueFromOTP() {
        // A new verification is not started while one is marked loading. isLoading is only set
        // inside handleScreenCompleted.
        if (state.isLoading) return
        // The SupervisorJob means a failed launch does not cancel componentScope, so later taps
        // can still launch.
        componentScope.launch {
            handleScreenCompleted(
                PopupScreenResult.OtpVerification(
                    OtpVerificationScreenResult(
                        otp = state.otp,
                        containerId = verifyOtpButtonContainerId
                    )
                )
            )
        }
    }

    internal suspend fun handleVerifyUser(
        userId: String,
        otp: String,
        analyticsComponentId: String?
    ): VerifyUserResult {
        // An empty userId never reaches confirmAeropayUser and is not passed to handleError. It
        // just returns the generic inline failure.
        if (userId.isEmpty()) {
            return VerifyUserResult(
                success = false,
                errorMessage = "An unexpected error occurred. Please try again.",
                errorPresentation = PayByBankPopupErrorPresentation.INLINE,
            )
        }

        return when (val result = confirmAeropayUser(userId = userId, code = otp)) {
            is ConfirmAeropayUserResult.Ok -> when (val outcome = result.outcome) {
                is AeropayConfirmUserOutcome.Success -> {
                    val userData = mapConfirmUserData(outcome.response)
                    applyAeropayUserData(userData)
                    // The user data is read back from state after applyAeropayUserData, so the
                    // callback and the result both see the stored value. If there is no user,
                    // onUserVerificationSuccess is not invoked but the result is still success.
                    val confirmedUserData = state.aeropayUserData
                    confirmedUserData?.user?.let { confirmedUser ->
                        config.onUserVerificationSuccess?.invoke(confirmedUser)
                    }
                    VerifyUserResult(success = true, userData = state.aeropayUserData)
                }
                is AeropayConfirmUserOutcome.Failed -> {
                    handleError(AeropayVerifyUserFailedException(outcome.response), analyticsComponentId)
                    VerifyUserResult(
                        success = false,
                        errorMessage = "An unexpected error occurred. Please try again.",
                        errorPresentation = PayByBankPopupErrorPresentation.INLINE,
                    )
                }
                is AeropayConfirmUserOutcome.ProviderError -> {
                    handleError(AeropayVerifyUserFailedException(outcome.response), analyticsComponentId)
                    // Only a provider response code of exactly "AP112" sets
                    // isInvalidOtpProviderError. A missing providerResponse leaves it false.
                    VerifyUserResult(
                        success = false,
                        errorMessage = getProviderErrorMessage(outcome.response),
                        isInvalidOtpProviderError =
                            outcome.response.providerResponse?.providerResponseCode == "AP112",
                        errorPresentation = PayByBankPopupErrorPresentation.INLINE,
                    )
                }
                // Unexpected is a singleton outcome with no response, so the exception is built
                // without one. The user still gets the generic inline message.
                AeropayConfirmUserOutcome.Unexpected -> {
                    handleError(AeropayVerifyUserFailedException(), analyticsComponentId)
                    VerifyUserResult(
                        success = false,
                        errorMessage = "An unexpected error occurred. Please try again.",
                        errorPresentation = PayByBankPopupErrorPresentation.INLINE,
                    )
                }
            }
            is ConfirmAeropayUserResult.Err -> {
                // Errors raised by the call itself are normalised before reporting. The user sees
                // the generic message, not the underlying error.
                handleError(normaliseVerifyUserError(result.error), analyticsComponentId)
                VerifyUserResult(
                    success = false,
                    errorMessage = "An unexpected error occurred. Please try again.",
                    errorPresentation = PayByBankPopupErrorPresentation.INLINE,
                )
            }
        }
    }

}
