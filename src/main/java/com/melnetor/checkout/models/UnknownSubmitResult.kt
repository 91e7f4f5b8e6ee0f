package com.melnetor.checkout.models

/**
 * Status code 200 submit result that carries the raw state data
 */
internal data class UnknownSubmitResult(
    val stateData: StateData
) : BaseStatusCode200SubmitResult()
