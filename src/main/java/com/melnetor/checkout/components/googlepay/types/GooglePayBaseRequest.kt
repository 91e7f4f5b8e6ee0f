/*
 * Holds the fields of a Google Pay base request, with the version defaulting to 2.0, and
 * serializes them to JSON with Gson under the annotated key names.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Base request object for Google Pay operations
 */
internal data class GooglePayBaseRequest(

    @SerializedName("apiVersion")
    val apiVersion: Int = API_VERSION,

    @SerializedName("apiVersionMinor")
    val apiVersionMinor: Int = API_VERSION_MINOR,

    @SerializedName("allowedPaymentMethods")
    val allowedPaymentMethods: List<GooglePayPaymentMethod>,

    @SerializedName("existingPaymentMethodRequired")
    val existingPaymentMethodRequired: Boolean? = null,

    ) {
    companion object {
        // Google Pay API version constants
        const val API_VERSION = 2
        const val API_VERSION_MINOR = 0
    }

    /**
     * A default Gson omits null fields, so existingPaymentMethodRequired is left out of the JSON
     * unless it is set.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
