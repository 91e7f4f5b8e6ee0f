/*
 * Renders one checkout input field as a Material 3 outlined text field, with a label, placeholder,
 * optional prefix, validation icons, an error message and guide text below it. The caller owns the
 * text and the focus state: input and focus changes go out through callbacks, and the validation
 * flags come back in as parameters. Each styling value is taken first from the state-specific
 * input style, then from the config, and last from FieldStyleDefaults. The private helpers build
 * the prefix slot, the validation icon and the accessibility description. shouldShowValidationIcon
 * uses the same test as ValidationIcons, so the trailing slot exists only when something will draw
 * in it.
 */
package com.melnetor.checkout.components.fieldcomponents.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.melnetor.checkout.R
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldPrefixStyle
import com.melnetor.checkout.components.fieldcomponents.FieldStyleDefaults
import com.melnetor.checkout.components.fieldcomponents.FieldValidationDisplay
import com.melnetor.checkout.components.fieldcomponents.resolveFieldLabelTextStyle
import com.melnetor.checkout.components.fieldcomponents.resolveFieldMessageTextStyle
import com.melnetor.checkout.components.fieldcomponents.resolveFieldValidationDisplay
import com.melnetor.checkout.components.fieldcomponents.resolveInputStyle
import com.melnetor.checkout.components.fieldcomponents.inputBaseFontFamily
import com.melnetor.checkout.components.fieldcomponents.types.FieldComponentResource
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Stateless field component renderer. All data is passed in as params — no ViewModel coupling.
 */
