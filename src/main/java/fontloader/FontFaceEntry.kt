/*
 * One font source: the file URL plus the weight and style it is registered under.
 */
package fontloader

import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

data class FontFaceEntry(
    val url: String,
    val weight: FontWeight,
    val style: FontStyle,
)
