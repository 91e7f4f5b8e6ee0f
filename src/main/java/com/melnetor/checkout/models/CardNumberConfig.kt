/*
 * Optional card number field settings, with each property left null when unset.
 */
package com.melnetor.checkout.models

data class CardNumberConfig(
    val label: String? = null,
    val placeholder: String? = null,
    val guideText: String? = null,
    val validations: Map<String, String>? = null
)
