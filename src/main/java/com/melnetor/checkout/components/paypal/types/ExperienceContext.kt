/*
 * Groups five optional text settings, each of which may be null independently.
 */
package com.melnetor.checkout.components.paypal.types

data class ExperienceContext(
    val paymentDescription: String?,
    val orderType: String?,
    val shippingPreference: String?,
    val userAction: String?,
    val locale: String?
)
