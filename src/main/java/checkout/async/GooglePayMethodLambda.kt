/*
 * Passes the Google Pay payment method to the given suspending callback and awaits it.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.types.PaymentMethod

suspend fun GooglePayMethodLambda(
    callback: suspend ((PaymentMethod) -> Unit),
) = callback(PaymentMethod.GOOGLE_PAY)
