/*
 * Converts generic transaction data into the drop-in form used by CheckoutDropInConfig.
 */
package com.melnetor.checkout.checkoutdropin.types

import com.melnetor.checkout.models.DropInPayPalIntentType
import com.melnetor.checkout.models.DropInTransactionData
import com.melnetor.checkout.models.DropInTransactionIntentData
import com.melnetor.checkout.models.PayPalIntentType
import com.melnetor.checkout.models.TransactionData

/**
 * Plain fields are copied as they are. The intent is always rebuilt as a
 * DropInTransactionIntentData object, even when the source intent is null, in which case card and
 * PayPal intent are both null. For example, intent.paypal of PayPalIntentType.Purchase maps to
 * DropInPayPalIntentType.Purchase, while any other PayPal value maps to null.
 */
internal fun TransactionData.toDropInTransactionData(): DropInTransactionData =
    DropInTransactionData(
        amount = amount,
        currency = currency,
        entryType = entryType,
        intent = DropInTransactionIntentData(
            card = intent?.card,
            paypalDropInIntent = when (intent?.paypal) {
                is PayPalIntentType.Authorisation -> DropInPayPalIntentType.Authorisation
                is PayPalIntentType.Purchase -> DropInPayPalIntentType.Purchase
                else -> null
            }
        ),
        merchant = merchant,
        merchantTransactionId = merchantTransactionId,
        merchantTransactionDate = merchantTransactionDate,
        shopper = shopper,
        recurring = recurring,
        cardAcceptorName = cardAcceptorName
    )
