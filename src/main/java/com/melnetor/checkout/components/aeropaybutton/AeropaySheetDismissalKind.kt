/*
 * Tells whether the Aeropay sheet was closed, and by the user or by code.
 */
package com.melnetor.checkout.components.aeropaybutton

enum class AeropaySheetDismissalKind {
    NONE,
    USER_INITIATED,
    PROGRAMMATIC,
}
