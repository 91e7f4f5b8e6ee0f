/*
 * Holds optional, mutable settings for consumer data collection: a list of fields, per-field
 * styling and button state styles.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles

class ConsumerDataCollectionConfig(
    var editableFields: List<ConsumerDataField>? = null,
    var fieldConfig: ConsumerDataFieldConfig? = null,
    var buttonStyles: ButtonStateStyles? = null
)
