/*
 * Module-internal sp text sizes for click-once card number, expiry date and error text.
 */
package com.melnetor.checkout.components.clickonce

import androidx.compose.ui.unit.sp

// Configuration constants
internal val CLICK_ONCE_CARD_NUMBER_TEXT_SIZE = 16.sp
internal val CLICK_ONCE_EXPIRY_DATE_TEXT_SIZE = 14.sp
internal val CLICK_ONCE_ERROR_TEXT_SIZE = 14.sp
