/*
 * Gson matches JSON strings to these constant names exactly, case included.
 */
package com.melnetor.checkout.services.models.paypal

enum class PaypalVaultingStatus {
    NotVaulted,
    VaultingIncomplete,
    VaultingActive
}