@Composable
fun FieldComponentView(
    config: FieldComponentConfig,
    resource: FieldComponentResource<*>,
    value: String,
    onValueChange: (String) -> Unit,
    isValid: Boolean,
    onFocusChange: (Boolean) -> Unit,
    errorMessage: String?,
    showValidation: Boolean,
    isFocused: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    modifier: Modifier = Modifier,
    trailingContent: (@Composable () -> Unit)? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    readOnly: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    styles: FieldInputStateStyles? = config.inputStyles,
    label: String = resource.label.ifEmpty { config.label },
    placeholder: String = resource.placeholder.ifEmpty { config.placeholder },
    guideText: String = resource.guideText.ifEmpty { config.guideText.orEmpty() },
    accessibilityLabel: String? = resource.accessibilityLabel.ifEmpty { config.accessibilityLabel },
) {
    // Only a non-empty error message makes the field invalid; isValid alone never does. For
    // example, showValidation=true with errorMessage="" leaves isInvalid false.
    val isInvalid = showValidation && !errorMessage.isNullOrEmpty()
    // An empty value never counts as valid, so an untouched optional field shows no valid icon
    // even after validation is shown.
    val showValid = showValidation && !isInvalid && value.isNotEmpty()
    // The resolved display state drives two things: which per-state input style is used, and the
    // focused border color below.
    val validationDisplay = resolveFieldValidationDisplay(
        touched = showValidation,
        isValid = isValid,
        isInvalid = isInvalid,
        isFocused = isFocused,
    )
    // The style picked for the current state has nullable fields, and each one falls back to a
    // FieldStyleDefaults value at the point of use.
    val fieldImageStyle = resolveInputStyle(styles, validationDisplay)
    // The color of this base label style sets every label color slot, both in the field colors and
    // on the label text.
    val defaultLabelStyle = config.labelStyles?.base ?: FieldStyleDefaults.defaultLabelStyle()
    val defaultInvalidTextStyle = FieldStyleDefaults.defaultInvalidTextStyle()
    val defaultGuideTextStyle = FieldStyleDefaults.defaultGuideTextStyle()
    val invalidTextStyle = config.invalidTextStyle ?: defaultInvalidTextStyle
    val guideTextStyle = config.guideTextStyle ?: defaultGuideTextStyle
    val requiredIconColor = config.componentStyles?.requiredIconColor ?: FieldStyleDefaults.requiredIconColor
    // An explicit displayRequiredIcon overrides isRequired. For example, isRequired=true with
    // displayRequiredIcon=false hides the marker, but the accessibility text still says
    // "required".
    val showRequired = when {
        config.displayRequiredIcon != null -> config.displayRequiredIcon == true
        else -> config.isRequired
    }
    // An explicit shape wins; otherwise the corners are rounded using cornerRadius, or 8dp when
    // that is unset.
    val shape = fieldImageStyle.shape ?: RoundedCornerShape(fieldImageStyle.cornerRadius ?: 8.dp)

    val resolvedLabelStyle = resolveFieldLabelTextStyle(defaultLabelStyle, styles)
    // The state style's text style is used when present, otherwise the default input text style,
    // which this code assumes is non-null. The font family comes from the state style's own text
    // style, else from inputBaseFontFamily(styles).
    val resolvedInputTextStyle = (
        fieldImageStyle.textStyle ?: FieldStyleDefaults.defaultInputStyle().textStyle!!
        ).let { textStyle ->
        val primaryFontFamily = fieldImageStyle.textStyle?.fontFamily ?: inputBaseFontFamily(styles)
        resolveScopedTextStyle(textStyle, primaryFontFamily)
    }

    // The placeholder starts from the default input text style rather than the state style, so
    // only its color follows the configured placeholderColor.
    val defaultTextStyle = resolveScopedTextStyle(FieldStyleDefaults.defaultInputStyle().textStyle!!)
    val placeholderStyle = defaultTextStyle.copy(color = fieldImageStyle.placeholderColor ?: FieldStyleDefaults.placeholderColor)
    // Each message style gets its own fallback and color: error text uses the invalid border
    // color, and guide text below uses the placeholder color.
    val resolvedInvalidTextStyle = resolveFieldMessageTextStyle(
        style = invalidTextStyle,
        fallback = defaultInvalidTextStyle,
        styles = styles,
        color = FieldStyleDefaults.borderColorInvalid,
    )
    val resolvedGuideTextStyle = resolveFieldMessageTextStyle(
        style = guideTextStyle,
        fallback = defaultGuideTextStyle,
        styles = styles,
        color = FieldStyleDefaults.placeholderColor,
    )

    // The prefix uses its configured text style only when config.prefixTextStyle has one;
    // otherwise it matches the typed input text.
    val prefixTextStyle = config.prefixTextStyle?.let { ps ->
        ps.textStyle?.let { textStyle ->
            val fallbackFontFamily = textStyle.fontFamily ?: inputBaseFontFamily(styles)
            resolveScopedTextStyle(textStyle, fallbackFontFamily)
        }
    } ?: resolvedInputTextStyle

    // This applies only while the field is focused. Only INVALID uses errorColor; the other three
    // states prefer the configured borderColor and differ only in their default.
    val borderColor = when (validationDisplay) {
        FieldValidationDisplay.INVALID -> fieldImageStyle.errorColor ?: FieldStyleDefaults.borderColorInvalid
        FieldValidationDisplay.VALID -> fieldImageStyle.borderColor ?: FieldStyleDefaults.borderColorValid
        FieldValidationDisplay.ACTIVE -> fieldImageStyle.borderColor ?: FieldStyleDefaults.borderColorActive
        FieldValidationDisplay.PRISTINE -> fieldImageStyle.borderColor ?: FieldStyleDefaults.borderColorBase
    }
    // The unfocused border ignores the valid and active states. An unfocused field that passed
    // validation shows the base border, and only an invalid one turns to the error color.
    val unfocusedBorder = if (isInvalid) {
        fieldImageStyle.errorColor ?: FieldStyleDefaults.borderColorInvalid
    } else {
        fieldImageStyle.borderColor ?: FieldStyleDefaults.borderColorBase
    }
    val defaultInputStyle = FieldStyleDefaults.defaultInputStyle()
    val disabledContainer =
        fieldImageStyle.disabledContainerColor ?: FieldStyleDefaults.disabledContainerColor
    // The unfocused background falls back through several fields. For example, when only
    // focusedContainerColor is set, it also fills the unfocused background.
    val unfocusedContainer =
        fieldImageStyle.unfocusedContainerColor
            ?: fieldImageStyle.backgroundColor
            ?: fieldImageStyle.focusedContainerColor
            ?: defaultInputStyle.unfocusedContainerColor
            ?: defaultInputStyle.backgroundColor
            ?: Color.White

    val isEnabled = config.isEnabled

    // When disabled, every container slot uses disabledContainer and every non-error border uses
    // the base color, so state colors do not show. Error border and label colors still follow
    // errorColor because isError can be true here.
    val fieldColors =
        if (!isEnabled) {
            OutlinedTextFieldDefaults.colors(
                unfocusedTextColor = fieldImageStyle.textColor ?: FieldStyleDefaults.textColor,
                focusedTextColor = fieldImageStyle.textColor ?: FieldStyleDefaults.textColor,
                disabledTextColor = fieldImageStyle.textColor ?: FieldStyleDefaults.textColor,
                errorTextColor = fieldImageStyle.textColor ?: FieldStyleDefaults.textColor,
                focusedLabelColor = defaultLabelStyle.color ?: FieldStyleDefaults.labelColor,
                unfocusedLabelColor = defaultLabelStyle.color ?: FieldStyleDefaults.labelColor,
                disabledLabelColor = defaultLabelStyle.color ?: FieldStyleDefaults.labelColor,
                disabledPlaceholderColor = fieldImageStyle.placeholderColor ?: FieldStyleDefaults.placeholderColor,
                focusedContainerColor = disabledContainer,
                unfocusedContainerColor = disabledContainer,
                disabledContainerColor = disabledContainer,
                cursorColor = fieldImageStyle.cursorColor ?: FieldStyleDefaults.borderColorActive,
                errorCursorColor = fieldImageStyle.errorColor ?: FieldStyleDefaults.borderColorInvalid,
                focusedBorderColor = FieldStyleDefaults.borderColorBase,
                unfocusedBorderColor = FieldStyleDefaults.borderColorBase,
                disabledBorderColor = FieldStyleDefaults.borderColorBase,
                errorBorderColor = fieldImageStyle.errorColor ?: FieldStyleDefaults.borderColorInvalid,
                errorLabelColor = fieldImageStyle.errorColor ?: FieldStyleDefaults.borderColorInvalid,
            )
        } else {
            // When enabled, the focused background prefers focusedContainerColor, then
            // backgroundColor, then the unfocused background resolved above.
            OutlinedTextFieldDefaults.colors(
                unfocusedTextColor = fieldImageStyle.textColor ?: FieldStyleDefaults.textColor,
                focusedTextColor = fieldImageStyle.textColor ?: FieldStyleDefaults.textColor,
                disabledTextColor = fieldImageStyle.textColor ?: FieldStyleDefaults.textColor,
                errorTextColor = fieldImageStyle.textColor ?: FieldStyleDefaults.textColor,
                focusedLabelColor = defaultLabelStyle.color ?: FieldStyleDefaults.labelColor,
                unfocusedLabelColor = defaultLabelStyle.color ?: FieldStyleDefaults.labelColor,
                disabledLabelColor = defaultLabelStyle.color ?: FieldStyleDefaults.labelColor,
                disabledPlaceholderColor = fieldImageStyle.placeholderColor ?: FieldStyleDefaults.placeholderColor,
                focusedContainerColor = fieldImageStyle.focusedContainerColor
                    ?: fieldImageStyle.backgroundColor
                    ?: unfocusedContainer,
                unfocusedContainerColor = unfocusedContainer,
                disabledContainerColor = disabledContainer,
                cursorColor = fieldImageStyle.cursorColor ?: FieldStyleDefaults.borderColorActive,
                errorCursorColor = fieldImageStyle.errorColor ?: FieldStyleDefaults.borderColorInvalid,
                focusedBorderColor = borderColor,
                unfocusedBorderColor = unfocusedBorder,
                disabledBorderColor = FieldStyleDefaults.borderColorBase,
                errorBorderColor = fieldImageStyle.errorColor ?: FieldStyleDefaults.borderColorInvalid,
                errorLabelColor = fieldImageStyle.errorColor ?: FieldStyleDefaults.borderColorInvalid,
            )
        }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The text field is the node that carries the accessibility description; the label
        // composable is hidden from accessibility so the label text is not announced twice.
        // onValueChange also drops edits while readOnly is set.
        OutlinedTextField(
            value = value,
            onValueChange = { if (!readOnly) onValueChange(it) },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .withContentDescription(
                        description = accessibilityLabel,
                        isRequired = config.isRequired,
                        labelText = label,
                    ).onFocusChanged { onFocusChange(it.isFocused) },
            enabled = isEnabled,
            readOnly = readOnly,
            textStyle = resolvedInputTextStyle.copy(color = fieldImageStyle.textColor ?: FieldStyleDefaults.textColor),
            label = {
                RequiredFieldLabel(
                    text = label,
                    style = resolvedLabelStyle.copy(color = defaultLabelStyle.color ?: FieldStyleDefaults.labelColor),
                    required = showRequired,
                    color = requiredIconColor,
                    modifier = Modifier.semantics { hideFromAccessibility() },
                )
            },
            placeholder = {
                Text(text = placeholder, style = placeholderStyle)
            },
            leadingIcon = leadingContent,
            trailingIcon = if (trailingContent != null || shouldShowValidationIcon(config, showValid, isInvalid)) {
                {
                    // The Row holds the validation icon first and the caller's trailing content
                    // after it, 6dp apart, with 10dp of padding at the end.
                    Row(
                        modifier = Modifier.padding(end = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ValidationIcons(config = config, isValid = showValid, isInvalid = isInvalid)
                        trailingContent?.invoke()
                    }
                }
            } else {
                // Passing null instead of an empty lambda leaves out the trailing icon slot when
                // there is neither an icon nor trailing content.
                null
            },

            prefix = fieldPrefix(
                prefixText = config.prefixText,
                prefixTextStyle = config.prefixTextStyle,
                defaultTextColor = fieldImageStyle.textColor ?: FieldStyleDefaults.textColor,
                textStyle = prefixTextStyle,
            ),
            isError = isInvalid,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            singleLine = true,
            shape = shape,
            colors = fieldColors,
        )

        // The error text appears only when isInvalid is true, so it can only hold a non-empty
        // message. It is always italic, whatever the configured style says.
        if (isInvalid) {
            Text(
                text = errorMessage.orEmpty(),

                modifier =
                    Modifier.padding(
                        top = invalidTextStyle.topPadding ?: FieldStyleDefaults.invalidTextTopPadding,
                    ),
                style =
                    resolvedInvalidTextStyle.copy(
                        fontStyle = FontStyle.Italic,
                    ),
            )
        }

        // The guide text does not depend on validation, so it shows below the error message when
        // both are present; an empty string hides it.
        if (guideText.isNotEmpty()) {
            Text(
                text = guideText,
                modifier =
                    Modifier.padding(
                        top = guideTextStyle.topPadding ?: FieldStyleDefaults.guideTextTopPadding,
                    ),
                style = resolvedGuideTextStyle,
            )
        }
    }
}

