/*
 * Builds the drop-in checkout screen: a column of quick-pay buttons, then one collapsible panel
 * per available payment method, then a translucent overlay that blocks input while a payment runs.
 * Each composable takes state from CheckoutDropInComponent at composition (selected, mounted,
 * locked and loaded methods) and sends header taps back through selectPaymentMethod and
 * markPanelMounted. Panels follow a two-stage life: they first open through AnimatedVisibility,
 * and 300 ms after the first expansion they are marked mounted and switch to a manually
 * height-animated box that keeps their content composed. A shared lock decides which panels, quick
 * buttons and submit buttons stay usable while another method is busy. Spacing and sizes are
 * scaled through the LocalComponentViewContext that the root provides.
 */
package com.melnetor.checkout.components.checkoutdropincomponent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.melnetor.checkout.R
import com.melnetor.checkout.checkoutdropin.CheckoutDropInStyleHelper
import com.melnetor.checkout.checkoutdropin.DropInDefaultStyle
import com.melnetor.checkout.checkoutdropin.toHex
import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.components.cardbrandselector.LocalCardBrandSelectorExpandToFullWidth
import com.melnetor.checkout.components.cardonfile.CardOnFileComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.paypal.PayPalComponentConfig
import com.melnetor.checkout.theme.ComponentViewContext
import com.melnetor.checkout.theme.LocalComponentViewContext
import com.melnetor.checkout.theme.resolveScopedTextStyle
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Drop-in checkout view showing the quick selection buttons and an expandable
 * panel for each available payment method, with a processing overlay on top.
 *
 * @param component CheckoutDropInComponent instance for this view
 * @param modifier Modifier to apply to the root container
 */
@Composable
fun CheckoutDropInView(
    component: CheckoutDropInComponent,
    modifier: Modifier = Modifier
) {

    // Use style helper from component
    val styleHelper = component.styleHelper
    // Observe font changes from FontManager
    val currentFontFamilyName by component.fontManager.currentFontFamilyName
    // Check if should show overlay
    val shouldShowOverlay = component.isProcessing &&
        !shouldSuppressGlobalProcessingOverlay(component.lockedPaymentMethod)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .semantics {
                // The test tag packs the font family, the panel background hex and the scale
                // percentage into one string, so UI tests can check styling by reading semantics.
                // Because currentFontFamilyName is a delegated state read here, a font change
                // recomposes the root.
                testTag = "fontFamily=$currentFontFamilyName | panel-background-color=${styleHelper.getPanelBackgroundColor().toHex()} | scale=${styleHelper.getScalePercentage()}"
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Main content
        CompositionLocalProvider(
            LocalComponentViewContext provides ComponentViewContext(component.fontManager)
        ) {

            // This read happens inside the provider, so it returns the context just built from
            // component.fontManager, not any outer value.
            val context = LocalComponentViewContext.current
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        // The header text is exposed only as the column's content description; no
                        // visible header is drawn.
                        contentDescription = component.getResource().headerText
                    },
                verticalArrangement = Arrangement.spacedBy(context.scaledDp(12.dp)),
                horizontalAlignment = Alignment.Start
            ) {
                // Handle card visibility updates when card on file component becomes available
                if (component.config.showCardOnFileSection) {
                    // The effect is installed only when the section is enabled and a card-on-file
                    // component is configured; otherwise card visibility is never recomputed from
                    // here.
                    component.config.cardOnFileComponent?.let { cardOnFileComponent ->
                        CardSectionVisibilityEffect(component, cardOnFileComponent)
                    }
                }

                when {
                    // The fallback view appears only when both lists are empty; if just one is
                    // empty, the sections below handle it (QuickSelectionSection draws nothing for
                    // an empty list).
                    component.availablePaymentMethods.isEmpty() &&
                        component.quickSelectionPaymentMethods.isEmpty() -> {
                        NoPaymentMethodsView(
                            component = component,
                            styleHelper = styleHelper
                        )
                    }
                    else -> {
                        // Quick-pay buttons always come before the expandable panels in the
                        // column.
                        QuickSelectionSection(
                            component = component,
                            styleHelper = styleHelper
                        )
                        PaymentMethodPanels(
                            component = component,
                            styleHelper = styleHelper
                        )
                    }
                }
            }
        }

        // Process overlay
        AnimatedVisibility(
            visible = shouldShowOverlay,
            modifier = Modifier
                .matchParentSize()
                .zIndex(1f),
            enter = fadeIn(animationSpec = tween(300)),
            exit = fadeOut(animationSpec = tween(300))
        ) {
            // The overlay is a later child of the root Box with zIndex 1, so it sits over the
            // content and receives touches first.
            ProcessingOverlay(
                component = component
            )
        }
    }
}

