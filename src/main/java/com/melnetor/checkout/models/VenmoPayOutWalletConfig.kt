/*
 * Holds a Venmo payout recipient type together with its receiver value.
 */
package com.melnetor.checkout.models

data class VenmoPayOutWalletConfig(
    val recipientType: VenmoRecipientType,
    val receiver: String = ""
)
