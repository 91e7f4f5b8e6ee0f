/*
 * Pairs a coupon code with its description as an immutable value.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

data class CouponInfo(
    val couponCode: String,
    val description: String
)
