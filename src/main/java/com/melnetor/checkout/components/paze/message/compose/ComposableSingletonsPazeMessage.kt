/*
 * Holds one composable lambda that shows PazeMessage with fixed sample HTML, inside a Box padded
 * by 16 dp and aligned top-start.
 */
package com.melnetor.checkout.components.paze.message.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsPazeMessage {
    /**
     * JvmField makes the lambda a plain static field for Java callers, with no getter.
     */
    @JvmField
    val lambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            PazeMessage(html = "Save with <strong>Paze</strong>. <a href=\"https://paze.com\">Learn more</a>")
        }
    }
}
