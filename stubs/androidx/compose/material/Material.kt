// Stand-in for Compose Material 2 (androidx.compose.material:material), which is not served here:
// only the members the SDK calls, each handing on to Material 3 (androidx.compose.material3).
package androidx.compose.material

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle

/**
 * The colours read from [MaterialTheme.colors].
 */
class Colors(val error: Color)

/**
 * The text styles read from [MaterialTheme.typography].
 */
class Typography(val body2: TextStyle)

/**
 * Reads the current Material 3 theme under Material 2 names: colors.error is the colour scheme's
 * error, typography.body2 is bodyMedium.
 */
object MaterialTheme {
    val colors: Colors
        @Composable
        @ReadOnlyComposable
        get() = Colors(error = androidx.compose.material3.MaterialTheme.colorScheme.error)

    val typography: Typography
        @Composable
        @ReadOnlyComposable
        get() = Typography(body2 = androidx.compose.material3.MaterialTheme.typography.bodyMedium)
}

/**
 * A card with [backgroundColor] as its container colour.
 */
@Composable
fun Card(
    modifier: Modifier = Modifier,
    backgroundColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.surface,
    content: @Composable () -> Unit
) {
    androidx.compose.material3.Card(
        modifier = modifier,
        colors = androidx.compose.material3.CardDefaults.cardColors(containerColor = backgroundColor),
    ) {
        content()
    }
}

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = androidx.compose.material3.LocalTextStyle.current
) {
    androidx.compose.material3.Text(text = text, modifier = modifier, color = color, style = style)
}

@Composable
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = androidx.compose.material3.LocalContentColor.current
) {
    androidx.compose.material3.Icon(
        imageVector = imageVector,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint
    )
}

@Composable
fun CircularProgressIndicator(modifier: Modifier = Modifier) {
    androidx.compose.material3.CircularProgressIndicator(modifier = modifier)
}
