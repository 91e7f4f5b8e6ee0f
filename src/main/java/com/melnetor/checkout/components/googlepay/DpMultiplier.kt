package com.melnetor.checkout.components.googlepay

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Scales a dp value by the component's scale percentage, which is a plain multiplier: 1.0 keeps
 * the value, 1.2 turns 10 into 12.dp.
 */
object DpMultiplier {
    fun multiplyDp(baseValue: Int, percentage: Float): Dp = multiplyDp(baseValue.toFloat(), percentage)
}

/**
 * [baseValue] dp times [percentage] (a multiplier, e.g. 1.2 for 120%).
 */
fun multiplyDp(baseValue: Float, percentage: Float): Dp = (baseValue * percentage).dp
