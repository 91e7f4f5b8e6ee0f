/*
 * Suspends until the drop-in's create call finishes and returns its result.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn

suspend fun CheckoutDropInCreateContinuation(dropIn: CheckoutDropIn) = dropIn.create()
