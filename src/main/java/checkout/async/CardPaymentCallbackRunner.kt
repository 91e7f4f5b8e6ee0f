/*
 * Awaits the given callback with the card payment method, with an explicit Unit result.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.types.PaymentMethod

suspend fun CardPaymentCallbackRunner(
    callback: suspend ((PaymentMethod) -> Unit),
): Unit = callback(PaymentMethod.CARD)
