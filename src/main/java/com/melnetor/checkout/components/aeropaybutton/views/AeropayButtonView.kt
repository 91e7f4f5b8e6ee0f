/*
 * Renders a full-width pay-by-bank button and, while the component reports its sheet as presented,
 * a modal bottom sheet that holds PayByBankPopupView. The public composable reads the loading,
 * disabled and sheet flags from AeropayButtonComponent on each composition and passes them to a
 * private content composable. That composable builds one modifier chain for shape, colour, border,
 * click handling and accessibility. Clicks go to component.handleButtonClick and dismissals go to
 * component.handleSheetDismissed, so the presentation state lives in the component and not in this
 * view.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.R
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.components.base.PxpDismissibleModalBottomSheet
import com.melnetor.checkout.components.fieldcomponents.FieldStyle

/**
 * Aeropay pay-by-bank button. Drives the loading / disabled state off the component and
 * presents the [PayByBankPopupView] in a modal bottom sheet while the sheet is presented.
 */
@Composable
public fun AeropayButtonView(
    component: AeropayButtonComponent,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Falls back to DEFAULT_SHEET_CORNER_RADIUS when popupConfig, its styles or the cornerRadius
    // itself is null.
    val sheetCornerRadius = component.config.popupConfig?.styles?.cornerRadius
        ?: AeropayButtonComponent.DEFAULT_SHEET_CORNER_RADIUS
    // Register the Inter font family after composition
    SideEffect {
        // SideEffect runs after every successful composition, so this call repeats on each
        // recomposition rather than once. It uses the context captured from LocalContext above.
        component.fontManager.setInterFontFamily(context)
    }

    // While the sheet is up, the whole button column is also marked hidden from accessibility
    // services. This adds to the clearAndSetSemantics that the content applies to the button
    // itself.
    val rootModifier =
        if (component.isSheetPresented) modifier.semantics { hideFromAccessibility() }
        else modifier

    Column(
        modifier = rootModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The style is always resolved with isPressed = false. The clickable below sets indication
        // to null, so nothing here ever switches to a pressed style.
        AeropayButtonContent(
            component = component,
            loading = component.isLoading,
            enabled = !component.isDisabled,
            sheetPresented = component.isSheetPresented,
            style = component.resolvedButtonStyle(isPressed = false),
            onClick = component::handleButtonClick,
        )
    }

    if (component.isSheetPresented) {
        // Keyed on the presentation key so each new presentation starts with fresh sheet state.
        key(component.popupPresentationKey) {
            // skipPartiallyExpanded = true makes the sheet open straight to full height with no
            // half-height stop. Because of the key above, a new popupPresentationKey discards this
            // state and remembers a fresh one.
            val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            val sheetShape = RoundedCornerShape(
                topStart = sheetCornerRadius,
                topEnd = sheetCornerRadius,
            )
            // Uses the configured popup background if popupConfig and its styles supply one,
            // otherwise AeropayColors.popupBackground.
            val sheetBackground = component.config.popupConfig?.styles?.backgroundColor
                ?: AeropayColors.popupBackground

            // The sheet stays in composition only while component.isSheetPresented is true, so a
            // dismissal has to be reflected in that flag for the sheet to go away. Passing
            // dragHandle = null leaves out the drag handle.
            PxpDismissibleModalBottomSheet(
                onDismissRequest = component::handleSheetDismissed,
                sheetState = sheetState,
                shape = sheetShape,
                containerColor = sheetBackground,
                dragHandle = null,
            ) {
                PayByBankPopupView(component)
            }
        }
    }
}

