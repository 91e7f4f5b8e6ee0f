/*
 * Enumerates three Venmo recipient types: email, phone and user handle.
 */
package com.melnetor.checkout.models

enum class VenmoRecipientType {
    EMAIL,
    PHONE,
    USER_HANDLE
}
