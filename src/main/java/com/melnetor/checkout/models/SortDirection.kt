/*
 * Converts a sort order to and from the strings asc and desc.
 */
package com.melnetor.checkout.models

enum class SortDirection {
    ASCENDING,
    DESCENDING;

    companion object {
        /**
         * Case is ignored, and null or unknown input yields ASCENDING; for example, "DESC" gives
         * DESCENDING and "up" gives ASCENDING.
         */
        fun fromString(value: String?): SortDirection {
            return when (value?.lowercase()) {
                "asc" -> ASCENDING
                "desc" -> DESCENDING
                else -> ASCENDING
            }
        }

        fun toString(direction: SortDirection): String {
            return when (direction) {
                ASCENDING -> "asc"
                DESCENDING -> "desc"
            }
        }
    }
}
