package com.melnetor.checkout.components.paypalpayoutauthsubmission.handlers

import android.content.Context

import com.melnetor.checkout.R
import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionComponentConfig
import com.melnetor.checkout.exceptions.PayOutComponentException
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.payout.PostPayoutResult
import com.melnetor.checkout.models.payout.PrePayoutSubmitResult
import com.melnetor.checkout.services.IPaypalTransactionService
import com.melnetor.checkout.services.payout.PayoutOAuthRequestBuilder
import com.melnetor.checkout.types.ComponentType

/**
 * Handler for the payout part of the PayPal payout flow, once OAuth has verified the account.
 *
 * Single responsibility: build and send the payout transaction
 */
internal class PayPalPayoutHandler(
    private val context: Context,
    private val config: PayPalPayoutOAuthSubmissionComponentConfig,
    private val sdkConfig: PxpSdkConfig,
    private val paypalTransactionService: IPaypalTransactionService,
    private val componentType: String
) {

    companion object {
        private const val TAG = "PayPalPayoutHandler"
    }

    /**
     * Sends the payout to the payer id of [submitResult] (the OAuth unique id when that is blank),
     * with the amount and currency of the SDK config.
     *
     * @return the merchant and system transaction ids of the payout
     * @throws PayOutComponentException or the validation error of the request when the payout fails
     */
    suspend fun createPayout(oauthUniqueId: String, submitResult: PrePayoutSubmitResult): PostPayoutResult {
        val payerId = submitResult.payerId?.takeIf { it.isNotBlank() } ?: oauthUniqueId
        val payoutRequest = PayoutOAuthRequestBuilder(sdkConfig, config, payerId).build()
        val result = paypalTransactionService.createPayoutTransaction(
            payoutRequest,
            ComponentType.requireFromId(componentType)
        ) ?: throw PayOutComponentException(
            message = context.getString(R.string.paypal_payout_auth_failed),
            errorCode = "PO01",
            componentType = componentType
        )
        return result.toPostPayoutResult()
    }
}
