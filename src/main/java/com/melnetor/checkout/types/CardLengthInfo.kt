package com.melnetor.checkout.types

/**
 * Represents the minimum and maximum lengths required to display/validate a value
 *
 * @property minLength min length to achieve
 * @property maxLength max length to achieve
 */
data class CardLengthInfo(val minLength: Int, val maxLength: Int)
