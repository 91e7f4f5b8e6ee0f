/*
 * Four placement sides for text, with the same values as LabelPosition.
 */
package com.melnetor.checkout.components.fieldcomponents

enum class TextPosition { ABOVE, BELOW, LEFT, RIGHT }
