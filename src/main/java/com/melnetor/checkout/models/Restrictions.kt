package com.melnetor.checkout.models

/**
 * Card payment type restrictions. Used on the session and on the checkout config.
 */
data class Restrictions(
    val card: RestrictionsCard? = null
)
