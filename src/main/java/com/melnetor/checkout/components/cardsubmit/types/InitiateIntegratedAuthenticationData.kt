/*
 * Holds the optional settings for initiating an integrated authentication, each written by Gson
 * under its annotated key. Every field defaults to null, so callers set only the values they have.
 * The companion turns a numeric window size into a ChallengeWindowSize.
 * challengeWindowSizeAsString then gives that size's code, or the full-screen code when no size is
 * set.
 */
package com.melnetor.checkout.components.cardsubmit.types

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.components.threeds.ChallengeWindowSize
import com.melnetor.checkout.models.RequestorChallengeIndicatorType
import com.melnetor.checkout.services.unityServices.types.payloads.threeDsAuthentications.initiateIntegratedAuthenticationRequests.Recurring

/**
 * All eleven fields are optional. billingAddress and shippingAddress share one Address type, while
 * shopper's type comes from a separate models package.
 */
internal data class InitiateIntegratedAuthenticationData(
    @SerializedName("merchantCountryNumericCode")
    val merchantCountryNumericCode: String? = null,

    @SerializedName("merchantLegalName")
    val merchantLegalName: String? = null,

    @SerializedName("challengeWindowSize")
    val challengeWindowSize: ChallengeWindowSize? = null,

    @SerializedName("requestorChallengeIndicator")
    val requestorChallengeIndicator: RequestorChallengeIndicatorType? = null,

    @SerializedName("shopper")
    val shopper: com.melnetor.checkout.services.models.authentication.data.ShopperData? = null,

    @SerializedName("recurring")
    val recurring: Recurring? = null,

    @SerializedName("billingAddress")
    val billingAddress: com.melnetor.checkout.services.unityServices.types.payloads.threeDsAuthentications.initiateIntegratedAuthenticationRequests.Address? = null,

    @SerializedName("shippingAddress")
    val shippingAddress: com.melnetor.checkout.services.unityServices.types.payloads.threeDsAuthentications.initiateIntegratedAuthenticationRequests.Address? = null,

    @SerializedName("fingerprintNotification")
    val fingerprintNotification: String? = null,

    @SerializedName("timeout")
    val timeout: Int? = null,

    @SerializedName("challengeCallbackUrl")
    val challengeCallbackUrl: String? = null
) {
    /**
     * Code of the challenge window size, full screen when none is set
     */
    val challengeWindowSizeAsString: String
        get() = challengeWindowSize?.code ?: ChallengeWindowSize.FULL_SCREEN.code

    /**
     * Holds no state, so the mapper can be called without an instance.
     */
    companion object {
        /**
         * Maps an integer value (1 to 5) to a ChallengeWindowSize, null for any other value
         */
        fun challengeWindowSizeFromInt(challengeWindowSizeInt: Int?): ChallengeWindowSize? {
            // A null input falls through to else and returns null, as do 0, 6 and negative values.
            // For example, 3 gives IFRAME_390x400 and 7 gives null.
            return when (challengeWindowSizeInt) {
                1 -> ChallengeWindowSize.FULL_SCREEN
                2 -> ChallengeWindowSize.IFRAME_250x400
                3 -> ChallengeWindowSize.IFRAME_390x400
                4 -> ChallengeWindowSize.IFRAME_500x600
                5 -> ChallengeWindowSize.IFRAME_600x400
                else -> null
            }
        }
    }
}
