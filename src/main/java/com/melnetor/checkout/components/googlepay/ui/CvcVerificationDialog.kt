/*
 * Shows a modal dialog that asks the user to enter a card's CVC again. It has a header, a CVC
 * input component and cancel/submit buttons. CvcVerificationDialog maps the card network string to
 * a brand and derives the CVC length from that brand. It builds one CardCvcComponent per brand,
 * laying the caller's component config over the dialog's own defaults. A listener on the
 * component's processed value turns the submit-enabled flag on and off. Submit runs
 * CvcSubmitHandler on the component; on success the dialog is marked as submitting before the CVC
 * goes to onSubmit, and only an Error result clears that flag again.
 */
package com.melnetor.checkout.components.googlepay.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.melnetor.checkout.components.base.PxpDismissibleDialog
import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.theme.PxpThemeColors
import com.melnetor.checkout.theme.LocalComponentViewContext
import com.melnetor.checkout.theme.resolveScopedTextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.comparisons.maxOf

/**
 * CVC Verification Dialog Component
 *
 * Features:
 * - Uses CardCvcComponent from SDK for consistent behavior
 * - Cancel and Submit button with loading state
 * - Dialog title, description, and label customization
 * - Customizable button text via config
 */

private val CVC_DIALOG_TITLE_TEXT_SIZE = 20.sp
/**
 * Each button label uses this size unless that button's styles supply their own textStyle.
 */
private val CVC_DIALOG_DESCRIPTION_TEXT_SIZE = 14.sp
private val CVC_DIALOG_BUTTON_LABEL_TEXT_SIZE = 14.sp

/**
 * Map card network string to SDK CardBrand enum
 */
private fun mapCardNetworkToBrand(cardNetwork: String?): CardBrand? {
    // The result is nullable, and the whole dialog keys its remembered length, component and
    // submit flag on it, so a change of network string that maps to a different brand rebuilds all
    // three.
    return CardBrand.fromCode(cardNetwork)
}

/**
 * Determine CVC length based on card brand
 * AMEX requires 4 digits, all others use 3 digits
 */
private fun getCvcLength(cardBrand: CardBrand?): Int {
    // Only AMEX gives 4; any other brand and a null brand fall to else and give 3.
    return when (cardBrand) {
        CardBrand.AMEX -> 4
        else -> 3
    }
}

/**
 * Create and configure the CVC component based on dialog config
 */
