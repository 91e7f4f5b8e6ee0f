/*
 * Runs an OTP resend as a suspending action: after resendOTP returns it clears the loading flag
 * and, if no createUserErrorMessage is set, restarts the countdown.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import kotlinx.coroutines.CoroutineScope

internal class ResendCountdownAction(
    private val component: AeropayButtonComponent,
    private val isResendLoading: MutableState<Boolean>,
    private val resendCountdown: MutableIntState,
    private val resendCountdownFocusGeneration: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        component.resendOTP()
        // Cleared after resendOTP returns, whether or not the resend failed.
        isResendLoading.value = false
        // Restart the resend countdown only when the resend succeeded.
        if (component.state.createUserErrorMessage == null) {
            resendCountdown.intValue = 59
            // Bumped on each successful resend, so this value changes even when the countdown
            // already held 59.
            resendCountdownFocusGeneration.intValue += 1
        }
    }
}
