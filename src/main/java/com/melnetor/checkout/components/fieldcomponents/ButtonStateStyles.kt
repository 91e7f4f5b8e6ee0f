package com.melnetor.checkout.components.fieldcomponents

/**
 * Style overrides for button visual states (base, disabled, loading).
 *
 * All properties are optional - only specified properties are merged with
 * the base button style. This allows partial overrides without having to
 * specify all properties.
 */
data class ButtonStateStyles(
    val base: FieldStyle? = null,
    val disabled: FieldStyle? = null,
    val loading: FieldStyle? = null
) {
    /**
     * Merge these state styles with another state styles object.
     * Each state style is merged with the matching style of [override];
     * where this has no style for a state, the override's style is used.
     *
     * @param override The state styles to merge with
     * @return A new ButtonStateStyles with merged values
     */
    internal fun merging(override: ButtonStateStyles?): ButtonStateStyles {
        // A null override returns this same instance, not a copy.
        if (override == null) return this

        // A state set on only one side is taken from that side. A state that is null on both sides
        // stays null.
        return ButtonStateStyles(
            base = base?.merging(override.base) ?: override.base,
            disabled = disabled?.merging(override.disabled) ?: override.disabled,
            loading = loading?.merging(override.loading) ?: override.loading
        )
    }

    companion object {
        /**
         * Create state styles from multiple optional ButtonStateStyles objects.
         * Each subsequent style is merged with the previous one.
         */
        fun merging(vararg styles: ButtonStateStyles?): ButtonStateStyles? {
            var result: ButtonStateStyles? = null
            for (style in styles) {
                if (style != null) {
                    // The first non-null style is taken as is, and each later one overrides the
                    // running result, so merging(null, a, b) equals a.merging(b).
                    result = if (result == null) style else result.merging(style)
                }
            }
            // Null when no styles are given or all of them are null.
            return result
        }
    }
}
