/*
 * Abstract resource requiring each concrete subclass to supply a label and a formatted amount.
 */
package com.melnetor.checkout.components.payoutamount

import com.melnetor.checkout.components.base.BaseComponentResource

abstract class PayoutAmountViewResource : BaseComponentResource() {
    abstract val label: String

    abstract val formattedAmount: String
}
