/*
 * Holds the body of an authentication-initiation request for Gson to turn into JSON, using each
 * @SerializedName as the key. Six fields are required, and five optional sections default to null
 * so callers may leave them out.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.models.authentication.data.BillingAddress
import com.melnetor.checkout.services.models.authentication.data.RecurringData
import com.melnetor.checkout.services.models.authentication.data.ShippingAddress
import com.melnetor.checkout.services.models.authentication.data.ShopperData

/**
 * Keys come straight from the annotations, so BrowserData and Shopper stay capitalised while the
 * others are camelCase, and renaming a property keeps its key. fingerprintNotification is a
 * Map<String, Any>, so Gson writes each value by its runtime type. Country code and window size
 * are plain Strings, so their format is not checked here.
 */
internal data class InitiateAuthenticationRequestBody(
    @SerializedName("merchantCountryNumericCode")
    val merchantCountryNumericCode: String,
    @SerializedName("merchantLegalName")
    val merchantLegalName: String,
    @SerializedName("challengeWindowSize")
    val challengeWindowSize: String,
    @SerializedName("requestorChallengeIndicator")
    val requestorChallengeIndicator: String,
    @SerializedName("challengeCallbackUrl")
    val challengeCallbackUrl: String,
    @SerializedName("BrowserData")
    val browserData: BrowserDataBody,
    @SerializedName("Shopper")
    val shopper: ShopperData? = null,
    @SerializedName("fingerprintNotification")
    val fingerprintNotification: Map<String, Any>? = null,
    @SerializedName("recurring")
    val recurring: RecurringData? = null,
    @SerializedName("billingAddress")
    val billingAddress: BillingAddress? = null,
    @SerializedName("shippingAddress")
    val shippingAddress: ShippingAddress? = null
)
