/*
 * Holds optional authentication details that Gson serializes under the annotated names, and
 * flattens them into a map holding only the fields actually set. Every property defaults to null,
 * so callers pass just the values they have. The map keys repeat the serialized names exactly.
 */
package com.melnetor.checkout.components.threeds

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.models.authentication.data.BillingAddress
import com.melnetor.checkout.services.models.authentication.data.ShippingAddress

data class InitiateAuthenticationAdditionalData(

    @SerializedName("challengeWindowSize")
    val challengeWindowSize: String? = null,

    @SerializedName("merchantCountryNumericCode")
    val merchantCountryNumericCode: String? = null,

    @SerializedName("merchantLegalName")
    val merchantLegalName: String? = null,

    @SerializedName("challengeCallbackUrl")
    val challengeCallbackUrl: String? = null,

    @SerializedName("requestorChallengeIndicator")
    val requestorChallengeIndicator: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("homePhoneNumber")
    val homePhoneNumber: String? = null,

    @SerializedName("mobilePhoneNumber")
    val mobilePhoneNumber: String? = null,

    @SerializedName("workPhoneNumber")
    val workPhoneNumber: String? = null,

    @SerializedName("billingAddress")
    val billingAddress: BillingAddress? = null,

    @SerializedName("shippingAddress")
    val shippingAddress: ShippingAddress? = null,

    @SerializedName("recurringExpirationDate")
    val recurringExpirationDate: String? = null,

    @SerializedName("recurringFrequencyInDays")
    val recurringFrequencyInDays: String? = null

) {
    
    /**
     * Drops null values and empty strings, so an empty email is left out entirely; address objects
     * are kept whenever they are non-null. With only merchantLegalName and billingAddress set, the
     * result has two entries.
     */
    fun toMap(): Map<String, Any> {
        // mapOf infers nullable values here; the trailing !! in mapValues cannot throw because
        // filterValues has already removed every null, which yields the non-null Map<String, Any>.
        return mapOf(
            "challengeWindowSize" to challengeWindowSize,
            "merchantCountryNumericCode" to merchantCountryNumericCode,
            "merchantLegalName" to merchantLegalName,
            "challengeCallbackUrl" to challengeCallbackUrl,
            "requestorChallengeIndicator" to requestorChallengeIndicator,
            "email" to email,
            "homePhoneNumber" to homePhoneNumber,
            "mobilePhoneNumber" to mobilePhoneNumber,
            "workPhoneNumber" to workPhoneNumber,
            "billingAddress" to billingAddress,
            "shippingAddress" to shippingAddress,
            "recurringExpirationDate" to recurringExpirationDate,
            "recurringFrequencyInDays" to recurringFrequencyInDays
        ).filterValues { it != null && (it !is String || it.isNotEmpty()) }.mapValues { it.value!! }
    }
    
}
