// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is not served here:
// only the members the SDK calls. A plain stand-in: no Google Pay service is reached.
package com.google.android.gms.wallet

import android.content.Intent
import org.json.JSONObject

/**
 * The payment sheet's answer, held as Google Pay API JSON (paymentMethodData with info.cardNetwork
 * and tokenizationData.token).
 */
class PaymentData private constructor(private val json: String) {

    fun toJson(): String = json

    companion object {
        /** Intent extra under which the payment data JSON travels back from the sheet. */
        internal const val EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData"

        /** Google Pay's TEST environment hands back test cards; one per network. */
        private val TEST_CARDS = mapOf(
            "VISA" to "4111111111111111", "MASTERCARD" to "5555555555554444", "AMEX" to "378282246310005",
            "DISCOVER" to "6011111111111117", "JCB" to "3530111333300000", "INTERAC" to "4506445006931933",
        )

        /**
         * Reads the payment data an activity result carries; null when the intent holds none.
         */
        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? =
            intent.getStringExtra(EXTRA_PAYMENT_DATA)?.let { PaymentData(it) }

        /**
         * Builds the answer to [request]: a CARD payment method of the first allowed card network
         * of the first card method, tokenized as that method's tokenization specification asks
         * (its type and parameters, the network, that network's test card and a fresh id form the
         * token string, which the stand-in backend's decrypt-and-vault endpoint reads), plus the
         * first shipping option when the request asks for one.
         */
        internal fun fromRequest(request: PaymentDataRequest): PaymentData {
            val requestJson = JSONObject(request.toJson())
            val methods = requestJson.optJSONArray("allowedPaymentMethods")
            var method: JSONObject? = null
            for (i in 0 until (methods?.length() ?: 0)) {
                val candidate = methods!!.optJSONObject(i) ?: continue
                if (candidate.optString("type") == "CARD") {
                    method = candidate
                    break
                }
            }
            requireNotNull(method) { "The request allows no CARD payment method" }
            val cardNetwork = method.optJSONObject("parameters")
                ?.optJSONArray("allowedCardNetworks")?.optString(0).orEmpty()
            require(cardNetwork.isNotEmpty()) { "The request allows no card network" }
            val tokenization = method.optJSONObject("tokenizationSpecification")
            val tokenizationType = tokenization?.optString("type", "PAYMENT_GATEWAY") ?: "PAYMENT_GATEWAY"
            val token = JSONObject()
                .put("type", tokenizationType)
                .put("parameters", tokenization?.optJSONObject("parameters") ?: JSONObject())
                .put("cardNetwork", cardNetwork)
                // The card the shopper picks: the network's test card, with the first allowed auth method.
                .put("pan", TEST_CARDS[cardNetwork] ?: TEST_CARDS.getValue("VISA"))
                .put("authMethod", method.optJSONObject("parameters")?.optJSONArray("allowedAuthMethods")?.optString(0))
                .put("id", java.util.UUID.randomUUID().toString())
                .toString()

            val result = JSONObject()
                .put("apiVersion", requestJson.optInt("apiVersion", 2))
                .put("apiVersionMinor", requestJson.optInt("apiVersionMinor", 0))
                .put(
                    "paymentMethodData",
                    JSONObject()
                        .put("type", "CARD")
                        .put("description", cardNetwork)
                        .put("info", JSONObject().put("cardNetwork", cardNetwork))
                        .put(
                            "tokenizationData",
                            JSONObject().put("type", tokenizationType).put("token", token)
                        )
                )
            if (requestJson.optBoolean("shippingOptionRequired")) {
                requestJson.optJSONObject("shippingOptionParameters")
                    ?.optJSONArray("shippingOptions")?.optJSONObject(0)?.optString("id")
                    ?.let { result.put("shippingOptionData", JSONObject().put("id", it)) }
            }
            return PaymentData(result.toString())
        }
    }
}
