/*
 * Turns up to 10 digits into the US local layout: a space after the third digit, then a hyphen
 * after the sixth.
 */
@file:JvmName("USPhoneNumberVisualTransformationKt")

package com.melnetor.checkout.utils

/** Formats raw digits as NNN NNN-NNNN (max 10 digits). */
fun formatUSPhoneNumberDigits(digits: String): String {
    val d = digits.filter { it.isDigit() }.take(US_PHONE_LOCAL_DIGIT_COUNT)
    return when {
        d.isEmpty() -> ""
        d.length <= 3 -> d
        // For example, "12345" gives "123 45", and "1234567" reaches the else branch and gives
        // "123 456-7".
        d.length <= 6 -> "${d.take(3)} ${d.drop(3)}"
        else -> "${d.take(3)} ${d.substring(3, 6)}-${d.drop(6)}"
    }
}

const val US_PHONE_LOCAL_DIGIT_COUNT = 10
