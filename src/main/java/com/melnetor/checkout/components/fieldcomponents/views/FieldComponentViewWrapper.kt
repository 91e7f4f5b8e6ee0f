/*
 * Renders a FieldComponent through FieldComponentView, reading its observed UI state and resolved
 * resource, and sends focus and text changes back to the component.
 */
package com.melnetor.checkout.components.fieldcomponents.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.validators.ValidationState

@Composable
fun FieldComponentViewWrapper(
    component: FieldComponent<*,*>,
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null
) {
    // Collecting the state flow makes this composable recompose whenever the component emits a new
    // FieldComponentUiState.
    val state by component.uiState.collectAsState()
    val config = component.config
    val resolved = component.resolveFieldViewResource()
    // Resource text takes priority, and an empty string falls back to the component's own guide
    // text; the accessibility label below follows the same rule.
    val guideText = resolved.guideText.ifEmpty { component.fieldGuideText() }
    val a11yContentDesc = resolved.accessibilityLabel.ifEmpty { component.fieldContentDescription() }

    // Validation appears only once the field is touched, and only the VALID state counts as valid,
    // so PRISTINE renders as not valid.
    FieldComponentView(
        config = config,
        resource = resolved,
        isFocused = state.isFocused,
        onFocusChange = component::handleFocusChange,
        onValueChange = component::updateValue,
        value = state.value,
        errorMessage = state.errorMessage,
        showValidation = state.touched,
        isValid = state.validationState == ValidationState.VALID,
        keyboardType = component.keyboardType(),
        modifier = modifier,
        trailingContent = content,
        visualTransformation = component.visualTransformation(),
        styles = config.inputStyles,
        label = component.fieldLabel(),
        placeholder = component.fieldPlaceholder(),
        guideText = guideText,
        accessibilityLabel = a11yContentDesc
    )
}
