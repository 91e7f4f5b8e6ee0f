/*
 * Optional visual styling values: colours and font as strings, a scale percentage and nested
 * button styling, all defaulting to null.
 */
package com.melnetor.checkout.checkoutdropin.types

data class Branding(
    val backgroundColor: String? = null,
    val bodyTextColor: String? = null,
    val accentColor: String? = null,
    val fontFamily: String? = null,
    val enableCustomFont: Boolean? = null,
    val customFontUrl: String? = null,
    val scalePercentage: Int? = null,
    val button: ButtonBranding? = null,
)
