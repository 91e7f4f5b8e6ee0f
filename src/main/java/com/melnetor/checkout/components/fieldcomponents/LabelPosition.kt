/*
 * Four sides where a label may be placed around its field.
 */
package com.melnetor.checkout.components.fieldcomponents

enum class LabelPosition { ABOVE, BELOW, LEFT, RIGHT }
