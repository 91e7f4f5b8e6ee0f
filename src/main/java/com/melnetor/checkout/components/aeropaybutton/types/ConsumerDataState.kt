/*
 * Holds per-field state for the four consumer data fields.
 */
package com.melnetor.checkout.components.aeropaybutton.types

/**
 * By default every field has an empty value and is enabled; copy changes one field and keeps the
 * rest.
 */
data class ConsumerDataState(
    val firstName: ConsumerDataFieldState = ConsumerDataFieldState(),
    val lastName: ConsumerDataFieldState = ConsumerDataFieldState(),
    val email: ConsumerDataFieldState = ConsumerDataFieldState(),
    val phoneNumber: ConsumerDataFieldState = ConsumerDataFieldState()
)
