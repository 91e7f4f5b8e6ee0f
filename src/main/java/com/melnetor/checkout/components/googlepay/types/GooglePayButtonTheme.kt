/*
 * Two colour themes, DARK or LIGHT, for the Google Pay button.
 */
package com.melnetor.checkout.components.googlepay.types

enum class GooglePayButtonTheme {
    DARK,
    LIGHT
}
