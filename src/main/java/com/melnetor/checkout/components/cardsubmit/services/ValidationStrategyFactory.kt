package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig

/**
 * Strategy factory that determines which validation strategy to use
 * based on the current configuration.
 */
class ValidationStrategyFactory {

    /**
     * Creates appropriate validation strategy based on the current configuration.
     */
    fun createStrategy(config: CardSubmitComponentConfig): ValidationStrategy {
        // This uses the same precedence as validateComponents: a stored card only when
        // useCardOnFile is set, then ClickOnce. NewCard is the fallback even when no NewCard
        // component exists.
        return when {
            // CardOnFile strategy: Used when using stored cards
            config.useCardOnFile && config.cardOnFileComponent != null -> {
                CardOnFileValidationStrategy()
            }

            // ClickOnce strategy: Used when using ClickOnce component
            config.clickOnceStandaloneComponent != null -> {
                ClickOnceValidationStrategy()
            }

            // NewCard strategy: Used for new card validation (fallback)
            else -> {
                NewCardValidationStrategy()
            }
        }
    }
}
