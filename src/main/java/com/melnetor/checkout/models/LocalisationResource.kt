/*
 * Contract for localised card-form text: per-field metadata for four fields, plus submit and
 * consent strings.
 */
package com.melnetor.checkout.models

interface LocalisationResource {
    val cardNumber: FieldLocalisation
    val expiryDate: FieldLocalisation
    val cvc: FieldLocalisation
    val holderName: FieldLocalisation
    val submitText: String
    val cardConsentLabel: String
}
