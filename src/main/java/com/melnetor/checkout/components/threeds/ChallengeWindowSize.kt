/*
 * Pairs each challenge window code with its pixel dimensions and resolves codes back to entries.
 */
package com.melnetor.checkout.components.threeds

enum class ChallengeWindowSize(val code: String, val width: Int, val height: Int) {
    FULL_SCREEN("05", -1, -1),
    IFRAME_250x400("01", 250, 400),
    IFRAME_390x400("02", 390, 400),
    IFRAME_500x600("03", 500, 600),
    IFRAME_600x400("04", 600, 400);

    companion object {
        fun fromCode(code: String): ChallengeWindowSize {
            // Any unmatched code, including an empty one, yields FULL_SCREEN rather than null or
            // an exception.
            return entries.find { it.code == code } ?: FULL_SCREEN
        }
    }
}