/**
 * Draws a white wash at 42% opacity over the whole drop-in and swallows taps, so nothing
 * underneath responds while it is visible. Its content description uses the resource's loading
 * text for screen readers.
 */
@Composable
private fun BoxScope.ProcessingOverlay(
    component: CheckoutDropInComponent
) {
    // The remembered interaction source, paired with indication = null, lets the overlay take
    // clicks without any ripple.
    val interactionSource = remember { MutableInteractionSource() }
    
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White.copy(alpha = 0.42f))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { /* Block clicks during processing */ }
            )
            .semantics {
                contentDescription = component.getResource().loadingText
            }
    )
}

/**
 * Decides whether the full-screen overlay is hidden for the current lock. The when is exhaustive:
 * every listed method returns true and only null returns false. So the overlay shows only while
 * processing with no locked method; with CARD locked, for example, it stays hidden and the
 * per-panel blockers do the locking instead.
 */
private fun shouldSuppressGlobalProcessingOverlay(
    lockedPaymentMethod: PaymentMethod?
): Boolean {
    return when (lockedPaymentMethod) {
        PaymentMethod.CARD,
        PaymentMethod.PAYPAL,
        PaymentMethod.GOOGLE_PAY,
        PaymentMethod.PAZE -> true
        // No locked method means the processing state is not tied to one panel, so the global
        // overlay is allowed.
        null -> false
    }
}

