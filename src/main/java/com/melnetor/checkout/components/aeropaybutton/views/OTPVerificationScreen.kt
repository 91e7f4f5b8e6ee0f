/*
 * Lays out the OTP step of the Aeropay popup from top to bottom: intro, an optional alert, the
 * six-cell code input with its inline error, the resend row and the verify button. The component
 * owns the code, the loading flag and the error messages, and the screen reads them again on each
 * recomposition. The screen itself remembers only three values: the resend spinner flag, the
 * countdown seconds and a focus generation counter. Typing sends the digits to updateOTPCode, and
 * verifying calls continueFromOTP. A resend runs a ResendCountdownAction in the screen's coroutine
 * scope, and that action is handed all three remembered states.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.analytics.InteractionType
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.AeropayConstants
import com.melnetor.checkout.components.aeropaybutton.trackComponentLifecycle
import com.melnetor.checkout.components.aeropaybutton.trackOtpComponentInteraction
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupErrorPresentation
import com.melnetor.checkout.components.aeropaybutton.types.ScreenIntroConfig
import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Digits in an Aeropay verification code. */
private const val OTP_CODE_LENGTH = 6

/** Seconds before the code can be sent again; ResendCountdownAction restarts from the same value. */
private const val OTP_RESEND_COUNTDOWN_SECONDS = 59

/**
 * OTP verification screen, shown once the Aeropay user has been created: the code sent to the
 * user's phone is entered here and verified, or sent again once the countdown has run out.
 *
 * A failed verification shows inline under the code; a failed resend, and any error meant for an
 * alert, shows as an alert above it.
 */
@Composable
internal fun OTPVerificationScreen(
    component: AeropayButtonComponent,
    modifier: Modifier = Modifier,
) {
    val resource = component.getResource()
    val state = component.state
    val otpConfig = component.config.otpVerificationConfig
    val fontFamilyName = component.popupFontFamilyName
    val coroutineScope = rememberCoroutineScope()
    // One flag drives several things: it disables the code input, turns the verify button into a
    // spinner with a loading label, and is passed to the alert and its accessibility generation.
    val isLoading = state.isLoading

    // These states last only while the screen stays in composition, so leaving and returning
    // starts the countdown again at 59.
    val isResendLoading = remember { mutableStateOf(false) }
    val resendCountdown = remember { mutableIntStateOf(OTP_RESEND_COUNTDOWN_SECONDS) }
    // Only ResendCountdownAction receives this counter. OtpResendRow passes it to the TalkBack
    // anchor on the countdown text.
    val resendCountdownFocusGeneration = remember { mutableIntStateOf(0) }

    // Counts down one second at a time; each new value restarts the effect until it reaches 0.
    LaunchedEffect(resendCountdown.intValue) {
        // The guard ends the chain at 0. Starting from 59, after 59 steps of one second the row
        // switches to the resend action. Any outside write to the countdown changes the key, which
        // restarts the ticking.
        if (resendCountdown.intValue > 0) {
            delay(1000)
            resendCountdown.intValue -= 1
        }
    }

    // An empty message counts as no error. A message only appears here with INLINE presentation,
    // and it also gives the input cells their error style.
    val inlineErrorMessage = state.errorMessage
        ?.takeIf { it.isNotEmpty() && state.errorPresentation == PayByBankPopupErrorPresentation.INLINE }
    // A failed resend takes precedence over an alert-style error in the alert slot.
    val alertMessage = state.createUserErrorMessage?.takeIf { it.isNotEmpty() }
        ?: state.errorMessage?.takeIf { it.isNotEmpty() && state.errorPresentation == PayByBankPopupErrorPresentation.ALERT }

    // Both the popup-wide button styles and the OTP-specific ones are passed in; how they combine
    // is up to merging.
    val actionButtonStyles = ButtonStateStyles.merging(
        component.config.popupConfig?.actionButtonStyles,
        otpConfig?.buttonStyles
    )
    // The code must have exactly six characters. For example, "12345" leaves canVerify false, so
    // the button is styled as disabled and cannot submit.
    val canVerify = state.otp.length == OTP_CODE_LENGTH
    val verifyButtonStyle = resolvePopupActionButtonStyle(actionButtonStyles, !canVerify, isLoading)
    // When no spinner colour is configured, the fallback is the popup foreground colour, then the
    // primary text colour.
    val verifyLoadingIndicatorColor = resolvePopupActionButtonLoadingIndicatorColor(
        actionButtonStyles,
        component.config.popupConfig?.styles?.foregroundColor ?: AeropayColors.primaryText
    )

    AeropayPopupKeyboardAwareScroll(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            ScreenIntro(
                config = ScreenIntroConfig(
                    title = resource.otpTitle,
                    description = resource.otpDescription
                ),
                fontSource = fontFamilyName,
                styleConfig = component.config.popupConfig?.introStyles
            )

            val errorAccessibilityGeneration = rememberAeropayErrorAccessibilityGeneration(
                alertMessage,
                booleanArrayOf(isLoading, isResendLoading.value)
            )
            alertMessage?.let { message ->
                AeropayAccessibleErrorAlert(
                    message,
                    isLoading,
                    generation = errorAccessibilityGeneration,
                    config = component.config.popupConfig?.styles
                )
            }

            Column(modifier = Modifier.fillMaxWidth()) {
                // onEntryCompleted and onComplete are left at their defaults. Filling the last
                // cell therefore only closes the keyboard, and the user still taps verify.
                // onChange runs after each edit, so typing clears a failed-resend message.
                OTPCodeInputView(
                    length = OTP_CODE_LENGTH,
                    code = state.otp,
                    isError = inlineErrorMessage != null,
                    digitAccessibilityLabelFormat = resource.otpDigitAccessibilityLabelFormat,
                    enabled = !isLoading,
                    inputStyles = otpConfig?.inputStyles,
                    fontFamilyName = fontFamilyName,
                    onCodeChange = component::updateOTPCode,
                    onChange = component::clearOtpResendError,
                    onFocus = {
                        component.trackOtpComponentInteraction("Focus", AeropayConstants.otpInputContainerId)
                    },
                    onBlur = {
                        component.trackOtpComponentInteraction("Blur", AeropayConstants.otpInputContainerId)
                    },
                )
                inlineErrorMessage?.let { message ->
                    val invalidTextStyle = otpConfig?.invalidTextStyles
                    // A 12sp base style; any configured invalid text style is merged over it.
                    val baseStyle = aeropayTextStyle(size = 12f, fontFamily = fontFamilyName)
                    Text(
                        text = message,
                        modifier = Modifier.padding(top = invalidTextStyle?.topPadding ?: 8.dp),
                        color = invalidTextStyle?.color ?: AeropayColors.error,
                        style = invalidTextStyle?.textStyle?.let { baseStyle.merge(it) } ?: baseStyle,
                    )
                }
            }

            // The spinner flag is set before the coroutine starts, so the row shows the spinner at
            // once and the resend text cannot be tapped twice. The scope comes from
            // rememberCoroutineScope, so the resend is cancelled if the screen leaves composition.
            OtpResendRow(
                component = component,
                countdownSeconds = resendCountdown.intValue,
                isResendLoading = isResendLoading.value,
                focusGeneration = resendCountdownFocusGeneration.intValue,
                fontFamilyName = fontFamilyName,
                onResend = {
                    isResendLoading.value = true
                    component.trackOtpComponentInteraction(InteractionType.CLICK.value, AeropayConstants.resendButtonId)
                    val resendAction = ResendCountdownAction(
                        component,
                        isResendLoading,
                        resendCountdown,
                        resendCountdownFocusGeneration,
                    )
                    coroutineScope.launch { resendAction(this) }
                }
            )

            PopupActionButton(
                label = resource.otpVerifyCodeText,
                isLoading = isLoading,
                canSubmit = canVerify,
                accessibilityLabel = if (isLoading) {
                    // While verifying, the loading format wraps the button text, so TalkBack
                    // announces that the verify action is in progress.
                    resource.actionButtonLoadingAccessibilityLabelFormat.format(resource.otpVerifyCodeText)
                } else {
                    resource.otpVerifyCodeText
                },
                modifier = Modifier.fillMaxWidth(),
                enabledClickLabel = resource.otpVerifyCodeButtonAccessibilityActionLabel,
                fontName = fontFamilyName,
                style = verifyButtonStyle,
                colorOverride = verifyLoadingIndicatorColor,
                isSubmit = true,
                lifecycleComponentId = component.verifyOtpButtonContainerId,
                onInteraction = { type: InteractionType ->
                    component.trackOtpComponentInteraction(type.value, component.verifyOtpButtonContainerId)
                },
                onTrackLifecycle = component::trackComponentLifecycle,
                onClick = component::continueFromOTP,
            )
        }
    }
}

