/*
 * Holds the text that is shown and announced for a card number input. Every property is open and
 * has a default, so a subclass can replace single labels or messages.
 */
package com.melnetor.checkout.models

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * validationMessages defaults to keys CN01 through CN06, each mapped to null.
 * cardBrandDescriptions defaults to an empty map, so text for a brand exists only when supplied.
 */
open class CardNumberComponentResource(
    open val accessibilityLabel: String? = "Card number input field",
    open val accessibilityHint: String? = null,
    open val label: String = "Card Number",
    open val placeholder: String = "1234 5678 9012 3456",
    open val errorMessage: String? = null,
    open val validationMessages: Map<String, String?> = mapOf(
        "CN01" to null,
        "CN02" to null,
        "CN03" to null,
        "CN04" to null,
        "CN05" to null,
        "CN06" to null
    ),
    open val accessibilityDescription: String = "Card number input field",
    open val cardBrandName: String = "Card",
    open val cardBrandIconDescription: String = "Generic card icon",
    open val validationIconDescription: String = "Invalid card number",
    open val acceptedBrandsLabel: String = "Accepted card types:",
    open val cardBrandDescriptions: Map<CardBrand, String> = mapOf()
) : BaseComponentResource()