@Composable
private fun NoPaymentMethodsView(
    component: CheckoutDropInComponent,
    styleHelper: CheckoutDropInStyleHelper
) {
    val context = LocalComponentViewContext.current
    // The accent colour tints the warning icon above the error message.
    val accentColor = styleHelper.getAccentColorOrDefault()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(context.scaledDp(16.dp)),
        verticalArrangement = Arrangement.spacedBy(context.scaledDp(8.dp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has a null description because the text below already states the error.
        Icon(
            imageVector = Icons.Default.Warning,
            contentDescription = null,
            modifier = Modifier.size(context.scaledDp(28.dp)),
            tint = accentColor
        )
        Text(
            text = component.getResource().noPaymentMethodsError,
            style = resolveScopedTextStyle(styleHelper.getNoPaymentMethodsTextStyle(), styleHelper.getFontFamily()),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Lays out the quick-pay buttons in a spaced column labelled for accessibility. It emits nothing,
 * not even spacing, when the list is empty.
 */
@Composable
private fun QuickSelectionSection(
    component: CheckoutDropInComponent,
    styleHelper: CheckoutDropInStyleHelper
) {
    val context = LocalComponentViewContext.current
    val quickMethods = component.quickSelectionPaymentMethods

    if (quickMethods.isEmpty()) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                contentDescription = component.getResource().quickPaymentMethodsLabel
            },
        verticalArrangement = Arrangement.spacedBy(context.scaledDp(12.dp)),
        horizontalAlignment = Alignment.Start
    ) {
        // Each listed method gets a button call, but QuickSelectionButton draws only Google Pay,
        // so any other entry adds no visible element.
        quickMethods.forEach { method ->
            QuickSelectionButton(
                component = component,
                method = method,
                styleHelper = styleHelper
            )
        }
    }
}

/**
 * Draws a full-width quick-pay button for Google Pay only. It is disabled whenever interaction is
 * locked to any other method. With CARD locked, for example, the Google Pay button fades to 60%
 * and a transparent box over it eats taps.
 */
@Composable
private fun QuickSelectionButton(
    component: CheckoutDropInComponent,
    method: PaymentMethod,
    styleHelper: CheckoutDropInStyleHelper
) {
    val context = LocalComponentViewContext.current
    // A lock with a null locked method also disables every button, since null never equals a
    // concrete method.
    val isDisabled = component.isInteractionLocked &&
        component.lockedPaymentMethod != method

    when (method) {
        PaymentMethod.GOOGLE_PAY -> {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // Without a configured Google Pay component the Box is empty, but the blocker
                // below can still be drawn over it.
                component.config.googlePayComponent?.let { googlePayComponent ->
                    googlePayComponent.Content(
                        Modifier
                            .fillMaxWidth()
                            .height(context.scaledDp(42.dp))
                            .alpha(if (isDisabled) 0.6f else 1.0f)
                            .semantics {
                                contentDescription = "${component.labelForMethod(method)} ${component.getResource().quickPaymentButtonLabel}"
                            }
                    )
                }
                // The blocker is a later child, so it lies above the button and catches taps
                // before it; the button itself is never disabled.
                if (isDisabled) {
                    // remember inside this branch is keyed to its position, so the source is
                    // created when the lock starts and dropped when it ends.
                    val interactionSource = remember { MutableInteractionSource() }
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = {}
                            )
                    )
                }
            }
        }
        else -> {
            // Only Google Pay has a quick selection button
        }
    }
}

/**
 * Emits one panel per available method, in the list's order.
 */
@Composable
private fun PaymentMethodPanels(
    component: CheckoutDropInComponent,
    styleHelper: CheckoutDropInStyleHelper
) {
    component.availablePaymentMethods.forEach { method ->
        PaymentMethodPanel(
            component = component,
            method = method,
            styleHelper = styleHelper
        )
    }
}

/**
 * One bordered, rounded panel per method: a clickable header, then its content, which opens when
 * this method is selected. Before the panel is first mounted, content enters and leaves through
 * AnimatedVisibility, which removes it after collapsing. After mounting it stays composed, and
 * only its reported height and opacity animate, so input inside keeps its state across collapse
 * and reopen.
 */
