package com.melnetor.checkout.checkoutdropin.types.methodconfigs

/**
 * Configuration class for transaction-specific information of the payment request.
 *
 * @property countryCode Country Code of the any item to deliver.
 * @property merchantDisplayName The name of the merchant, displayed during
 *     the payment request.
 * @property totalLabel The label for the pay button or total in the
 *     bottomsheet.
 * @property totalStatus Indicates whether the total price is final or if
 *     there are pending changes (e.g. shipping costs are not yet calculated).
 * @property lineItems A list of line items in the payment request.
 */
data class TransactionInfo(
    var countryCode: String? = null,
    var merchantDisplayName: String? = null,
    var totalLabel: String? = null,
    var totalStatus: DropInTotalStatus? = null,
    var lineItems: List<TransactionLineItem>? = null,
)
