/*
 * Compose screen that lists a component's saved card tokens and lets the user select, update or
 * delete them. The root view reads the tokens, config and two state flows from the component and
 * resolves the style. It then builds local view state plus a helper object that mutates it.
 * Effects forward selection changes and component messages into that helper, while the action
 * handlers and the delete dialog call back into the component. Success and error banners clear
 * themselves after the configured duration, and only the latest message of each kind is cleared by
 * its own timer.
 */
package com.melnetor.checkout.components.cardonfile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import com.melnetor.checkout.components.cardonfile.ui.DeleteConfirmationDialog
import com.melnetor.checkout.components.cardonfile.ui.NotificationSection
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.styles.CardOnFileStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Composable view for the Card On File management component.
 * Renders a list of saved card tokens with management actions.
 *
 *
 * @param modifier Modifier to apply to the component
 *
 */
@Composable
fun CardOnFileView(
    component: CardOnFileComponent,
    modifier: Modifier = Modifier
) {
    val focusManager = LocalFocusManager.current
    val cardTokens = component.cardTokens
    val config = component.config
    // Holds a single token id or null; collecting it here recomposes the view whenever the
    // component changes the selection.
    val selectedTokens by component.selectedTokenId.collectAsState()
    val componentState by component.componentState.collectAsState()
    // A config without a style falls back to the default style before it is resolved for
    // rendering.
    val style = config.style ?: CardOnFileStyle.createDefault()

    val resolvedStyle = rememberResolvedCardOnFileStyle(style)

    // Stays null when no id is selected or when the id matches none of the current tokens.
    val selectedToken = selectedTokens?.let { tokenId ->
        cardTokens.find { it.id == tokenId }
    }
    // Because the helper remembers its values, initialState is read only on first composition;
    // later selection changes do not flow into state.selectedToken.
    val (state, helpers) = setupCardOnFileViewState(
        config = config,
        initialState = CardOnFileViewState(selectedToken = selectedToken)
    )

    CardOnFileEffects(
        selectedTokens = selectedTokens,
        componentState = componentState,
        selectedToken = selectedToken,
        config = config,
        helpers = helpers,
        focusManager = focusManager
    )

    // Rebuilt on every recomposition, so the handlers always see the current component, config and
    // helpers.
    val handlers = TokenActionHandlers.create(
        component = component,
        config = config,
        uiStateHelpers = helpers
    )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ){
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(resolvedStyle.spacingStyles.largeSpacing),
            horizontalAlignment = Alignment.Start
        ) {

            NotificationDisplay(state = state, config = config, style = resolvedStyle)

            // With no tokens the list is skipped entirely; only notifications and the dialog can
            // appear.
            if (cardTokens.isNotEmpty()) {
                CardTokensList(
                    cardTokens = cardTokens,
                    config = config,
                    style = resolvedStyle,
                    selectedTokens = selectedTokens,
                    onDeleteToken = handlers.onDeleteToken,
                    onUpdateToken = handlers.onUpdateToken,
                    onSelectToken = handlers.onSelectToken,
                    component = component
                )
            }

            // Both checks are needed: the dialog shows only after requestDeleteToken has set the
            // token and the flag, and dismissDeleteDialog clears both after confirm or cancel.
            if (state.showDeleteDialog && state.tokenToDelete != null) {
            DeleteConfirmationDialog(
                title = config.deleteModal.deleteConfirmText,
                confirmLabel = config.deleteModal.deleteConfirmButtonText,
                cancelLabel = config.deleteModal.deleteCancelButtonText,
                style = resolvedStyle,
                styles = config.deleteModal.dialogStyles,
                onConfirm = {
                    component.deleteToken(state.tokenToDelete)
                    helpers.dismissDeleteDialog()
                },
                onCancel = {
                    helpers.dismissDeleteDialog()
                })
            }
        }
    }
}

@Composable
private fun NotificationDisplay(
    state: CardOnFileViewState,
    config: CardOnFileComponentConfig,
    style: CardOnFileStyle
) {
    // Either message alone is enough to show the section, and both can be shown together.
    val shouldShowNotifications = state.successMessage.isNotEmpty() ||
            state.errorMessage.isNotEmpty()

    if (shouldShowNotifications) {
        NotificationSection(
            successMessage = state.successMessage,
            errorMessage = state.errorMessage,
            style = style,
            config = config
        )
    }
}

@Composable
private fun CardOnFileEffects(
    selectedTokens: String?,
    componentState: CardOnFileComponentState,
    selectedToken: CardToken?,
    config: CardOnFileComponentConfig,
    helpers: CardOnFileViewHelpers,
    focusManager: FocusManager
) {
    // Callback for selected token
    LaunchedEffect(selectedTokens) {
        // Keyed on the id, so this runs on first composition and again on each id change; the
        // callback fires only when the id resolves to a token in the list.
        focusManager.clearFocus()
        selectedToken?.let {
            config.onTokenSelected?.invoke(it)
        }
    }

    LaunchedEffect(componentState) {
        // Success wins over error: if the component reports both, only the success banner is
        // shown, and a state carrying neither clears both local messages.
        when {
            !componentState.successMessage.isNullOrEmpty() -> {
                helpers.showSuccess(componentState.successMessage)
            }
            !componentState.errorMessage.isNullOrEmpty() -> {
                helpers.showError(componentState.errorMessage)
            }
            else -> helpers.dismissNotifications()
        }
    }
}

