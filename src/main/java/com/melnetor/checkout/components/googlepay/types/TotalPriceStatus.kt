/*
 * Marks whether a total price is final or only an estimate.
 */
package com.melnetor.checkout.components.googlepay.types

enum class TotalPriceStatus {
    FINAL,
    ESTIMATED
}
