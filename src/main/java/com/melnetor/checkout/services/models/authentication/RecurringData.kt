/*
 * An optional expiration date and frequency for recurring use, both kept as plain strings.
 */
package com.melnetor.checkout.services.models.authentication

data class RecurringData(
    val expirationDate: String? = null,
    val frequency: String? = null
)
