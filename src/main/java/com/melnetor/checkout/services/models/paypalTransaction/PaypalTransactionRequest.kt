/*
 * Describes the body of a PayPal transaction request that Gson turns into JSON, using the key
 * given in each property's SerializedName annotation, and groups the merchant, funding, amount,
 * shipping and shopper details into nested objects.
 */
package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.components.paypal.types.ShippingAddressDetails
import com.melnetor.checkout.services.models.transaction.Shopper

/**
 * Only merchantTransactionDate is non-nullable and has no default, so every construction must
 * supply it; each other field may be left out and stays null.
 */
data class PaypalTransactionRequest(
    @SerializedName("merchant")
    val merchant: String? = null,
    
    @SerializedName("site")
    val site: String? = null,
    
    @SerializedName("merchantTransactionId")
    val merchantTransactionId: String? = null,
    
    @SerializedName("merchantTransactionDate")
    val merchantTransactionDate: String,
    
    @SerializedName("transactionMethod")
    val transactionMethod: PaypalTransactionMethod? = null,
    
    @SerializedName("fundingData")
    val fundingData: PaypalFundingData? = null,
    
    @SerializedName("amounts")
    val amounts: PaypalAmounts? = null,
    
    @SerializedName("shippingAddress")
    val shippingAddress: ShippingAddressDetails? = null,
    
    @SerializedName("shippingOptions")
    val shippingOptions: List<PaypalShippingOption>? = null,
    
    @SerializedName("shopper")
    val shopper: Shopper? = null
)
