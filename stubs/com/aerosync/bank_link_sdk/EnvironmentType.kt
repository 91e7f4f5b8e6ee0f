// Stand-in for the Aerosync bank-link SDK (com.aerosync.bank_link_sdk), which is not served here:
// only the members the SDK calls.
package com.aerosync.bank_link_sdk

/**
 * Aerosync environment the widget talks to.
 */
enum class EnvironmentType {
    SANDBOX,
    PROD,
}