@Composable
private fun PaymentMethodPanel(
    component: CheckoutDropInComponent,
    method: PaymentMethod,
    styleHelper: CheckoutDropInStyleHelper
) {
    val context = LocalComponentViewContext.current
    // Only one method can equal selectedPaymentMethod, so at most one panel is open at a time.
    val isExpanded = component.selectedPaymentMethod == method
    // Same lock rule as the quick buttons: locked to another method, or locked with a null method,
    // means disabled.
    val isDisabled = component.isInteractionLocked &&
        component.lockedPaymentMethod != method
    val shapeRadius = context.scaledDp(6.dp)
    val shape = RoundedCornerShape(shapeRadius)

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Shadow comes before clip so the soft shadow is drawn outside the rounded shape; the
        // border is drawn after the background so it stays visible on top of it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(if (isDisabled) 0.6f else 1.0f)
                .shadow(
                    elevation = context.scaledDp(1.dp),
                    shape = shape,
                    ambientColor = Color.Black.copy(alpha = 0.05f),
                    spotColor = Color.Black.copy(alpha = 0.05f)
                )
                .clip(shape)
                .background(styleHelper.getPanelBackgroundColor())
                .border(
                    width = context.scaledDp(1.dp),
                    color = Color.Black.copy(alpha = 0.08f),
                    shape = shape
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header stays visible in both states; only the area below it collapses.
            PaymentMethodHeader(
                component = component,
                method = method,
                isExpanded = isExpanded,
                styleHelper = styleHelper
            )

            // Use delayed mount for heavy payment components (Card, PayPal, Google Pay, Paze)
            if (component.mountedPanels.contains(method)) {
                // Component already mounted - just animate height and alpha
                var panelHeight by remember { mutableIntStateOf(0) }
                // Mounted while expanded, the panel is already open below: it keeps its full height
                // until it first collapses, instead of closing and animating open again.
                var keepsFullHeight by remember { mutableStateOf(isExpanded) }
                // Keyed on isExpanded, this turns the flag off on the first collapse, and nothing
                // sets it true again while the panel stays mounted.
                LaunchedEffect(isExpanded) { if (!isExpanded) keepsFullHeight = false }
                // panelHeight is the last measured content height, so the target is either the
                // full content height or zero. For example, 480 px content gives a target of 480
                // when open and 0 when closed.
                val targetHeight = if (isExpanded) panelHeight else 0
                
                // This tweens the reported height over 300 ms, so a collapse from 480 px passes
                // through values like 240 before reaching 0.
                val animatedHeight by animateIntAsState(
                    targetValue = targetHeight,
                    animationSpec = tween(300),
                    label = "panel_height"
                )
                
                // Opacity fades alongside the height over the same 300 ms, so collapsing content
                // fades as it shrinks.
                val alpha by animateFloatAsState(
                    targetValue = if (isExpanded) 1f else 0f,
                    animationSpec = tween(300),
                    label = "panel_alpha"
                )
                
                // The custom layout measures the content at its natural height but reports a
                // possibly smaller height to the parent. The panel's clip then hides the overflow,
                // which produces the slide.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints)
                            // The content's full height is taken from every measure pass,
                            // including while collapsed, because the content stays composed.
                            val height = placeable.height
                            // Storing it here feeds targetHeight on the next composition, so
                            // reopening animates to the current content height, not a stale one.
                            panelHeight = height
                            
                            // While the flag holds, the real height is reported, which skips the 0
                            // start that animatedHeight would have on first mount.
                            layout(placeable.width, if (keepsFullHeight) height else animatedHeight) {
                                placeable.placeRelative(0, 0)
                            }
                        }
                        .alpha(alpha),
                    contentAlignment = Alignment.TopStart
                ) {
                    PaymentMethodContent(
                        component = component,
                        method = method,
                        styleHelper = styleHelper
                    )
                }
            } else {
                // Delay mounting to allow chevron animation to complete
                LaunchedEffect(isExpanded) {
                    // The 300 ms wait matches the chevron and expand animations. If the user
                    // collapses sooner, the key change cancels this effect and the panel is not
                    // marked mounted.
                    if (isExpanded) {
                        // delay suspends without blocking, and it is cancelled along with the
                        // effect.
                        delay(300)
                        component.markPanelMounted(method)
                    }
                }
                
                // Before mounting, content enters by growing downward from the top and fading in.
                // On exit it shrinks and fades, then leaves composition.
                AnimatedVisibility(
                    visible = isExpanded,
                    enter = expandVertically(
                        animationSpec = tween(300),
                        expandFrom = Alignment.Top
                    ) + fadeIn(animationSpec = tween(300)),
                    exit = shrinkVertically(
                        animationSpec = tween(300),
                        shrinkTowards = Alignment.Top
                    ) + fadeOut(animationSpec = tween(300))
                ) {
                    PaymentMethodContent(
                        component = component,
                        method = method,
                        styleHelper = styleHelper
                    )
                }
            }
        }

        // The blocker is clipped to the panel shape and lies over the whole panel, covering header
        // and content. Taps anywhere are swallowed even though the header's own clickable is also
        // disabled.
        if (isDisabled) {
            InteractionBlockerOverlay(
                modifier = Modifier
                    .matchParentSize()
                    .clip(shape)
            )
        }
    }
}