@Composable
private fun setupCardOnFileViewState(
    config: CardOnFileComponentConfig,
    initialState: CardOnFileViewState =  CardOnFileViewState()
): Pair<CardOnFileViewState, CardOnFileViewHelpers> {
    val coroutineScope = rememberCoroutineScope()

    // State declarations
    var selectedToken by remember { mutableStateOf(initialState.selectedToken) }
    var successMessage by remember { mutableStateOf(initialState.successMessage) }
    var errorMessage by remember { mutableStateOf(initialState.errorMessage) }
    var showDeleteDialog by remember { mutableStateOf(initialState.showDeleteDialog) }
    var tokenToDelete by remember { mutableStateOf(initialState.tokenToDelete) }

    // Recreated only when the scope or config changes; that also resets both sequence counters.
    // Writes go to the remembered MutableState values, so each call triggers recomposition.
    val helpers = remember(coroutineScope, config) {
        object : CardOnFileViewHelpers {
            private var successSeq = 0
            private var errorSeq = 0

            override fun showSuccess(message: String) {
                successMessage = message
                // Each message starts its own timer. Only the timer of the latest message clears
                // the success message; timers from older messages do nothing when they fire.
                val seq = ++successSeq
                // Example: showSuccess("A") takes seq 1 and showSuccess("B") takes seq 2; A's
                // timer sees 1 != 2 and leaves "B" in place, and B's timer then clears it.
                coroutineScope.launchAutoDismiss(config) {
                    if (seq == successSeq) successMessage = ""
                }
            }

            override fun showError(message: String) {
                errorMessage = message
                // Uses a counter separate from success, so error and success timers never cancel
                // each other's banners.
                val seq = ++errorSeq
                coroutineScope.launchAutoDismiss(config) {
                    if (seq == errorSeq) errorMessage = ""
                }
            }

            override fun requestDeleteToken(token: CardToken) {
                // The token is set together with the flag, so the view's dialog condition becomes
                // true in one recomposition.
                tokenToDelete = token
                showDeleteDialog = true
            }

            override fun confirmDeleteToken() {
                tokenToDelete?.let { token ->
                    showDeleteDialog = false
                }
            }

            override fun dismissDeleteDialog() {
                // Clearing the token as well means a later dialog cannot reuse a stale token.
                showDeleteDialog = false
                tokenToDelete = null
            }

            override fun dismissNotifications() {
                // Both banners are cleared at once, but pending timers still run and, finding the
                // message already empty, only write an empty string again.
                successMessage = ""
                errorMessage = ""
            }
        }
    }

    // A fresh snapshot is built on every recomposition from the remembered values.
    val state = CardOnFileViewState(
        selectedToken = selectedToken,
        successMessage = successMessage,
        errorMessage = errorMessage,
        showDeleteDialog = showDeleteDialog,
        tokenToDelete = tokenToDelete
    )

    return Pair(state, helpers)
}

@Composable
private fun CardTokensList(
    cardTokens: List<CardToken>,
    config: CardOnFileComponentConfig,
    style: CardOnFileStyle,
    selectedTokens: String?,
    onDeleteToken: (CardToken) -> Unit,
    onUpdateToken: (CardToken, String, String) -> Unit,
    onSelectToken: (CardToken) -> Unit,
    onSelectedChange: ((Boolean) -> Unit)? = null,
    component: CardOnFileComponent
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(style.spacingStyles.largeSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        // The list index serves as the accessibility traversal order, so reading order follows
        // token order.
        cardTokens.forEachIndexed { index, token ->
            CardTokenItem(
                token = token,
                isSelected = token.id == selectedTokens,
                config = config,
                style = style,
                traversalIndex = index,
                onSelect = { onSelectToken(token) },
                component = component,
                onDelete = { onDeleteToken(token) },
                onUpdate = { t, name, reference -> onUpdateToken(t, name, reference) },
                onCvcValidChange = { isChecked ->
                    if (token.id == selectedTokens) {
                        onSelectedChange?.invoke(isChecked)
                    }
                }
            )
        }
    }
}

/**
 * Timers run in the composition's scope, so leaving the screen cancels them before they fire. A
 * zero or negative duration makes delay return at once, which clears the message almost right
 * after it is shown.
 */
private fun CoroutineScope.launchAutoDismiss(
    config: CardOnFileComponentConfig,
    clearMessage: () -> Unit
) {
    launch {
        delay(config.notificationConfig.duration)
        clearMessage()
    }
}
