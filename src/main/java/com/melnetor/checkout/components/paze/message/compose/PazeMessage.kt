/*
 * Renders an HTML string as Compose text with tappable links, optionally preceded by a tinted logo
 * and wrapped in a styled container. Image tags are stripped first, which also reports whether a
 * logo should be shown. The style is resolved against the current context and the override. The
 * cleaned HTML is then trimmed and parsed into an AnnotatedString whose link clicks go to the
 * caller's handler or the Custom Tab launcher. Each step is cached with remember, keyed only on
 * its own inputs, so recomposition reuses earlier results.
 */
package com.melnetor.checkout.components.paze.message.compose

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melnetor.checkout.R
import com.melnetor.checkout.components.paze.message.config.PazeMessageStyle
import com.melnetor.checkout.components.paze.message.util.MessageHtmlUtils
import com.melnetor.checkout.components.paze.payment.CustomTabLauncher
import com.melnetor.checkout.components.paze.theme.PazeDimens

/**
 * Displays a Paze message built from an HTML string. Tapping links inside the HTML invokes [onLinkClick].
 *
 * @param html HTML string to display; image tags are stripped and, when present, the Paze logo is shown instead.
 * @param modifier Modifier applied to the outer container.
 * @param style Visual style. Defaults to [PazeMessageStyle.default].
 * @param containerOverride Per-instance override for the container flag; merged with [style].
 * @param textStyle Base text style; when its line height is unspecified it is derived from the font size.
 * @param onLinkClick Optional URL handler. When null, URLs open in a Custom Tab bottom sheet.
 */
@Composable
fun PazeMessage(
    html: String,
    modifier: Modifier = Modifier,
    style: PazeMessageStyle? = PazeMessageStyle.default,
    containerOverride: Boolean? = null,
    textStyle: TextStyle = TextStyle.Default,
    onLinkClick: ((String) -> Unit)? = null,
) {
    val context = LocalContext.current

    // Keyed on the application context, so warmup runs when the composable enters composition and
    // again only if that context changes.
    LaunchedEffect(context.applicationContext) {
        CustomTabLauncher.warmup(context)
    }

    val defaultLinkAction = { url: String -> CustomTabLauncher.launchBottomSheet(context, url) }
    // The parsed text cached below is not keyed on the handler, so its click lambda reads this
    // state at click time and always calls the newest handler, not the one from the first
    // composition.
    val currentOnLinkClick by rememberUpdatedState(onLinkClick ?: defaultLinkAction)

    // Yields the cleaned HTML and a logo flag, recomputed only when the input string changes.
    val (strippedHtml, hasPazeLogo) = remember(html) { MessageHtmlUtils.stripImageTags(html) }

    val config: Configuration = LocalConfiguration.current
    // Configuration is a key so a configuration change re-resolves the colors from context even
    // when style and override stay the same.
    val resolved = remember(style, containerOverride, config) {
        PazeMessageStyle.resolve(style, context, containerOverride)
    }
    val textColor = Color(resolved.contentColor)
    val linkColorInt = resolved.linkColor
    val logoTintColorInt = resolved.logoTintColor
    val isUnderlined = resolved.linkUnderline

    // Keyed on the raw color int and underline flag; a new handler alone does not rebuild the
    // parsed text.
    val annotatedString = remember(strippedHtml, linkColorInt, isUnderlined) {
        parseHtmlToAnnotatedString(strippedHtml, Color(linkColorInt), isUnderlined) {
            currentOnLinkClick(it)
        }
    }

    // Falls back to 14 when the caller gave no font size.
    val fontSizeSp = if (textStyle.fontSize == TextUnit.Unspecified) DEFAULT_FONT_SIZE_SP else textStyle.fontSize.value
    // Line height is derived only when the caller left it unspecified: for 14sp it is 14 × 1.3 =
    // 18.2sp, which is above the 16.8sp floor.
    val effectiveTextStyle = if (textStyle.lineHeight == TextUnit.Unspecified) {
        textStyle.copy(
            color = textColor,
            lineHeight = (fontSizeSp * 1.3f).coerceAtLeast(fontSizeSp * 1.2f).sp,
        )
    } else {
        // An explicit line height is kept, but any color in the caller's style is always replaced
        // by the resolved content color.
        textStyle.copy(color = textColor)
    }

    // painterResource is only called when the flag is true. The non-null assertion below relies on
    // the same flag being checked before the Image is built.
    val logoPainter = hasPazeLogo.let { if (it) painterResource(id = R.drawable.ic_logo) else null }

    // Descendant semantics are merged so accessibility services treat the logo and text as one
    // node. Width is filled before the container, so the background and border span the full
    // width.
    val containerModifier = modifier
        .fillMaxWidth()
        .semantics(mergeDescendants = true) {}
        .pazeMessageContainer(resolved)

    Box(modifier = containerModifier, contentAlignment = Alignment.TopStart) {
        if (hasPazeLogo) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = logoPainter!!,
                    contentDescription = null, // decorative — merged into parent semantics
                    modifier = Modifier
                        .padding(top = PazeDimens.Message.logoTopOffset)
                        .width(PazeDimens.Message.logoWidth),
                    colorFilter = ColorFilter.tint(Color(logoTintColorInt)),
                )
                // Gap between the logo and the start of the text.
                Spacer(Modifier.width(PazeDimens.Message.logoSpacing))
                Text(
                    text = annotatedString,
                    style = effectiveTextStyle,
                    textAlign = TextAlign.Start,
                )
            }
        } else {
            Text(
                text = annotatedString,
                style = effectiveTextStyle,
                textAlign = TextAlign.Start,
            )
        }
    }
}