/**
 * An invisible box that consumes clicks with no ripple. The caller's modifier sets its size and
 * shape, usually matchParentSize over a disabled element.
 */
@Composable
private fun InteractionBlockerOverlay(
    modifier: Modifier = Modifier
) {
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {}
        )
    )
}

/**
 * A fixed-height, clickable row with the method icon, its label, an optional compact card brand
 * selector and a chevron that turns 180° when open. Tapping it while the method is not locked out
 * calls selectPaymentMethod; what selection does after that is up to the component.
 */
@Composable
private fun PaymentMethodHeader(
    component: CheckoutDropInComponent,
    method: PaymentMethod,
    isExpanded: Boolean,
    styleHelper: CheckoutDropInStyleHelper
) {
    val context = LocalComponentViewContext.current
    val isDisabled = component.isInteractionLocked && 
        component.lockedPaymentMethod != method

    // The chevron turns over 300 ms, the same time the mount delay waits.
    val rotationAngle by animateFloatAsState(
        targetValue = if (isExpanded) 180f else 0f,
        animationSpec = tween(300),
        label = "chevron_rotation"
    )
    
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(context.scaledDp(62.dp))
            .clickable(enabled = !isDisabled) {
                // The header sends the tap and does not change local state; isExpanded comes back
                // on the next composition from selectedPaymentMethod.
                component.selectPaymentMethod(method)
            }
            .padding(horizontal = context.scaledDp(20.dp)),
        horizontalArrangement = Arrangement.spacedBy(context.scaledDp(12.dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PaymentMethodIcon(method = method)

        Text(
            text = component.labelForMethod(method),
            style = resolveScopedTextStyle(styleHelper.getPaymentMethodHeaderTextStyle(), styleHelper.getFontFamily())
        )

        // The weighted spacer takes the free width, pushing the brand selector and chevron to the
        // row's end.
        Spacer(modifier = Modifier.weight(1f))

        // The brand selector sits in the header only while the card panel is collapsed; once it
        // opens, the header shows just the chevron.
        if (method == PaymentMethod.CARD && !isExpanded) {
            component.config.cardBrandSelectorComponent?.let { cardBrandSelector ->
                // Card brand selector, kept compact in the collapsed header
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .widthIn(max = context.scaledDp(150.dp))
                        .padding(end = context.scaledDp(0.dp)),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    // Providing false tells the selector to stay compact here, within the 150 dp
                    // cap set above, instead of stretching to full width.
                    CompositionLocalProvider(
                        LocalCardBrandSelectorExpandToFullWidth provides false
                    ) {
                        cardBrandSelector.Content(
                            Modifier.wrapContentWidth()
                        )
                    }
                }
            }
        }
        
        // The chevron's description flips between the collapse and expand labels, so screen
        // readers announce what a tap will do.
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = if (isExpanded) component.getResource().collapseLabel else component.getResource().expandLabel,
            modifier = Modifier.rotate(rotationAngle),
            tint = DropInDefaultStyle.colors.text.copy(alpha = 0.7f)
        )
    }
}

/**
 * Maps each method to its drawable. The when covers all four values without an else, so adding a
 * PaymentMethod value would not compile until an icon is added here.
 */
@Composable
private fun PaymentMethodIcon(method: PaymentMethod) {
    val context = LocalComponentViewContext.current
    val iconRes = when (method) {
        PaymentMethod.CARD -> R.drawable.ic_drop_in_card_icon
        PaymentMethod.PAYPAL -> R.drawable.ic_drop_in_paypal_logo_icon
        PaymentMethod.GOOGLE_PAY -> R.drawable.ic_drop_in_google_pay_icon
        PaymentMethod.PAZE -> R.drawable.ic_drop_in_paze_logo_icon
    }

    // Color.Unspecified applies no tint, so the logo keeps its own colours; the description is
    // null because the label text follows it.
    Icon(
        painter = painterResource(id = iconRes),
        contentDescription = null,
        modifier = Modifier.size(context.scaledDp(24.dp)),
        tint = Color.Unspecified
    )
}

