package com.melnetor.checkout.components.toggle

import com.melnetor.checkout.components.base.BaseComponentConfig

/**
 * Configuration for a Toggle component.
 */
class ToggleComponentConfig(

    // ──────────────── Basic Properties ────────────────
    var isEnabled: Boolean = true,
    var isVisible: Boolean = true,
    var label: String = "",
    var labelStyle: ToggleLabelStyle = ToggleLabelStyle(),

    // ──────────────── Visual Styling ────────────────
    var toggleStyle: ToggleVisualStyle = ToggleVisualStyle(),

    // ──────────────── Label on toggle ────────────────
    var activeIndicator: String? = null,
    var inactiveIndicator: String? = null,

    // ──────────────── Value and Events ────────────────
    var initialChecked: Boolean = false,
    var onToggleChanged: ((isChecked: Boolean) -> Unit)? = null,

    ) : BaseComponentConfig()