/**
 * While the countdown runs, the countdown text; then the resend action, replaced by a spinner while
 * the resend is in flight. Each successful resend moves TalkBack to the restarted countdown.
 */
@Composable
private fun OtpResendRow(
    component: AeropayButtonComponent,
    countdownSeconds: Int,
    isResendLoading: Boolean,
    focusGeneration: Int,
    fontFamilyName: String?,
    onResend: () -> Unit,
) {
    val resource = component.getResource()
    val textStyle = aeropayTextStyle(size = 14f, fontFamily = fontFamilyName)
    // Branch order matters: an in-flight resend shows the spinner even if the countdown is still
    // running, and the resend action appears only once the countdown is at 0.
    when {
        isResendLoading -> {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = AeropayColors.accent,
                strokeWidth = 2.dp,
                trackColor = AeropayColors.popupLoadingSpinnerTrackColor,
            )
        }

        countdownSeconds > 0 -> {
            // The seconds are formatted with two digits and put into the localised template. For
            // example, 59 becomes "0:59" and 5 becomes "0:05".
            val countdownText = String.format(
                resource.otpResendCountdownText,
                String.format("0:%02d", countdownSeconds)
            )
            Box {
                Text(
                    text = countdownText,
                    color = AeropayColors.secondaryText,
                    style = textStyle,
                )
                // The anchor covers the countdown text exactly and carries the same text. A new
                // focusGeneration therefore moves TalkBack focus onto the countdown as it starts
                // again.
                AeropayTalkBackFocusAnchor(
                    text = countdownText,
                    generation = focusGeneration,
                    modifier = Modifier.matchParentSize(),
                )
            }
        }

        else -> {
            // This text is the only way to trigger a resend. Its contentDescription replaces the
            // visible text for accessibility, and onClickLabel names the action.
            Text(
                text = resource.otpResendText,
                modifier = Modifier
                    .clickable(
                        role = Role.Button,
                        onClickLabel = resource.otpResendButtonAccessibilityActionLabel,
                        onClick = onResend,
                    )
                    .semantics { contentDescription = resource.otpResendButtonAccessibilityLabel },
                color = AeropayColors.accent,
                style = aeropayTextStyle(size = 14f, weight = FontWeight.SemiBold, fontFamily = fontFamilyName),
            )
        }
    }
}
