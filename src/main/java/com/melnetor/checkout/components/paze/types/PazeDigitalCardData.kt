/*
 * Holds a card art URI together with its height and width.
 */
package com.melnetor.checkout.components.paze.types

data class PazeDigitalCardData(
    val artUri: String,
    val artHeight: Int,
    val artWidth: Int,
)
