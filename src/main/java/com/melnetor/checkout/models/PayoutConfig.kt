/*
 * Holds optional PayPal and Venmo payout wallets, plus an SDK-payout flag that defaults off.
 */
package com.melnetor.checkout.models

data class PayoutConfig(
    val paypalWallet: PayPalPayOutWalletConfig? = null,
    val venmoWallet: VenmoPayOutWalletConfig? = null,
    val proceedPayoutWithSdk: Boolean = false,
)
