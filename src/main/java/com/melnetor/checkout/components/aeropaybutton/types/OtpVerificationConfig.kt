/*
 * Bundles three optional style settings for OTP verification: input field states, the invalid text
 * message and button states. Each one is mutable and defaults to null.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldMessageStyle

class OtpVerificationConfig constructor(
    var inputStyles: FieldInputStateStyles? = null,
    var invalidTextStyles: FieldMessageStyle? = null,
    var buttonStyles: ButtonStateStyles? = null
)
