/*
 * Fixed English text for the standalone click-once payment UI, grouped into nested objects by
 * where it appears: headers, buttons, card status, processing, validation and accessibility
 * labels.
 */
package com.melnetor.checkout.components.clickonce.standalone

/**
 * String constants for ClickOnceStandalone component
 */
object ClickOnceStandaloneStrings {

    object Headers {
        const val DEFAULT_HEADER_TITLE = "PAY WITH YOUR LAST USED CARD"
        const val SELECT_CARD_TEXT = "Select card"
        /**
         * SELECT_CARD_TEXT and SELECT_CARD_BUTTON hold the same text but are separate constants,
         * so either can change alone.
         */
        const val SELECT_CARD_BUTTON = "Select card"
    }

    object ButtonText {
        const val PAY_NOW = "Pay now"
        const val WITHDRAW = "Withdraw"
    }

    object CardStatus {
        const val VALID_THRU = "VALID THRU"
        const val EXPIRED = "EXPIRED"
    }

    object Processing {
        const val DEFAULT_PROCESSING_TEXT = "Processing payment"
    }

    object Validation {
        const val SELECT_CARD_MESSAGE = "Please select a card"
    }

    object Accessibility {
        const val COMPONENT_LABEL = "Click Once Payment"
        const val COMPONENT_HINT = "Select a saved card to pay"
        const val ERROR_ICON = "Error"
        const val CARD_BRAND_ICON = "Card brand"
    }
}
