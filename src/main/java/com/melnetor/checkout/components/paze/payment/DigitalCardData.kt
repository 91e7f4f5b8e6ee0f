package com.melnetor.checkout.components.paze.payment

/**
 * Digital card artwork data for Paze payments.
 *
 * @property artUri URI to the card artwork image
 * @property artHeight Height of the card art
 * @property artWidth Width of the card art
 */
data class DigitalCardData(
    val artUri: String,
    val artHeight: Int,
    val artWidth: Int
)
