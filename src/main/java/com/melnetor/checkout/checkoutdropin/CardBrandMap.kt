/*
 * Maps card network display names to CardBrand values, Google Pay brand strings and Paze networks;
 * keys match case-sensitively and unknown names give null.
 */
package com.melnetor.checkout.checkoutdropin

import com.melnetor.checkout.components.paze.types.PazeAcceptedPaymentCardNetwork
import com.melnetor.checkout.models.CardBrand

/**
 * Shared mapping from card network display names to [CardBrand], to Google Pay brand strings
 * and to Paze card networks.
 */
internal object CardBrandMap {

    /**
     * Seven networks are listed, so Interac has no CardBrand entry.
     */
    val cardBrandMap: Map<String, CardBrand> = mapOf(
        "Visa" to CardBrand.VISA,
        "Mastercard" to CardBrand.MASTERCARD,
        "American Express" to CardBrand.AMEX,
        "UnionPay" to CardBrand.UNION_PAY,
        "Diners" to CardBrand.DINERS,
        "JCB" to CardBrand.JCB,
        "Discover" to CardBrand.DISCOVER
    )

    /**
     * Values are uppercase brand strings, and only this map also covers Interac.
     */
    val googlePayBrandMap: Map<String, String> = mapOf(
        "Visa" to "VISA",
        "Mastercard" to "MASTERCARD",
        "American Express" to "AMEX",
        "UnionPay" to "UNIONPAY",
        "Diners" to "DISCOVER",
        "JCB" to "JCB",
        "Discover" to "DISCOVER",
        "Interac" to "INTERAC"
    )

    /**
     * Paze covers just Visa, Mastercard and Discover, so any other name returns null here.
     */
    val pazeBrandMap: Map<String, PazeAcceptedPaymentCardNetwork> = mapOf(
        "Visa" to PazeAcceptedPaymentCardNetwork.VISA,
        "Mastercard" to PazeAcceptedPaymentCardNetwork.MASTERCARD,
        "Discover" to PazeAcceptedPaymentCardNetwork.DISCOVER
    )
}