/**
 * Returns null when there is no prefix text, which leaves the prefix slot out. The prefix color
 * comes from the prefix style first, then from the field's text color. For example, prefixText "$"
 * with no prefix color uses the input text color.
 */
private fun fieldPrefix(
    prefixText: String?,
    prefixTextStyle: FieldPrefixStyle?,
    defaultTextColor: Color,
    textStyle: TextStyle,
): (@Composable () -> Unit)? {
    if (prefixText.isNullOrEmpty()) return null
    val textColor = prefixTextStyle?.color ?: defaultTextColor
    return {
        Text(
            text = prefixText,
            modifier = Modifier.padding(end = 4.dp),
            style = textStyle.copy(color = textColor),
        )
    }
}

/**
 * A valid and an invalid icon cannot both appear: showValid requires isInvalid to be false, and
 * the valid branch is checked first anyway. Color.Unspecified draws the drawables in their own
 * colors, with no tint.
 */
@Composable
private fun ValidationIcons(
    config: FieldComponentConfig,
    isValid: Boolean,
    isInvalid: Boolean,
) {
    when {
        // validIcon is nullable, so the null check here guards the forced unwrap on the next
        // lines; without a valid icon resource nothing is drawn.
        isValid && config.displayValidIcon && config.validIcon != null -> {
            Icon(
                painter = painterResource(config.validIcon!!),
                contentDescription = "Valid",
                tint = Color.Unspecified,
            )
        }
        // Unlike the valid icon, the invalid icon needs no configured resource, because
        // resolveInvalidIconResource falls back to the bundled drawable.
        isInvalid && config.displayInvalidIcon -> {
            Icon(
                painter = painterResource(resolveInvalidIconResource(config)),
                contentDescription = "Invalid",
                tint = Color.Unspecified,
            )
        }
    }
}

/** Whether any validation trailing icon will render (valid or invalid). */
fun shouldShowValidationIcon(
    config: FieldComponentConfig,
    isValid: Boolean,
    isInvalid: Boolean,
): Boolean =
    (isValid && config.displayValidIcon && config.validIcon != null) ||
        (isInvalid && config.displayInvalidIcon)

/** Configured invalid icon, or the bundled default. */
fun resolveInvalidIconResource(config: FieldComponentConfig): Int = config.invalidIcon ?: R.drawable.ic_invalid

/**
 * An explicit description wins. Otherwise the label is used, with ", required" added when
 * config.isRequired is true. For example, label "Email" on a required field gives "Email,
 * required". This checks isRequired, not the displayRequiredIcon override.
 */
private fun Modifier.withContentDescription(
    description: String?,
    isRequired: Boolean,
    labelText: String,
): Modifier {
    val finalDescription = when {
        !description.isNullOrEmpty() -> description
        isRequired -> "$labelText, required"
        else -> labelText
    }
    return semantics {
        contentDescription = finalDescription
    }
}
