/*
 * Declares the resource type the payout receiver view casts to, exposing label, value and error
 * text.
 */
package com.melnetor.checkout.components.paypalpayoutreceiver

import com.melnetor.checkout.components.base.BaseComponentResource

abstract class PaypalPayoutReceiverViewResource : BaseComponentResource() {
    abstract val label: String
    abstract val displayValue: String
    abstract val errorMessage: String?
}
