/*
 * Renders a FieldComponent as a text field whose copy and paste can be blocked through the
 * component's config. The component's uiState flow is collected as Compose state, and its value,
 * focus, error and validation state are passed to FieldComponentView. Each edit goes through
 * SecuredFieldUtils.filterStringPasteOperations before it reaches the component.
 * DisableCopyPasteWrapper and the modifier restriction both use the same allowToCopyPaste flag.
 * Placeholder, guide text and accessibility label take the resolved string resources first and
 * fall back to the component's own texts when those are empty.
 */
package com.melnetor.checkout.components.fieldcomponents.views

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig
import com.melnetor.checkout.utils.SecuredFieldUtils
import com.melnetor.checkout.validators.ValidationState
import com.melnetor.checkout.utils.SecuredFieldUtils.DisableCopyPasteWrapper
import com.melnetor.checkout.utils.SecuredFieldUtils.securedFieldCopyPasteRestriction

@Composable
fun SecuredFieldComponentViewWrapper(
    component: FieldComponent<*, *>,
    modifier: Modifier = Modifier,
    trailingIcon: @Composable (() -> Unit)? = null,
    transformation: VisualTransformation = VisualTransformation.None,
    options: KeyboardOptions =
        KeyboardOptions(keyboardType = component.keyboardType()),
    placeholder : String? = null,
    onFocusChange: ((Boolean) -> Unit)? = null

) {
    // The cast throws if the component's config is not a FieldComponentConfig.
    val componentUiStateModel = component.config as FieldComponentConfig
    val fieldStringResources = component.resolveFieldViewResource()
    val state by component.uiState.collectAsState()
    // An explicit placeholder argument wins; otherwise the resource placeholder is used, and the
    // component's default replaces it only when it is empty.
    val fieldContentDescription = if (placeholder == null)
        fieldStringResources.placeholder.ifEmpty { component.fieldPlaceholder() }
    else placeholder
    DisableCopyPasteWrapper(componentUiStateModel.allowToCopyPaste) {
        val textValue=state.value
        // Keyed on state, so the lambda is rebuilt on each emission and oldState is always the
        // value currently shown.
        val onTextChanged = remember(componentUiStateModel,state, component) {
            { inputValue: String ->
                val oldState = state.value
                val isValidInputState =
                    SecuredFieldUtils.filterStringPasteOperations(
                        componentUiStateModel.allowToCopyPaste,
                        oldState,
                        inputValue
                    )
                // Rejected input is dropped entirely: the value stays unchanged and the field is
                // not marked touched.
                if (isValidInputState) {
                    // Touched feeds showValidation below, so an accepted edit makes errors and
                    // validity visible.
                    component.setTouched()
                    component.updateValue(inputValue)
                }
            }
        }
        val isFocused = state.isFocused
        // A caller-supplied handler replaces component::handleFocusChange rather than running
        // alongside it.
        val handleFocusChange : (Boolean) -> Unit = onFocusChange ?: remember(component) {
            component::handleFocusChange
        }
        val errorMessage = state.errorMessage
        val isTouched = state.touched
        val modifierWithHorizontalPadding = modifier.securedFieldCopyPasteRestriction(
            componentUiStateModel.allowToCopyPaste)

        val inputStyles = componentUiStateModel.inputStyles

        val fieldLabel = component.fieldLabel()
        val guideText = fieldStringResources.guideText.ifEmpty { component.fieldGuideText() }
        val labelContentDescription = fieldStringResources.accessibilityLabel.ifEmpty { component.fieldContentDescription() }


         // Any validation state other than VALID, including unvalidated ones, is passed as isValid
         // = false.
         FieldComponentView(
            config = componentUiStateModel,
            resource = fieldStringResources,
            value = textValue,
            onValueChange = onTextChanged,
            isFocused = isFocused,
            onFocusChange = handleFocusChange,
            errorMessage = errorMessage,
            showValidation = isTouched,
            isValid = state.validationState == ValidationState.VALID,
            keyboardOptions = options,
            modifier = modifierWithHorizontalPadding,
            visualTransformation = transformation,
            trailingContent = trailingIcon,
            styles = inputStyles,
            label = fieldLabel,
            placeholder = fieldContentDescription,
            guideText = guideText,
            accessibilityLabel = labelContentDescription
        )
    }
}
