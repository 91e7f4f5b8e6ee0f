package com.melnetor.checkout.components.cardbrandselector

import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.models.CardBrand

/**
 * Resolved string bag for [CardBrandSelectorComponent].
 *
 * Brand-specific accessibility content descriptions are stored in
 * [brandContentDescriptions], keyed by [CardBrand].
 */
abstract class CardBrandSelectorComponentResource : BaseComponentResource() {
    /** Resolved accessibility label for the brand-selector group. */
    abstract val accessibilityLabel: String?

    /** Resolved accessibility hint describing the selector's behaviour. */
    abstract val accessibilityHint: String?

    /** Resolved error message (null when no error). */
    abstract val errorMessage: String?

    /** Per-brand accessibility content descriptions, keyed by [CardBrand]. */
    abstract val brandContentDescriptions: Map<CardBrand, String>
}
