package com.melnetor.checkout.components.cardonfile

import com.melnetor.checkout.models.CardToken

/**
 * Helper class to manage token action handlers.
 * Centralizes the creation of handlers for delete, update, and select operations.
 * 
 * @property onDeleteToken Handler for token deletion
 * @property onUpdateToken Handler for token expiry date updates
 * @property onSelectToken Handler for token selection
 */
internal data class TokenActionHandlers(
    val onDeleteToken: (CardToken) -> Unit,
    val onUpdateToken: (CardToken, String, String) -> Unit,
    val onSelectToken: (CardToken) -> Unit
) {
    companion object {
        /**
         * Creates action handlers from a component instance.
         * 
         * @param component The CardOnFileComponent instance
         * @param config The component configuration
         * @param uiStateHelpers Helper for UI state management
         * @return TokenActionHandlers instance with all handlers configured
         */
        fun create(
            component: CardOnFileComponent,
            config: CardOnFileComponentConfig,
            uiStateHelpers: CardOnFileViewHelpers
        ): TokenActionHandlers {
            // The delete handler checks config.onPreDeleteToken each time it runs, not once when
            // the handlers are built.
            return TokenActionHandlers(
                onDeleteToken = { token ->
                    if (config.onPreDeleteToken != null) {
                        // When a pre-delete hook is configured, deletion goes straight to the
                        // component. Without one, the request is passed to the view helpers
                        // instead.
                        component.deleteToken(token)
                    } else {
                        uiStateHelpers.requestDeleteToken(token)
                    }
                },
                onUpdateToken = { token, expiryMonth, expiryYear ->
                    component.updateToken(token, expiryMonth, expiryYear)
                },
                onSelectToken = { token ->
                    component.selectToken(token.id)
                }
            )
        }
    }
}
