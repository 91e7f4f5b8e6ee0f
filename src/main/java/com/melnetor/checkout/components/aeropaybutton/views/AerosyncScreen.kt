/*
 * Renders a bank-payment screen: the user picks one of their linked bank accounts and pays, or
 * links a new bank through the Aerosync widget. On first composition the screen loads the accounts
 * through the component's Aerosync callbacks into component.state, then mirrors them into a local
 * list. A null list shows a loading card, an empty list shows a card for linking a first bank, and
 * any other list shows selectable rows with link and pay buttons below. Link taps go through
 * handleLinkBankClick to launchAerosyncWidgetForScreen, which merges the new account into
 * component.state marked as selected, while pay taps go through onPayClick to onPay. Fixed dp
 * estimates of header, rows and buttons decide whether the list is trimmed to the popup's maximum
 * height and scrolled.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.R
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAerosyncInvalidPayloadException
import com.melnetor.checkout.components.aeropaybutton.trackAerosyncCompleted
import com.melnetor.checkout.components.aeropaybutton.trackAerosyncFailed
import com.melnetor.checkout.components.aeropaybutton.trackAerosyncLaunched
import com.melnetor.checkout.components.aeropaybutton.trackComponentLifecycle
import com.melnetor.checkout.components.aeropaybutton.trackComponentInteraction
import com.melnetor.checkout.components.aeropaybutton.trackMessageShown
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayViewStyleConfig
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncScreenCallbacks
import com.melnetor.checkout.components.aeropaybutton.types.BankItemStateStyles
import com.melnetor.checkout.components.aeropaybutton.types.BankItemStyle
import com.melnetor.checkout.components.aeropaybutton.types.BankItemStyleDefaults
import com.melnetor.checkout.components.aeropaybutton.types.BankItemTextStyle
import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import com.melnetor.checkout.services.models.aeropay.merge
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Vertical gap above the pay button when accounts are listed, and between the error alert and the
 * title in the linked-bank header.
 */
private val LinkedSectionSpacing = 12.dp
private val LinkedBankListToActionsSpacing = 24.dp
private val LinkedBankListMinHeight = 96.dp
/**
 * Height assumed to be taken above this screen when no popup content height is provided; it is
 * subtracted from the screen height in linkedFundingBankListMaxHeight.
 */
private val PayByBankPopupAboveAerosyncHeight = 116.dp
private val FundingBankItemSpacing = 12.dp
/**
 * Row height used only by the height estimates; the rows themselves are sized by their padding and
 * content.
 */
private val FundingBankRowHeight = 96.dp
private val FundingBankTitleToListSpacing = 24.dp
private val FundingBankListBottomPadding = 14.dp
/**
 * Added to FundingBankListBottomPadding, both in the estimates and as the real bottom padding of
 * the rows, so that estimate and layout count the same 26dp.
 */
private val FundingBankSelectedRowShadowOverflow = 12.dp
/**
 * The three estimated heights stand for the header and for the action buttons with or without the
 * link button, and are subtracted from the available height to leave the list's budget.
 */
private val LinkedFundingBankEstimatedHeaderHeight = 56.dp
private val LinkedFundingBankEstimatedActionsHeight = 120.dp
private val LinkedFundingBankEstimatedPayOnlyActionsHeight = 72.dp
/**
 * The loading card uses this as its minimum height. Keeps the dashed card at least 180dp tall
 * even when the description and link button are hidden.
 */
private val NoLinkedBankCardMinHeight = 180.dp

/**
 * Height the rows need without scrolling: rows, gaps between them and the bottom padding. For 3
 * banks: 96 × 3 = 288, plus 12 × 2 = 24 for the gaps, plus 14 + 12 = 26, gives 338dp. For 1 bank
 * it is 96 + 26 = 122dp, and 0 banks give 0dp.
 */
private fun estimateLinkedFundingBankListHeight(bankCount: Int): Dp {
    if (bankCount == 0) return 0.dp
    // The same sum that ScrollableBankList adds below its rows, so the estimate matches the
    // laid-out list.
    val listPadding = FundingBankListBottomPadding + FundingBankSelectedRowShadowOverflow
    // maxOf guards the gap count, so a single row adds no spacing.
    return (FundingBankRowHeight * bankCount) + listPadding + (FundingBankItemSpacing * maxOf(0, bankCount - 1))
}

/**
 * Height the list may take: the popup content height (or, without one, the screen height minus the
 * space above and the navigation bar) minus the header, the buttons and the gap above them.
 * Example: 600dp content with the link button gives 600 − 56 − 120 − 24 = 400dp, and without the
 * link button 600 − 56 − 72 − 24 = 448dp. The result never falls below 96dp, so a 250dp popup
 * still gets 96dp.
 */
private fun linkedFundingBankListMaxHeight(
    contentMaxHeight: Dp?,
    screenHeightDp: Int,
    navigationBarPadding: Dp,
    showLinkBankButton: Boolean
): Dp {
    // Without a popup height: an 800dp screen with a 48dp navigation bar gives 800 − 116 − 48 =
    // 636dp to start from.
    val availableHeight = contentMaxHeight
        ?: (screenHeightDp.dp - PayByBankPopupAboveAerosyncHeight - navigationBarPadding)
    // The link button adds height to the action area, so hiding it leaves more room for rows.
    val actionsHeight = if (showLinkBankButton) {
        LinkedFundingBankEstimatedActionsHeight
    } else {
        LinkedFundingBankEstimatedPayOnlyActionsHeight
    }
    // Clamped below so that a small popup still shows at least one row's worth of list.
    return maxOf(
        LinkedBankListMinHeight,
        availableHeight -
            LinkedFundingBankEstimatedHeaderHeight -
            actionsHeight -
            LinkedBankListToActionsSpacing
    )
}

/**
 * The list scrolls only when a popup height is known and the rows would not fit. With a 400dp
 * budget, 3 banks (338dp) fit and 4 banks (96 × 4 + 26 + 36 = 446dp) scroll; with the 448dp
 * pay-only budget, 4 banks still fit.
 */