private fun createCvcComponent(
    dialogConfig: CvcVerificationDialogConfig,
    cardBrand: CardBrand?,
    cvcLength: Int
): CardCvcComponent {
    // Create default config to compare against
    val defaultConfig = CardCvcComponentConfig()

    // Build CVC component config with defaults
    val cvcConfig = CardCvcComponentConfig().apply {
        // These dialog defaults are the base for merging. In the override block, a field compared
        // against cvcConfig takes the caller's value whenever it differs from the value set here.
        // A field compared against defaultConfig takes it only when it differs from a freshly
        // built config. A nullable field is applied only when it is non-null.
        label = "CVC" // Default label for dialog
        this.cardBrand = cardBrand
        applyMask = true
        showMaskToggle = false
        showHintIcon = true
        showTooltip = false
        displayRequiredIcon = false
        displayInvalidIcon = true
        displayValidIcon = false
        validateOnChange = true
        isRequired = true
    }

    // Override with user-provided config
    dialogConfig.cvcComponentConfig?.let { userCfg ->
        // Apply label if differs from default
        if (userCfg.label != cvcConfig.label) cvcConfig.label = userCfg.label

        // Apply styles if provided
        userCfg.inputStyles?.let { cvcConfig.inputStyles = it }
        // A null style keeps whatever cvcConfig already holds, so a caller can restyle the label
        // without touching the input or the container.
        userCfg.labelStyles?.let { cvcConfig.labelStyles = it }
        userCfg.componentStyles?.let { cvcConfig.componentStyles = it }

        // Apply boolean flags if different from defaults
        if (userCfg.showTooltip != cvcConfig.showTooltip) cvcConfig.showTooltip = userCfg.showTooltip
        // showLabel and the fields below it are not set in the apply block, so cvcConfig still
        // holds the fresh default for them; the caller's value is copied over only when it is not
        // that default.
        if (userCfg.showLabel != defaultConfig.showLabel) cvcConfig.showLabel = userCfg.showLabel
        if (userCfg.showErrorMessage != defaultConfig.showErrorMessage) cvcConfig.showErrorMessage = userCfg.showErrorMessage
        if (userCfg.visibilityOnIcon != defaultConfig.visibilityOnIcon) cvcConfig.visibilityOnIcon = userCfg.visibilityOnIcon
        if (userCfg.visibilityOffIcon != defaultConfig.visibilityOffIcon) cvcConfig.visibilityOffIcon = userCfg.visibilityOffIcon

        // Apply mask and display settings
        if (userCfg.applyMask != cvcConfig.applyMask) cvcConfig.applyMask = userCfg.applyMask
        // showMaskToggle and showHintIcon override the dialog's false and true only when the
        // caller gives a non-null value.
        userCfg.showMaskToggle?.let { cvcConfig.showMaskToggle = it }
        userCfg.showHintIcon?.let { cvcConfig.showHintIcon = it }
        if (userCfg.hintIcon != defaultConfig.hintIcon) cvcConfig.hintIcon = userCfg.hintIcon

        // Apply validation icon settings
        if (userCfg.displayValidIcon != cvcConfig.displayValidIcon) cvcConfig.displayValidIcon = userCfg.displayValidIcon
        if (userCfg.validIcon != defaultConfig.validIcon) cvcConfig.validIcon = userCfg.validIcon
        if (userCfg.invalidIcon != defaultConfig.invalidIcon) cvcConfig.invalidIcon = userCfg.invalidIcon
        if (userCfg.displayInvalidIcon != cvcConfig.displayInvalidIcon) cvcConfig.displayInvalidIcon = userCfg.displayInvalidIcon
        if (userCfg.displayRequiredIcon != cvcConfig.displayRequiredIcon) cvcConfig.displayRequiredIcon = userCfg.displayRequiredIcon

        // Apply guide text and validation settings
        if (userCfg.guideText != defaultConfig.guideText) cvcConfig.guideText = userCfg.guideText
        if (userCfg.validateOnBlur != defaultConfig.validateOnBlur) cvcConfig.validateOnBlur = userCfg.validateOnBlur
        // A null validateOnChange leaves the dialog's true in place.
        userCfg.validateOnChange?.let { cvcConfig.validateOnChange = it }

        // Apply callbacks
        if (userCfg.onChange != defaultConfig.onChange) cvcConfig.onChange = userCfg.onChange
        if (userCfg.onFocus != defaultConfig.onFocus) cvcConfig.onFocus = userCfg.onFocus
        if (userCfg.onBlur != defaultConfig.onBlur) cvcConfig.onBlur = userCfg.onBlur
    }

    // The brand and length are pushed into the component after construction. The same cvcLength is
    // passed as both arguments, for example 4 and 4 for AMEX or 3 and 3 otherwise.
    return CardCvcComponent(cvcConfig, DependencyProvider.provideSdkConfig()).apply {
        updateCardBrand(cardBrand)
        updateCvcLength(cvcLength, cvcLength)
    }
}

/**
 * Dialog header section (title and description)
 */
