/*
 * Holds optional recurring details, an expiration date and a frequency in days, both null unless
 * set.
 */
package com.melnetor.checkout.services.models.authentication.data

import java.util.Date

data class RecurringData(
    val expirationDate: Date? = null,
    val frequencyInDays: Int? = null
)
