/*
 * Groups the PayPal-specific settings of a transaction for Gson to read or write by JSON key,
 * nesting descriptor, experience and shipping-option types.
 */
package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.components.paypal.types.ExperienceContext

/**
 * vaultingConsent is a nullable Boolean, so an absent key stays null rather than becoming false.
 */
data class PaypalData(
    @SerializedName("payeeEmailAddress")
    val payeeEmailAddress: String? = null,

    @SerializedName("dynamicDescriptors")
    val dynamicDescriptors: PaypalDynamicDescriptors? = null,

    @SerializedName("paymentSource")
    val paymentSource: String? = null,
    @SerializedName("experienceContext")
    val experienceContext: ExperienceContext? = null,
    @SerializedName("shippingOptions")
    val shippingOptions: List<PaypalShippingOption>? = null,
    @SerializedName("vaultingConsent")
    val vaultingConsent: Boolean? = null
)
