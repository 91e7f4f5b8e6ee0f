/*
 * Runs when Paze is submitted: it locks Paze interaction on the component, awaits an optional
 * custom callback, then reports PAZE to the onSubmit hook in the drop-in config.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn
import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.components.checkoutdropincomponent.CheckoutDropInComponent

class PazeLockLambda(
    private val component: CheckoutDropInComponent,
    private val function: (suspend () -> Unit)?,
    private val checkoutDropIn: CheckoutDropIn
) {
    suspend operator fun invoke() {
        // lock Paze interaction
        component.lockInteraction(PaymentMethod.PAZE)
        // invoke custom callback
        function?.invoke()
        // invoke onSubmit callback from config
        checkoutDropIn.checkoutDropInConfig.onSubmit?.invoke(PaymentMethod.PAZE)
    }
}
