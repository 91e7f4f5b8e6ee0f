package com.melnetor.checkout.components.cardsubmit

import androidx.compose.ui.unit.sp

/**
 * Style-specific text size constants for CardSubmit renderers.
 */
private val CARD_SUBMIT_CORPORATE_TEXT_SIZE = 16.sp
/**
 * Modern renders largest and minimal smallest, with corporate at 16sp.
 */
private val CARD_SUBMIT_MODERN_TEXT_SIZE = 18.sp
private val CARD_SUBMIT_MINIMAL_TEXT_SIZE = 14.sp