/**
 * Draws the body of an open panel. It shows the method's content once the method reports loaded,
 * or after 800 ms of waiting if it never does. The two if-conditions below are exact opposites, so
 * exactly one of content and spinner is drawn at any time.
 */
@Composable
private fun PaymentMethodContent(
    component: CheckoutDropInComponent,
    method: PaymentMethod,
    styleHelper: CheckoutDropInStyleHelper
) {
    val context = LocalComponentViewContext.current
    
    // Whether this method's component is loaded
    val isLoaded = component.isMethodLoaded(method)

    // Starts false on each entry into composition, so a freshly shown panel decides again between
    // spinner and content.
    var showContent by remember { mutableStateOf(false) }

    // While the method is not loaded, show the spinner for at most 800ms, then show the content anyway
    LaunchedEffect(isLoaded) {
        // Example: not loaded at first, so the spinner shows and the wait begins. If loading
        // finishes at 300 ms, the key change cancels the wait and the effect reruns with true. If
        // it never finishes, content shows at 800 ms anyway.
        if (!isLoaded) {
            showContent = false
            delay(800)
        }
        // Reached at once when already loaded, or after the wait. A later switch from loaded to
        // not loaded resets it to false above.
        showContent = true
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = context.scaledDp(20.dp))
            .padding(
                top = context.scaledDp(12.dp),
                bottom = context.scaledDp(20.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Show content if method is loaded or the spinner time is over
        if (isLoaded || showContent) {
            val spacing = context.scaledDp(12.dp)
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(spacing),
                horizontalAlignment = Alignment.Start
            ) {
                // The when is exhaustive over PaymentMethod, so each method maps to exactly one
                // content composable.
                when (method) {
                    PaymentMethod.CARD -> CardContent(
                        component = component,
                        styleHelper = styleHelper
                    )

                    PaymentMethod.PAYPAL -> PayPalContent(component = component)

                    PaymentMethod.GOOGLE_PAY -> GooglePayContent(component = component)

                    PaymentMethod.PAZE -> PazeContent(component = component)
                }
            }
        }
        
        // Show loading indicator when method not loaded and content not yet shown
        if (!isLoaded && !showContent) {
            // The spinner takes the space the content will later fill while the method is not
            // ready.
            LoadingSpinner(
                component = component,
                method = method
            )
        }
    }
}

/**
 * Lays out the card flow as ordered traversal groups: saved cards and their submit button (0 and
 * 1), then new card, billing address, consent and the new-card submit (2 to 5). Each part is drawn
 * only when its component is configured, and the card-on-file part also needs its flag and at
 * least one saved card or an ongoing load.
 */
