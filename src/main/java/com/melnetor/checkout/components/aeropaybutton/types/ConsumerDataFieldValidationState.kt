/*
 * Keeps one pass flag per consumer data field, each false until set.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class ConsumerDataFieldValidationState(
    val firstName: Boolean = false,
    val lastName: Boolean = false,
    val email: Boolean = false,
    val phoneNumber: Boolean = false
) {
    /**
     * True only when all four flags are true, so a default instance yields false.
     */
    val allPassed: Boolean get() {
        return firstName && lastName && email && phoneNumber
    }
}
