package com.melnetor.checkout.components.ui

import androidx.annotation.DrawableRes

/**
 * Contenido configurable del tooltip informativo de tarjeta.
 *
 * @property text Cuerpo descriptivo del tooltip.
 * @property highlightedText Fragmento resaltado dentro del [text].
 * @property cardImageRes Recurso drawable de la imagen de tarjeta, o null.
 */
data class CardTooltipData(
    val text: String = "",
    val highlightedText: String? = null,
    @DrawableRes val cardImageRes: Int? = null,
)