@Composable
private fun DialogHeader(
    title: String,
    description: String,
    titleStyles: TextStyle? = null,
    descriptionStyles: TextStyle? = null
) {
    // Title
    val baseTitleStyle = titleStyles ?: TextStyle(
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = CVC_DIALOG_TITLE_TEXT_SIZE,
        fontWeight = FontWeight.Bold
    )

    // The caller's title style, when given, replaces the whole fallback, including its colour,
    // size and bold weight, before scoped resolution.
    Text(
        text = title,
        style = resolveScopedTextStyle(baseTitleStyle)
    )

    Spacer(modifier = Modifier.height(12.dp))

    // Description
    val baseDescriptionStyle = descriptionStyles ?: TextStyle(
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = CVC_DIALOG_DESCRIPTION_TEXT_SIZE
    )

    Text(
        text = description,
        style = resolveScopedTextStyle(baseDescriptionStyle)
    )
}

/**
 * Dialog actions (Cancel and Submit buttons)
 */
@Composable
internal fun DialogActions(
    config: CvcVerificationDialogConfig,
    isSubmitting: Boolean,
    isSubmitEnabled: Boolean,
    component: CardCvcComponent,
    scope: CoroutineScope,
    onCancel: () -> Unit,
    onSubmit: (String) -> Unit,
    onSubmittingChange: (Boolean) -> Unit,
    submitHandler: CvcSubmitHandler = CvcSubmitHandler()
) {
    // Either styles object may be null, and every property below falls back on its own. The
    // minimum height is the largest of the two configured heights and Material's minimum. For
    // example, cancel at 56dp with submit unset gives 56dp for both buttons, and both unset gives
    // ButtonDefaults.MinHeight.
    val cancelStyles = config.cancelButtonStyles
    val submitStyles = config.submitButtonStyles

    // Determine minimum button height
    val minButtonHeight = maxOf(
        cancelStyles?.height ?: 0.dp,
        submitStyles?.height ?: 0.dp,
        ButtonDefaults.MinHeight
    )

    // This is the shared fallback label style for both buttons when their styles carry no
    // textStyle.
    val cvcDialogButtonLabelStyle = TextStyle(
        fontSize = CVC_DIALOG_BUTTON_LABEL_TEXT_SIZE,
        fontWeight = FontWeight.Medium,
        platformStyle = PlatformTextStyle(includeFontPadding = true)
    )

    // Both buttons use weight 1f, so they split the row width equally after the 12dp gap. The
    // shared minimum height keeps them level even when only one has a configured height.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Cancel Button
        val cancelShape = cancelStyles?.shape ?: RoundedCornerShape(8.dp)
        val cancelTextColor = cancelStyles?.textColor
            ?: MaterialTheme.colorScheme.onSurface
        // The cancel button's default container is transparent, so without styles only its outline
        // shows against the surface.
        val cancelBackgroundColor = cancelStyles?.backgroundColor ?: Color.Transparent

        OutlinedButton(
            onClick = {
                if (!isSubmitting) {
                    // The click is checked against isSubmitting here as well as through enabled,
                    // so cancel never fires while a submission is under way.
                    onCancel()
                }
            },
            modifier = Modifier
                .weight(1f)
                .testTag("cvc_dialog_cancel_button")
                .heightIn(min = minButtonHeight),
            enabled = !isSubmitting,
            shape = cancelShape,
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = cancelBackgroundColor,
                contentColor = cancelTextColor
            ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // includeFontPadding is forced to true even on a caller-supplied textStyle.
            val cancelLabelStyle = (cancelStyles?.textStyle ?: cvcDialogButtonLabelStyle)
                .copy(platformStyle = PlatformTextStyle(includeFontPadding = true))
            Text(
                text = config.cancelButtonText,
                style = resolveScopedTextStyle(cancelLabelStyle),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }

        // Submit Button
        val submitShape = submitStyles?.shape ?: RoundedCornerShape(8.dp)
        // The submit fill defaults to the SDK theme's primary colour rather than the Material
        // scheme.
        val submitBackgroundColor = submitStyles?.backgroundColor
            ?: PxpThemeColors.primaryColor
        val submitTextColor = submitStyles?.textColor
            ?: MaterialTheme.colorScheme.onPrimary

        // The submit work runs in the dialog's remembered coroutine scope, so it is cancelled if
        // the dialog leaves composition before handleSubmit returns.
        Button(
            onClick = {
                scope.launch {
                    // Use CvcSubmitHandler to get the CVC value
                    val result = submitHandler.handleSubmit(component)

                    // ValidationFailed and NullValue do nothing here, so the dialog stays open
                    // with the input as it is and isSubmitting is left unchanged. Error turns
                    // isSubmitting off.
                    when (result) {
                        is CvcSubmitHandler.SubmitResult.Success -> {
                            // The flag is set before onSubmit is called, so the spinner, the
                            // disabled buttons and the blocked dismissal are in place while the
                            // caller handles the CVC.
                            onSubmittingChange(true)
                            onSubmit(result.cvc)
                        }
                        is CvcSubmitHandler.SubmitResult.ValidationFailed -> {
                        }
                        is CvcSubmitHandler.SubmitResult.NullValue -> {
                        }
                        is CvcSubmitHandler.SubmitResult.Error -> {
                            onSubmittingChange(false)
                        }
                    }
                }
            },
            modifier = Modifier
                .weight(1f)
                .testTag("cvc_dialog_submit_button")
                .heightIn(min = minButtonHeight),
            enabled = !isSubmitting && isSubmitEnabled,
            shape = submitShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = submitBackgroundColor,
                contentColor = submitTextColor
            ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // While submitting, a 16dp spinner in the label colour replaces the label, so the
            // button keeps its minimum height.
            if (isSubmitting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = submitTextColor,
                    strokeWidth = 2.dp
                )
            } else {
                val submitLabelStyle = (submitStyles?.textStyle ?: cvcDialogButtonLabelStyle)
                    .copy(platformStyle = PlatformTextStyle(includeFontPadding = true))
                Text(
                    text = config.submitButtonText,
                    style = resolveScopedTextStyle(submitLabelStyle),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Main dialog content: header, CVC input and buttons
 */
@Composable
private fun DialogContent(
    config: CvcVerificationDialogConfig,
    component: CardCvcComponent,
    isSubmitting: Boolean,
    isSubmitEnabled: Boolean,
    scope: CoroutineScope,
    onCancel: () -> Unit,
    onSubmit: (String) -> Unit,
    onSubmittingChange: (Boolean) -> Unit
) {
    // The content is stacked top to bottom inside 24dp padding: the header, a 20dp gap, the CVC
    // field, a 24dp gap and then the button row.
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header section
        DialogHeader(
            title = config.title,
            description = config.description,
            titleStyles = config.titleStyles,
            descriptionStyles = config.descriptionStyles
        )

        Spacer(modifier = Modifier.height(20.dp))

        // CVC input with component
        component.Content(
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Cancel and Submit buttons with loading state
        DialogActions(
            config = config,
            isSubmitting = isSubmitting,
            isSubmitEnabled = isSubmitEnabled,
            component = component,
            scope = scope,
            onCancel = onCancel,
            onSubmit = onSubmit,
            onSubmittingChange = onSubmittingChange
        )
    }
}

/**
 * Handle dismiss - just cancel, ignored while submitting
 */
fun handleDialogDismiss(isSubmitting: Boolean, onCancel: () -> Unit) {
    // This guard also covers back-press and outside-tap requests routed through onDismissRequest,
    // not only the cancel button.
    if (!isSubmitting) {
        onCancel()
    }
}

/**
 * CVC Verification Dialog composable
 * Modular architecture: Header → Fields → Actions
 *
 * @param isOpen controls dialog visibility
 * @param config CVC dialog configuration
 * @param cardNetwork card network from resolved state (for component mapping)
 * @param onSubmit callback when CVC is submitted - receives CVC value
 * @param onDismiss callback when dialog is cancelled or dismissed
 */
@Composable
fun CvcVerificationDialog(
    isOpen: Boolean,
    config: CvcVerificationDialogConfig? = null,
    cardNetwork: String? = null,
    onSubmit: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Returning early takes the dialog out of composition, which drops every remembered value
    // below. Reopening therefore starts with a new component, a cleared submit flag and
    // isSubmitting false.
    if (!isOpen) return

    // finalConfig is not a remember key, so changing config while the brand stays the same does
    // not rebuild the component.
    val finalConfig = config ?: CvcVerificationDialogConfig()

    // Loading state management
    var isSubmitting by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Get FontManager from LocalComponentViewContext for font loading
    val context = LocalComponentViewContext.current
    val fontManager = context.fontManager

    // Map cardNetwork to actual brand for component
    val cardBrand = remember(cardNetwork) {
        // remember is keyed on the raw network string, so the string is mapped again only when it
        // changes.
        mapCardNetworkToBrand(cardNetwork)
    }

    // Determine CVC length based on card brand
    val cvcLength = remember(cardBrand) {
        // For example, an AMEX brand gives a length of 4, and a null brand gives 3.
        getCvcLength(cardBrand)
    }

    // Create and configure CVC component
    val cvcComponent = remember(cardBrand) {
        // The component is keyed on cardBrand only. The cvcLength it receives comes from the same
        // brand, so the two always agree.
        createCvcComponent(
            dialogConfig = finalConfig,
            cardBrand = cardBrand,
            cvcLength = cvcLength
        )
    }

    // Inject FontManager into component for font loading
    SideEffect {
        // SideEffect runs after every successful recomposition, so the current fontManager is
        // injected again each time, not just once.
        cvcComponent.injectFontManager(fontManager)
    }

    // Disable submit button until a CVC value is entered.
    val isSubmitEnabled = remember(cardBrand) {
        // Keyed on cardBrand, so the flag resets to false whenever a brand change also yields a
        // new, empty component.
        mutableStateOf(false)
    }

    DisposableEffect(cvcComponent) {
        // The listener only checks that the value is non-empty, not its length. For example, two
        // digits on an AMEX card enable submit, and the length check is left to handleSubmit.
        cvcComponent.onProcessedValueChanged = { processedValue ->
            isSubmitEnabled.value = processedValue.isNotEmpty()
        }

        onDispose {
            // The listener is cleared when the component is replaced or the dialog leaves
            // composition, so an old component no longer writes into this dialog's flag.
            cvcComponent.onProcessedValueChanged = null
        }
    }

    // Back press and outside taps are turned off through the properties while submitting, and
    // onDismissRequest checks the same flag again.
    PxpDismissibleDialog(
        onDismissRequest = { handleDialogDismiss(isSubmitting, onDismiss) },
        properties = DialogProperties(
            dismissOnBackPress = !isSubmitting,
            dismissOnClickOutside = !isSubmitting,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Because usePlatformDefaultWidth is false, the surface sets its own width at 90% of
            // the full-screen box and is centred in it.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .wrapContentHeight(),
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 0.dp,
                shadowElevation = 8.dp
            ) {
                // Cancel goes straight to onDismiss. onSubmittingChange is the only path by which
                // the buttons write isSubmitting.
                DialogContent(
                    config = finalConfig,
                    component = cvcComponent,
                    isSubmitting = isSubmitting,
                    isSubmitEnabled = isSubmitEnabled.value,
                    scope = scope,
                    onCancel = onDismiss,
                    onSubmit = onSubmit,
                    onSubmittingChange = { isSubmitting = it }
                )
            }
        }
    }
}

/**
 * Remembers a state holder for the CVC verification dialog.
 */
@Composable
fun rememberCvcVerificationDialogState(): CvcVerificationDialogState {
    // remember has no keys here, so the same state object is returned on every recomposition of
    // the caller.
    return remember { CvcVerificationDialogState() }
}
