/*
 * Open, stateless base type whose subclasses are told apart by type checks.
 */
package com.melnetor.checkout.models

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
open class SubmitResult