private fun shouldScrollLinkedFundingBankList(
    bankCount: Int,
    contentMaxHeight: Dp?,
    listMaxHeight: Dp
): Boolean {
    // With no popup height the answer is always false, whatever the screen-height budget is.
    if (contentMaxHeight == null) return false
    return estimateLinkedFundingBankListHeight(bankCount) > listMaxHeight
}

/**
 * Runs one link-bank attempt and reports through the passed callbacks instead of returning a
 * value. Every early exit turns the loading state off, and each widget outcome does the same, so
 * the link button's spinner stops on every path that reaches them.
 */
private suspend fun launchAerosyncWidgetForScreen(
    component: AeropayButtonComponent,
    context: Context,
    aerosyncCallbacks: AerosyncScreenCallbacks,
    onLocalErrorMessage: (String?) -> Unit,
    onLinkBankLoading: (Boolean) -> Unit,
    onPendingLinkAccountAfterWidget: (Boolean) -> Unit,
    onAerosyncLaunched: () -> Unit
) {
    // Clears any earlier message before a new attempt, so a stale error is not shown next to a new
    // one.
    onLocalErrorMessage(null)
    // The widget cannot be started without a user id, and that case shows the invalid-payload
    // exception's message without calling the callbacks at all.
    if (component.aeropayUserId.isEmpty()) {
        onLocalErrorMessage(AeropayAerosyncInvalidPayloadException().message)
        onLinkBankLoading(false)
        return
    }
    // Credentials are fetched for the link button's container id, which also tags the analytics
    // for this button.
    val credentialsAttempt = aerosyncCallbacks.getAggregatorCredentials(component.linkBankButtonContainerId)
    if (!credentialsAttempt.success) {
        val message = credentialsAttempt.errorMessage ?: "An unexpected error occurred. Please try again."
        onLocalErrorMessage(message)
        component.trackMessageShown("aeropayAerosync", message, component.linkBankButtonContainerId)
        onLinkBankLoading(false)
        return
    }
    // A successful attempt without a result stops the spinner silently: no message is shown and
    // nothing is tracked.
    val credentials = credentialsAttempt.result ?: run {
        onLinkBankLoading(false)
        return
    }
    // The lambdas passed after the launch callback are, in order: a success handler given the
    // aggregator credential guid, a failure handler given an error message, and a no-argument
    // handler that only ends loading.
    component.launchAerosyncWidget(
        context,
        credentials,
        onAerosyncLaunched,
        { aggregatorCredentialGuid ->
            onPendingLinkAccountAfterWidget(true)
            // The pending flag is on only while handleLinkAccount resolves the guid into an
            // account, and it is turned off before loading ends.
            val resolveAttempt = aerosyncCallbacks.handleLinkAccount(
                aggregatorCredentialGuid,
                component.linkBankButtonContainerId
            )
            onPendingLinkAccountAfterWidget(false)
            onLinkBankLoading(false)
            // A failed resolution is tracked both as an Aerosync failure and as a shown message,
            // and the message falls back to a generic text when none is given.
            if (!resolveAttempt.success) {
                val resolveMessage = resolveAttempt.errorMessage ?: "An unexpected error occurred. Please try again."
                component.trackAerosyncFailed()
                component.trackMessageShown("aeropayAerosync", resolveMessage, component.linkBankButtonContainerId)
                onLocalErrorMessage(resolveMessage)
            } else {
                resolveAttempt.result?.let { newAccount ->
                    component.trackAerosyncCompleted()
                    // The new account is marked selected before the merge, so the selection effect
                    // in AerosyncScreen picks it as the preselected account once the merged list
                    // reaches the screen.
                    val accountForScreen = newAccount.copy(isSelected = true)
                    // The merge writes to component.state rather than to local state;
                    // AerosyncScreen copies component.state.bankAccounts into its own list, and a
                    // null list in state is merged as empty.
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
            component.trackAerosyncFailed()
            // Widget failures track the failure and the shown message, then show the message and
            // stop loading.
            component.trackMessageShown("aeropayAerosync", errorMessage, component.linkBankButtonContainerId)
            onLocalErrorMessage(errorMessage)
            onLinkBankLoading(false)
        },
        {
            // The handler with no arguments only ends loading: no message, no analytics.
            onLinkBankLoading(false)
        }
    )
}

/**
 * Sends one payment and shows its error. submitPayment returns null on success or a message on
 * failure; the error is cleared first so an earlier failure disappears when a retry starts.
 */
internal suspend fun submitAerosyncScreenPayment(
    bankAccount: AeropayBankAccount,
    component: AeropayButtonComponent,
    submitPayment: suspend (bankAccount: AeropayBankAccount, containerId: String) -> String?,
    onLocalErrorMessage: (String?) -> Unit
) {
    onLocalErrorMessage(null)
    // The pay button's container id goes to submitPayment and also tags the message analytics.
    val errorMessage = submitPayment(bankAccount, component.payButtonContainerId)
    if (errorMessage != null) {
        component.trackMessageShown("aeropayAerosync", errorMessage, component.payButtonContainerId)
        onLocalErrorMessage(errorMessage)
    }
}

/**
 * Keeps onPaymentInProgress true while onSubmit runs; the finally block resets it even when
 * onSubmit throws or its coroutine is cancelled, so the pay button cannot stay in its paying
 * state.
 */
internal suspend fun submitLinkedBankPayment(
    bankAccount: AeropayBankAccount,
    onSubmit: suspend (bankAccount: AeropayBankAccount) -> Unit,
    onPaymentInProgress: (Boolean) -> Unit
) {
    onPaymentInProgress(true)
    try {
        onSubmit(bankAccount)
    } finally {
        onPaymentInProgress(false)
    }
}

/**
 * The remembered state below lives as long as this composition: the local account list (null means
 * still loading), the link-bank loading and flow flags, the paying flag, the once-only launch
 * analytics flag, the error message, the selected account id and a counter that restarts the list
 * scroll.
 */
@Composable
fun AerosyncScreen(
    component: AeropayButtonComponent,
    modifier: Modifier = Modifier,
    onPay: suspend (AeropayBankAccount, String) -> String?
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val resource = component.getResource()
    val popupConfig = component.config.popupConfig
    val bankSelectionConfig = component.config.bankSelectionConfig
    val payText = component.formattedAerosyncPayButtonLabel()
    val callbacks = component.aerosyncScreenCallbacks
    // Both button style sets layer the bank-selection styles over the popup's shared action-button
    // styles, and fall back to default styles when neither is set.
    val payButtonStyles =
        ButtonStateStyles.merging(
            popupConfig?.actionButtonStyles,
            bankSelectionConfig?.payButtonStyles
        ) ?: ButtonStateStyles()
    val linkBankButtonStyles =
        ButtonStateStyles.merging(
            popupConfig?.actionButtonStyles,
            bankSelectionConfig?.linkBankButtonStyles
        ) ?: ButtonStateStyles()
    // The pay spinner color is resolved from the pay styles, with the popup foreground color or
    // the primary text color as fallback.
    val spinnerColor =
        resolvePopupActionButtonLoadingIndicatorColor(
            payButtonStyles,
            popupConfig?.styles?.foregroundColor ?: AeropayColors.primaryText
        )
    val fontFamilyName = component.popupFontFamilyName
    val errorAlertStyle = component.aerosyncErrorAlertStyle()
    // Stays null until component.state holds a list, and that null is what selects the loading
    // card and disables the pay button.
    var bankAccounts by remember { mutableStateOf<List<AeropayBankAccount>?>(null) }
    val isLoadingLinkBankPageState = remember { mutableStateOf(false) }
    val isLoadingLinkBankPage by isLoadingLinkBankPageState
    // These two states are kept as MutableState objects rather than delegated, because
    // handleLinkBankClick reads and writes them outside composition.
    val linkBankFlowInProgress = remember { mutableStateOf(false) }
    var isPaying by remember { mutableStateOf(false) }
    val pendingLinkAccountAfterWidget = remember { mutableStateOf(false) }
    val aerosyncLaunchedAnalyticsRaised = remember { mutableStateOf(false) }
    val errorMessageState = remember { mutableStateOf<String?>(null) }
    var errorMessage by errorMessageState
    // Only incremented; its value serves as a key that restarts the scroll effects when a new
    // non-empty list arrives.
    var linkedListScrollRequest by remember { mutableStateOf(0) }
    var selectedBankAccountId by remember { mutableStateOf<Int?>(null) }
    val bankAccountsFromState = component.state.bankAccounts
    // Keyed on Unit, so the accounts load once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        val result = callbacks.loadBankAccounts()
        // A failed load stores an empty list, so the screen leaves the loading card for the
        // no-linked-bank content and shows the message there.
        if (!result.success) {
            component.state = component.state.copy(bankAccounts = emptyList())

            val messageText =
                result.errorMessage
                    ?: "An unexpected error occurred. Please try again."
            component.trackMessageShown("aeropayAerosync", messageText, "bankList")
            errorMessage = messageText
        } else {
            // A success with no result also stores an empty list.
            component.state = component.state.copy(bankAccounts = result.result.orEmpty())
        }
    }
    // Only non-null lists are copied, so after the first load the screen never returns to the
    // loading card.
    LaunchedEffect(bankAccountsFromState) {
        if (bankAccountsFromState != null) {
            bankAccounts = bankAccountsFromState
        }
    }
    val payList = bankAccounts
    // Re-runs whenever a different list arrives, whether from the initial load or from a newly
    // merged account.
    LaunchedEffect(payList) {
        val merged = bankAccounts ?: return@LaunchedEffect
        val preselectedId = merged.firstOrNull { it.isSelected }?.bankAccountId
        // Take the account the list marks selected (a newly linked account is merged in marked so),
        // else keep the current selection while it is still listed, else the first one.
        selectedBankAccountId =
            when {
                preselectedId != null -> preselectedId

                // With accounts 1 and 2 listed, none marked, and 2 selected, a new list [1, 3]
                // drops 2, and 1 is taken.
                selectedBankAccountId != null && merged.any { it.bankAccountId == selectedBankAccountId } ->
                    selectedBankAccountId

                else -> merged.firstOrNull()?.bankAccountId
            }

        // Counting up even when the selected id does not change restarts
        // LinkedFundingBankContent's scroll effect, so a re-sent list scrolls the selection back
        // into view.
        if (merged.isNotEmpty()) linkedListScrollRequest++
    }
    val list = payList
    // Null when nothing is selected or the id is not in the list, and the pay button stays
    // disabled in that case.
    val selectedFundingAccount = list?.firstOrNull { it.bankAccountId == selectedBankAccountId }
    val hasLinkedFundingAccounts = list != null && list.isNotEmpty()
    val popupContentMaxHeight = LocalAeropayPopupContentMaxHeight.current
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val navigationBarPadding =
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val linkedListMaxHeight =
        linkedFundingBankListMaxHeight(
            contentMaxHeight = popupContentMaxHeight,
            screenHeightDp = screenHeightDp,
            navigationBarPadding = navigationBarPadding,
            showLinkBankButton = component.isLinkBankButtonAllowed
        )
    // Uses the same inputs LinkedFundingBankContent uses for its own check, so both sides agree on
    // whether the list scrolls.
    val useTrimmedScrollableList =
        hasLinkedFundingAccounts &&
            shouldScrollLinkedFundingBankList(
                bankCount = list?.size ?: 0,
                contentMaxHeight = popupContentMaxHeight,
                listMaxHeight = linkedListMaxHeight
            )

    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .then(
                    if (useTrimmedScrollableList && popupContentMaxHeight != null) {
                        // When the list scrolls, the column is fixed at the popup height so that
                        // the weighted list below has a bounded height to fill; the null check
                        // only repeats what shouldScrollLinkedFundingBankList already requires.
                        Modifier.height(popupContentMaxHeight)
                    } else {
                        Modifier
                    }
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        when {
            // A null list means the first load has not finished.
            list == null -> {
                AerosyncBankListLoadingCard(
                    resource = resource,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // With no accounts, the link button lives inside the card, and the link-bank loading
            // flag goes in as isError.
            list.isEmpty() -> {
                NoLinkedBankContent(
                    component = component,
                    isError = isLoadingLinkBankPage,
                    errorMessage = errorMessage,
                    resource = resource,
                    styles = linkBankButtonStyles,
                    cardLabel = fontFamilyName,
                    alertStyle = errorAlertStyle,
                    modifier = Modifier.fillMaxWidth(),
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
            else -> {
                // The header parameters take the link-bank loading flag and the paying flag, while
                // the title is the current error message and the subtitle is the popup font
                // family.
                LinkedFundingBankContent(
                    bankAccounts = list,
                    account = selectedFundingAccount,
                    showHeaderIcon = isLoadingLinkBankPage,
                    showHeaderDivider = isPaying,
                    title = errorMessage,
                    resource = resource,
                    styles = bankSelectionConfig?.bankItemStyles,
                    selectionKey = linkedListScrollRequest,
                    subtitle = fontFamilyName,
                    config = errorAlertStyle,
                    showLinkBankButton = component.isLinkBankButtonAllowed,
                    modifier =
                        if (useTrimmedScrollableList) {
                            // The weight makes the list take whatever height the buttons below
                            // leave inside the fixed-height column.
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
        // The separate link button is shown only beside an existing list; the empty state has its
        // own button in the card.
        if (hasLinkedFundingAccounts && component.isLinkBankButtonAllowed) {
            LinkBankPopupActionButton(
                component = component,
                isLoading = isLoadingLinkBankPage,
                resource = resource,
                styles = linkBankButtonStyles,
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
        // isLoading disables the button while accounts load, isPrimary carries the paying flag to
        // the button's loading display, and the top gap is 12dp beside a list or 34dp otherwise.
        AerosyncScreenPayButton(
            component = component,
            label = payText,
            resource = resource,
            styles = payButtonStyles,
            color = spinnerColor,
            isLoading = list == null,
            isPrimary = isPaying,
            isEnabled = hasLinkedFundingAccounts && selectedFundingAccount != null,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = if (hasLinkedFundingAccounts) LinkedSectionSpacing else 34.dp),
            onClick = {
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

/**
 * Pays with the selected account: the payment runs in [coroutineScope], with [setIsPaying] on for its
 * whole length and any error message handed to [errorMessageState]. Without a selected account
 * nothing happens.
 */
private fun onPayClick(
    selectedFundingAccount: AeropayBankAccount?,
    coroutineScope: CoroutineScope,
    setIsPaying: (Boolean) -> Unit,
    component: AeropayButtonComponent,
    onPay: suspend (AeropayBankAccount, String) -> String?,
    errorMessageState: (String?) -> Unit
) {
    // A tap with no selected account does nothing, and no coroutine is launched.
    val bankAccount = selectedFundingAccount ?: return
    // The payment runs in the screen's composition scope, so it is cancelled if the screen leaves
    // composition, and submitLinkedBankPayment then still clears the paying flag.
    coroutineScope.launch {
        submitLinkedBankPayment(
            bankAccount = bankAccount,
            onSubmit = { account ->
                submitAerosyncScreenPayment(account, component, onPay, errorMessageState)
            },
            onPaymentInProgress = setIsPaying
        )
    }
}

// Without a popup font the popup styles are used as they are; otherwise the font is applied on top of them.
private fun AeropayButtonComponent.aerosyncErrorAlertStyle(): AeropayViewStyleConfig? {
    val popupFontFamilyName = popupFontFamilyName
        ?: return config.popupConfig?.styles
    // With a font but no popup styles, the result is a default style config that carries only the
    // font.
    val styles = config.popupConfig?.styles ?: AeropayViewStyleConfig()
    return styles.copy(fontFamily = popupFontFamilyName)
}

@Composable
private fun AerosyncBankListLoadingCard(
    resource: AeropayButtonComponentResource,
    modifier: Modifier = Modifier,
) {
    // The label goes on the card, and the spinner is hidden from accessibility services, so a
    // screen reader announces one loading description rather than an unlabeled progress bar.
    Box(
        modifier = modifier
            .heightIn(min = NoLinkedBankCardMinHeight)
            .dashedBorder()
            .semantics { contentDescription = resource.aerosyncBankAccountListLoadingAccessibilityLabel },
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.semantics { hideFromAccessibility() },
            color = AeropayColors.accent,
        )
    }
}

@Composable
private fun NoLinkedBankContent(
    component: AeropayButtonComponent,
    isError: Boolean,
    errorMessage: String?,
    resource: AeropayButtonComponentResource,
    styles: ButtonStateStyles,
    cardLabel: String?,
    alertStyle: AeropayViewStyleConfig?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Stacks the optional error alert above the card with 34dp between them.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(34.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An empty message counts as no message, so no empty alert is drawn.
        val message = errorMessage?.takeIf { it.isNotEmpty() }
        if (message != null) {
            AeropayAccessibleErrorAlert(message, isError, config = alertStyle)
        }

        // The flag received as isError is passed on as the card's isLoading, which drives the link
        // button's loading state.
        NoLinkedBankCard(component, resource, isError, styles, cardLabel, onClick)
    }
}

/**
 * Folds the list-loading flag into the enabled flag, so the button is enabled only when accounts
 * are loaded and one is selected.
 */
@Composable
private fun AerosyncScreenPayButton(
    component: AeropayButtonComponent,
    label: String,
    resource: AeropayButtonComponentResource,
    styles: ButtonStateStyles,
    color: Color,
    isLoading: Boolean,
    isPrimary: Boolean,
    isEnabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    PayPopupActionButton(
        component,
        label,
        isPrimary,
        !isLoading && isEnabled,
        resource,
        styles,
        color,
        modifier,
        onClick,
    )
}

// Builds the linked funding bank content: sizes the bank list, scrolls to the selected bank
// and lays out the header and the bank list.
@Composable
private fun LinkedFundingBankContent(
    bankAccounts: List<AeropayBankAccount>,
    account: AeropayBankAccount?,
    showHeaderIcon: Boolean,
    showHeaderDivider: Boolean,
    title: String?,
    resource: AeropayButtonComponentResource,
    styles: BankItemStateStyles?,
    selectionKey: Int,
    subtitle: String?,
    config: AeropayViewStyleConfig?,
    showLinkBankButton: Boolean,
    modifier: Modifier = Modifier,
    onBankSelected: (AeropayBankAccount) -> Unit,
) {
    // The scroll state is shared with ScrollableBankList so the effect below can scroll the same
    // list the rows are drawn in.
    val scrollState = rememberScrollState()
    val selectedBankId = account?.bankAccountId
    val contentMaxHeight = LocalAeropayPopupContentMaxHeight.current
    val configuration = LocalConfiguration.current
    val navigationBarPadding =
        WindowInsets.navigationBars
            .asPaddingValues()
            .calculateBottomPadding()

    // Recomputed here with the same inputs as AerosyncScreen, so the decision to scroll matches
    // the parent's choice of a fixed height and weight.
    val listMaxHeight =
        linkedFundingBankListMaxHeight(
            contentMaxHeight = contentMaxHeight,
            screenHeightDp = configuration.screenHeightDp,
            navigationBarPadding = navigationBarPadding,
            showLinkBankButton = showLinkBankButton,
        )

    val shouldScroll =
        shouldScrollLinkedFundingBankList(
            bankCount = bankAccounts.size,
            contentMaxHeight = contentMaxHeight,
            listMaxHeight = listMaxHeight,
        )

    // selectionKey makes the effect restart for each new list AerosyncScreen counts, even when the
    // accounts and the selected id compare equal.
    LaunchedEffect(bankAccounts, selectedBankId, selectionKey) {
        // Nothing to scroll to without a selection or rows, or when the selected id is not in the
        // list.
        if (selectedBankId == null || bankAccounts.isEmpty()) {
            return@LaunchedEffect
        }

        val selectedIndex =
            bankAccounts.indexOfFirst { bankAccount ->
                bankAccount.bankAccountId == selectedBankId
            }
        if (selectedIndex < 0) {
            return@LaunchedEffect
        }

        delay(50) // short pause before scrolling to the last bank
        // Only the last row gets a scroll to the very end, which shows the bottom padding below it
        // too; other rows are brought into view by FundingBankListRows.
        if (selectedIndex == bankAccounts.lastIndex) {
            scrollState.animateScrollTo(scrollState.maxValue)
        }
    }

    // When scrolling, the column fills the bounded height from the parent so the weighted list
    // inside gets the space left under the header.
    Column(
        modifier
            .then(
                if (shouldScroll) {
                    Modifier.fillMaxHeight()
                } else {
                    Modifier.fillMaxWidth()
                },
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LinkedFundingBankHeader(
            aeropayError = title,
            buttonResource = resource,
            shouldShowLinkMore = showHeaderIcon,
            shouldShowUseAnotherAccount = showHeaderDivider,
            location = subtitle,
            styleConfig = config,
        )

        // fillAvailableHeight picks ScrollableBankList's branch that fills the weighted space and
        // scrolls; otherwise the rows lay out at full height.
        ScrollableBankList(
            banks = bankAccounts,
            selectedBankId = selectedBankId,
            scrollState = scrollState,
            buttonResource = resource,
            bankItemStateStyles = styles,
            location = subtitle,
            onBankTapped = onBankSelected,
            modifier =
                if (shouldScroll) {
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                } else {
                    Modifier.fillMaxWidth()
                },
            fillAvailableHeight = shouldScroll,
        )
    }
}

@Composable
private fun LinkedFundingBankHeader(
    aeropayError: String?,
    buttonResource: AeropayButtonComponentResource,
    shouldShowLinkMore: Boolean,
    shouldShowUseAnotherAccount: Boolean,
    location: String?,
    styleConfig: AeropayViewStyleConfig?,
) {
    // The error alert and the title are 12dp apart, and the title adds 24dp of its own below it
    // before the list.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(LinkedSectionSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        // The alert is shown only for a non-empty message, and it also receives the two flags
        // passed in as shouldShowLinkMore and shouldShowUseAnotherAccount.
        if (!aeropayError.isNullOrEmpty()) {
            AeropayAccessibleErrorAlert(
                aeropayError,
                shouldShowLinkMore,
                shouldShowUseAnotherAccount,
                config = styleConfig,
            )
        }
        // Kotlin's uppercase() without a locale converts the same way on every device locale.
        val fundingBankTitle = buttonResource.aerosyncFundingBankTitle.uppercase()
        val fundingBankHeaderTextStyle = aeropayTextStyle(
            size = 12f,
            weight = FontWeight.SemiBold,
            fontFamily = location,
        )
        // Marked as a heading so screen-reader users can jump to the list by heading navigation.
        Text(
            text = fundingBankTitle,
            modifier = Modifier
                .padding(bottom = FundingBankTitleToListSpacing)
                .semantics { heading() },
            color = AeropayColors.secondaryText,
            style = fundingBankHeaderTextStyle,
        )
    }
}

@Composable
private fun ScrollableBankList(
    banks: List<AeropayBankAccount>,
    selectedBankId: Int?,
    scrollState: ScrollState,
    buttonResource: AeropayButtonComponentResource,
    bankItemStateStyles: BankItemStateStyles?,
    location: String?,
    onBankTapped: (AeropayBankAccount) -> Unit,
    modifier: Modifier = Modifier,
    maxHeight: Dp? = null,
    fillAvailableHeight: Boolean = false,
) {
    // 14 + 12 = 26dp, the same padding that estimateLinkedFundingBankListHeight adds.
    val bottomPadding = FundingBankListBottomPadding +
        FundingBankSelectedRowShadowOverflow
    // Height the list would need to show every row without scrolling.
    val estimatedContentHeight = remember(banks.size) {
        // Same formula as estimateLinkedFundingBankListHeight, recomputed only when the number of
        // banks changes.
        if (banks.isEmpty()) {
            0.dp
        } else {
            (FundingBankRowHeight * banks.size) +
                (FundingBankItemSpacing * (banks.size - 1).coerceAtLeast(0)) +
                bottomPadding
        }
    }

    // The rows are built once here and placed in whichever container the branch below chooses.
    val listContent: @Composable () -> Unit = {
        FundingBankListRows(
            accounts = banks,
            selectedBankAccountId = selectedBankId,
            resource = buttonResource,
            bankItemStateStyles = bankItemStateStyles,
            boundaryColor = location,
            onSelectBank = onBankTapped,
            modifier = Modifier.padding(bottom = bottomPadding),
        )
    }

    when {
        // Fill-and-scroll case: the caller's modifier carries the weight that bounds the height,
        // and the column scrolls within it.
        fillAvailableHeight -> {
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                listContent()
            }
        }

        // Only cap the height and scroll when the rows would overflow the limit.
        maxHeight != null && estimatedContentHeight > maxHeight -> {
            // A fixed box at maxHeight bounds the scrolling column inside it. For 4 banks (446dp)
            // and a 400dp maxHeight, the list is 400dp tall and scrolls.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .height(maxHeight),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    listContent()
                }
            }
        }

        else -> {
            // No scroll modifier here: the list takes its full content height.
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart,
            ) {
                listContent()
            }
        }
    }
}

@Composable
private fun FundingBankListRows(
    accounts: List<AeropayBankAccount>,
    selectedBankAccountId: Int?,
    resource: AeropayButtonComponentResource,
    bankItemStateStyles: BankItemStateStyles?,
    boundaryColor: String?,
    onSelectBank: (AeropayBankAccount) -> Unit,
    modifier: Modifier = Modifier
) {
    // The 12dp gap between rows is the FundingBankItemSpacing that the height estimates count.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(FundingBankItemSpacing)) {
        accounts.forEach { account ->
            val selected = selectedBankAccountId == account.bankAccountId
            // One requester is remembered per row and keyed on the account id, and only the
            // selected row attaches its requester.
            val bringIntoViewRequester =
                remember(account.bankAccountId) { BringIntoViewRequester() }

            if (selected) {
                // Keyed on the list and the selected id, so a new selection or list restarts the
                // sequence. The calls land at about 50, 150 and 350 ms, and the effect ends at
                // about 650 ms.
                LaunchedEffect(accounts, selectedBankAccountId) {
                    // Short delay before the first scroll.
                    delay(50)
                    // Bring the row into view three times with growing delays in between.
                    repeat(3) {
                        bringIntoViewRequester.bringIntoView()
                        delay(100L * (it + 1))
                    }
                }
            }

            // The requester is attached only to the selected row, so bringIntoView scrolls the
            // nearest scrolling parent to that row.
            FundingBankRow(
                account,
                selected,
                resource,
                bankItemStateStyles,
                boundaryColor,
                { onSelectBank(account) },
                Modifier.then(
                    if (selected) Modifier.bringIntoViewRequester(bringIntoViewRequester) else Modifier
                )
            )
        }
    }
}

@Composable
private fun NoLinkedBankCard(
    component: AeropayButtonComponent,
    resource: AeropayButtonComponentResource,
    isLoading: Boolean,
    styles: ButtonStateStyles,
    fontFamilyName: String?,
    onClick: () -> Unit
) {
    // The dashed border is drawn at the card's full size, which is at least the minimum height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = NoLinkedBankCardMinHeight)
            .dashedBorder(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 34.dp, vertical = 34.dp),
            verticalArrangement = Arrangement.spacedBy(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is decorative, so it has no content description.
            Image(
                painter = painterResource(R.drawable.ic_aeropay_bank_card_icon),
                contentDescription = null,
                modifier = Modifier.size(width = 22.dp, height = 16.dp)
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = resource.aerosyncTitle,
                    modifier = Modifier.semantics(mergeDescendants = false) {},
                    color = AeropayColors.primaryText,
                    style = aeropayTextStyle(
                        size = 16f,
                        weight = FontWeight.SemiBold,
                        fontFamily = fontFamilyName
                    ),
                    textAlign = TextAlign.Center
                )

                // When linking is not allowed, the card shows only the icon and the title, with
                // neither the description nor the button.
                if (component.isLinkBankButtonAllowed) {
                    Text(
                        text = resource.aerosyncDescription,
                        color = AeropayColors.secondaryText,
                        style = aeropayTextStyle(
                            size = 14f,
                            sp = 23.8f,
                            fontFamily = fontFamilyName
                        ),
                        textAlign = TextAlign.Center
                    )
                }
            }

            if (component.isLinkBankButtonAllowed) {
                LinkBankPopupActionButton(
                    component = component,
                    isLoading = isLoading,
                    resource = resource,
                    styles = styles,
                    onClick = onClick
                )
            }
        }
    }
}

@Composable
private fun LinkBankPopupActionButton(
    component: AeropayButtonComponent,
    isLoading: Boolean,
    resource: AeropayButtonComponentResource,
    styles: ButtonStateStyles,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The style reflects the loading flag, and canSubmit below is always true, so the button's
    // look changes while loading but it is never submitted as disabled.
    val buttonStyle = resolveLinkBankButtonStyle(styles, isLoading)
    val buttonLabel = resource.aerosyncLinkBankText
    // While loading, the announced label is the loading format filled with the link text;
    // String.format uses the device's default locale.
    val accessibilityLabel = if (isLoading) {
        String.format(
            resource.actionButtonLoadingAccessibilityLabelFormat,
            resource.aerosyncLinkBankText
        )
    } else {
        resource.linkBankButtonAccessibilityLabel
    }
    val accessibilityLabelLinkBankActionLabel = resource.aerosyncLinkBankButtonAccessibilityActionLabel
    val fontFamilyName = component.popupFontFamilyName
    // Popup foreground color, falling back to the primary text color
    val iconTint = component.config.popupConfig?.styles?.foregroundColor ?: AeropayColors.primaryText
    // The tint is used only as the fallback for the loading spinner color.
    val loadingIndicatorColor = resolvePopupActionButtonLoadingIndicatorColor(styles, iconTint)

    // Interactions and lifecycle events are tracked under the link button's container id, separate
    // from the pay button's.
    PopupActionButton(
        label = buttonLabel,
        isLoading = isLoading,
        canSubmit = true,
        accessibilityLabel = accessibilityLabel,
        modifier = modifier.fillMaxWidth(),
        enabledClickLabel = accessibilityLabelLinkBankActionLabel,
        fontName = fontFamilyName,
        style = buttonStyle,
        colorOverride = loadingIndicatorColor,
        iconRes = R.drawable.ic_aeropay_link_bank_icon,
        lifecycleComponentId = component.linkBankButtonContainerId,
        onInteraction = { type ->
            component.trackComponentInteraction("aeropayAerosync", type.value, component.linkBankButtonContainerId)
        },
        onTrackLifecycle = component::trackComponentLifecycle,
        onClick = onClick
    )
}

// Pay button of the Aerosync popup: wires the button's text, style, accessibility
// texts and analytics lifecycle tracking to the popup action button.
@Composable
private fun PayPopupActionButton(
    component: AeropayButtonComponent,
    text: String,
    isSelected: Boolean,
    isEnabled: Boolean,
    resource: AeropayButtonComponentResource,
    styles: ButtonStateStyles,
    colorValue: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The disabled hint is an empty string when the button is enabled, so nothing extra is
    // announced then.
    val accessibilityActionLabel = resource.aerosyncPayButtonAccessibilityActionLabel
    val disabledHint = if (!isEnabled) {
        resource.aerosyncPayButtonDisabledAccessibilityHint
    } else {
        ""
    }
    // The button text doubles as its label, and the style resolver takes a disabled flag, so
    // isEnabled is negated before being passed.
    PopupActionButton(
        label = text,
        isLoading = isSelected,
        canSubmit = isEnabled,
        accessibilityLabel = text,
        modifier = modifier,
        enabledClickLabel = accessibilityActionLabel,
        disabledStateDescription = disabledHint,
        fontName = component.popupFontFamilyName,
        style = resolvePopupActionButtonStyle(styles, !isEnabled, isSelected),
        lifecycleComponentId = component.payButtonContainerId,
        onTrackLifecycle = component::trackComponentLifecycle,
        colorOverride = colorValue,
        onInteraction = { type ->
            component.trackComponentInteraction("aeropayAerosync", type.value, component.payButtonContainerId)
        },
        onClick = onClick,
    )
}

// Selectable row showing a funding bank account: logo, bank name, account summary, holder name and a radio indicator.
@Composable
private fun FundingBankRow(
    account: AeropayBankAccount,
    isSelected: Boolean,
    resource: AeropayButtonComponentResource,
    itemStyle: BankItemStateStyles?,
    fontFamily: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the first character is capitalized, for example "checking" becomes "Checking", giving a
    // summary such as "Checking *** 1234".
    val typeLabel = account.accountType
        .replaceFirstChar { it.uppercase(Locale.ROOT) }
    val accountSummary = "$typeLabel *** ${account.accountLast4}"
    // The format's placeholders are filled in order: bank name, account summary, then holder name.
    val rowAccessibilityLabel = resource.fundingBankAccessibilityLabelFormat.format(
        account.bankName,
        accountSummary,
        account.name,
    )
    // The style for the current selection state, falling back to default BankItemStyle values when
    // no styles are configured.
    val style = itemStyle?.resolved(isSelected) ?: BankItemStyle()
    val container = style.resolvedContainer(isSelected)
    // The unselected indicator color always comes from the base style, so a selected-state
    // override never colors unselected rows.
    val base = itemStyle?.base ?: BankItemStyle()
    val unselectedIndicatorColor =
        base.resolvedSelectionIndicatorColor(BankItemStyleDefaults.unselectedSelectionIndicatorColor)
    val indicatorColor = if (isSelected) {
        container.selectionIndicatorColor
    } else {
        unselectedIndicatorColor
    }
    // One shape is shared by the shadow, background and border so their corners line up.
    val rowShape = RoundedCornerShape(container.cornerRadius)
    val bankNameStyle = resolvedBankItemTextStyle(
        style = style.bankNameStyle,
        fontSize = 16f,
        weight = BankItemStyleDefaults.bankNameFontWeight,
        lineHeight = 16f,
        color = BankItemStyleDefaults.bankNameColor,
        fontFamily = fontFamily,
    )
    val accountSummaryStyle = resolvedBankItemTextStyle(
        style = style.accountSummaryStyle,
        fontSize = 14f,
        weight = BankItemStyleDefaults.accountSummaryFontWeight,
        lineHeight = 14f,
        color = BankItemStyleDefaults.accountSummaryColor,
        fontFamily = fontFamily,
    )
    val accountNameStyle = resolvedBankItemTextStyle(
        style = style.accountNameStyle,
        fontSize = 14f,
        weight = BankItemStyleDefaults.accountNameFontWeight,
        lineHeight = 14f,
        color = BankItemStyleDefaults.accountNameColor,
        fontFamily = fontFamily,
    )
    // The shadow is drawn only for the selected row. The padding comes after clickable and
    // semantics, so the tap target and the merged accessibility node cover the padded row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = if (isSelected) container.shadowRadius else 0.dp,
                shape = rowShape,
                ambientColor = container.shadowColor,
                spotColor = container.shadowColor,
            )
            .background(container.backgroundColor, rowShape)
            .border(container.borderWidth, container.borderColor, rowShape)
            .clickable(
                onClickLabel = resource.fundingBankAccessibilityActionLabel,
                role = Role.Button,
                onClick = onClick,
            )
            .semantics(mergeDescendants = true) {
                // Merging descendants lets this node's label and state stand for the whole row.
                fundingBankRowSemantics(rowAccessibilityLabel, isSelected, resource)
            }
            .padding(horizontal = 24.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 46 × 32dp box keeps rows aligned whatever the logo's size; Fit scales the logo
        // inside without cropping.
        Box(
            modifier = Modifier.size(width = 46.dp, height = 32.dp),
            contentAlignment = Alignment.Center,
        ) {
            BankLogoImage(
                account.bankName,
                Modifier.matchParentSize(),
                ContentScale.Fit,
            )
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = account.bankName,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = bankNameStyle,
            )
            Text(
                text = accountSummary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = accountSummaryStyle,
            )
            Text(
                text = account.name,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = accountNameStyle,
            )
        }
        // The indicator takes the resolved color: the container's color when selected, the base
        // style's when not.
        RadioIndicator(isSelected, indicatorColor)
    }
}

/**
 * The row announces [label] in place of its children's texts, with its selection state taken from
 * the resource strings.
 */
private fun SemanticsPropertyReceiver.fundingBankRowSemantics(
    label: String,
    isSelected: Boolean,
    resource: AeropayButtonComponentResource,
) {
    contentDescription = label
    stateDescription =
        if (isSelected) {
            resource.fundingBankSelectedAccessibilityValue
        } else {
            resource.fundingBankNotSelectedAccessibilityValue
        }
    // Sets the standard selected property alongside the spoken state text.
    selected = isSelected
}

@Composable
private fun resolvedBankItemTextStyle(
    style: BankItemTextStyle?,
    fontSize: Float,
    weight: FontWeight = FontWeight.Normal,
    lineHeight: Float? = null,
    color: Color,
    fontFamily: String? = null,
): TextStyle {
    // Each field falls back on its own, so a style that sets only a font size of 18 still gets the
    // default weight, the popup font family and the default color.
    val resolvedStyle = style ?: BankItemTextStyle()
    val resolvedFontSize = resolvedStyle.fontSize ?: fontSize
    val resolvedWeight = resolvedStyle.fontWeight ?: weight
    val resolvedFamily = resolvedStyle.fontFamilyName ?: fontFamily
    // The line height always comes from the caller, never from the style, and the color is applied
    // last, after the base text style is built.
    return aeropayTextStyle(
        resolvedFontSize,
        resolvedWeight,
        lineHeight,
        resolvedFamily,
    ).copy(color = resolvedStyle.color ?: color)
}

/**
 * Radio-style indicator: a circular outline that shows a filled dot when selected.
 */
@Composable
private fun RadioIndicator(
    selected: Boolean,
    selectedColor: Color,
) {
    // Ring and dot share one color, and an unselected row shows only the ring.
    val borderColor = selectedColor
    Box(
        modifier =
            Modifier
                .size(16.dp)
                .border(2.dp, borderColor, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The 8dp dot sits centered in the 16dp ring with its 2dp border.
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

/**
 * Draws behind the content, so the dashed line never covers the card's children.
 */
private fun Modifier.drawDashedRoundedBorder(): Modifier =
    this.then(
        Modifier.drawBehind {
            // These are raw pixel values, not dp, so dash length, stroke width and corner radius
            // stay the same number of pixels at every screen density.
            val dashOn = 8f
            val dashOff = 5f
            val strokeWidth = 1.5f
            val cornerRadiusPx = 12f
            // Insetting by half the stroke width (0.75px) and shrinking the size by the full width
            // keeps the whole stroke inside the bounds, where the outer half would otherwise be
            // clipped.
            val inset = strokeWidth / 2f
            // The dash pattern is 8px drawn and 5px skipped, starting at phase 0.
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
    onResult(false)
    component.trackAerosyncFailed()
    callbacks.handleAerosyncError(message ?: "Aerosync failed.")
}

private fun completeAerosyncResult(
    onResult: (Boolean) -> Unit,
    succeeded: Boolean,
) {
    if (!succeeded) {
        onResult(false)
    }
}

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

/**
 * Writes the link-bank loading flag; handleLinkBankClick and its callbacks set it through this one
 * function.
 */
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
    // First guard, checked synchronously on the tap: once loading is on, further taps return
    // before any coroutine is launched.
    if (isLinkBankLoading.isLinkBankLoading()) {
        return
    }
    // Set before launching, so a second tap in the same frame already sees the flag.
    setLinkBankLoading(isLinkBankLoading, true)
    scope.launch {
        // Second guard, inside the coroutine, for a flow that is still running while the loading
        // flag is off.
        if (linkBankFlowInProgress.linkBankFlowInProgress()) {
            return@launch
        }
        // The flow flag covers the whole launchAerosyncWidgetForScreen call, while the loading
        // flag is cleared by that function's own callbacks.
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
                    // The flag is remembered by the screen and never reset, so the launch event is
                    // tracked at most once per screen instance, however many times the widget
                    // opens.
                    if (!aerosyncLaunchedAnalyticsRaised.aerosyncLaunchedAnalyticsRaised()) {
                        aerosyncLaunchedAnalyticsRaised.setAerosyncLaunchedAnalyticsRaised(true)
                        component.trackAerosyncLaunched()
                    }
                },
            )
        } finally {
            // Cleared in finally, so an exception or cancellation during the launch does not block
            // later link attempts.
            linkBankFlowInProgress.setLinkBankFlowInProgress(false)
        }
    }
}
