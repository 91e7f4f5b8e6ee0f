/*
 * Holds the optional inputs for initiating an integrated authentication, grouping merchant,
 * shopper, recurring and address data, and supplies a fallback when no challenge window size is
 * set.
 */
package com.melnetor.checkout.services.models.authentication

import com.melnetor.checkout.components.threeds.ChallengeWindowSize
import com.melnetor.checkout.models.RequestorAuthenticationIndicatorType
import com.melnetor.checkout.models.RequestorChallengeIndicatorType
import com.melnetor.checkout.services.models.authentication.data.BillingAddress
import com.melnetor.checkout.services.models.authentication.data.RecurringData
import com.melnetor.checkout.services.models.authentication.data.ShippingAddress
import com.melnetor.checkout.services.models.authentication.data.ShopperData

/**
 * Every property is nullable and defaults to null except timeout, which defaults to 600; a caller
 * passing null explicitly still gets null, so a timeout is not guaranteed.
 */
data class InitiateIntegratedAuthenticationData(
    val merchantCountryNumericCode: String? = null,
    val merchantLegalName: String? = null,
    val challengeWindowSize: ChallengeWindowSize? = null,
    val requestorChallengeIndicator: RequestorChallengeIndicatorType? = null,
    val shopper: ShopperData? = null,
    val recurring: RecurringData? = null,
    val billingAddress: BillingAddress? = null,
    val shippingAddress: ShippingAddress? = null,
    val fingerprintNotification: String? = null,
    val timeout: Int? = 600,
    val challengeCallbackUrl: String? = null,
    val merchantId: String? = null,
    val merchantTransactionDate: String? = null,
    val requestorAuthenticationIndicator: RequestorAuthenticationIndicatorType? = null
) {
    /**
     * Gives the selected size's code, or FULL_SCREEN's code when challengeWindowSize is null, so
     * callers always get a non-null string.
     */
    fun getChallengeWindowSizeAsString(): String {
        return challengeWindowSize?.code ?: ChallengeWindowSize.FULL_SCREEN.code
    }
}
