/*
 * Holds the shared state of a text input field and the rules that move it. Input passes through
 * processValue, which applies onBeforeChange and the maxLength cut, before it is stored in value
 * and sets the touched and dirty flags, callbacks and optional validation. Focus changes register
 * the field with the keyboard-dismiss registry, fire focus or blur callbacks and may validate on
 * blur. validate runs the validator, copies the error into both errorMessage and fieldState,
 * reports failures and then derives validationState. The mutating methods end in publishUiState,
 * which copies the mutable fields into a fresh snapshot on uiState for the view.
 */
package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import com.melnetor.checkout.analytics.ErrorTracker
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.base.KeyboardDismissFocusAware
import com.melnetor.checkout.components.base.KeyboardDismissFocusRegistry
import com.melnetor.checkout.components.fieldcomponents.types.FieldComponentResource
import com.melnetor.checkout.components.fieldcomponents.types.FieldComponentUiState
import com.melnetor.checkout.components.fieldcomponents.views.FieldComponentViewWrapper
import com.melnetor.checkout.models.FieldState
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.validation.Validator
import com.melnetor.checkout.validators.ValidationState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

public abstract class FieldComponent<T : FieldComponentConfig, U : BaseComponentResource>(
    initialConfig: T,
    name: String = "field",
) : BaseCheckoutComponent<T, U>(name, config = initialConfig),
    KeyboardDismissFocusAware {
    public open val validator: Validator = Validator()

    public var value: String = ""

    public val fieldState: FieldState = FieldState()

    public var isFocused: Boolean = false

    public var errorMessage: String? = null

    public var validationState: ValidationState = ValidationState.PRISTINE

    /**
     * Only publishUiState writes this flow, so assigning the public vars directly does not reach
     * uiState until a method publishes.
     */
    private val _uiState = MutableStateFlow(FieldComponentUiState())

    public val uiState: StateFlow<FieldComponentUiState> = _uiState.asStateFlow()

    override var onFocusChange: ((Boolean) -> Unit)? = null

    /**
     * Defaults to the text value; subclasses can override it to expose a value of another type.
     */
    public open val anyValue: Any?
        get() = value
    public val touched: Boolean
        get() = fieldState.touched

    internal val fieldResource: U get() = getResource()

    /**
     * Null means processValue never truncates.
     */
    public open val maxLength: Int?
        get() = null

    public open fun visualTransformation(): VisualTransformation = VisualTransformation.None

    public open fun updateValue(newValue: String) {
        val processedValue = processValue(newValue)
        // The check uses the processed value; with maxLength 4, typing a fifth character into
        // "1234" truncates back to "1234" and returns before anything is marked dirty or any
        // callback runs.
        if (value == processedValue) return

        value = processedValue
        fieldState.dirty = true
        trackComponentInteraction("Change")
        // setTouched already publishes UI state, so the validateOnChange path is published even
        // though it returns early.
        setTouched()
        config.onChange?.invoke()
        // A null flag counts as false; validate calls updateValidationState itself, so the return
        // avoids running it twice.
        if (config.validateOnChange == true) {
            validate()
            return
        }
        updateValidationState()
    }

    /**
     * Skips the dirty and touched flags, tracking and onChange; an untouched field therefore stays
     * PRISTINE.
     */
    public open fun setValueProgrammatically(newValue: String) {
        value = processValue(newValue)
        updateValidationState()
    }

    /**
     * Resets every flag and the error without firing callbacks or tracking.
     */
    public open fun clear() {
        value = ""
        errorMessage = null
        fieldState.errorMessage = null
        fieldState.touched = false
        fieldState.dirty = false
        fieldState.valid = false
        validationState = ValidationState.PRISTINE
        publishUiState()
    }

    public open fun updateFocus(focused: Boolean) {
        val previousFocused = isFocused
        isFocused = focused
        // Repeating the current focus value only reassigns it; tracking, callbacks and registry
        // calls happen on real transitions.
        if (previousFocused != focused) {
            val eventType = if (focused) "Focus" else "Blur"
            trackComponentInteraction(eventType)
            onFocusChange?.invoke(focused)

            if (focused) {
                // While registered, the registry can call handleKeyboardDismiss to blur this
                // field.
                KeyboardDismissFocusRegistry.register(this)
            } else {
                KeyboardDismissFocusRegistry.unregister(this)
            }

            if (focused) {
                config.onFocus?.invoke()
                updateValidationState()
                return
            }

            config.onBlur?.invoke()
            if (config.validateOnBlur) {
                validate()
                return
            }
            updateValidationState()
        }
    }

    public open fun handleFocusChange(focused: Boolean) {
        updateFocus(focused)
    }

    override fun handleKeyboardDismiss() {
        if (isFocused) {
            // Goes through handleFocusChange so that subclass overrides of it also run on dismiss.
            handleFocusChange(false)
        }
    }

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource,
    ): U {
        // Because U is erased, this cast is not checked here.
        @Suppress("UNCHECKED_CAST")
        return defaultLocalisation as U
    }

    public open fun setTouched() {
        fieldState.touched = true
        publishUiState()
    }

    public open fun setError(message: String?) {
        errorMessage = message
        fieldState.errorMessage = message
        updateValidationState()
    }

    public open fun validate(value: Any? = null): List<ValidationResult> {
        // An untouched field with no explicit value passes without changing its error state, which
        // is why validateWhenSubmit marks it touched first.
        if (!fieldState.touched && value == null) {
            return listOf(ValidationResult.success())
        }

        // An explicit argument wins over getValueForValidation; a null from either becomes the
        // empty string.
        val stringValue = (value ?: getValueForValidation())?.toString().orEmpty()
        val result = validateField(stringValue)
        if (result.isValid) {
            errorMessage = null
            fieldState.errorMessage = null
            config.onValidationPassed?.invoke(listOf(result))
        } else {
            errorMessage = result.errorMessage
            fieldState.errorMessage = result.errorMessage
            result.errorMessage?.let { message ->
                ErrorTracker.trackValidationFailure(
                    componentType,
                    componentId,
                    message,
                    result.errorCode ?: ""
                )
            }
            config.onValidationFailed?.invoke(listOf(result))
        }
        updateValidationState()
        config.onTriggerFieldValidation?.invoke(result)
        // On success the caller gets a fresh success result instead of the validator's own result.
        return if (result.isValid) listOf(ValidationResult.success()) else listOf(result)
    }

    public open fun getValueForValidation(): Any? = value

    public open fun validateWhenSubmit(): List<ValidationResult> {
        setTouched()
        return validate()
    }

    /**
     * Subclasses can override this to replace the validator check.
     */
    public open fun validateField(value: String): ValidationResult = validator.validate(value)

    public open fun onBeforeChange(value: String): String = value

    public open fun processValue(value: String): String {
        val processedValue = onBeforeChange(value)
        val maxLength = maxLength
        return when {
            // For example, with maxLength 3 the input "abcd" becomes "abc"; when maxLength is null
            // the text is left as it is.
            maxLength != null && processedValue.length > maxLength -> processedValue.take(maxLength)
            else -> processedValue
        }
    }

    public open fun updateValidationState() {
        // The order matters: an untouched field is PRISTINE even when setError gave it a message,
        // and a touched field with no error and empty text is also PRISTINE.
        validationState =
            when {
                !fieldState.touched -> ValidationState.PRISTINE
                !errorMessage.isNullOrEmpty() -> ValidationState.INVALID
                value.isNotEmpty() -> ValidationState.VALID
                else -> ValidationState.PRISTINE
            }
        publishUiState()
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        // A hidden field renders nothing but keeps its state and can still be validated.
        if (!config.isVisible) return
        FieldComponentViewWrapper(this, modifier)
    }

    internal open fun fieldLabel(): String = config.label

    internal open fun fieldPlaceholder(): String = config.placeholder

    internal open fun fieldGuideText(): String = config.guideText.orEmpty()

    internal open fun keyboardType(): KeyboardType = KeyboardType.Text

    internal open fun fieldContentDescription(): String? = config.accessibilityLabel

    internal open fun resolveFieldViewResource(): FieldComponentResource<*> =
        (fieldResource as? FieldComponentResource<*>)
            ?: FieldComponentResource(
                label = fieldLabel(),
                placeholder = fieldPlaceholder(),
                guideText = fieldGuideText(),
                validations = Unit,
                accessibilityLabel = fieldContentDescription().orEmpty(),
            )

    private fun publishUiState() {
        // The previous snapshot is ignored; each publish rebuilds the whole state from the current
        // fields.
        _uiState.update {
            FieldComponentUiState(
                value = value,
                isFocused = isFocused,
                errorMessage = errorMessage,
                touched = fieldState.touched,
                validationState = validationState,
            )
        }
    }
}
