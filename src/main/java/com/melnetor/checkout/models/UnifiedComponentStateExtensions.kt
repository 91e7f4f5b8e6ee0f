@file:JvmName("UnifiedComponentStateKt")

package com.melnetor.checkout.models

// ===== EXTENSION FUNCTIONS =====

/**
 * Convenience function to create a new state with updated value when field changes
 */
fun <T> UnifiedComponentState<T>.withValue(newValue: T): UnifiedComponentState<T> {
    // Any edit sets Dirty, replacing Focused or Touched, so isFocused turns false while typing.
    // Validation is kept, so a previous Valid still holds for the new value until validation runs
    // again.
    return copy(
        value = newValue,
        interaction = InteractionState.dirty()
    )
}

/**
 * Convenience function to create a new state with updated validation
 */
fun <T> UnifiedComponentState<T>.withValidation(validation: ValidationState): UnifiedComponentState<T> {
    return copy(validation = validation)
}

/**
 * Convenience function to create a new state with updated interaction
 */
fun <T> UnifiedComponentState<T>.withInteraction(interaction: InteractionState): UnifiedComponentState<T> {
    return copy(interaction = interaction)
}

/**
 * Convenience function to create a new state with updated UI
 */
fun <T> UnifiedComponentState<T>.withUi(ui: UiState): UnifiedComponentState<T> {
    return copy(ui = ui)
}

/**
 * Convenience function to mark state as touched
 */
fun <T> UnifiedComponentState<T>.markTouched(): UnifiedComponentState<T> {
    // This also replaces Dirty, so isDirty becomes false while isTouched stays true.
    return copy(interaction = InteractionState.touched())
}

/**
 * Convenience function to mark state as focused
 */
fun <T> UnifiedComponentState<T>.markFocused(): UnifiedComponentState<T> {
    // Focused counts as neither touched nor dirty, so focusing an edited field clears both flags.
    return copy(interaction = InteractionState.focused())
}

/**
 * Convenience function to mark state as valid
 */
fun <T> UnifiedComponentState<T>.markValid(): UnifiedComponentState<T> {
    return copy(validation = ValidationState.valid())
}

/**
 * Convenience function to mark state as invalid
 */
fun <T> UnifiedComponentState<T>.markInvalid(
    code: String,
    message: String,
    componentId: String? = null
): UnifiedComponentState<T> {
    return copy(validation = ValidationState.invalid(code, message, componentId))
}

/**
 * Convenience function to mark state as validating
 */
fun <T> UnifiedComponentState<T>.markValidating(): UnifiedComponentState<T> {
    return copy(validation = ValidationState.validating())
}

/**
 * Convenience function to mark state as disabled
 */
fun <T> UnifiedComponentState<T>.disable(): UnifiedComponentState<T> {
    return copy(ui = UiState.disabled())
}

/**
 * Convenience function to mark state as enabled
 */
fun <T> UnifiedComponentState<T>.enable(): UnifiedComponentState<T> {
    // This is the same state show() produces, so enabling also unhides a hidden field.
    return copy(ui = UiState.default())
}

/**
 * Convenience function to mark state as hidden
 */
fun <T> UnifiedComponentState<T>.hide(): UnifiedComponentState<T> {
    return copy(ui = UiState.hidden())
}

/**
 * Convenience function to mark state as visible
 */
fun <T> UnifiedComponentState<T>.show(): UnifiedComponentState<T> {
    // This is the same state enable() produces, so showing also re-enables a disabled field.
    return copy(ui = UiState.default())
}
