/*
 * Pairs collected consumer data with an analytics component id as a screen result.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class ConsumerDataScreenResult(
    val consumerData: ConsumerDataFormValue,
    val analyticsComponentId: String
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    val type: PayByBankPopupScreen = PayByBankPopupScreen.CONSUMER_DATA_COLLECTION
}
