package com.melnetor.checkout.components.billingaddress

/**
 * Field layout weights for proportional width distribution in horizontal layout.
 * Used to calculate field widths as percentage of available space.
 *
 * Responsive: Uses Row with Modifier.weight for proportional splitting.
 */
internal object FieldWeights {
    // Country field takes 60% of available width (first field)
    const val COUNTRY_FIELD_WEIGHT = 0.6f

    // Postcode field takes 40% of available width (second field)
    const val POSTCODE_FIELD_WEIGHT = 0.4f
}
