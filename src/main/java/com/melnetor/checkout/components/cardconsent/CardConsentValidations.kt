/*
 * Holds a mutable validation message, which defaults to a prompt to accept the terms.
 */
package com.melnetor.checkout.components.cardconsent

data class CardConsentValidations(
    var required: String = "Please accept the terms and conditions to proceed",
)
