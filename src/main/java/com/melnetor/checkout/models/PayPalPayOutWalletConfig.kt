package com.melnetor.checkout.models

/**
 * A class indicating the PayPal wallet config for payouts
 */
data class PayPalPayOutWalletConfig(
        val email: String = "",
        val payerId: String = ""
)
