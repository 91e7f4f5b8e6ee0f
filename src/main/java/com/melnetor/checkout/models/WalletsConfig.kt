/*
 * Groups optional PayPal, Google Pay and Paze wallet settings; each defaults to null.
 */
package com.melnetor.checkout.models

data class WalletsConfig(
    val paypal: PayPalWalletConfig? = null,
    val googlePay: GooglePayWalletConfig? = null,
    val paze: PazeWalletConfig? = null
)
