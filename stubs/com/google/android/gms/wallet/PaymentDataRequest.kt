// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is not served here:
// only the members the SDK calls. A plain stand-in: no Google Pay service is reached.
package com.google.android.gms.wallet

import org.json.JSONObject

/**
 * A payment sheet request, held as the Google Pay API JSON it was built from.
 */
class PaymentDataRequest private constructor(private val json: String) {

    fun toJson(): String = json

    companion object {
        /**
         * Throws [org.json.JSONException] when [json] is not a JSON object.
         */
        @JvmStatic
        fun fromJson(json: String): PaymentDataRequest {
            JSONObject(json)
            return PaymentDataRequest(json)
        }
    }
}