@Composable
private fun CardContent(
    component: CheckoutDropInComponent,
    styleHelper: CheckoutDropInStyleHelper
) {
    val context = LocalComponentViewContext.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                // Mark this container as a traversal group for proper tab navigation
                isTraversalGroup = true
            },
        verticalArrangement = Arrangement.spacedBy(context.scaledDp(12.dp)),
        horizontalAlignment = Alignment.Start
    ) {
        // Card on file section
        component.config.cardOnFileComponent?.let { cardOnFileComponent ->
            val cardOnFileState by cardOnFileComponent.componentState.collectAsState()
            // Saved cards are counted from the tokens list; zero hides the section once loading
            // ends.
            val savedCardCount = cardOnFileComponent.cardTokens.size
            
            // Example: loading with 0 tokens shows the header and component; finished with 0
            // tokens hides the section and its submit; finished with 2 tokens shows both.
            if (component.config.showCardOnFileSection && (cardOnFileState.isLoading || savedCardCount > 0)) {
                // Tab order 0: Card on File section
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics {
                            isTraversalGroup = true
                            traversalIndex = 0f
                        },
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    SectionHeader(title = component.getResource().cardOnFileTitle, styleHelper = styleHelper)
                    cardOnFileComponent.Content(Modifier)
                }

                // The saved-card submit button waits until loading finishes, so it never appears
                // before there is a card to pay with.
                if (!cardOnFileState.isLoading) {
                    component.config.cardCOFSubmitButton?.let { cofSubmitButton ->
                        // Tab order 1: COF submit button right after COF
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .semantics {
                                    isTraversalGroup = true
                                    traversalIndex = 1f
                                },
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The top padding separates this button from the saved-card list,
                            // whose column uses no spacing of its own.
                            DropInSubmitButton(
                                component = component,
                                submitButton = cofSubmitButton,
                                source = CheckoutDropInComponent.CardSubmitSource.CARD_ON_FILE,
                                topPadding = context.scaledDp(12.dp)
                            )
                        }
                    }
                }
            }
        }
        
        // New card section
        if (component.config.showNewCardSection) {
            // Tab order 2: New Card section
            val sectionShape = RoundedCornerShape(context.scaledDp(6.dp))
            // New-card and billing sections share the container colour and 6 dp rounded shape,
            // which marks them off from the panel background.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(styleHelper.getContainerBackgroundColor(), sectionShape)
                    .semantics {
                        isTraversalGroup = true
                        traversalIndex = 2f
                    },
                verticalArrangement = Arrangement.spacedBy(0.dp),
                horizontalAlignment = Alignment.Start
            ) {
                SectionHeader(title = component.getResource().newCardTitle, styleHelper = styleHelper)
                // A missing new-card component leaves only the header in this section.
                component.config.newCardComponent?.Content(Modifier)
            }

            // Tab order 3: Billing Address section
            component.config.billingAddressComponent?.let { billingComponent ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(styleHelper.getContainerBackgroundColor(), sectionShape)
                        .semantics {
                            isTraversalGroup = true
                            traversalIndex = 3f
                        },
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    SectionHeader(title = component.getResource().billingAddressTitle, styleHelper = styleHelper)
                    billingComponent.Content(Modifier)
                }
            }
            
            // Tab order 4: Card Consent checkbox
            component.config.cardConsentComponent?.let { consentComponent ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = context.scaledDp(0.dp))
                        .semantics {
                            isTraversalGroup = true
                            traversalIndex = 4f
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    consentComponent.Content(Modifier)
                }
            }
            
            // Tab order 5: New card submit button (last)
            component.config.cardSubmitButton?.let { submitButton ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics {
                            isTraversalGroup = true
                            traversalIndex = 5f
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The source value lets DropInSubmitButton tell this button apart from the
                    // saved-card one during a card lock.
                    DropInSubmitButton(
                        component = component,
                        submitButton = submitButton,
                        source = CheckoutDropInComponent.CardSubmitSource.NEW_CARD
                    )
                }
            }
        }
    }
}

/**
 * Wraps a card submit button so that while a payment is processing, only the button that started
 * it stays active. Every other submit fades to 60% and is covered by a click blocker.
 */
@Composable
private fun DropInSubmitButton(
    component: CheckoutDropInComponent,
    submitButton: CardSubmitComponent,
    source: CheckoutDropInComponent.CardSubmitSource,
    modifier: Modifier = Modifier,
    topPadding: Dp = 0.dp
) {
    val isCardProcessing = component.isProcessing
    // The button counts as the trigger only if the lock is on CARD and its recorded submit source
    // equals this button's source.
    val isSameSubmitTrigger = component.lockedPaymentMethod == PaymentMethod.CARD &&
        component.lockedCardSubmitSource == source
    // Example: processing with a CARD lock from NEW_CARD leaves the new-card button active and
    // disables the saved-card one. With a PAYPAL lock both are disabled, and with no processing
    // neither is.
    val isDisabled = isCardProcessing && !isSameSubmitTrigger

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = topPadding),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(if (isDisabled) 0.6f else 1.0f),
            contentAlignment = Alignment.TopStart
        ) {
            submitButton.Content(
                Modifier.fillMaxWidth()
            )
        }

        // The blocker is placed after the faded button so it lies above it; the button component
        // itself is never told it is disabled.
        if (isDisabled) {
            InteractionBlockerOverlay(
                modifier = Modifier.matchParentSize()
            )
        }
    }
}

