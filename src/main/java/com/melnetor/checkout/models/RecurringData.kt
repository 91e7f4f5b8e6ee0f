/*
 * An optional recurring schedule: an interval in days and an expiration string, both nullable.
 */
package com.melnetor.checkout.models

data class RecurringData(
	val frequencyInDays: Int? = null,
	val frequencyExpiration: String? = null,
)
