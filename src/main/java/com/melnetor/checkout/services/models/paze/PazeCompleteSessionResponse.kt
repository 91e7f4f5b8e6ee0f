/*
 * Sealed root of complete-session results, so a when over its subtypes can be exhaustive.
 */
package com.melnetor.checkout.services.models.paze

sealed class PazeCompleteSessionResponse
