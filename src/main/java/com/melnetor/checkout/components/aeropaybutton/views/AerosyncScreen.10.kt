package com.melnetor.checkout.components.aeropaybutton.views

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.trackAerosyncFailed
import com.melnetor.checkout.components.aeropaybutton.trackAerosyncLaunched
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncScreenCallbacks
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Radio-style indicator: a circular outline that shows a filled dot when selected.
 */
@Composable
private fun RadioIndicator(
    selected: Boolean,
    selectedColor: Color,
) {
    // The ring uses the selected colour whether or not the option is selected; only the inner dot
    // depends on the selection.
    val borderColor = selectedColor
    Box(
        modifier =
            Modifier
                .size(16.dp)
                .border(2.dp, borderColor, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            Box(
                modifier =
                    Modifier
                        .size(8.dp)
                        .background(selectedColor, CircleShape),
            )
        }
    }
}

/**
 * Transparent rounded background with a dashed rounded border drawn behind the content.
 */
private fun Modifier.dashedBorder(): Modifier =
    background(Color.Transparent, RoundedCornerShape(12.dp))
        .drawDashedRoundedBorder()

private fun Modifier.drawDashedRoundedBorder(): Modifier =
    this.then(
        Modifier.drawBehind {
            val dashOn = 8f
            val dashOff = 5f
            val strokeWidth = 1.5f
            val cornerRadiusPx = 12f
            // Values here are raw pixels, not dp. A stroke is centred on its path, so the
            // rectangle is inset by half the width. For example, a width of 1.5 gives an inset of
            // 0.75 and a size 1.5 smaller, which keeps the whole stroke inside the bounds.
            val inset = strokeWidth / 2f
            drawRoundRect(
                color = androidx.compose.ui.graphics.Color.Gray,
                topLeft = Offset(inset, inset),
                size = Size(size.width - strokeWidth, size.height - strokeWidth),
                cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx),
                style =
                    Stroke(
                        width = strokeWidth,
                        pathEffect =
                            PathEffect.dashPathEffect(
                                floatArrayOf(dashOn, dashOff),
                                0f,
                            ),
                    ),
            )
        },
    )

private fun reportAerosyncFailure(
    onResult: (Boolean) -> Unit,
    component: AeropayButtonComponent,
    callbacks: AerosyncScreenCallbacks,
    message: String?,
) {
    // The caller gets false before analytics and the error handler run. A null message falls back
    // to a fixed text.
    onResult(false)
    trackAerosyncFailed(component)
    callbacks.handleAerosyncError(message ?: "Aerosync failed.")
}

private fun completeAerosyncResult(
    onResult: (Boolean) -> Unit,
    succeeded: Boolean,
) {
    // Only failure is reported; a success is left for another path to signal.
    if (!succeeded) {
        onResult(false)
    }
}

/**
 * These thin accessors only read or write the state value, so writes still trigger recomposition.
 */
private fun MutableState<List<AeropayBankAccount>>.bankAccounts() = value

private fun MutableState<List<AeropayBankAccount>>.setBankAccounts(value: List<AeropayBankAccount>) {
    this.value = value
}

private fun MutableState<Boolean>.isLinkBankLoading() = value

private fun MutableState<Boolean>.setIsLinkBankLoading(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.linkBankFlowInProgress() = value

private fun MutableState<Boolean>.setLinkBankFlowInProgress(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.isLinkingAccount() = value

fun MutableState<Boolean>.setIsLinkingAccount(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.pendingLinkAccountAfterWidget() = value

private fun MutableState<Boolean>.setPendingLinkAccountAfterWidget(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.aerosyncLaunchedAnalyticsRaised() = value

private fun MutableState<Boolean>.setAerosyncLaunchedAnalyticsRaised(value: Boolean) {
    this.value = value
}

private fun MutableState<String?>.localErrorMessage() = value

fun MutableState<String?>.setLocalErrorMessage(value: String?) {
    this.value = value
}

private fun MutableState<Int>.counter() = value

private fun MutableState<Int>.setCounter(value: Int) {
    this.value = value
}

private fun MutableState<Int?>.selectedBankAccountId() = value

private fun MutableState<Int?>.setSelectedBankAccountId(value: Int?) {
    this.value = value
}

fun setLinkBankLoading(
    isLinkBankLoading: MutableState<Boolean>,
    loading: Boolean,
) {
    isLinkBankLoading.setIsLinkBankLoading(loading)
}

// Starts the Aerosync widget flow once; a second click while loading or while the flow runs is ignored.
private fun handleLinkBankClick(
    scope: CoroutineScope,
    isLinkBankLoading: MutableState<Boolean>,
    component: AeropayButtonComponent,
    context: Context,
    aerosyncCallbacks: AerosyncScreenCallbacks,
    linkBankFlowInProgress: MutableState<Boolean>,
    localErrorMessage: MutableState<String?>,
    pendingLinkAccountAfterWidget: MutableState<Boolean>,
    aerosyncLaunchedAnalyticsRaised: MutableState<Boolean>,
) {
    // A click while loading is already set is dropped, so repeated taps start at most one widget
    // flow.
    if (isLinkBankLoading.isLinkBankLoading()) {
        return
    }
    // Loading is set before the coroutine starts, so a tap arriving before the launched block runs
    // is already rejected.
    setLinkBankLoading(isLinkBankLoading, true)
    scope.launch {
        // Second guard inside the coroutine: a flow still marked in progress blocks a new launch
        // even after loading was cleared.
        if (linkBankFlowInProgress.linkBankFlowInProgress()) {
            return@launch
        }
        linkBankFlowInProgress.setLinkBankFlowInProgress(true)
        try {
            launchAerosyncWidgetForScreen(
                component,
                context,
                aerosyncCallbacks,
                { localErrorMessage.setLocalErrorMessage(it) },
                { setLinkBankLoading(isLinkBankLoading, it) },
                { pendingLinkAccountAfterWidget.setPendingLinkAccountAfterWidget(it) },
                {
                    // The launched event is tracked at most once for as long as this state object
                    // lives, however often the widget reports a launch.
                    if (!aerosyncLaunchedAnalyticsRaised.aerosyncLaunchedAnalyticsRaised()) {
                        aerosyncLaunchedAnalyticsRaised.setAerosyncLaunchedAnalyticsRaised(true)
                        trackAerosyncLaunched(component)
                    }
                },
            )
        } finally {
            // Cleared in finally, so an exception or cancellation from the widget launch never
            // leaves the flow marked in progress. Loading is not reset here; only the callback
            // passed to the widget clears it.
            linkBankFlowInProgress.setLinkBankFlowInProgress(false)
        }
    }
}
