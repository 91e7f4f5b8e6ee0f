/*
 * Mutable button settings read by ButtonComponent: label, disabled flag, per-state styles and
 * click callback, defaulting to null or false.
 */
package com.melnetor.checkout.components.button.types

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles

/** Shared config flags for button components. */
open class ButtonComponentConfig : BaseComponentConfig() {
    var label: String? = null
    var disabled: Boolean = false
    var styles: ButtonStateStyles? = null
    var onClick: (() -> Unit)? = null
}
