// Stand-in for the Aerosync bank-link SDK (com.aerosync.bank_link_sdk), which is not served here:
// only the members the SDK calls.
package com.aerosync.bank_link_sdk

/**
 * Colour theme of the widget.
 */
enum class Theme {
    LIGHT,
    DARK,
}
