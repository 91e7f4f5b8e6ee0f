/*
 * Open SubmitResult base whose subclasses pass a fixed state string; the state is null when none
 * is given.
 */
package com.melnetor.checkout.models

open class BaseStatusCode200SubmitResult
constructor(
    open var state: String? = null
) : SubmitResult()
