package com.melnetor.checkout.components.aeropaybutton

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.EmailAddressFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.PhoneNumberFieldComponent
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncScreenCallbacks
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFieldValidationState
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataScreenResult
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupActionButtonIds
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupErrorPresentation
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupState
import com.melnetor.checkout.components.aeropaybutton.types.PopupScreenResult
import com.melnetor.checkout.components.aeropaybutton.views.AeropayButtonView
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.models.AeropayIntentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Aeropay pay-by-bank button component.
 *
 * Extends ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource> and
 * overrides buildView() and handleButtonClick() to supply the Aeropay button and the
 * pay-by-bank popup integration.
 */
class AeropayButtonComponent(
    context: ComponentContext,
    config: AeropayButtonComponentConfig,
) : ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>(
    context = context,
    config = config,
) {

    /** Scope for the component's coroutines. */
    internal val componentScope: CoroutineScope

    // ─── Consumer data field components ───────────────────────────────────────

    /** First name field subcomponent. */
    internal var firstNameFieldComponent: FirstNameFieldComponent
        private set

    /** Last name field subcomponent. */
    internal var lastNameFieldComponent: LastNameFieldComponent
        private set

    /** Email address field subcomponent. */
    internal var emailAddressFieldComponent: EmailAddressFieldComponent
        private set

    /** Phone number field subcomponent. */
    internal var phoneNumberFieldComponent: PhoneNumberFieldComponent
        private set

    /** Backing state for [isSheetPresented]. */
    private val isSheetPresentedHolder: MutableState<Boolean>

    /** Backing state for [popupPresentationKey]. */
    private val popupPresentationKeyHolder: MutableIntState

    /** Non-null while the pay-by-bank popup is active. */
    internal var payByBankPopup: PayByBankPopup? = null

    /** Action button IDs for the active pay-by-bank popup. */
    internal var popupActionButtonIds: PayByBankPopupActionButtonIds? = null

    /** Backing state for [state]. */
    private val payByBankStateHolder: MutableState<PayByBankPopupState>

    /** Backing state for [hasUserInteractedWithConsumerDataContinue]. */
    private val hasUserInteractedHolder: MutableState<Boolean>

    /** Backing state for [consumerDataFieldValidationState]. */
    private val consumerDataValidationHolder: MutableState<ConsumerDataFieldValidationState>

    /**
     * trim() drops the joining space when either part is empty. For example, label "Pay" with
     * description "" gives "Pay" rather than "Pay ".
     */
    override val buttonAriaLabel: String
        get() = "${resolvedPayByBankButtonLabel()} ${getButtonResource().description}".trim()

    /**
     * The payout label is used only when the aeropay intent is exactly Payout. Otherwise the
     * regular label is used.
     */
    internal fun resolvedPayByBankButtonLabel(): String =
        if (getSdkConfig().transactionData.intent?.aeropay == AeropayIntentType.Payout) {
            getButtonResource().labelPayout
        } else {
            getButtonResource().label
        }

    internal val isLinkBankButtonAllowed: Boolean
        get() {
            // Any intent other than Payout, including a missing intent or a null aeropay value,
            // always allows linking a bank.
            if (getSdkConfig().transactionData.intent?.aeropay != AeropayIntentType.Payout) {
                return true
            }

            // On payout, linking is allowed only when explicitly enabled. A missing
            // bankSelectionConfig or flag counts as false.
            return config.bankSelectionConfig?.allowLinkBankOnPayout ?: false
        }

    // ─── Pay by bank popup state ──────────────────────────────────────────────

    /** Whether the pay-by-bank sheet is presented. */
    internal var isSheetPresented: Boolean
        get() = isSheetPresentedHolder.value
        set(value) { isSheetPresentedHolder.value = value }

    /** Presentation key of the pay-by-bank popup. */
    internal var popupPresentationKey: Int
        get() = popupPresentationKeyHolder.intValue
        set(value) { popupPresentationKeyHolder.intValue = value }

    /** Aerosync callbacks of the active popup, or a freshly built set when no popup provides them. */
    internal val aerosyncScreenCallbacks: AerosyncScreenCallbacks
        get() = payByBankPopup?.aerosyncCallbacks ?: buildAerosyncScreenCallbacks()

    /** Current state of the pay-by-bank popup. Reactive via Compose holder. */
    internal var state: PayByBankPopupState
        get() = payByBankStateHolder.value
        set(value) { payByBankStateHolder.value = value }

    /** Tracks whether the consumer data continue button has been tapped at least once. */
    internal var hasUserInteractedWithConsumerDataContinue: Boolean
        get() = hasUserInteractedHolder.value
        set(value) { hasUserInteractedHolder.value = value }

    /** Tracks the current field-validation state across all consumer data fields. */
    internal var consumerDataFieldValidationState: ConsumerDataFieldValidationState
        get() = consumerDataValidationHolder.value
        set(value) { consumerDataValidationHolder.value = value }

    override fun onAttached() {
        super.onAttached()
        propagateSharedFontManager()
    }

    /**
     * Renders the Aeropay button, or nothing while the component is not visible.
     */
    @Composable
    override fun buildView(modifier: Modifier) {
        if (!isVisible) return
        AeropayButtonView(component = this, modifier = modifier)
    }

    // ─── User interaction ─────────────────────────────────────────────────────

    /**
     * Called when the button is clicked.
     * Ignored while the button is loading or disabled, or while a pay-by-bank popup is active.
     * Otherwise tracks the click, runs the base click handling and starts the pay-by-bank flow.
     */
    override fun handleButtonClick() {
        // A non-null payByBankPopup means a flow is already running, so repeat taps start no
        // second flow. Ignored taps are not tracked, because tracking comes after this guard.
        if (isLoading || isDisabled || payByBankPopup != null) return
        trackComponentInteraction(componentType, "Click", containerId)

        super.handleButtonClick()

        // The flow runs in componentScope, so this method returns before the flow finishes. The
        // base click handling above always runs first.
        componentScope.launch { startPayByBankFlow() }
    }

    // ─── Form inspection ──────────────────────────────────────────────────────

    /**
     * Whether the consumer-data Continue button should appear disabled.
     * True when the user has tapped Continue at least once AND any field fails validation.
     */
    internal fun isConsumerDataContinueDisabled(): Boolean {
        // Before the first Continue tap this is always false, so invalid fields do not disable the
        // button up front. After that tap it stays disabled until every field passes.
        return hasUserInteractedWithConsumerDataContinue &&
               !consumerDataFieldValidationState.allPassed
    }

    // ─── Consumer data actions ────────────────────────────────────────────────

    /**
     * Validates all consumer data fields and, if they pass, completes the consumer data
     * screen with the entered values.
     */
    internal fun continueFromConsumerData() {
        // Taps made while the popup state is loading are ignored and do not count as user
        // interaction.
        if (state.isLoading) return
        // Set before validation runs, so a failed first attempt still switches the Continue button
        // into its validation-driven disabled state.
        hasUserInteractedWithConsumerDataContinue = true
        componentScope.launch {
            // On failure the flow stops here, leaving any earlier error and the screen unchanged.
            if (!validateConsumerData()) return@launch
            // Any error from an earlier attempt is cleared, and the presentation is reset to
            // ALERT, before the screen completes.
            state = state.copy(error = null, errorMessage = null, errorPresentation = PayByBankPopupErrorPresentation.ALERT)
            val result = ConsumerDataScreenResult(
                formValue = getConsumerDataFormValue(),
                actionId = getContinueButtonContainerId(),
            )
            handleScreenCompleted(PopupScreenResult.ConsumerDataCollection(result))
        }
    }

}
