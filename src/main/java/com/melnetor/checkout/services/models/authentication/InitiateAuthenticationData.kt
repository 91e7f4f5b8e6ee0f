package com.melnetor.checkout.services.models.authentication

import com.melnetor.checkout.services.models.authentication.data.BillingAddress
import com.melnetor.checkout.services.models.authentication.data.RecurringData
import com.melnetor.checkout.services.models.authentication.data.ShippingAddress
import com.melnetor.checkout.services.models.authentication.data.ShopperData

/**
 * Data class for initiating 3D Secure authentication.
 */
data class InitiateAuthenticationData(
    val merchantCountryNumericCode: String,
    val merchantLegalName: String,
    val challengeWindowSize: String = "01",
    val requestorChallengeIndicator: String,
    val challengeCallbackUrl: String,
    val shopper: ShopperData? = null,
    val fingerprintNotification: Map<String, Any>? = null,
    val recurring: RecurringData? = null,
    val billingAddress: BillingAddress? = null,
    val shippingAddress: ShippingAddress? = null,
    val timeout: Int = 600,
)
