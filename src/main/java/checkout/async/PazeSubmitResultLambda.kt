/*
 * When a submit result arrives, Paze interaction on the drop-in component is unlocked, then the
 * result goes to an optional suspend callback; with no callback, only the unlock happens.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.components.checkoutdropincomponent.CheckoutDropInComponent
import com.melnetor.checkout.models.SubmitResult

class PazeSubmitResultLambda(
    private val component: CheckoutDropInComponent,
    private val function: (suspend (SubmitResult) -> Unit)?
) {
    suspend operator fun invoke(submitResult: SubmitResult) {
        // unlock Paze interaction
        component.unlockInteraction(PaymentMethod.PAZE)
        // invoke custom callback
        function?.invoke(submitResult)
    }
}
