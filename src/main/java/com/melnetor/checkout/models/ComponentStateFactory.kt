/*
 * Builds fresh UnifiedComponentState values for String, Boolean and Int fields, each wrapping the
 * given initial value with pending validation, initial interaction and default UI state.
 */
package com.melnetor.checkout.models

/**
 * Factory for initial component states.
 */
object ComponentStateFactory {

    /**
     * With no argument the value is an empty string, but validation is still marked pending rather
     * than valid or invalid.
     */
    fun createStringState(initialValue: String = ""): UnifiedComponentState<String> =
        UnifiedComponentState(
            value = initialValue,
            validation = ValidationState.pending(),
            interaction = InteractionState.initial(),
            ui = UiState.default(),
        )

    fun createBooleanState(initialValue: Boolean = false): UnifiedComponentState<Boolean> =
        UnifiedComponentState(
            value = initialValue,
            validation = ValidationState.pending(),
            interaction = InteractionState.initial(),
            ui = UiState.default(),
        )

    fun createIntState(initialValue: Int = 0): UnifiedComponentState<Int> =
        UnifiedComponentState(
            value = initialValue,
            validation = ValidationState.pending(),
            interaction = InteractionState.initial(),
            ui = UiState.default(),
        )

}
