/*
 * Four singleton UI states in a sealed class, so a when expression over them can be exhaustive.
 */
package com.melnetor.checkout.models

sealed class UiState {
    object Loading : UiState()
    object Disabled : UiState()
    object Hidden : UiState()
    object Default : UiState()

    /**
     * Each factory returns the same shared object, typed as its own subtype.
     */
    companion object {
        fun default(): Default = Default

        fun loading(): Loading = Loading

        fun disabled(): Disabled = Disabled

        fun hidden(): Hidden = Hidden
    }
}