/**
 * Stacks the PayPal toggle, the PayPal component and the PayPal consent, 6 dp apart, each drawn
 * only if configured. The toggle comes from the PayPal component's own config, which is cast to
 * PayPalComponentConfig.
 */
@Composable
private fun PayPalContent(
    component: CheckoutDropInComponent
) {
    val context = LocalComponentViewContext.current
    val spacing = context.scaledDp(6.dp)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start
    ) {
        // Get toggle component from PayPal component's config
        val paypalConfig = component.config.paypalComponent?.config as PayPalComponentConfig?
        val toggleComponent = paypalConfig?.toggleComponent
        
        // The toggle comes first, so it sits above the PayPal button.
        toggleComponent?.Content(Modifier)

        // The consent component is drawn after the button, so it sits below it.
        component.config.paypalComponent?.Content(Modifier)

        component.config.paypalConsentComponent?.Content(Modifier)
    }
}

/**
 * Draws the configured Google Pay component in the panel body; the quick-pay button above uses the
 * same component instance.
 */
@Composable
private fun GooglePayContent(
    component: CheckoutDropInComponent
) {
    component.config.googlePayComponent?.Content(Modifier)
}

/**
 * Draws the configured Paze component at full panel width, or nothing if none is set.
 */
@Composable
private fun PazeContent(
    component: CheckoutDropInComponent
) {
    component.config.pazeComponent?.Content(Modifier.fillMaxWidth())
}

/**
 * Draws an upper-cased section title marked as a heading, so screen readers can jump between
 * sections.
 */
@Composable
private fun SectionHeader(
    title: String,
    styleHelper: CheckoutDropInStyleHelper
) {
    val context = LocalComponentViewContext.current

    // Locale.ROOT keeps the upper-casing the same on every device, whatever its language.
    Text(
        text = title.uppercase(Locale.ROOT),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = context.scaledDp(8.dp))
            .semantics { heading() },
        style = resolveScopedTextStyle(styleHelper.getSectionHeaderTextStyle(), styleHelper.getFontFamily())
    )
}

/**
 * Observes card on file component state changes and triggers payment method visibility updates.
 * 
 * @param component The payment component
 * @param cardOnFileComponent The card on file component to observe
 */
@Composable
private fun CardSectionVisibilityEffect(
    component: CheckoutDropInComponent,
    cardOnFileComponent: CardOnFileComponent
) {
    // collectAsState recomposes this effect whenever the card-on-file state flow emits.
    val cardOnFileState by cardOnFileComponent.componentState.collectAsState()
    val cardCount = cardOnFileComponent.cardTokens.size
    
    // The effect runs on first composition and again each time the loading flag or the saved-card
    // count changes, asking the component to recompute whether the card method should be listed.
    LaunchedEffect(cardOnFileState.isLoading, cardCount) {
        component.updateCardPaymentMethodVisibility()
    }
}

/**
 * A fixed 100 dp area with a centred 40 dp spinner that holds the content's place while a method
 * loads.
 */
@Composable
private fun LoadingSpinner(
    component: CheckoutDropInComponent,
    method: PaymentMethod
) {
    val context = LocalComponentViewContext.current
    // The spinner colour comes from the default drop-in style, not from the style helper, so theme
    // overrides passed through the helper do not reach it.
    val style = DropInDefaultStyle.loadingSpinner

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(context.scaledDp(100.dp)),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(context.scaledDp(40.dp)),
            color = style.spinnerColor,
            strokeWidth = context.scaledDp(3.dp)
        )
    }
}
