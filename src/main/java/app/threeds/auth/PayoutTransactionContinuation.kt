/*
 * Holds the resume state for PaypalTransactionRepository.processPayoutTransaction, and each
 * invokeSuspend re-enters that function with this object. The suppression permits subclassing the
 * library-internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.threeds.auth

import com.melnetor.checkout.services.repositories.PaypalTransactionRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PayoutTransactionContinuation(
    val repository: PaypalTransactionRepository,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var state: Any? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit is set while the resume point in the low bits survives, so label 2 becomes
        // -2147483646.
        this.label = this.label or Int.MIN_VALUE
        // Re-enters the suspend function with this continuation so it resumes at the saved label
        @Suppress("UNCHECKED_CAST")
        val resume = repository::processPayoutTransaction as (Any?, Continuation<Any?>) -> Any?
        return resume(null, this)
    }
}
