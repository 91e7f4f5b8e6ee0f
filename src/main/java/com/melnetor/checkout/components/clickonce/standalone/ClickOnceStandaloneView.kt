/*
 * Renders a checkout card-payment screen from the component's state flow, so every new state
 * emission recomposes the view. On first composition it asks the component to load card tokens
 * when none are present and no load is running, and it calls the component's cleanup when the view
 * leaves composition. The selector box records its window x position, and the header row reports
 * its bounds, so the card dropdown can span from the selector's left edge to the header row's
 * right edge. Card loading and selection go through processEvent, while the dropdown's open flag
 * and the layout measurements are held only in this composable.
 */
package com.melnetor.checkout.components.clickonce.standalone

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import com.melnetor.checkout.components.clickonce.NotificationSection
import com.melnetor.checkout.components.clickonce.standalone.ui.CardPaymentPanel
import com.melnetor.checkout.components.clickonce.standalone.ui.ErrorMessage
import com.melnetor.checkout.models.CardToken

/**
 * Host composable for [ClickOnceStandaloneComponent].
 *
 * Renders the header, card dropdown, payment panel and an optional error message.
 *
 * @param component The standalone component driving this view.
 * @param modifier  Modifier for the root composable container.
 */
@Composable
fun ClickOnceStandaloneView(component: ClickOnceStandaloneComponent, modifier: Modifier = Modifier) {
    // collectAsState turns the flow into Compose state, so every read of state below recomposes
    // when the component emits a new value.
    val state by component.getStateFlow().collectAsState()

    // Keyed on Unit, so cleanup runs only when this view leaves composition, not on recomposition.
    DisposableEffect(Unit) {
        onDispose { component.cleanup() }
    }

    // Bootstrap token load if not yet started.
    LaunchedEffect(Unit) {
        // The effect runs once and sees the state from first composition; if tokens already exist
        // or a load is in progress, no duplicate LoadTokens event is sent, and a list that empties
        // later does not trigger a reload here.
        if (state.cardTokens.isEmpty() && !state.isLoading) {
            component.processEvent(ClickOnceEvent.LoadTokens)
        }
    }

    // ── Local UI state (dropdown anchor + error text) ────────────────────────

    val selectedCard: CardToken? = state.cardTokens.getOrNull(state.selectedCardPosition)

    // remember keeps the open flag across recompositions; it starts closed again whenever the view
    // re-enters composition.
    var isCardDropdownExpanded by remember { mutableStateOf(false) }
    val hasError = state.errorMessage != null
    // Falls back to an empty string, so CardPaymentPanel always receives a non-null label even
    // when there is no error.
    val errorMessageText = state.errorMessage ?: ""
    // Pixel values written by onGloballyPositioned; they stay 0 until the first layout pass.
    var selectorScreenX by remember { mutableStateOf(0f) }
    var selectorWidthPx by remember { mutableStateOf(0f) }
    // Stays null until HeaderSection reports its bounds, and the dropdown is not composed before
    // then.
    var headerRowRect by remember { mutableStateOf<Rect?>(null) }
    val config = component.config
    val style = config.style
    val processedTokens = component.getProcessedTokens()
    val density = LocalDensity.current

    // ── Layout ───────────────────────────────────────────────────────────────

    Box(modifier = modifier.fillMaxWidth()) {
        // When the state is not visible, the outer Box stays in place but is empty, and the
        // effects above keep running.
        if (state.isVisible) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = style.layoutStyles.bottomPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Notification banner
                if (config.notificationConfig.isVisible &&
                    !config.notificationConfig.message.isNullOrEmpty()
                ) {
                    NotificationSection(
                        config = config.notificationConfig,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = style.layoutStyles.sectionSpacing)
                    )
                }

                // Card selector header + dropdown
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onGloballyPositioned { coords: LayoutCoordinates ->
                            val pos = coords.positionInWindow()
                            // The dropdown width is headerRect.right minus this x, converted to dp
                            // with the current density; for example, a right edge of 1000px and an
                            // x of 40px give 960px.
                            selectorScreenX = pos.x
                            selectorWidthPx = coords.size.width.toFloat()
                        }
                ) {
                    // showSelector uses != true, so a null disableCardSelection counts as
                    // selection being enabled.
                    HeaderSection(
                        cards = processedTokens,
                        showSelector = config.disableCardSelection != true,
                        expanded = isCardDropdownExpanded,
                        onClick = {
                            if (!state.isLoading) {
                                // Toggling is ignored while tokens are loading, so the menu cannot
                                // be opened or closed during a load.
                                isCardDropdownExpanded = !isCardDropdownExpanded
                            }
                        },
                        title = config.headerTitle,
                        config = config,
                        isDisabled = state.isLoading,
                        onBoundsChanged = { r: Rect -> headerRowRect = r }
                    )

                    // Dropdown anchored to the header row
                    headerRowRect?.let { headerRect ->
                        val dropdownWidthDp = with(density) {
                            (headerRect.right - selectorScreenX).toDp()
                        }
                        // The menu is driven by the local flag, and a back press or outside click
                        // resets the flag to false through onDismissRequest.
                        DropdownMenu(
                            expanded = isCardDropdownExpanded,
                            onDismissRequest = { isCardDropdownExpanded = false },
                            modifier = Modifier
                                .width(dropdownWidthDp)
                                .padding(0.dp)
                                .background(style.cardStyles.backgroundColor),
                            offset = DpOffset(0.dp, style.dropdownStyles.menuVerticalOffset),
                            properties = PopupProperties(
                                focusable = true,
                                dismissOnBackPress = true,
                                dismissOnClickOutside = true
                            )
                        ) {
                            // Compose only builds DropdownMenu content while the menu is open, so
                            // expanded is passed as a constant true. Choosing a card sends
                            // SelectCard and closes the menu.
                            CardListDropdown(
                                list = processedTokens,
                                token = selectedCard,
                                onCardSelected = { token ->
                                    component.processEvent(ClickOnceEvent.SelectCard(token))
                                    isCardDropdownExpanded = false
                                },
                                brandResourceId = { brand ->
                                    getCardBrandResourceId(brand)
                                },
                                config = config,
                                expanded = true
                            )
                        }
                    }
                }

                // Card payment panel (selected row, CVC, Pay, save card etc.)
                CardPaymentPanel(
                    component = component,
                    label = errorMessageText,
                    config = config
                )

                // Error message row — visible when we have one.
                if (hasError) {
                    // The same error text also goes to CardPaymentPanel as its label, so an error
                    // appears in both places.
                    ErrorMessage(
                        text = errorMessageText,
                        config = config
                    )
                }
            }
        }
    }
}
