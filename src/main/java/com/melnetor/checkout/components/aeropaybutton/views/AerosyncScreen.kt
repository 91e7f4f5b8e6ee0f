package com.melnetor.checkout.components.aeropaybutton.views

import android.content.Context
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAerosyncInvalidPayloadException
import com.melnetor.checkout.components.aeropaybutton.trackAerosyncCompleted
import com.melnetor.checkout.components.aeropaybutton.trackAerosyncFailed
import com.melnetor.checkout.components.aeropaybutton.trackMessageShown
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncScreenCallbacks
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import com.melnetor.checkout.services.models.aeropay.merge

private val LinkedSectionSpacing = 12.dp
private val LinkedBankListToActionsSpacing = 24.dp
private val LinkedBankListMinHeight = 96.dp
private val PayByBankPopupAboveAerosyncHeight = 116.dp
private val FundingBankItemSpacing = 12.dp
private val FundingBankRowHeight = 96.dp
private val FundingBankTitleToListSpacing = 24.dp
private val FundingBankListBottomPadding = 14.dp
private val FundingBankSelectedRowShadowOverflow = 12.dp
private val LinkedFundingBankEstimatedHeaderHeight = 56.dp
private val LinkedFundingBankEstimatedActionsHeight = 120.dp
private val LinkedFundingBankEstimatedPayOnlyActionsHeight = 72.dp
private val NoLinkedBankCardMinHeight = 180.dp

private fun estimateLinkedFundingBankListHeight(bankCount: Int): Dp {
    // No banks means no list, so the padding is not added either.
    if (bankCount == 0) return 0.dp
    val listPadding = FundingBankListBottomPadding + FundingBankSelectedRowShadowOverflow
    // Each row is 96dp, with 12dp between rows and 26dp of bottom padding plus shadow room. Three
    // banks give 288 + 24 + 26 = 338dp.
    return (FundingBankRowHeight * bankCount) + listPadding + (FundingBankItemSpacing * maxOf(0, bankCount - 1))
}

private fun linkedFundingBankListMaxHeight(
    contentMaxHeight: Dp?,
    screenHeightDp: Int,
    navigationBarPadding: Dp,
    showLinkBankButton: Boolean
): Dp {
    // If the content height is unknown, fall back to the screen height minus the popup above
    // Aerosync and the navigation bar.
    val availableHeight = contentMaxHeight
        ?: (screenHeightDp.dp - PayByBankPopupAboveAerosyncHeight - navigationBarPadding)
    val actionsHeight = if (showLinkBankButton) {
        LinkedFundingBankEstimatedActionsHeight
    } else {
        LinkedFundingBankEstimatedPayOnlyActionsHeight
    }
    // The 96dp floor keeps the list usable when the estimated header and actions take up all the
    // space. For example, 400dp available with the link button gives 400 - 56 - 120 - 24 = 200dp.
    return maxOf(
        LinkedBankListMinHeight,
        availableHeight -
            LinkedFundingBankEstimatedHeaderHeight -
            actionsHeight -
            LinkedBankListToActionsSpacing
    )
}

private fun shouldScrollLinkedFundingBankList(
    bankCount: Int,
    contentMaxHeight: Dp?,
    listMaxHeight: Dp
): Boolean {
    // Without a known content height the list never scrolls, even when the estimate exceeds
    // listMaxHeight.
    if (contentMaxHeight == null) return false
    return estimateLinkedFundingBankListHeight(bankCount) > listMaxHeight
}

private suspend fun launchAerosyncWidgetForScreen(
    component: AeropayButtonComponent,
    context: Context,
    aerosyncCallbacks: AerosyncScreenCallbacks,
    onLocalErrorMessage: (String?) -> Unit,
    onLinkBankLoading: (Boolean) -> Unit,
    onPendingLinkAccountAfterWidget: (Boolean) -> Unit,
    onAerosyncLaunched: () -> Unit
) {
    onLocalErrorMessage(null)
    // An empty user id fails before any credentials are requested.
    if (component.aeropayUserId.isEmpty()) {
        onLocalErrorMessage(AeropayAerosyncInvalidPayloadException().message)
        onLinkBankLoading(false)
        return
    }
    val credentialsAttempt = aerosyncCallbacks.getAggregatorCredentials(component.linkBankButtonContainerId)
    if (!credentialsAttempt.success) {
        val message = credentialsAttempt.errorMessage ?: "An unexpected error occurred. Please try again."
        onLocalErrorMessage(message)
        trackMessageShown(component, "aeropayAerosync", message, component.linkBankButtonContainerId)
        onLinkBankLoading(false)
        return
    }
    // A success with no credentials stops loading without showing any message.
    val credentials = credentialsAttempt.result ?: run {
        onLinkBankLoading(false)
        return
    }
    component.launchAerosyncWidget(
        context,
        credentials,
        onAerosyncLaunched,
        { aggregatorCredentialGuid ->
            onPendingLinkAccountAfterWidget(true)
            val resolveAttempt = aerosyncCallbacks.handleLinkAccount(
                aggregatorCredentialGuid,
                component.linkBankButtonContainerId
            )
            // The pending flag and loading are cleared before the result is checked, so both end
            // on success and on failure.
            onPendingLinkAccountAfterWidget(false)
            onLinkBankLoading(false)
            if (!resolveAttempt.success) {
                val resolveMessage = resolveAttempt.errorMessage ?: "An unexpected error occurred. Please try again."
                trackAerosyncFailed(component)
                trackMessageShown(component, "aeropayAerosync", resolveMessage, component.linkBankButtonContainerId)
                onLocalErrorMessage(resolveMessage)
            } else {
                resolveAttempt.result?.let { newAccount ->
                    trackAerosyncCompleted(component)
                    // The newly linked account is marked selected before it is merged into the
                    // existing list, which may be null.
                    val accountForScreen = newAccount.copy(selected = true)
                    component.state = component.state.copy(
                        bankAccounts = AeropayBankAccount.merge(
                            accountForScreen,
                            component.state.bankAccounts ?: emptyList()
                        )
                    )
                }
            }
        },
        { errorMessage ->
            trackAerosyncFailed(component)
            trackMessageShown(component, "aeropayAerosync", errorMessage, component.linkBankButtonContainerId)
            onLinkBankLoading(false)
        },
        {
            // This path only stops loading; nothing is tracked or shown.
            onLinkBankLoading(false)
        }
    )
}

internal suspend fun submitAerosyncScreenPayment(
    bankAccount: AeropayBankAccount,
    component: AeropayButtonComponent,
    submitPayment: suspend (bankAccount: AeropayBankAccount, containerId: String) -> String?,
    onLocalErrorMessage: (String?) -> Unit
) {
    onLocalErrorMessage(null)
    // A null result means success; any string is shown and tracked as the error.
    val errorMessage = submitPayment(bankAccount, component.payButtonContainerId)
    if (errorMessage != null) {
        trackMessageShown(component, "aeropayAerosync", errorMessage, component.payButtonContainerId)
        onLocalErrorMessage(errorMessage)
    }
}

internal suspend fun submitLinkedBankPayment(
    bankAccount: AeropayBankAccount,
    onSubmit: suspend (bankAccount: AeropayBankAccount) -> Unit,
    onPaymentInProgress: (Boolean) -> Unit
) {
    onPaymentInProgress(true)
    try {
        onSubmit(bankAccount)
    } finally {
        // Runs even if onSubmit throws or is cancelled, so the in-progress state cannot stay on.
        onPaymentInProgress(false)
    }
}
