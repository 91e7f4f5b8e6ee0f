/*
 * Enumerates the two token providers, GATEWAY and SCHEME.
 */
package com.melnetor.checkout.models

enum class TokenProvider {
    GATEWAY,
    SCHEME
}
