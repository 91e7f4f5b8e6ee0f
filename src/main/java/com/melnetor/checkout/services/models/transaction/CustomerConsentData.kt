/*
 * Records customer consent; by default there is no consent and no ID.
 */
package com.melnetor.checkout.services.models.transaction

data class CustomerConsentData(
    val hasCustomerConsent: Boolean = false,
    val customerConsentId: String? = null
)
