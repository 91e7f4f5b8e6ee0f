/*
 * Bundles card details with optional customer consent for a token vault request.
 */
package com.melnetor.checkout.services.models.cardtoken

data class TokenVaultRequest(
  val card: CardData,
  val customerConsent: CustomerConsentData?
)
