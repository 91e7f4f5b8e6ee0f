/*
 * Awaits the bundled fonts download, passing null for all three arguments.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.BundledFonts

suspend fun FontDownloadContinuation(fonts: BundledFonts) = fonts.downloadFont(
    null,
    null,
    null,
)
