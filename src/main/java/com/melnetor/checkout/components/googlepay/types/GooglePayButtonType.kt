/*
 * Eight label variants that GooglePayButtonStyle.type selects, defaulting to BUY.
 */
package com.melnetor.checkout.components.googlepay.types

enum class GooglePayButtonType {
    BOOK,
    BUY,
    CHECKOUT,
    DONATE,
    ORDER,
    PAY,
    PLAIN,
    SUBSCRIBE
}
