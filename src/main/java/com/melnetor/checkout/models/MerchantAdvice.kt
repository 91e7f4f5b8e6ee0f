package com.melnetor.checkout.models

/**
 * Merchant Advice information
 * @property code a code that indicates that the merchant was advised to take action as part of their handling
 * of the payment or recurring regime.
 * @property message a message that helps interpreting the advice information,
 * mainly aimed at helping human reconciliation.
 *
 */
data class MerchantAdvice(var code: String, var message: String)
