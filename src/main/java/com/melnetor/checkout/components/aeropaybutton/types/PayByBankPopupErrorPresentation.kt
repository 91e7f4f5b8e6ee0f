/*
 * Lists the two ways a Pay by Bank popup error can be shown.
 */
package com.melnetor.checkout.components.aeropaybutton.types

enum class PayByBankPopupErrorPresentation {
    INLINE,
    ALERT
}