@Composable
private fun AeropayButtonContent(
    component: AeropayButtonComponent,
    loading: Boolean,
    enabled: Boolean,
    sheetPresented: Boolean,
    style: FieldStyle?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val resource = component.getResource()
    val buttonLabel = component.resolvedPayByBankButtonLabel()
    // Clickable only when enabled and not loading. Example: enabled = true and loading = true
    // gives isButtonClickable = false and isButtonDisabled = true, yet alpha stays 1f because
    // alpha depends on enabled alone; the background is drawn at half alpha instead.
    val isButtonClickable = enabled && !loading
    val isButtonDisabled = !isButtonClickable
    // Passes the component's possibly null style to merging on DEFAULT_STYLE, and wraps the result
    // for the colour, border, corner and padding reads below.
    val resolvedStyle = ResolvedAeropayButtonStyle(
        DEFAULT_STYLE.merging(style),
    )

    // While loading, the spoken label is the loading format filled with the button label.
    // Otherwise it is the component's aria label.
    val contentDescription =
        if (loading) resource.actionButtonLoadingAccessibilityLabelFormat.format(buttonLabel)
        else component.getButtonAriaLabel()

    // Order matters here. clip comes before background so the fill follows the rounded corners.
    // The border reuses the same corner shape. padding comes last so it sits inside the border and
    // the click area. alpha wraps everything drawn after it, content included.
    val baseModifier = modifier
        .fillMaxWidth()
        // Hide the button from assistive tech while the sheet is presented.
        .let { if (sheetPresented) it.clearAndSetSemantics { } else it }
        .alpha(if (enabled) 1f else DISABLED_ALPHA)
        .clip(RoundedCornerShape(resolvedStyle.cornerRadius))
        .background(
            if (loading) resolvedStyle.backgroundColor.copy(alpha = LOADING_BACKGROUND_ALPHA)
            else resolvedStyle.backgroundColor,
        )
        .border(
            width = resolvedStyle.borderWidth,
            color = resolvedStyle.borderColor,
            shape = RoundedCornerShape(resolvedStyle.cornerRadius),
        )
        .then(
            if (sheetPresented) Modifier
            else Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = isButtonClickable,
                    role = Role.Button,
                    onClickLabel = resource.payByBankButtonAccessibilityActionLabel,
                    onClick = onClick,
                )
                .semantics {
                    // The box's own label carries the announcement, because both Text children
                    // below are hidden from accessibility individually.
                    this.contentDescription = contentDescription
                    // Mirrors the enabled flag given to clickable, so services report the button
                    // as disabled exactly when clicks are ignored, including while loading.
                    if (isButtonDisabled) disabled()
                },
        )
        .padding(resolvedStyle.padding)

    // Centre alignment places the spinner over the middle of the invisible row while loading.
    Box(
        modifier = baseModifier,
        contentAlignment = Alignment.Center,
    ) {
        // Keep the row in the layout but invisible while loading so the button keeps its size.
        Row(
            modifier = Modifier.alpha(if (loading) 0f else 1f),
            horizontalArrangement = Arrangement.spacedBy(ICON_TEXT_SPACING, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(ICON_SIZE),
                contentAlignment = Alignment.Center,
            ) {
                // The icon has a null description, so it adds nothing to what is announced.
                Image(
                    painter = painterResource(id = R.drawable.ic_aeropay_left_icon),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(TEXT_VERTICAL_SPACING),
                horizontalAlignment = Alignment.Start,
            ) {
                // The same LABEL_TEXT_SIZE value is passed as both size and sp to
                // aeropayTextStyle.
                val labelFontSize = LABEL_TEXT_SIZE
                // The label is limited to one line and ellipsised, so a long label cannot change
                // the button's height.
                Text(
                    text = buttonLabel,
                    modifier = Modifier.semantics { hideFromAccessibility() },
                    color = AeropayButtonColors.label,
                    style = aeropayTextStyle(
                        size = labelFontSize,
                        weight = FontWeight.Normal,
                        sp = LABEL_TEXT_SIZE,
                        fontFamily = AERO_PAY_BUTTON_FONT_FAMILY,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The description has no maxLines, so long text can wrap and make the button
                // taller.
                Text(
                    text = resource.description,
                    modifier = Modifier.semantics { hideFromAccessibility() },
                    color = AeropayButtonColors.description,
                    style = aeropayTextStyle(
                        size = DESCRIPTION_TEXT_SIZE,
                        fontFamily = AERO_PAY_BUTTON_FONT_FAMILY,
                    ),
                )
            }
        }

        if (loading) {
            // The spinner is drawn over the transparent row in the style's foreground colour, so
            // the button keeps the row's size while loading.
            CircularProgressIndicator(
                modifier = Modifier.size(LOADING_INDICATOR_SIZE),
                color = resolvedStyle.foregroundColor,
                strokeWidth = LOADING_INDICATOR_STROKE_WIDTH,
            )
        }
    }
}

/** Default button style. */
private val DEFAULT_STYLE = FieldStyle(
    labelColor = AeropayButtonColors.label,
    valueColor = AeropayButtonColors.description,
    borderColor = Color(0xFF3830F5),
    cornerRadius = 4.dp,
    padding = PaddingValues(horizontal = 32.dp, vertical = 14.dp),
)

/** Size of the left icon. */
private val ICON_SIZE: Dp = 32.dp

/** Spacing between the icon and the text column. */
private val ICON_TEXT_SPACING: Dp = 20.dp

/** Spacing between the label and the description. */
private val TEXT_VERTICAL_SPACING: Dp = 4.dp

/**
 * Diameter of the spinner shown while loading.
 */
private val LOADING_INDICATOR_SIZE: Dp = 24.dp

/**
 * Width of the spinner's stroke.
 */
private val LOADING_INDICATOR_STROKE_WIDTH: Dp = 2.dp

/**
 * Label size, also used for the sp argument of the label style.
 */
private const val LABEL_TEXT_SIZE: Float = 18f
private const val DESCRIPTION_TEXT_SIZE: Float = 14f
/**
 * Font family name passed to aeropayTextStyle for both texts.
 */
private const val AERO_PAY_BUTTON_FONT_FAMILY: String = "Inter"
/**
 * Applied through alpha to the whole button when enabled is false, whatever the loading state.
 */
private const val DISABLED_ALPHA: Float = 0.5f
/**
 * Applied only to the background colour while loading, so the border and spinner stay fully
 * opaque.
 */
private const val LOADING_BACKGROUND_ALPHA: Float = 0.5f
