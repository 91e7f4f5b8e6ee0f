/*
 * Fallback drop-in settings: manual payment-method ordering with an empty manual order list, plus
 * a challenge window size and a spinner delay.
 */
package com.melnetor.checkout.checkoutdropin

import com.melnetor.checkout.checkoutdropin.types.PaymentMethodOrderingMode

internal object DropInDefaultConfig {
    val paymentMethodOrderingMode = PaymentMethodOrderingMode.MANUAL
    val paymentMethodManualOrder = listOf<String>()
    const val challengeWindowSize = 3
    const val spinnerDelayTime = 800L
}
