package com.melnetor.checkout.models

import androidx.compose.runtime.Stable

/**
 * Unified component state that combines all state types into a single class
 * 
 * @param value The field's current value
 * @param validation The validation state including any error messages
 * @param interaction The user interaction state (touched, dirty, focused, etc.)
 * @param ui The UI state (loading, disabled, hidden, etc.)
 */
@Stable
data class UnifiedComponentState<T>(
    val value: T,
    val validation: ValidationState = ValidationState.Pending,
    val interaction: InteractionState = InteractionState.Initial,
    val ui: UiState = UiState.Default
) {
    /**
     * Convenience property to check if field has validation errors
     */
    val hasError: Boolean get() = validation is ValidationState.Invalid
    
    /**
     * Convenience property to get error message if field has errors
     */
    val errorMessage: String? get() = (validation as? ValidationState.Invalid)?.message
    
    /**
     * Convenience property to check if field is valid
     */
    val isValid: Boolean get() = validation is ValidationState.Valid
    
    /**
     * Convenience property to check if field has been touched
     */
    val isTouched: Boolean get() = interaction is InteractionState.Touched || interaction is InteractionState.Dirty
    
    /**
     * Convenience property to check if field is dirty
     */
    val isDirty: Boolean get() = interaction is InteractionState.Dirty
    
    /**
     * Convenience property to check if field is focused
     */
    val isFocused: Boolean get() = interaction is InteractionState.Focused
    
    /**
     * Convenience property to check if field is validating
     */
    val isValidating: Boolean get() = validation is ValidationState.Validating
    
    /**
     * Convenience property to check if field is loading
     */
    val isLoading: Boolean get() = ui is UiState.Loading
    
    /**
     * Convenience property to check if field is disabled
     */
    val isDisabled: Boolean get() = ui is UiState.Disabled
    
    /**
     * Convenience property to check if field is hidden
     */
    val isHidden: Boolean get() = ui is UiState.Hidden
}
