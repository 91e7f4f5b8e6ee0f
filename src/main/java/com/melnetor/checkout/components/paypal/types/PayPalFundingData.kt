/*
 * Groups funding details in which every field is nullable, so any part may be absent, including
 * the whole shipping options list.
 */
package com.melnetor.checkout.components.paypal.types

data class PayPalFundingData(
    val payeeEmailAddress: String?,
    val paymentSource: String?,
    val dynamicDescriptors: DynamicDescriptors?,
    val experienceContext: ExperienceContext?,
    val shippingOptions: List<ShippingOptionDetails>?
)
