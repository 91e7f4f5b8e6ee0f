/*
 * Three-state enum telling whether PayPal vaulting is active, incomplete or not done.
 */
package com.melnetor.checkout.components.paypal.types

enum class PayPalVaultingStatus {
  VaultingActive,
  VaultingIncomplete,
  NotVaulted,
}
