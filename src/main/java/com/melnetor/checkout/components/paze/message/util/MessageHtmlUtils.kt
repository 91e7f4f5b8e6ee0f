package com.melnetor.checkout.components.paze.message.util

import android.text.Spannable
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan

/**
 * HTML message utilities.
 */
object MessageHtmlUtils {

    /**
     * The \b stops names like "<imgx" from matching, and [^>] keeps each match inside one tag.
     */
    private val IMG_TAG_REGEX = Regex("<img\\b[^>]*?>", RegexOption.IGNORE_CASE)

    /**
     * Strips all `<img …>` tags from [html].
     *
     * @return `Pair<cleanedHtml, containedImage>` — containedImage is `true`
     *   when at least one `<img>` tag was removed.
     */
    fun stripImageTags(html: String): Pair<String, Boolean> {
        val containsImage = IMG_TAG_REGEX.containsMatchIn(html)
        // Trimming only happens when a tag was removed, so image-free input comes back exactly as
        // given.
        val cleaned = if (containsImage) IMG_TAG_REGEX.replace(html, "").trim() else html
        return cleaned to containsImage
    }

    /**
     * Underlines every [ClickableSpan] in this spannable, keeping each span's range and flags.
     */
    fun Spannable.applyUnderlineToAllLinks() {
        val spans = getSpans(0, length, ClickableSpan::class.java)
        for (span in spans) {
            val start = getSpanStart(span)
            val end = getSpanEnd(span)
            // Copying the link's flags keeps the underline's edge behaviour the same as the
            // link's.
            setSpan(UnderlineSpan(), start, end, getSpanFlags(span))
        }
    }
}
