/*
 * Forwards a billing address component to the drop-in's card pre-initiate-authentication handler
 * and suspends until it returns, visible only within this module.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn
import com.melnetor.checkout.components.billingaddress.BillingAddressComponent

internal suspend fun CardPreInitiateAuthenticationCallback(
    dropIn: CheckoutDropIn,
    component: BillingAddressComponent,
) = dropIn.handleCardPreInitiateAuthentication(
    component,
)
