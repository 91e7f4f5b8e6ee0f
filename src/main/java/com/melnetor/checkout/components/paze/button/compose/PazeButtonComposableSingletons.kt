package com.melnetor.checkout.components.paze.button.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds composable content that shows a [PazeButton] with a no-op click handler inside a padded box.
 */
internal object PazeButtonComposableSingletons {
    /**
     * Built once when the object initializes, so every caller shares this same lambda instance.
     */
    val lambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Tapping this button does nothing because its click handler is empty.
            PazeButton(onClick = {})
        }
    }
}
