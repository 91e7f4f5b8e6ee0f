/*
 * Resolves the Drop-in checkout's colors, shapes, sizes and text styles from an optional site
 * config, falling back to DropInDefaultStyle values whenever a branding field is missing or its
 * color string fails to parse. Font handling is stateful: applyFontFamily loads a font into the
 * held FontManager and then sets a Compose state flag, and getFontFamily and isFontReady read the
 * result afterwards. Most other getters are pure and build on a few shared helpers
 * (getBodyTextColor, getAccentColor, isRoundedButton, getScalePercentage), so changing one of
 * those changes many component styles at once. The resulting style objects feed text fields,
 * checkboxes, card-on-file views, wallet buttons, the CVC dialog and the consent toggle.
 */
package com.melnetor.checkout.checkoutdropin

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.R
import com.melnetor.checkout.checkoutdropin.types.ButtonShape
import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfigResponse
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardcvc.CardCvcStrings
import com.melnetor.checkout.components.checkbox.CheckboxComponentStyles
import com.melnetor.checkout.components.checkbox.CheckboxLabelStyle
import com.melnetor.checkout.components.checkbox.CheckboxLabelStyles
import com.melnetor.checkout.components.fieldcomponents.ContainerStyle
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldInputStyle
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStyle
import com.melnetor.checkout.components.fieldcomponents.FieldStyle
import com.melnetor.checkout.components.fieldcomponents.FieldStyleDefaults
import com.melnetor.checkout.components.googlepay.ui.CvcVerificationDialogConfig
import com.melnetor.checkout.components.googlepay.ui.DialogButtonStyle
import com.melnetor.checkout.components.paze.button.config.PazeButtonColor
import com.melnetor.checkout.components.paze.button.config.PazeButtonLabel
import com.melnetor.checkout.components.paze.button.config.PazeButtonShape
import com.melnetor.checkout.components.paze.types.PazeButtonStyleConfig
import com.melnetor.checkout.components.toggle.LabelPosition
import com.melnetor.checkout.components.toggle.ToggleComponentConfig
import com.melnetor.checkout.components.toggle.ToggleLabelStyle
import com.melnetor.checkout.components.toggle.ToggleVisualStyle
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.fonts.FontManager
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.styles.CardBrandSelectorStyle
import com.melnetor.checkout.styles.CardOnFileStyle
import com.melnetor.checkout.theme.PxpTypographyValues
import java.io.File
import kotlin.math.max
import kotlin.ranges.coerceIn

/**
 * Helper utilities for dynamically resolving Drop-in component styling
 * from Site-Config JSON & safe fallbacks from [DropInDefaultStyle].
 */
