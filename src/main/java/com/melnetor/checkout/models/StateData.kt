/*
 * Pairs a code with a message; both stay mutable after construction.
 */
package com.melnetor.checkout.models

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class StateData(
    var code: String,
    var message: String
)
