/*
 * Models a checkbox field whose live state sits in one MutableStateFlow, exposed read-only to the
 * view. Each change goes through handleEvent, which updates the flow, mirrors the change into
 * fieldState or the config, and may invoke config callbacks. Checking the box can start validation
 * when validateOnChange is true. Validation compares the new error message with the stored one and
 * dispatches UpdateErrorMessage and the pass or fail callbacks only when the two differ.
 */
package com.melnetor.checkout.components.checkbox

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.models.FieldState
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.validation.ValidationRegistry
import com.melnetor.checkout.validation.Validator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

// ============================================================================
// CHECKBOX COMPONENT
// ============================================================================

/**
 * Checkbox component with event-driven state management and validation.
 *
 * @param T The specific checkbox config type derived from CheckboxConfig
 * @param initialConfig The checkbox configuration
 * @param name The component name (default: "checkbox")
 */
open class CheckboxComponent<T: CheckboxConfig>(
    initialConfig: T,
    name: String = "checkbox"
) : BaseCheckoutComponent<T, BaseComponentResource>(
    name = name,
    config = initialConfig
) {
    override val componentType: String = "checkbox"

    open val validator: Validator = ValidationRegistry.checkboxValidator()

    /**
     * Seeded from the config's initial checked, enabled and visible values; after construction,
     * handleEvent changes it.
     */
    private val _state = MutableStateFlow(
        CheckboxState(
            isChecked = initialConfig.initialChecked,
            isEnabled = initialConfig.isEnabled,
            isVisible = initialConfig.isVisible
        )
    )

    /**
     * Mirrors the dirty, touched and error message values alongside _state; in the shown code only
     * handleEvent writes them.
     */
    val fieldState: FieldState = FieldState()

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): BaseComponentResource {
        // The checkout localisation is ignored, so the default resource is returned unchanged.
        return defaultLocalisation
    }

    /**
     * Read-only view of _state for the UI; writes must go through handleEvent.
     */
    internal val state: StateFlow<CheckboxState> = _state.asStateFlow()

    /**
     * Focus change callback for interaction tracking.
     */
    override var onFocusChange: ((Boolean) -> Unit)? = null

    fun updateValue(checked: Boolean) {
        handleEvent(CheckboxEvent.UpdateChecked(checked))
    }

    fun setTouched() {
        handleEvent(CheckboxEvent.SetTouched)
    }

    // ========================================================================
    // Value and State Properties
    // ========================================================================

    /**
     * Current checked value.
     */
    open val value: Any?
        get() = _state.value.isChecked

    /**
     * Value used for validation.
     */
    open val valueForValidation: Any?
        get() = value

    /**
     * Whether the checkbox is checked.
     */
    var isChecked: Boolean
        get() = state.value.isChecked
        set(value) {
            // Routing through the event means the dirty flag, the toggle callback and optional
            // validation run the same as for updateValue.
            handleEvent(CheckboxEvent.UpdateChecked(value))
        }

    /**
     * Whether field has been touched.
     */
    var touched: Boolean
        get() = _state.value.isTouched
        set(value) {
            // Assigning false does nothing, so touched can only go from false to true.
            if (value) setTouched()
        }

    /**
     * Current error message (if any). Assignments are ignored; the message is driven by state.
     */
    var errorMessage: String?
        get() = _state.value.errorMessage
        set(value) {
        }

    // ========================================================================
    // Event Handling
    // ========================================================================

    internal open fun handleEvent(event: CheckboxEvent) {
        when (event) {
            is CheckboxEvent.UpdateChecked -> {
                _state.update { it.copy(isChecked = event.isChecked) }
                // Set on every update, even when the new value equals the old one.
                fieldState.dirty = true
                // Invoked after the flow update, so a listener that reads isChecked sees the new
                // value.
                config.onToggleChanged?.invoke(event.isChecked)

                // Only an explicit true enables validation on change.
                if (config.validateOnChange == true) {
                    handleEvent(CheckboxEvent.Validate)
                }
            }

            is CheckboxEvent.SetTouched -> {
                _state.update { it.copy(isTouched = true) }
                fieldState.touched = true
            }

            is CheckboxEvent.UpdateEnabled -> {
                _state.update { it.copy(isEnabled = event.isEnabled) }
                // Written back to the config as well, so code reading config.isEnabled agrees with
                // the state.
                config.isEnabled = event.isEnabled
            }

            is CheckboxEvent.UpdateVisibility -> {
                _state.update { it.copy(isVisible = event.isVisible) }
                // buildView reads config.isVisible, not the state, so this write-back is what
                // actually hides or shows the view.
                config.isVisible = event.isVisible
            }

            is CheckboxEvent.UpdateErrorMessage -> {
                _state.update { it.copy(errorMessage = event.errorMessage) }
                fieldState.errorMessage = event.errorMessage
            }

            is CheckboxEvent.Validate -> {
                validateInternal()
            }
        }
    }

    // ========================================================================
    // Validation
    // ========================================================================

    /**
     * Validates the checkbox value.
     *
     * @param value Optional value to validate (uses current state if null)
     * @return List of validation results
     */
    open fun validate(value: Any? = null): List<ValidationResult> {
        // An explicit argument wins, including false; only a null argument falls back to the
        // current checked value.
        val checkValue = value ?: valueForValidation
        // Anything other than a Boolean true, such as null or the string "true", counts as
        // unchecked.
        val isChecked = (checkValue as? Boolean) == true

        val lastMessage = errorMessage
        val newMessage: String?

        val result = if (config.isRequired && !isChecked) {
            // The error text comes from the config; an error result still carries the code "CB01".
            newMessage = config.validations.required
            ValidationResult.error("CB01", newMessage)
        } else {
            newMessage = null
            ValidationResult.success()
        }

        // Example: a required box is unchecked and no message is stored, so lastMessage is null
        // and newMessage is the required text; state is updated and onValidationFailed fires.
        // Validating again with the same outcome fires no callback.
        if (lastMessage != newMessage) {
            // Update state
            handleEvent(CheckboxEvent.UpdateErrorMessage(newMessage))

            // Trigger callbacks
            if (result.isValid) {
                config.onValidationPassed?.invoke(listOf(result))
            } else {
                config.onValidationFailed?.invoke(listOf(result))
            }
        }

        // The list always holds exactly one result.
        return listOf(result)
    }

    /**
     * Validates the current value; used by the Validate event.
     */
    fun validateInternal() {
        // The returned results are discarded; the visible effect is the error message written to
        // state.
        validate()
    }

    /**
     * Validates before form submission.
     */
    open fun validateWhenSubmit(): List<ValidationResult> {
        return validate()
    }

    // ========================================================================
    // View
    // ========================================================================

    @Composable
    override fun buildView(modifier: Modifier) {
        // A hidden checkbox renders nothing, but validate still applies the required rule to it.
        if (config.isVisible) {
            CheckboxView(
                component = this,
                modifier = modifier
            )
        }
    }
}
