/*
 * When a Paze checkout result arrives, Paze interaction on the drop-in component is unlocked
 * first, and only then is the result passed to the optional suspend callback, if one was given.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.components.checkoutdropincomponent.CheckoutDropInComponent
import com.melnetor.checkout.components.paze.types.PazeCheckoutResult

class PazeCheckoutResultLambda(
    private val component: CheckoutDropInComponent,
    private val function: (suspend (PazeCheckoutResult) -> Unit)?
) {
    suspend operator fun invoke(pazeResult: PazeCheckoutResult) {
        // unlock Paze interaction
        component.unlockInteraction(PaymentMethod.PAZE)
        // invoke custom callback
        function?.invoke(pazeResult)
    }
}
