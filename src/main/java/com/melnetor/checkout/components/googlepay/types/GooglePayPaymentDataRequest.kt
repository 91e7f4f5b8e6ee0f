/*
 * Models the JSON request body sent to Google Pay. Merchant info, allowed payment methods and
 * transaction info must be supplied. Email and shipping flags default to false, and shipping
 * parameters default to null.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

// MARK: - Payment Data Request

@Suppress("ConstructorParameterNaming")
internal data class GooglePayPaymentDataRequest(
  @SerializedName("apiVersion")
  val apiVersion: Int = API_VERSION,
  @SerializedName("apiVersionMinor")
  val apiVersionMinor: Int = API_VERSION_MINOR,
  @SerializedName("merchantInfo")
  val merchantInfo: GooglePayMerchantInfo,
  @SerializedName("allowedPaymentMethods")
  val allowedPaymentMethods: List<GooglePayPaymentMethod>,
  @SerializedName("transactionInfo")
  val transactionInfo: GooglePayTransactionInfo,
  @SerializedName("emailRequired")
  val emailRequired: Boolean = false,
  @SerializedName("shippingAddressRequired")
  val shippingAddressRequired: Boolean = false,
  @SerializedName("shippingOptionRequired")
  val shippingOptionRequired: Boolean = false,
  @SerializedName("shippingAddressParameters")
  val shippingAddressParameters: GooglePayShippingAddressParams? = null,
  @SerializedName("shippingOptionParameters")
  val shippingOptionParameters: GooglePayShippingOptionParams? = null
) {
  fun toJson(): String = Gson().toJson(this)

  companion object {
    // These defaults make a request built without explicit versions report version 2.0.
    const val API_VERSION = 2
    const val API_VERSION_MINOR = 0
  }
}
