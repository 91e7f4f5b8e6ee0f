package com.melnetor.checkout.components.paze.types

/**
 * Configuration for customer billing address information.
 * 
 * Contains the address details used for billing when initiating
 * a Paze payment session.
 */
data class PazeAddressConfig(
    /** Customer name associated with the billing address */
    val name: String? = null,
    /** First line of the billing address (street address) */
    val line1: String,
    /** Second line of the billing address (apartment, suite, etc.) */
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
