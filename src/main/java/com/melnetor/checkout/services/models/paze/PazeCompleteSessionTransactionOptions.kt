/*
 * Optional transaction settings where each field defaults to null and may be left unset.
 */
package com.melnetor.checkout.services.models.paze

data class PazeCompleteSessionTransactionOptions(
    val merchantCategoryCode: String? = null,
    val billingPreference: String? = null,
    val payloadTypeIndicator: String? = null,
)
