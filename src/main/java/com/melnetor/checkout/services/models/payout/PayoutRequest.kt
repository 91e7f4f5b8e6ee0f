package com.melnetor.checkout.services.models.payout

import org.json.JSONObject

/**
 * Represents the body of a payout request, rendered as JSON by [toJson].
 *
 * @param merchant Merchant identifier.
 * @param site Merchant site identifier.
 * @param merchantTransactionId Merchant's transaction id.
 * @param merchantTransactionDate Date this transaction was submitted by the merchant.
 * @param transactionMethod Intent, entry type and funding type of the payout.
 * @param fundingData Support data such as paypal user parameters.
 * @param amounts Support data such as amount and currency-code.
 */
data class PayoutRequest(
	val merchant: String,
	val site: String,
	val merchantTransactionId: String,
	val merchantTransactionDate: String,
	val transactionMethod: TransactionMethod,
	val fundingData: FundingData,
	val amounts: Amounts
) {

	/**
	 * Transforms these payout parameters to a JSON object.
	 */
	fun toJson() = JSONObject().apply {
		put("merchant", merchant)
		put("site", site)
		put("merchantTransactionId", merchantTransactionId)
		put("merchantTransactionDate", merchantTransactionDate)
		// Nested values go in as JSONObject instances, so the body is one tree rather than escaped
		// strings.
		put("transactionMethod", transactionMethod.toJson())
		put("fundingData", fundingData.toJson())
		put("amounts", amounts.toJson())
	}

	/**
	 * Represents transactionMethod parameters bounded by this payout.
	 *
	 */
	data class TransactionMethod(
		val intent: String = "Payout",
		val entryType: String = "Ecom",
		val fundingType: String = "Paypal"
	) {

		/**
		 * Transforms these payout parameters to a JSON object.
		 */
		fun toJson() = JSONObject().apply {
			// With the constructor defaults, a request is marked as a PayPal e-commerce payout
			// unless the caller overrides them.
			put("intent", intent)
			put("entryType", entryType)
			put("fundingType", fundingType)
		}
	}

	/**
	 * Represents fundingData parameters bounded by this payout.
	 *
	 */
	data class FundingData(
		val paypal: PaypalData
	) {

		/**
		 * Transforms these payout parameters to a JSON object.
		 */
		fun toJson() = JSONObject().apply {
			// This nesting yields the path fundingData.paypal.payoutData in the request body.
			put("paypal", paypal.toJson())
		}
	}

	/**
	 * Represents paypal parameters bounded by this payout.
	 *
	 */
	data class PaypalData(
		val payoutData: PayoutData,
	) {

		/**
		 * Transforms these payout parameters to a JSON object.
		 */
		fun toJson() = JSONObject().apply {
			put("payoutData", payoutData.toJson())
		}
	}

	/**
	 * Represents payout recipient parameters bounded by this payout.
	 *
	 */
	data class PayoutData(
		val recipientType: String,
		val receiver: String,
		val note: String?,
		val recipientWallet: String?
	) {
		/**
		 * Transforms these payout parameters to a JSON object; null fields are omitted.
		 */
		fun toJson() = JSONObject().apply {
			// Both are non-null, so these keys are always present, unlike note and
			// recipientWallet.
			put("recipientType", recipientType)
			put("receiver", receiver)
			// A null note or wallet leaves no key at all, never a JSON null.
			note?.let { put("note", it) }
			recipientWallet?.let { put("recipientWallet", it) }
		}
	}


	/**
	 * Represents amount parameters bounded by this payout.
	 *
	 */
	data class Amounts(
		val transaction: Double,
		val currencyCode: String
	) {
		/**
		 * Transforms these payout parameters to a JSON object.
		 */
		fun toJson() = JSONObject().apply {
			// Written as a JSON number rather than a string; NaN or an infinite value makes put
			// throw JSONException.
			put("transaction", transaction)
			put("currencyCode", currencyCode)
		}
	}

}
