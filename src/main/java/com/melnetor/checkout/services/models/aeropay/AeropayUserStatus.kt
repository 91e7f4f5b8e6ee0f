/*
 * Lists user statuses, each paired with the raw string it matches.
 */
package com.melnetor.checkout.services.models.aeropay

enum class AeropayUserStatus(val rawValue: String) {
  ACTIVE("Active")
}