class CheckoutDropInStyleHelper(
    val siteConfig: CheckoutDropInConfigResponse? = null,
    private var fontManager: FontManager = FontManager()
) {
    /**
     * Swaps the manager that later applyFontFamily, getFontFamily and getSharedFontManager calls
     * use; it does not reset fontReadyState, so isFontReady can stay true while the new manager
     * has loaded nothing.
     */
    internal fun attachFontManager(fontManager: FontManager) {
        this.fontManager = fontManager
    }

    /**
     * Hands out the current instance so other components can reuse the font this helper loaded
     * instead of loading their own.
     */
    internal fun getSharedFontManager(): FontManager = fontManager
    /**
     * Compose state, so composables that read isFontReady recompose when it changes; starts false
     * and is only ever set to true.
     */
    private val fontReadyState = mutableStateOf(false)
    val isFontReady: Boolean
        get() = fontReadyState.value

    /**
     * Resolves and loads the correct font:
     *  1. If custom CSS enabled and URL provided → load exact font from that CSS URL
     *  2. Else (or if that fails) → load the fontFamily from branding config
     *  3. Else → load "Inter"
     */
    suspend fun applyFontFamily(context: Context, cacheDir: File, unityService: IUnityService? = null) {
        // The scale is copied into the manager before any load call runs.
        fontManager.scalePercentage = getScalePercentage()
        val branding = siteConfig?.brandingConfiguration?.branding
        // takeIf turns an empty or whitespace-only name into null, so the "Inter" fallback below
        // is used instead of a blank family name.
        val fontFamily = branding?.fontFamily?.takeIf { it.isNotBlank() }
        // enableCustomFont is nullable here; comparing with true treats a missing flag as false.
        val enableCustom = branding?.enableCustomFont == true
        val customUrl = branding?.customFontUrl?.takeIf { it.isNotBlank() }

        // Both conditions are required: custom font enabled but no usable URL takes the else
        // branch and loads by family name.
        if (enableCustom && customUrl != null) {

            // Load exact font from custom CSS URL
            val loaded = fontManager.loadFromCssUrl(customUrl, context, cacheDir, unityService)
            // A null result from the CSS load counts as failure and triggers the family-name
            // fallback; a non-null result skips it.
            if (loaded == null) {
                // Fallback: try font family name
                fontManager.load(fontFamily ?: "Inter", context, cacheDir, unityService)
            }
        } else {
            // No custom font enabled -> use fontFamily name (or Inter)
            fontManager.load(fontFamily ?: "Inter", context, cacheDir, unityService)
        }
        // Reached only when the load calls above return without throwing, whichever branch ran, so
        // observers see the flag flip after loading has been attempted.
        fontReadyState.value = true
    }

    /**
     * Returns the scale percentage applied to Drop-in dimensions and font sizes.
     */
    fun getScalePercentage(): Float {
        // Constant 1.0, so every scaled value in this class equals its base: for example 42dp
        // button height, 45dp field height, 20dp checkbox and 0dp extra top margin.
        return 1.0f
    }

    /**
     * Scales a font size by [getScalePercentage], keeping its unit type.
     *
     * @param baseFontSize The base font size
     * @return The scaled font size
     */
    fun calculateScaledFontSize(baseFontSize: TextUnit): TextUnit {
        val scalePercentage = getScalePercentage()
        // TextUnit times Float keeps the unit, so 14.sp becomes 14.sp at scale 1.0 and would
        // become 21.sp at 1.5.
        return baseFontSize * scalePercentage
    }

    /**
     * Returns the loaded dynamic font family.
     */
    fun getFontFamily(): FontFamily {
        // Delegates to whichever manager is currently attached, so attachFontManager changes what
        // is returned here.
        return fontManager.getFontFamily()
    }

    /**
     * Returns the accent color from Site-Config.brandingConfiguration.branding, or null when absent.
     */
    fun getAccentColor(): Color? {
        // A missing value returns null early; runCatching also maps a string that parseColor
        // rejects (it expects forms like #RRGGBB or #AARRGGBB) to null instead of throwing.
        val accent = siteConfig?.brandingConfiguration?.branding?.accentColor ?: return null
        return runCatching { Color(android.graphics.Color.parseColor(accent)) }.getOrNull()
    }

    /**
     * Returns the accent color from SiteConfig.brandingConfiguration.branding,
     * or the default focus color.
     */
    fun getAccentColorOrDefault(): Color {
        // Same result as getInputFieldFocusBorderColor, so field focus borders and accent-colored
        // elements stay in step.
        return getAccentColor() ?: DropInDefaultStyle.colors.focus
    }

    /**
     * Returns body text color based on SiteConfig.branding.bodyTextColor
     */
    fun getBodyTextColor(): Color {
        // Two fallbacks to the same default: a missing value returns early, and an unparseable
        // value is caught by getOrElse.
        val hex = siteConfig?.brandingConfiguration?.branding?.bodyTextColor
            ?: return DropInDefaultStyle.colors.text
        return runCatching { Color(android.graphics.Color.parseColor(hex)) }
            .getOrElse { DropInDefaultStyle.colors.text }
    }

    /**
     * TextStyle for section headers.
     */
    fun getSectionHeaderTextStyle(): TextStyle {
        val baseStyle = PxpTypographyValues.Field.label()
        // copy keeps the base label typography and overrides only color, size and weight; the
        // color comes from the fixed default, not from branding.
        return baseStyle.copy(
            color = DropInDefaultStyle.colors.sectionTitle,
            fontSize = 13f.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * TextStyle for the payment method header.
     */
    fun getPaymentMethodHeaderTextStyle(): TextStyle {
        val baseStyle = PxpTypographyValues.Field.label()
        return baseStyle.copy(
            color = DropInDefaultStyle.colors.text,
            fontSize = 18f.sp,
            fontWeight = FontWeight.Medium
        )
    }

    /**
     * TextStyle for the text shown when no payment methods are available.
     */
    fun getNoPaymentMethodsTextStyle(): TextStyle {
        val baseStyle = PxpTypographyValues.Common.body()
        // Unlike the two header styles above, this uses the branded body color.
        return baseStyle.copy(
            color = getBodyTextColor(),
            fontSize = 15f.sp
        )
    }

    /**
     * Returns panel background color from SiteConfig, with fallback.
     */
    fun getPanelBackgroundColor(): Color {
        // Missing and malformed background colors both fall back to the default panel background.
        val bg = siteConfig?.brandingConfiguration?.branding?.backgroundColor
            ?: return DropInDefaultStyle.colors.panelBackground
        return runCatching { Color(android.graphics.Color.parseColor(bg)) }
            .getOrElse { DropInDefaultStyle.colors.panelBackground }
    }

    /**
     * Returns container background color (same as the panel background).
     */
    fun getContainerBackgroundColor(): Color {
        // Delegates, so containers always match the panel and cannot be branded separately.
        return getPanelBackgroundColor()
    }

    /**
     * Determines if the default button shape is ROUNDED.
     */
    fun isRoundedButton(): Boolean {
        val shape = siteConfig?.brandingConfiguration?.branding?.button?.shape
        // A null shape, missing button config or any shape other than ROUNDED yields false.
        return shape == ButtonShape.ROUNDED
    }

    /**
     * Returns button border radius based on shape dynamically.
     * No button branding → 3dp.
     * ROUNDED → pill-like corners.
     * DEFAULT -> slight rounded corners.
     */
    fun getButtonBorderRadius(): Dp {
        // Without a button config the result is 3dp; with a config whose shape is anything but
        // ROUNDED (including null) it is 4dp, so the two fallbacks differ.
        siteConfig?.brandingConfiguration?.branding?.button ?: return 3.dp
        return if (isRoundedButton()) {
            // 100dp is more than half of the 42dp button height, giving fully rounded pill ends.
            100.dp
        } else {
            4.dp
        }
    }

    /**
     * Returns the button height scaled by the scale percentage.
     */
    fun getScaledButtonHeight(): Dp {
        // 1.0 × 42 = 42dp at the current scale.
        return Dp(getScalePercentage() * 42f)
    }

    /**
     * Returns the button height to be used for PayPal button styling,
     * as a raw integer clamped to 25..55.
     */
    fun getPayPalButtonHeight(): Int {
        val baseHeight = 42f
        // toInt truncates before clamping: 1.0 × 42 gives 42, inside 25..55; a scale of 2.0 would
        // give 84, clamped to 55.
        return (getScalePercentage() * baseHeight).toInt().coerceIn(25, 55)
    }

    /**
     * Returns Paze button style configuration.
     *
     */
    fun getPazeButtonStyle(): PazeButtonStyleConfig {
        // Uses the same shape decision as getButtonBorderRadius, so the Paze button matches the
        // other buttons' rounding; color and label are fixed.
        val shape = if (isRoundedButton()) {
            PazeButtonShape.PILL
        } else {
            PazeButtonShape.DEFAULT
        }

        return PazeButtonStyleConfig(
            color = PazeButtonColor.AUTO,
            shape = shape,
            label = PazeButtonLabel.CHECKOUT_WITH
        )
    }

    /**
     * Returns button background color.
     */
    fun getButtonBackgroundColor(): Color {
        // Missing and malformed values both fall back to the default button background.
        val bg = siteConfig?.brandingConfiguration?.branding?.button?.backgroundColor
            ?: return DropInDefaultStyle.colors.buttonBackground
        return runCatching { Color(android.graphics.Color.parseColor(bg)) }
            .getOrElse { DropInDefaultStyle.colors.buttonBackground }
    }

    /**
     * Returns button text color.
     */
    fun getButtonTextColor(): Color {
        // Same two-stage fallback as the background color, using the default button text color.
        val txt = siteConfig?.brandingConfiguration?.branding?.button?.textColor
            ?: return DropInDefaultStyle.colors.buttonText
        return runCatching { Color(android.graphics.Color.parseColor(txt)) }
            .getOrElse { DropInDefaultStyle.colors.buttonText }
    }

    /**
     * Returns the [DropInButtonStyles] object containing all relevant button properties.
     */
    fun getCardButtonStyles(): DropInButtonStyles {
        val branding = siteConfig?.brandingConfiguration?.branding

        // Colors and fontFamily are passed as raw, unparsed config strings (possibly null);
        // callers must parse them, as getCvcVerificationPopupConfig does.
        return DropInButtonStyles(
            backgroundColor = branding?.button?.backgroundColor,
            textColor = branding?.button?.textColor,
            borderRadius = getButtonBorderRadius(),
            height = getScaledButtonHeight(),
            fontFamily = branding?.fontFamily
        )
    }

    /**
     * Returns the minimum text field height for input fields.
     */
    fun getInputFieldMinHeight(): Dp {
        // 1.0 × 45 = 45dp; only applied when getInputFieldStateStyles is asked for a row minimum
        // height.
        return Dp(getScalePercentage() * 45f)
    }

    /**
     * Returns the focus border color for input fields.
     */
    fun getInputFieldFocusBorderColor(): Color {
        return getAccentColor() ?: DropInDefaultStyle.colors.focus
    }

    /**
     * Card Container Style for Drop-in / New Card section.
     */
    fun getNewCardContainerStyle(): ContainerStyle {
        // 16dp spacing and horizontal padding, whereas the billing address container uses 12dp
        // spacing and no padding.
        return ContainerStyle(
            backgroundColor = getContainerBackgroundColor(),
            spacing = 16.dp,
            padding = PaddingValues(horizontal = 16.dp)
        )
    }

    /* ---------------------------------------------------------------------
     * Field Component Styling (New Card Payment Section)
     * -------------------------------------------------------------------*/
    fun getFieldComponentStyles(): FieldStyle {
        // Returns FieldStyle's own defaults; no branding value is applied here.
        return FieldStyle()
    }

    /* ---------------------------------------------------------------------
     * Card on File Styling (Drop-in)
     * -------------------------------------------------------------------*/
    fun getCardOnFileInputFieldStyles(): FieldInputStyle {
        // Corner radius follows the button shape setting, so card-on-file fields round together
        // with the buttons.
        return FieldInputStyle(
            textColor = getBodyTextColor(),
            cornerRadius = if (isRoundedButton()) FieldStyleDefaults.cardOnFileCornerRadiusRounded
            else FieldStyleDefaults.cardOnFileCornerRadiusSquared,
        )
    }

    fun getCardOnFileInputFieldStateStyles(): FieldInputStateStyles {
        // Same shape-driven radius as getCardOnFileInputFieldStyles, kept in sync by using the
        // same condition.
        val cornerRadius = if (isRoundedButton()) FieldStyleDefaults.cardOnFileCornerRadiusRounded
        else FieldStyleDefaults.cardOnFileCornerRadiusSquared
        val textColor = getBodyTextColor()
        val focusBorder = getInputFieldFocusBorderColor()
        val defaultInputStyle = FieldInputStyle(
            textColor = textColor,
            borderColor = FieldStyleDefaults.borderColorBase,
            borderWidth = 1.dp,
            cornerRadius = cornerRadius
        )
        // Each state is a copy of the base that differs only in border color; focus uses the
        // accent color or its default.
        return FieldInputStateStyles(
            base = defaultInputStyle,
            active = defaultInputStyle.copy(borderColor = focusBorder),
            valid = defaultInputStyle.copy(borderColor = FieldStyleDefaults.borderColorValid),
            invalid = defaultInputStyle.copy(borderColor = FieldStyleDefaults.borderColorInvalid)
        )
    }

    /**
     * Ties the checked checkbox color to the button background, including its fallback.
     */
    fun getCardConsentCheckedColor(): Color = getButtonBackgroundColor()

    fun getCardConsentLabelColor(): Color = getBodyTextColor()

    /**
     * 1.0 × 20 = 20dp at the current scale.
     */
    fun getConsentCheckboxSize(): Dp =
        Dp(getScalePercentage() * 20f)

    fun makeDropInConsentCheckboxAppearance(): CheckboxComponentStyles {
        // One label style instance is shared by both states, so checking the box changes only the
        // box color, not the label.
        val labelColor = getCardConsentLabelColor()
        // The same label style is used for the unchecked and checked states
        val labelStyle = CheckboxLabelStyle(
            color = labelColor,
            fontSize = 14.sp
        )
        return CheckboxComponentStyles(
            checkedColor = getCardConsentCheckedColor(),
            size = getConsentCheckboxSize(),
            labelStyles = CheckboxLabelStyles(
                unchecked = labelStyle,
                checked = labelStyle
            )
        )
    }

    fun getCardOnFileStyle(): CardOnFileStyle {
        // A single body color drives the card number, CVC text and bottom bar; the bar uses it at
        // 70% alpha.
        val colorScheme = getBodyTextColor()
        val colorsStyle = CardOnFileStyle.ColorStyles(
            cardNumberColor = colorScheme,
            selectedBorderColor = getAccentColorOrDefault(),
            bottomBarBackgroundColor = colorScheme.copy(alpha = 0.7f),
            detailLabelStyle = TextStyle(
                fontSize = DropInDefaultStyle.cardOnFile.detailLabelFontSize
            ),
            cvcTextColor = colorScheme,
            cvsFieldTextStyle = TextStyle(
                fontSize = DropInDefaultStyle.cardOnFile.valueFontSize
            )
        )
        // Font sizes come from the card-on-file and input-field defaults; only weights and letter
        // spacing are set here.
        val textStyles = CardOnFileStyle.TextStyles(
            cardNumber = TextStyle(
                fontSize = DropInDefaultStyle.cardOnFile.cardNumberFontSize,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp
            ),
            expiryDate = TextStyle(
                fontSize = DropInDefaultStyle.cardOnFile.expiryDateFontSize,
                fontWeight = FontWeight.Medium
            ),
            detailLabel = TextStyle(
                fontSize = DropInDefaultStyle.cardOnFile.labelFontSize,
                fontWeight = FontWeight.Medium
            ),
            expiryTextField = TextStyle(
                fontSize = DropInDefaultStyle.inputField.textFontSize
            ),
            cvcTextField = TextStyle(
                fontSize = DropInDefaultStyle.inputField.textFontSize,
                fontWeight = FontWeight.SemiBold
            )
        )

        return CardOnFileStyle(colorsStyle, textStyles)
    }

    /* ---------------------------------------------------------------------
     * Card Brand Selector Styling (Drop-in)
     * -------------------------------------------------------------------*/
    fun getCardBrandSelectorStyle(): CardBrandSelectorStyle {
        // Only the spacing between card brands is set; other selector values come from
        // CardBrandSelectorStyle's defaults.
        val spacingStyles = CardBrandSelectorStyle.SpacingStyles(
            cardSpacing = 2.dp
        )

        return CardBrandSelectorStyle(
            spacing = spacingStyles
        )
    }

    /**
     * Returns the input field state styles; optionally applies the minimum row height.
     * */
    fun getInputFieldStateStyles(
        billingAddressRowMinHeight: Boolean = false
    ): FieldInputStateStyles {
        // The minimum height is null unless requested; when requested it is 45dp at scale 1.0.
        val minHeight = if (billingAddressRowMinHeight) getInputFieldMinHeight() else null
        val textColor = getBodyTextColor()
        val focusBorder = getInputFieldFocusBorderColor()
        // A fixed 6dp, unlike the card-on-file fields whose radius depends on the button shape.
        val cornerRadius = 6.dp

        // The floating label uses the body text color at half alpha, while the input text uses it
        // at full alpha.
        val defaultStyle = FieldInputStyle(
            textColor = textColor,
            labelColor = textColor.copy(alpha = 0.5f),
            borderColor = FieldStyleDefaults.borderColorBase,
            borderWidth = 1.dp,
            cornerRadius = cornerRadius,
            shape = RoundedCornerShape(cornerRadius),
            textStyle = TextStyle(
                color = textColor,
                fontSize = DropInDefaultStyle.inputField.textFontSize
            ),
            minHeight = minHeight
        )


        // As with the card-on-file states, only border color differs between base, active, valid
        // and invalid.
        return FieldInputStateStyles(
            base = defaultStyle,
            active = defaultStyle.copy(borderColor = focusBorder),
            valid = defaultStyle.copy(borderColor = FieldStyleDefaults.borderColorValid),
            invalid = defaultStyle.copy(borderColor = FieldStyleDefaults.borderColorInvalid)
        )
    }


    fun getLabelStyles(): FieldLabelStateStyles {
        val textColor = getBodyTextColor()
        // Label color and text style color are both the branded body color.
        val baseLabelStyle = FieldLabelStyle(
            color = textColor,
            textStyle = TextStyle(
                color = textColor,
                fontSize = DropInDefaultStyle.inputField.labelFontSize
            )
        )

        // Only the base label state is set here.
        return FieldLabelStateStyles(
            base = baseLabelStyle
        )
    }

    /**
     * Returns container style for the billing address section.
     * */
    fun getBillingAddressContainerStyle(): ContainerStyle {
        // No padding, so billing fields line up with their parent's edges.
        return ContainerStyle(
            backgroundColor = getContainerBackgroundColor(),
            spacing = 12.dp,
            padding = PaddingValues(0.dp)
        )
    }


    /**
     * Calculates the push-down margin for the main button based on the Scale Percentage.
     */
    fun getScaledButtonMarginTop(): Dp {
        // Subtracting 1 makes the margin zero at the current scale.
        val scaleFactorDelta = getScalePercentage() - 1.0f
        // max clamps scales below 1.0 to 0dp; for example 1.5 would give 0.5 × 60 = 30dp and 0.8
        // would give 0dp.
        return max(
            0.0f,
            scaleFactorDelta * 60f
        ).dp
    }

    /**
     * Builds the [CvcVerificationDialogConfig] used to display the CVC verification popup.
     */
    fun getCvcVerificationPopupConfig(): CvcVerificationDialogConfig {
        // Reuses the main card button styles so the dialog's submit button matches its radius and
        // height.
        val buttonStyles = getCardButtonStyles()
        val textColor = getBodyTextColor()

        return CvcVerificationDialogConfig(
            title = CardCvcStrings.VerificationDialog.TITLE,
            description = CardCvcStrings.VerificationDialog.DESCRIPTION,
            submitButtonText = CardCvcStrings.VerificationDialog.SUBMIT,
            cancelButtonText = CardCvcStrings.VerificationDialog.CANCEL,
            titleStyles = TextStyle(
                color = textColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold
            ),
            descriptionStyles = TextStyle(
                color = textColor,
                fontSize = DropInDefaultStyle.inputField.labelFontSize
            ),
            submitButtonStyles = DialogButtonStyle(
                backgroundColor = buttonStyles.backgroundColor?.let {
                    // Parsed from the raw config string; a missing or malformed value becomes null
                    // rather than a default color.
                    runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull()
                },
                textColor = buttonStyles.textColor?.let {
                    // Same null-on-failure parsing as the background color.
                    runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull()
                },
                textStyle = TextStyle(
                    fontSize = DropInDefaultStyle.inputField.textFontSize,
                    fontWeight = FontWeight.Light
                ),
                shape = RoundedCornerShape(buttonStyles.borderRadius),
                height = getScaledButtonHeight(),
                borderColor = null
            ),
            cancelButtonStyles = DialogButtonStyle(
                backgroundColor = Color.White,
                textColor = Color(android.graphics.Color.parseColor("#09090C")),
                textStyle = TextStyle(
                    fontSize = DropInDefaultStyle.inputField.textFontSize,
                    fontWeight = FontWeight.Light
                ),
                shape = RoundedCornerShape(buttonStyles.borderRadius),
                height = getScaledButtonHeight(),
                borderColor = Color(android.graphics.Color.parseColor("#B9BDC0"))
            ),
            cvcComponentConfig = CardCvcComponentConfig(
                showHintIcon = true,
                applyMask = false
            ).apply {
                // Set through apply after construction because these are mutable properties, not
                // constructor parameters.
                isRequired = true
                validateOnBlur = true
                validateOnChange = true
                // Called without the row minimum height, so the dialog's CVC field has no
                // minHeight set.
                inputStyles = getInputFieldStateStyles()
                labelStyles = getLabelStyles()
            }
        )
    }

    fun getToggleConsentStyles(label: String? = null): ToggleComponentConfig {
        // Throws when no application context is registered, so this must only be called after
        // DependencyProvider has been given one.
        val context = DependencyProvider.provideAppContext()
            ?: throw IllegalStateException("Application context is not available for creating toggle component")

        val textColor = getBodyTextColor()
        val trackOnColor = getButtonBackgroundColor()
        // An explicit label wins; null falls back to the string resource.
        val resolvedLabel = label ?: context.getString(R.string.paypal_change_preferred_payment_method_label)

        return ToggleComponentConfig(
            label = resolvedLabel,
            labelStyle = ToggleLabelStyle(
                color = textColor,
                fontSizeSp = 16.sp.value,
                fontWeight = FontWeight.Normal,
                position = LabelPosition.START,
                spacing = 8.dp
            ),
            toggleStyle = ToggleVisualStyle(
                width = 36.dp,
                height = 20.dp,
                inactiveTrackColor = Color.Transparent,
                activeThumbColor = Color.White,
                inactiveThumbColor = trackOnColor,
                activeTrackColor = trackOnColor,
                borderColor = Color.White
            )
        )
    }
}
