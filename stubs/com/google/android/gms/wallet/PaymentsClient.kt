// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is not served here:
// only the members the SDK calls. A plain stand-in: no Google Pay service is reached.
package com.google.android.gms.wallet

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

/**
 * Answers readiness and payment requests from the requests themselves, through completed Tasks.
 */
class PaymentsClient internal constructor(val environment: Int) {

    /**
     * Ready when the request allows at least one CARD method with an auth method and a card network.
     */
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> {
        return try {
            val methods = JSONObject(request.toJson()).optJSONArray("allowedPaymentMethods")
            var ready = false
            for (i in 0 until (methods?.length() ?: 0)) {
                val method = methods!!.optJSONObject(i) ?: continue
                val parameters = method.optJSONObject("parameters") ?: continue
                if (method.optString("type") == "CARD" &&
                    (parameters.optJSONArray("allowedAuthMethods")?.length() ?: 0) > 0 &&
                    (parameters.optJSONArray("allowedCardNetworks")?.length() ?: 0) > 0
                ) {
                    ready = true
                    break
                }
            }
            Tasks.forResult(ready)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    /**
     * Completes with the [PaymentData] built from [request], or fails when the request allows no
     * card to pay with.
     */
    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> {
        return try {
            Tasks.forResult(PaymentData.fromRequest(request))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }
}
