/*
 * Extension helpers that turn override lists into code-to-message maps, look up a message for a
 * typed error code, and build lists from string or typed pairs. Every typed lookup compares
 * against getCode().
 */
@file:JvmName("ValidationOverrideKt")

package com.melnetor.checkout.validation

/**
 * Converts overrides to a code-to-message map.
 */
fun List<ValidationOverride>.toMap(): Map<String, String> =
    associate { it.code to it.message }

fun ValidationOverride.matches(code: ValidationErrorCode): Boolean =
    this.code == code.getCode()

/**
 * Returns the message of the first matching entry, or null for a null list or no match. toMap
 * keeps the last duplicate instead, because associate overwrites earlier keys.
 */
fun List<ValidationOverride>?.findMessage(code: ValidationErrorCode): String? =
    this?.firstOrNull { it.code == code.getCode() }?.message

fun List<ValidationOverride>?.toStringMap(): Map<String, String> =
    this?.associate { it.code to it.message } ?: emptyMap()

/**
 * Helpers for creating overrides.
 */
fun MutableList<ValidationOverride>.add(code: ValidationErrorCode, message: String) {
    add(ValidationOverride(code = code.getCode(), message = message))
}

fun validationOverridesOf(vararg pairs: Pair<String, String>): List<ValidationOverride> =
    pairs.map { (code, message) -> ValidationOverride(code = code, message = message) }

fun <T : ValidationErrorCode> typedValidationOverridesOf(
    vararg pairs: Pair<T, String>,
): List<ValidationOverride> =
    pairs.map { (code, message) -> ValidationOverride(code = code.getCode(), message = message) }
