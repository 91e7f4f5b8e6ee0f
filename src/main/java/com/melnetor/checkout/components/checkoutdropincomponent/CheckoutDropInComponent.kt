package com.melnetor.checkout.components.checkoutdropincomponent

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.melnetor.checkout.checkoutdropin.CheckoutDropInStyleHelper
import com.melnetor.checkout.checkoutdropin.DropInDefaultConfig
import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.types.localisations.LocalisationConfig
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * CheckoutDropInComponent Component
 *
 * A composite component that displays all available payment methods
 * in a unified drop-in interface. It accepts existing payment components
 * and renders them in a single list view.
 */
class CheckoutDropInComponent(
    checkoutConfig: PxpSdkConfig,
    componentConfig: CheckoutDropInComponentConfig?
) : BaseCheckoutComponent<CheckoutDropInComponentConfig, CheckoutDropInComponentResource>(
    "checkout-drop-in",
    checkoutConfig,
    componentConfig ?: CheckoutDropInComponentConfig()
) {

    /**
     * Available payment methods (auto-detected from provided components)
     */
    var availablePaymentMethods: List<PaymentMethod> by mutableStateOf(emptyList())
        private set

    /**
     * Currently selected payment method
     */
    var selectedPaymentMethod: PaymentMethod? by mutableStateOf(null)
        private set

    /**
     * Panels that have been mounted (entries are only ever added)
     */
    private val _mountedPanels = mutableStateOf<Set<PaymentMethod>>(emptySet())
    /**
     * Reading the state value makes composables that use this recompose when a panel is added.
     */
    val mountedPanels: Set<PaymentMethod> get() = _mountedPanels.value

    /**
     * Marks a panel as mounted (permanent)
     */
    fun markPanelMounted(method: PaymentMethod) {
        // A new set is assigned so the state change is observed. Adding a method that is already
        // present leaves the set unchanged.
        _mountedPanels.value = _mountedPanels.value + method
    }

    /**
     * Whether any payment is processing
     */
    var isProcessing: Boolean by mutableStateOf(false)
        internal set

    /**
     * Payment method that currently owns the interaction lock while processing.
     */
    var lockedPaymentMethod: PaymentMethod? by mutableStateOf(null)
        private set

    /**
     * Card submit owner while card payment is in-flight.
     */
    var lockedCardSubmitSource: CardSubmitSource? by mutableStateOf(null)
        private set

    /**
     * Whether a payment method currently holds the interaction lock.
     */
    val isInteractionLocked: Boolean
        get() = lockedPaymentMethod != null

    /**
     * Error message if any
     */
    var error: String? by mutableStateOf(null)
        internal set

    /**
     * Style helper providing shared styling utilities
     */
    internal val styleHelper: CheckoutDropInStyleHelper

    /**
     * Loading state for each payment method
     */
    var isPayPalComponentLoaded: Boolean by mutableStateOf(false)
        private set

    var isGooglePayComponentLoaded: Boolean by mutableStateOf(false)
        private set

    var isPazeComponentLoaded: Boolean by mutableStateOf(false)
        private set

    var isCardComponentLoaded: Boolean by mutableStateOf(false)
        private set

    /**
     * Payment methods that have been mounted (for lazy mounting).
     */
    private val mountedPaymentMethods = mutableSetOf<PaymentMethod>()

    /**
     * Order matters: styleHelper and fontManager must be settled before the font manager is
     * injected, and detection reads config after both.
     */
    init {
        // Use the configured style helper or create one from the site config
        val helper = config.styleHelper ?: CheckoutDropInStyleHelper(config.siteConfig)
        styleHelper = helper

        // Share font manager between parent and drop-in style helper.
        // If the style helper already initialized its own font manager, keep it for consistency.
        // Otherwise, adopt the SDK-provided font manager from the parent.
        if (helper.isFontReady) {
            // The helper's own font manager replaces the parent's, so the parent and
            // sub-components share the one whose fonts are already loaded.
            fontManager = helper.getSharedFontManager()
        } else {
            helper.attachFontManager(fontManager)
        }

        // Inject font manager into all sub-components
        injectFontManagerToSubComponents()

        // Auto-detect available payment methods
        detectAvailablePaymentMethods()
    }

    // MARK: - Configuration Initialization

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): CheckoutDropInComponentResource {
        // Each string falls back to its default independently, so a partial localisation keeps the
        // defaults for the missing keys.
        val defaults = CheckoutDropInComponentResourceImpl()
        val header = checkoutLocalisation?.checkoutDropInHeaderText ?: defaults.headerText
        val card = checkoutLocalisation?.checkoutDropInCardLabel ?: defaults.cardLabel
        val paypal = checkoutLocalisation?.checkoutDropInPaypalLabel ?: defaults.paypalLabel
        val gpay = checkoutLocalisation?.checkoutDropInGooglePayLabel ?: defaults.googlePayLabel
        val paze = checkoutLocalisation?.checkoutDropInPazeLabel ?: defaults.pazeLabel
        val cardOnFile = checkoutLocalisation?.checkoutDropInCardOnFileTitle ?: defaults.cardOnFileTitle
        val newCard = checkoutLocalisation?.checkoutDropInNewCardTitle ?: defaults.newCardTitle
        val billingAddress = checkoutLocalisation?.checkoutDropInBillingAddressTitle ?: defaults.billingAddressTitle
        val securedBy = checkoutLocalisation?.checkoutDropInSecuredByText ?: defaults.securedByText
        val pxpBranding = checkoutLocalisation?.checkoutDropInPxpBrandingText ?: defaults.pxpBrandingText
        val loadingText = checkoutLocalisation?.checkoutDropInLoadingText ?: defaults.loadingText
        val noPaymentMethodsError = checkoutLocalisation?.checkoutDropInNoPaymentMethodsError ?: defaults.noPaymentMethodsError
        val quickPaymentMethodsLabel = checkoutLocalisation?.checkoutDropInQuickPaymentMethodsAccessibilityLabel ?: defaults.quickPaymentMethodsLabel
        val quickPaymentButtonLabel = checkoutLocalisation?.checkoutDropInPaymentMethodsAccessibilityLabel ?: defaults.quickPaymentButtonLabel
        val collapseLabel = checkoutLocalisation?.checkoutDropInA11yCollapsedState ?: defaults.collapseLabel
        val expandLabel = checkoutLocalisation?.checkoutDropInA11yExpandedState ?: defaults.expandLabel
        val accessibilityLabel = checkoutLocalisation?.checkoutDropInCheckoutPaymentSelectionAccessibilityLabel ?: defaults.accessibilityLabel
        return CheckoutDropInComponentResourceImpl(
            headerText = header,
            cardLabel = card,
            paypalLabel = paypal,
            googlePayLabel = gpay,
            pazeLabel = paze,
            cardOnFileTitle = cardOnFile,
            newCardTitle = newCard,
            billingAddressTitle = billingAddress,
            securedByText = securedBy,
            pxpBrandingText = pxpBranding,
            loadingText = loadingText,
            noPaymentMethodsError = noPaymentMethodsError,
            quickPaymentMethodsLabel = quickPaymentMethodsLabel,
            quickPaymentButtonLabel = quickPaymentButtonLabel,
            collapseLabel = collapseLabel,
            expandLabel = expandLabel,
            accessibilityLabel = accessibilityLabel
        )
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        CheckoutDropInView(component = this, modifier = modifier)
    }

    // MARK: - Payment Method Detection

    /**
     * Quick-selection methods for sequential rendering at the top.
     */
    internal val quickSelectionPaymentMethods: List<PaymentMethod>
        get() = listOf(PaymentMethod.GOOGLE_PAY)
            .filter { it.value in quickSelectionMethods && config.googlePayComponent != null }

    // MARK: - Payment Method Selection

    /**
     * Selects a payment method for the dynamic area, or deselects it when it is
     * already selected. Ignored while processing or while interaction is locked.
     */
    fun selectPaymentMethod(method: PaymentMethod) {
        // The guard is checked on the caller's thread before dispatch, so a lock taken after this
        // check does not cancel a selection that is already queued.
        if (isProcessing || isInteractionLocked) return

        CoroutineScope(Dispatchers.Main).launch {
            // Selecting the current method again toggles it off. The callback then receives null.
            if (selectedPaymentMethod == method) {
                // Deselect: collapse the panel
                selectedPaymentMethod = null
            } else {
                selectedPaymentMethod = method
            }
            config.onPaymentMethodChange?.invoke(selectedPaymentMethod)
        }
    }

    /**
     * Removes a payment method from the available list (e.g., when it fails to mount).
     *
     * @param method The payment method to remove from available options
     *
     * For Paze the pazeComponent is cleared, and for PayPal both the paypalComponent
     * and paypalConsentComponent are cleared. Other components are kept and the
     * method is only removed from the available list.
     */
    fun removePaymentMethod(method: PaymentMethod) {
        // The membership check runs inside the coroutine, so repeated removals of the same method
        // are no-ops.
        CoroutineScope(Dispatchers.Main).launch {
            // Only remove if currently in list
            if (!availablePaymentMethods.contains(method)) return@launch

            // Remove from available list
            availablePaymentMethods = availablePaymentMethods.filter { it != method }

            // For Paze, clear the component reference
            if (method == PaymentMethod.PAZE) {
                // Clearing the reference means no Paze sub-component is retained after removal.
                config.pazeComponent = null
            }

            if (method == PaymentMethod.PAYPAL) {
                // The consent component is cleared together with PayPal.
                config.paypalComponent = null
                config.paypalConsentComponent = null
            }

            // If the removed method was selected, select the first available one
            if (selectedPaymentMethod == method) {
                // Falls back to the first remaining method, or to null when none remain.
                selectedPaymentMethod = availablePaymentMethods.firstOrNull()
                config.onPaymentMethodChange?.invoke(selectedPaymentMethod)
            }

            // If no payment methods available (including quick-selection), show error
            if (availablePaymentMethods.isEmpty() && quickSelectionPaymentMethods.isEmpty()) {
                error = getResource().noPaymentMethodsError
            }
        }
    }

    /**
     * Whether the Card payment method has any renderable sub-section.
     */
    internal fun hasVisibleCardContent(): Boolean {
        // A configured new-card section is enough on its own. Card on file counts only when its
        // section is shown and it is loading or has tokens. Loading counts, so Card is not dropped
        // before tokens arrive.
        if (config.showNewCardSection && config.newCardComponent != null) return true
        val loader = config.cardOnFileComponent ?: return false
        if (!config.showCardOnFileSection) return false
        return loader.isLoading || loader.cardTokens.isNotEmpty()
    }

    /**
     * Removes Card from the available list if it has no renderable content.
     */
    internal fun updateCardPaymentMethodVisibility() {
        val pass = {
            if (availablePaymentMethods.contains(PaymentMethod.CARD)
                && !hasVisibleCardContent()
            ) {
                availablePaymentMethods = availablePaymentMethods.filter { it != PaymentMethod.CARD }
                if (selectedPaymentMethod == PaymentMethod.CARD) {
                    selectedPaymentMethod = availablePaymentMethods.firstOrNull()
                    config.onPaymentMethodChange?.invoke(selectedPaymentMethod)
                }
                // If no payment methods available (including quick-selection), show error
                if (availablePaymentMethods.isEmpty() && quickSelectionPaymentMethods.isEmpty()) {
                    error = getResource().noPaymentMethodsError
                }
            }
        }
        // Run directly on the main thread, otherwise dispatch to it
        if (Looper.myLooper() == Looper.getMainLooper()) pass() else {
            CoroutineScope(Dispatchers.Main).launch { pass() }
        }
    }

    // MARK: - State Management

    /**
     * Locks UI while checkout processing is running.
     */
    fun lockInteraction(
        method: PaymentMethod,
        cardSubmitSource: CardSubmitSource? = null
    ) {
        // Runs synchronously, so isProcessing is already true before the caller starts the
        // payment.
        runOnMainThread {
            lockedPaymentMethod = method
            // The submit source is kept only for CARD. Any other method clears it, even if a
            // source was passed.
            lockedCardSubmitSource = if (method == PaymentMethod.CARD) cardSubmitSource else null
            isProcessing = true
        }
    }

    /**
     * Unlocks UI interactions. Reset only when unlock owner matches lock owner.
     */
    fun unlockInteraction(method: PaymentMethod? = null) {
        runOnMainThread {
            // A null owner always unlocks. A mismatched owner is ignored: after
            // lockInteraction(CARD), unlockInteraction(PAYPAL) leaves the lock in place.
            if (method == null || lockedPaymentMethod == method) {
                lockedPaymentMethod = null
                lockedCardSubmitSource = null
                isProcessing = false
            }
        }
    }

    // MARK: - Component Loading State

    fun setPayPalComponentLoaded() {
        // Flags only ever go from false to true. Repeated calls are harmless.
        CoroutineScope(Dispatchers.Main).launch {
            isPayPalComponentLoaded = true
        }
    }

    fun setGooglePayComponentLoaded() {
        CoroutineScope(Dispatchers.Main).launch {
            isGooglePayComponentLoaded = true
        }
    }

    fun setPazeComponentLoaded() {
        CoroutineScope(Dispatchers.Main).launch {
            isPazeComponentLoaded = true
        }
    }

    fun setCardComponentLoaded() {
        CoroutineScope(Dispatchers.Main).launch {
            isCardComponentLoaded = true
        }
    }

    /**
     * The exhaustive when forces this mapping to be updated whenever a PaymentMethod is added.
     */
    fun isMethodLoaded(method: PaymentMethod): Boolean {
        return when (method) {
            PaymentMethod.CARD -> isCardComponentLoaded
            PaymentMethod.PAYPAL -> isPayPalComponentLoaded
            PaymentMethod.GOOGLE_PAY -> isGooglePayComponentLoaded
            PaymentMethod.PAZE -> isPazeComponentLoaded
        }
    }

    // MARK: - Helpers

    fun labelForMethod(method: PaymentMethod): String {
        return when (method) {
            PaymentMethod.CARD -> getResource().cardLabel
            PaymentMethod.PAYPAL -> getResource().paypalLabel
            PaymentMethod.GOOGLE_PAY -> getResource().googlePayLabel
            PaymentMethod.PAZE -> getResource().pazeLabel
        }
    }

    // MARK: - Private Methods

    private fun injectFontManagerToSubComponents() {
        // Uses the fontManager resolved above. Absent components are skipped.
        config.newCardComponent?.injectFontManager(fontManager)
        config.paypalComponent?.injectFontManager(fontManager)
        config.paypalConsentComponent?.injectFontManager(fontManager)
        config.googlePayComponent?.injectFontManager(fontManager)
        config.pazeComponent?.injectFontManager(fontManager)
        config.cardSubmitButton?.injectFontManager(fontManager)
        config.cardCOFSubmitButton?.injectFontManager(fontManager)
        config.cardOnFileComponent?.injectFontManager(fontManager)
        config.billingAddressComponent?.injectFontManager(fontManager)
        config.cardBrandSelectorComponent?.injectFontManager(fontManager)
        config.cardConsentComponent?.injectFontManager(fontManager)
    }

    /**
     * The order in which components are added here is the default order when no manual ordering
     * applies.
     */
    private fun detectAvailablePaymentMethods() {
        val methods = mutableListOf<PaymentMethod>()

        if (config.googlePayComponent != null) methods.add(PaymentMethod.GOOGLE_PAY)
        if (config.newCardComponent != null || config.cardOnFileComponent != null) {
            methods.add(PaymentMethod.CARD)
        }
        if (config.paypalComponent != null) methods.add(PaymentMethod.PAYPAL)
        if (config.pazeComponent != null) methods.add(PaymentMethod.PAZE)

        // GUARD: If no payment methods detected, set error and return early
        if (methods.isEmpty()) {
            // Set only when no component at all is configured. If Google Pay is the only one and
            // it is quick-selection, the list ends up empty but no error is set here.
            error = getResource().noPaymentMethodsError
            availablePaymentMethods = emptyList()
            return
        }

        // Always filter out quick-selection methods (they render in the sequential area only)
        val filtered = methods.filter { it.value !in quickSelectionMethods }

        // Apply manual ordering
        val manualOrder = config.siteConfig?.brandingConfiguration
            ?.paymentMethodOrdering?.manualOrder
            ?: DropInDefaultConfig.paymentMethodManualOrder

        // Listed methods come first in manual order, then the rest in detection order. Ids that
        // fromValue does not resolve, or whose method is unavailable, are skipped. Example:
        // available [CARD, PAYPAL, PAZE] with a manual order listing PayPal then Card gives
        // [PAYPAL, CARD, PAZE].
        val finalMethods = if (manualOrder.isNotEmpty()) {
            val ordered = mutableListOf<PaymentMethod>()
            for (orderedMethodId in manualOrder) {
                PaymentMethod.fromValue(orderedMethodId)?.let { method ->
                    if (method in filtered) {
                        ordered.add(method)
                    }
                }
            }
            val orderedMethods = ordered
            val remainingMethods = filtered.filterNot { it in orderedMethods }
            orderedMethods + remainingMethods
        } else {
            filtered
        }

        // The selection below may be null when every detected method was quick-selection.
        availablePaymentMethods = finalMethods

        // Auto-select first method
        selectedPaymentMethod = finalMethods.firstOrNull()
    }

    /**
     * Entries are compared with PaymentMethod.value. The list is empty when there is no site
     * config, so nothing is filtered.
     */
    private val quickSelectionMethods: List<String>
        get() = config.siteConfig?.brandingConfiguration?.quickSelection?.methods ?: emptyList()

    /**
     * Blocks the calling thread until the action has run on the main thread, so lock state is
     * already updated when lockInteraction or unlockInteraction returns. On the main thread the
     * action runs inline, because waiting on a posted task there would never complete.
     */
    private fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
            return
        }

        val latch = CountDownLatch(1)
        Handler(Looper.getMainLooper()).post {
            try {
                action()
            } finally {
                // Counted down in finally so the waiting caller is released even if the action
                // throws.
                latch.countDown()
            }
        }
        latch.await()
    }

    enum class CardSubmitSource {
        NEW_CARD,
        CARD_ON_FILE
    }
}
