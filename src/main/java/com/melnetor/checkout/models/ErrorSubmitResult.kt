/*
 * A submit result whose state is always "Error", carrying state data that can be replaced.
 */
package com.melnetor.checkout.models

data class ErrorSubmitResult(
    var stateData: StateData
) : BaseStatusCode200SubmitResult(
    state = "Error"
)
