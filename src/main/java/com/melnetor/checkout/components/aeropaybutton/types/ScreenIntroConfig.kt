/*
 * Optional title and description text for the intro; either may be null.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class ScreenIntroConfig(
    val title: String? = null,
    val description: String? = null
)