/**
 * Wraps the resolved container background, outline and padding around the message content.
 * When the resolved style has no container, returns the receiver unchanged so the message
 * sits inline with the surrounding UI.
 */
private fun Modifier.pazeMessageContainer(
    resolved: PazeMessageStyle.ResolvedStyle,
): Modifier {
    if (!resolved.hasContainer) return this
    val shape = RoundedCornerShape(PazeDimens.Message.cornerRadius)
    // Order matters: clipping first makes the background follow the rounded corners, the border is
    // drawn over the background, and padding last insets the content inside both.
    return this
        .clip(shape)
        .background(Color(resolved.containerColor))
        .then(
            if (resolved.hasOutline) Modifier.border(1.dp, Color(resolved.outlineColor), shape) else Modifier,
        )
        .padding(PazeDimens.Message.padding)
}

private const val DEFAULT_FONT_SIZE_SP = 14f

/**
 * Only the end is trimmed. subSequence keeps spans that fall within range; for example, "Pay
 * later\n" (length 10) becomes the first 9 characters.
 */
private fun trimParsedResult(annotated: AnnotatedString): AnnotatedString {
    val trimmedLength = annotated.text.trimEnd().length
    return if (trimmedLength < annotated.length) annotated.subSequence(0, trimmedLength) else annotated
}

/**
 * Removes leading and trailing whitespace from the raw HTML before parsing.
 */
private fun trimHtml(html: String): String = html.trim()

private fun parseHtml(
    html: String,
    linkColor: Color,
    isUnderlined: Boolean,
    onLinkClick: (String) -> Unit,
): AnnotatedString {
    val decoration = if (isUnderlined) TextDecoration.Underline else TextDecoration.None
    // Only URL link annotations are forwarded to the handler; other annotation types are ignored
    // on tap.
    return AnnotatedString.fromHtml(
        htmlString = html,
        linkStyles = TextLinkStyles(
            style = SpanStyle(color = linkColor, textDecoration = decoration),
        ),
        linkInteractionListener = { annotation ->
            (annotation as? LinkAnnotation.Url)?.let { onLinkClick(it.url) }
        },
    )
}

/**
 * Trims the raw HTML, parses it with the link styling, then trims trailing whitespace that parsing
 * leaves in the resulting text.
 */
private fun parseHtmlToAnnotatedString(
    html: String,
    linkColor: Color,
    isUnderlined: Boolean,
    onLinkClick: (String) -> Unit,
): AnnotatedString {
    val trimmedHtml = trimHtml(html)
    val annotated = parseHtml(trimmedHtml, linkColor, isUnderlined, onLinkClick)
    return trimParsedResult(annotated)
}

/**
 * Renders an empty Surface in the IDE preview.
 */
@Preview(showBackground = true)
@Composable
private fun PazeMessagePreview() {
    Surface {}
}
