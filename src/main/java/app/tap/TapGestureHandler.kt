package app.tap

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * A stateless singleton, so every pointerInput that uses it shares one instance.
 */
object TapGestureHandler : PointerInputEventHandler {
    // Only a long-press handler is registered, and it does nothing.
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onLongPress = { })
    }
}
