/*
 * Awaits the style helper's font-family application, passing null for every argument.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropInStyleHelper

suspend fun FontFamilyContinuation(helper: CheckoutDropInStyleHelper) = helper.applyFontFamily(
    null,
    null,
    null,
)
