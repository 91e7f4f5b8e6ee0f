package com.melnetor.checkout.components.paze.types

/**
 * Address information for Paze checkout sessions.
 * 
 * Represents a complete address that can be used during a Paze
 * payment session.
 */
data class PazeCheckoutAddress(
    /** First line of the address (street address) */
    val line1: String,
    /** Second line of the address (apartment, suite, etc.) */
    val line2: String? = null,
    /** City name */
    val city: String,
    /** State or province code */
    val state: String,
    /** ZIP or postal code */
    val zip: String,
    /** Country code */
    val countryCode: String
)
