/*
 * Groups optional style settings for a popup; each property is mutable and null by default, so
 * callers may set any subset.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles

class AeropayPopupConfig(
    var styles: AeropayViewStyleConfig? = null,
    var actionButtonStyles: ButtonStateStyles? = null,
    var introStyles: ScreenIntroStyleConfig? = null,
)
