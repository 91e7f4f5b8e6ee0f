/*
 * Draws a bank logo in Compose by asking resolveBankLogo for a BankLogo and branching on its kind.
 * Drawable logos are painted directly with painterResource, while SVG logos are loaded from their
 * raw resource through Coil. Both branches get the same modifier and content scale.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.rememberAsyncImagePainter
import coil.decode.SvgDecoder
import coil.request.ImageRequest

/**
 * Renders a bank logo safely for any [bankName].
 *
 * Resolution:
 * - Known banks: mapped drawable or bundled SVG resource
 * - Unknown banks: generic funding source icon (never throws)
 */
@Composable
fun BankLogoImage(
    bankName: String,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit,
) {
    // Unknown names already arrive here as the generic funding Drawable, so no separate fallback
    // branch is needed.
    when (val logo = resolveBankLogo(bankName)) {
        is BankLogo.Drawable -> Image(
            painter = painterResource(logo.resId),
            contentDescription = null,
            modifier = modifier,
            contentScale = scale,
        )

        is BankLogo.Svg -> {
            // Coil's ImageRequest.Builder needs a Context, which is read from the composition.
            val context = LocalContext.current
            // The SvgDecoder factory decodes the raw resource as SVG, and the async painter may
            // show the logo only after the first frame.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(context)
                        .data(logo.resId)
                        .decoderFactory(SvgDecoder.Factory())
                        .build(),
                ),
                contentDescription = null,
                modifier = modifier,
                contentScale = scale,
            )
        }
    }
}
