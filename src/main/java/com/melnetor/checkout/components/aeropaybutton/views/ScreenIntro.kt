/*
 * Renders a rounded, padded intro card with an optional title and a description whose markup is
 * parsed into regular and bold runs, and draws nothing when both are null. Styling comes from a
 * resolved style built from the optional style config, and fonts are looked up per weight using
 * the optional font source. The card carries one merged content description built from the title
 * and the description's plain text. Each child Text is hidden from accessibility so the content is
 * not read twice. The two public builders can also be called outside the composable.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import com.melnetor.checkout.components.aeropaybutton.types.ScreenIntroConfig
import com.melnetor.checkout.components.aeropaybutton.types.ScreenIntroResolvedStyle
import com.melnetor.checkout.components.aeropaybutton.types.ScreenIntroStyleConfig

/**
 * Tag set on the card container so UI tests can find it.
 */
private const val SCREEN_INTRO_TEST_TAG = "pxp-consumer-data-collection-intro"

@Composable
fun ScreenIntro(
    config: ScreenIntroConfig,
    modifier: Modifier = Modifier,
    fontSource: String? = null,
    styleConfig: ScreenIntroStyleConfig? = null,
) {
    // With neither part present there is nothing to show, so no empty background or padding is
    // emitted.
    if (config.title == null && config.description == null) {
        return
    }

    val resolvedStyle = ScreenIntroStyleConfig.resolved(styleConfig)
    // Built once from the raw config so the spoken text covers both visible parts.
    val accessibilityText = buildScreenIntroAccessibilityText(config.title, config.description)

    // The container announces the combined title and description; the child texts are hidden from accessibility.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = resolvedStyle.backgroundColor,
                shape = RoundedCornerShape(resolvedStyle.cornerRadius),
            )
            .padding(
                horizontal = resolvedStyle.horizontalPadding,
                vertical = resolvedStyle.verticalPadding,
            )
            .testTag(SCREEN_INTRO_TEST_TAG)
            .semantics(mergeDescendants = true) {
                contentDescription = accessibilityText
            },
        verticalArrangement = Arrangement.spacedBy(resolvedStyle.contentSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // The title is shown as plain text; only the description goes through the markup parser.
        config.title?.let { title ->
            val titleFontFamily = rememberAeropayFontFamily(
                resolvedStyle.titleFontWeight,
                fontSource,
            )
            // The copy replaces whatever family the style took from the font source with the
            // family remembered for the title weight.
            val titleStyle = aeropayTextStyle(
                size = resolvedStyle.fontSize,
                weight = resolvedStyle.titleFontWeight,
                fontFamily = fontSource,
            ).copy(fontFamily = titleFontFamily)

            Text(
                text = title,
                modifier = Modifier.semantics {
                    hideFromAccessibility()
                },
                color = resolvedStyle.foregroundColor,
                style = titleStyle,
            )
        }

        config.description?.let { description ->
            ScreenIntroDescriptionText(
                description = description,
                fontSource = fontSource,
                style = resolvedStyle,
            )
        }
    }
}

@Composable
private fun ScreenIntroDescriptionText(
    description: String,
    fontSource: String?,
    style: ScreenIntroResolvedStyle,
) {
    // Two families are needed because regular and bold runs use different weights.
    val descriptionFontFamily = rememberAeropayFontFamily(
        style.descriptionFontWeight,
        fontSource,
    )
    val strongFontFamily = rememberAeropayFontFamily(
        style.strongFontWeight,
        fontSource,
    )
    val descriptionStyle = aeropayTextStyle(
        size = style.fontSize,
        weight = style.descriptionFontWeight,
        fontFamily = fontSource,
    )
    val strongStyle = aeropayTextStyle(
        size = style.fontSize,
        weight = style.strongFontWeight,
        fontFamily = fontSource,
    )
    // Both run styles restate the weight and family, so each span fully overrides the base text
    // style.
    val annotatedDescription = buildScreenIntroDescriptionAnnotatedString(
        html = description,
        regularStyle = descriptionStyle.copy(
            fontWeight = style.descriptionFontWeight,
            fontFamily = descriptionFontFamily,
        ),
        boldStyle = strongStyle.copy(
            fontWeight = style.strongFontWeight,
            fontFamily = strongFontFamily,
        ),
    )

    // The base style matches the regular run style, so any text outside the spans still renders at
    // the description weight.
    Text(
        text = annotatedDescription,
        modifier = Modifier.semantics {
            hideFromAccessibility()
        },
        color = style.foregroundColor,
        style = descriptionStyle.copy(
            fontWeight = style.descriptionFontWeight,
            fontFamily = descriptionFontFamily,
        ),
    )
}

/**
 * Each parsed segment becomes one styled span, using boldStyle for bold segments and regularStyle
 * for the rest, appended in the parser's order.
 */
fun buildScreenIntroDescriptionAnnotatedString(
    html: String,
    regularStyle: TextStyle,
    boldStyle: TextStyle,
): AnnotatedString {
    return AnnotatedString.Builder().apply {
        val segments = ScreenIntroDescriptionParser.parse(html)

        segments.forEach { segment ->
            val style = if (segment.bold) {
                boldStyle
            } else {
                regularStyle
            }
            // Popping in finally keeps push and pop balanced even if append throws, so later
            // segments don't inherit this style.
            val styleIndex = pushStyle(style.toSpanStyle())
            try {
                append(segment.text)
            } finally {
                pop(styleIndex)
            }
        }
    }.toAnnotatedString()
}

/**
 * Joins the title and the description's plain text with a period and a space. For example, title
 * "Welcome" and a description reading "Share your details" give "Welcome. Share your details".
 */
fun buildScreenIntroAccessibilityText(
    title: String?,
    description: String?,
): String {
    // A null description becomes an empty string, so the when below only has to test for
    // emptiness.
    val readableDescription = description
        ?.let(ScreenIntroDescriptionParser::plainText)
        .orEmpty()

    return when {
        title != null && readableDescription.isNotEmpty() -> "$title. $readableDescription"
        // A title with no readable description is read alone. With no title, the description text
        // is used, and it may be empty.
        title != null -> title
        else -> readableDescription
    }
}
