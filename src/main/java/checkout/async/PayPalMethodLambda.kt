/*
 * Passes the PayPal payment method to the given suspending callback and awaits it.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.types.PaymentMethod

suspend fun PayPalMethodLambda(
    callback: suspend ((PaymentMethod) -> Unit),
) = callback(PaymentMethod.PAYPAL)
