/*
 * Groups optional, mutable styles for consumer data fields: label and input state styles, plus two
 * message text styles.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldMessageStyle

/**
 * Every property defaults to null, so an instance built with no arguments carries no styles at
 * all.
 */
class ConsumerDataFieldConfig(
    var labelStyles: FieldLabelStateStyles? = null,
    var inputStyles: FieldInputStateStyles? = null,
    var invalidTextStyle: FieldMessageStyle? = null,
    var phoneNumberGuideTextStyle: FieldMessageStyle? = null
)
