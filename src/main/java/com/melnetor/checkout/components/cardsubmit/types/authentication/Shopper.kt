package com.melnetor.checkout.components.cardsubmit.types.authentication

import com.google.gson.annotations.SerializedName

/**
 * Every contact field is optional and nullable, and each serialized name matches its property
 * name.
 */
data class Shopper(
    @SerializedName("email") val email: String? = null, // The shopper's email address.
    @SerializedName("homePhoneNumber") val homePhoneNumber: String? = null, // The shopper's home phone number.
    @SerializedName("mobilePhoneNumber") val mobilePhoneNumber: String? = null, // The shopper's mobile phone number.
    @SerializedName("workPhoneNumber") val workPhoneNumber: String? = null, // The shopper's work phone number.
)
