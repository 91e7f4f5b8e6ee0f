/*
 * Lists the three background styles a card image may use.
 */
package com.melnetor.checkout.components.dynamicCardImage

enum class CardBackgroundType {
    GRADIENT,
    SOLID_COLOR,
    IMAGE,
}
