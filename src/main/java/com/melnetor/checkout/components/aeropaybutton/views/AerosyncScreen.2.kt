package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.trackMessageShown
import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount

private val LinkedSectionSpacing = 12.dp

private val LinkedBankListToActionsSpacing = 24.dp

@Composable
fun AerosyncScreen(
    component: AeropayButtonComponent,
    modifier: Modifier = Modifier,
    onPay: suspend (AeropayBankAccount, String) -> String?
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val resource = component.resource
    val popupConfig = component.config.popupConfig
    val bankSelectionConfig = component.config.bankSelectionConfig
    val payText = component.formattedAerosyncPayButtonLabel()
    val callbacks = component.aerosyncScreenCallbacks
    // Both button styles are merged from the same popup action styles, each with its own
    // bank-selection override.
    val payButtonStyles =
        ButtonStateStyles.merging(
            popupConfig?.actionButtonStyles,
            bankSelectionConfig?.payButtonStyles
        )
    val linkBankButtonStyles =
        ButtonStateStyles.merging(
            popupConfig?.actionButtonStyles,
            bankSelectionConfig?.linkBankButtonStyles
        )
    // The spinner color is derived from the pay button styles, falling back to the popup
    // foreground color, then to the primary text color.
    val spinnerColor =
        resolvePopupActionButtonLoadingIndicatorColor(
            payButtonStyles,
            popupConfig?.styles?.foregroundColor ?: AeropayColors.primaryText
        )
    val fontFamilyName = getPopupFontFamilyName(component)
    val errorAlertStyle = aerosyncErrorAlertStyle(component)
    // Null means still loading, and empty means loaded with no linked accounts. The layout below
    // branches on the difference.
    var bankAccounts by remember { mutableStateOf<List<AeropayBankAccount>?>(null) }
    // The state object is kept, not just its value, because handleLinkBankClick needs to write it
    // from outside this composable.
    val isLoadingLinkBankPageState = remember { mutableStateOf(false) }
    val isLoadingLinkBankPage by isLoadingLinkBankPageState
    val linkBankFlowInProgress = remember { mutableStateOf(false) }
    var isPaying by remember { mutableStateOf(false) }
    val pendingLinkAccountAfterWidget = remember { mutableStateOf(false) }
    val aerosyncLaunchedAnalyticsRaised = remember { mutableStateOf(false) }
    // Kept as a state object for the same reason; onPayClick writes it through a setter lambda
    // instead.
    val errorMessageState = remember { mutableStateOf<String?>(null) }
    var errorMessage by errorMessageState
    var linkedListScrollRequest by remember { mutableStateOf(0) }
    var selectedBankAccountId by remember { mutableStateOf<Int?>(null) }
    val bankAccountsFromState = component.state.bankAccounts
    // Runs once while this screen stays composed. On failure the state gets an empty list, so the
    // loading card gives way to the no-bank content with the error shown, rather than spinning
    // forever.
    LaunchedEffect(Unit) {
        val result = callbacks.loadBankAccounts()
        if (!result.success) {
            component.state = component.state.copy(bankAccounts = emptyList())

            // A failed result with no message still shows this generic text.
            val messageText =
                result.errorMessage
                    ?: "An unexpected error occurred. Please try again."
            trackMessageShown(component, "aeropayAerosync", messageText, "bankList")
            errorMessage = messageText
        } else {
            component.state = component.state.copy(bankAccounts = result.result.orEmpty())
        }
    }
    // A null list in component state is ignored, so the local list only ever moves from null to a
    // list and never back to the loading card.
    LaunchedEffect(bankAccountsFromState) {
        if (bankAccountsFromState != null) {
            bankAccounts = bankAccountsFromState
        }
    }
    val payList = bankAccounts
    // Keyed on the list itself, so the selection is recomputed whenever a new list arrives. This
    // covers accounts linked after the first load.
    LaunchedEffect(payList) {
        val merged = bankAccounts ?: return@LaunchedEffect
        val preselectedId = merged.firstOrNull { it.isSelected }?.bankAccountId
        // Keep the current selection while it is still listed, else the preselected account, else the first one.
        selectedBankAccountId =
            when {
                // With accounts 1 and 2 listed and 2 selected, a new list [1, 3] drops 2. The
                // preselected account, or else 1, is taken.
                selectedBankAccountId != null && merged.any { it.bankAccountId == selectedBankAccountId } ->
                    selectedBankAccountId

                preselectedId != null -> preselectedId

                else -> merged.firstOrNull()?.bankAccountId
            }

        // Bumping the counter tells the list to scroll to the selection. An empty list has nothing
        // to scroll to.
        if (merged.isNotEmpty()) linkedListScrollRequest++
    }
    val list = payList
    val selectedFundingAccount = list?.firstOrNull { it.bankAccountId == selectedBankAccountId }
    val hasLinkedFundingAccounts = list != null && list.isNotEmpty()
    val popupContentMaxHeight = LocalAeropayPopupContentMaxHeight.current
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val navigationBarPadding =
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val linkedListMaxHeight =
        linkedFundingBankListMaxHeight(
            popupContentMaxHeight = popupContentMaxHeight,
            screenHeightDp = screenHeightDp,
            navigationBarBottomPadding = navigationBarPadding,
            isLinkBankButtonAllowed = component.isLinkBankButtonAllowed
        )
    // Trimming only applies when accounts exist and the helper finds they would overflow the
    // height limit.
    val useTrimmedScrollableList =
        hasLinkedFundingAccounts &&
            shouldScrollLinkedFundingBankList(
                bankAccountCount = list?.size ?: 0,
                popupContentMaxHeight = popupContentMaxHeight,
                linkedBankListMaxHeight = linkedListMaxHeight
            )

    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .then(
                    if (useTrimmedScrollableList && popupContentMaxHeight != null) {
                        Modifier.height(popupContentMaxHeight)
                    } else {
                        Modifier
                    }
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when {
            list == null -> {
                AerosyncBankListLoadingCard(
                    resource = resource,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            list.isEmpty() -> {
                NoLinkedBankContent(
                    component = component,
                    loading = isLoadingLinkBankPage,
                    errorMessage = errorMessage,
                    resource = resource,
                    linkBankButtonStyles = linkBankButtonStyles,
                    fontFamilyName = fontFamilyName,
                    errorAlertStyle = errorAlertStyle,
                    modifier = Modifier.fillMaxWidth(),
                    onConnectBank = {
                        handleLinkBankClick(
                            coroutineScope,
                            isLoadingLinkBankPageState,
                            component,
                            context,
                            callbacks,
                            linkBankFlowInProgress,
                            errorMessageState,
                            pendingLinkAccountAfterWidget,
                            aerosyncLaunchedAnalyticsRaised
                        )
                    }
                )
            }
            else -> {
                LinkedFundingBankContent(
                    list = list,
                    selectedAccount = selectedFundingAccount,
                    loading = isLoadingLinkBankPage,
                    linkOperationInProgress = isPaying,
                    errorMessage = errorMessage,
                    resource = resource,
                    bankItemStyles = bankSelectionConfig?.bankItemStyles,
                    scrollToSelectionTrigger = linkedListScrollRequest,
                    fontFamilyName = fontFamilyName,
                    errorAlertStyle = errorAlertStyle,
                    isLinkBankButtonAllowed = component.isLinkBankButtonAllowed,
                    modifier =
                        if (useTrimmedScrollableList) {
                            // The weight lets the list shrink and scroll instead of pushing the
                            // action buttons out of the popup.
                            Modifier
                                .weight(1f)
                                .fillMaxWidth()
                        } else {
                            Modifier.fillMaxWidth()
                        },
                    onBankSelected = { bankAccount ->
                        selectedBankAccountId = bankAccount.bankAccountId
                    }
                )
            }
        }
        // With no linked accounts, NoLinkedBankContent shows its own connect action, so this
        // button appears only alongside a list.
        if (hasLinkedFundingAccounts && component.isLinkBankButtonAllowed) {
            LinkBankPopupActionButton(
                component = component,
                loading = isLoadingLinkBankPage,
                resource = resource,
                linkBankButtonStyles = linkBankButtonStyles,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = LinkedBankListToActionsSpacing),
                onClick = {
                    handleLinkBankClick(
                        coroutineScope,
                        isLoadingLinkBankPageState,
                        component,
                        context,
                        callbacks,
                        linkBankFlowInProgress,
                        errorMessageState,
                        pendingLinkAccountAfterWidget,
                        aerosyncLaunchedAnalyticsRaised
                    )
                }
            )
        }
        // The pay button shows loading until the list loads. It stays disabled until an account in
        // the current list is selected, and sits 34dp down when no accounts exist.
        AerosyncScreenPayButton(
            component = component,
            payText = payText,
            resource = resource,
            payButtonStyles = payButtonStyles,
            spinnerColor = spinnerColor,
            isLoading = list == null,
            isPaying = isPaying,
            payEnabled = hasLinkedFundingAccounts && selectedFundingAccount != null,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = if (hasLinkedFundingAccounts) LinkedSectionSpacing else 34.dp),
            onPay = {
                onPayClick(
                    selectedFundingAccount = selectedFundingAccount,
                    coroutineScope = coroutineScope,
                    setIsPaying = { isPaying = it },
                    component = component,
                    onPay = onPay,
                    errorMessageState = { errorMessage = it }
                )
            }
        )
    }
}
