/*
 * Maps the exemption codes LVP and TRA to and from their string form, returning null for null or
 * unmatched input.
 */
package com.melnetor.checkout.services.models.transaction

enum class ApplicableExemptionsType(val value: String) {
    LVP("LVP"), TRA("TRA");
    companion object {
        /** Parse string to enum */
        fun fromString(value: String?): ApplicableExemptionsType? {
            if (value === null) {
                return null
            }
            // Linear scan with exact, case-sensitive matching, so "lvp" yields null.
            for (item in entries) {
                if (item.value == value) {
                    return item
                }
            }
            return null
        }

        /** get string value from enum */
        fun toString(request: ApplicableExemptionsType?): String? {
            return if (request != null) {
                request.value
            } else {
                null
            }
        }
    }
}
