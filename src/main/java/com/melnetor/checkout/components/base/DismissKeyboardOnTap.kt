/*
 * Hides the soft keyboard on taps through two cooperating paths: a Compose pointer handler on a
 * container, and a window-level hook obtained from WindowKeyboardDismissInstaller. The dialog and
 * bottom-sheet wrappers use both, and they also run KeyboardDismiss before forwarding a dismiss
 * request. The pointer path records the container's window position from onGloballyPositioned. It
 * adds that position to local tap offsets so that taps a child consumed can be hit-tested against
 * the root view. The modifier variant also records size, so its window hook fires only for taps
 * outside its bounds while the IME is visible.
 */
package com.melnetor.checkout.components.base

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.melnetor.checkout.components.aeropaybutton.views.SuppressModalBottomSheetPaneTitle

/**
 * Installs an unfiltered window hook and wraps content in a full-width Box whose pointer handler
 * covers taps that land inside it.
 */
@Composable
fun DismissKeyboardOnTapContainer(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Stays at zero until the first layout pass. Each new position recomposes the Box and restarts
    // the keyed pointerInput loop.
    var containerPositionInWindow by remember { mutableStateOf(Offset.Zero) }

    InstallWindowKeyboardDismiss(view, focusManager, keyboardController)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned { containerPositionInWindow = it.positionInWindow() }
            .dismissKeyboardOnPointerDown(view, containerPositionInWindow, focusManager,
                keyboardController),
    ) {
        content()
    }
}

@Composable
fun PxpDismissibleDialog(
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),
    content: @Composable () -> Unit,
) {
    // The keyboard is dismissed even when the dialog closes through back or an outside tap, where
    // no pointer event reaches the container.
    val dismissWithKeyboard = rememberKeyboardDismissOnDismissRequest(onDismissRequest)
    Dialog(onDismissRequest = dismissWithKeyboard, properties = properties) {
        DismissKeyboardOnTapContainer {
            content()
        }
    }
}

@Composable
fun PxpDismissibleModalBottomSheet(
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    modifier: Modifier = Modifier,
    shape: Shape,
    containerColor: Color,
    dragHandle: (@Composable (() -> Unit)?),
    content: @Composable ColumnScope.() -> Unit,
) {
    val dismissWithKeyboard = rememberKeyboardDismissOnDismissRequest(onDismissRequest)
    ModalBottomSheet(
        onDismissRequest = dismissWithKeyboard,
        modifier = modifier,
        sheetState = sheetState,
        shape = shape,
        containerColor = containerColor,
        dragHandle = dragHandle,
    ) {
        SuppressModalBottomSheetPaneTitle()
        DismissKeyboardOnTapContainer {
            content()
        }
    }
}

/**
 * The keys include onDismissRequest, so a caller that passes a fresh lambda on every recomposition
 * also gets a fresh wrapper each time. KeyboardDismiss always runs before the caller's callback.
 */
@Composable
fun rememberKeyboardDismissOnDismissRequest(onDismissRequest: () -> Unit): () -> Unit {
    val view = LocalView.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    return remember(view, focusManager, keyboardController, onDismissRequest) {
        {
            KeyboardDismiss.perform(focusManager, keyboardController, view)
            onDismissRequest()
        }
    }
}

/**
 * Hooks the hosting window so that taps anywhere in it can dismiss the keyboard,
 * installing while the view is attached and releasing on detach or dispose.
 */
@Composable
private fun InstallWindowKeyboardDismiss(
    view: View,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    shouldDismissKeyboard: ((ViewGroup, MotionEvent) -> Boolean)? = null,
) {
    // shouldDismissKeyboard is not a key, so the filter captured on the first run stays in use
    // until view, focusManager or keyboardController changes.
    DisposableEffect(view, focusManager, keyboardController) {
        var releaseFromWindow: (() -> Unit)? = null

        fun installIfPossible() {
            // The attach callback and the immediate check below can both call this, and this guard
            // keeps the window from being acquired twice.
            if (releaseFromWindow != null) return
            // With no hosting window nothing is installed, and the next attach retries.
            val window = view.findHostingWindow() ?: return
            val onDismiss: () -> Unit = {
                view.post {
                    KeyboardDismiss.perform(focusManager, keyboardController, view)
                }
            }
            // acquire returns the release function that detach and dispose later invoke.
            releaseFromWindow =
                WindowKeyboardDismissInstaller.acquire(window, onDismiss, shouldDismissKeyboard)
        }

        val attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = installIfPossible()
            override fun onViewDetachedFromWindow(v: View) {
                releaseFromWindow?.invoke()
                releaseFromWindow = null
            }
        }
        view.addOnAttachStateChangeListener(attachListener)
        // The listener reports only future attaches, so a view that is already attached installs
        // immediately.
        if (view.isAttachedToWindow) installIfPossible()

        onDispose {
            view.removeOnAttachStateChangeListener(attachListener)
            releaseFromWindow?.invoke()
        }
    }
}

fun Modifier.dismissKeyboardOnTap(): Modifier = composed {
    val view = LocalView.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    var containerPositionInWindow by remember { mutableStateOf(Offset.Zero) }
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    // Remembered without keys because the lambda reads the delegated state holders, so each call
    // sees the latest position and size.
    val shouldDismissKeyboard = remember {
        { decorView: ViewGroup, event: MotionEvent ->
            isTapOutsideComponentBounds(decorView, event, containerPositionInWindow, containerSize)
        }
    }

    InstallWindowKeyboardDismiss(view, focusManager, keyboardController, shouldDismissKeyboard)

    Modifier
        .onGloballyPositioned { coordinates ->
            containerPositionInWindow = coordinates.positionInWindow()
            containerSize = coordinates.size
        }
        .dismissKeyboardOnPointerDown(view, containerPositionInWindow, focusManager,
            keyboardController)
}

private fun Modifier.dismissKeyboardOnPointerDown(
    view: View,
    containerPositionInWindow: Offset,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
): Modifier = pointerInput(
    view,
    containerPositionInWindow,
    focusManager,
    keyboardController
) {
    awaitEachGesture {
        // Listening on the Final pass with requireUnconsumed false delivers the down after
        // children have handled it, including downs they consumed.
        val down = awaitFirstDown(
            requireUnconsumed = false,
            pass = PointerEventPass.Final,
        )

        if (!down.isConsumed) {
            KeyboardDismiss.perform(focusManager, keyboardController, view)
        } else {
            // A child consumed the tap: hit-test it against the root view in window coordinates.
            val globalX = down.position.x + containerPositionInWindow.x
            val globalY = down.position.y + containerPositionInWindow.y
            // If the root is not a ViewGroup, this gesture ends without a dismissal and the loop
            // waits for the next one.
            val decorView = view.rootView as? ViewGroup ?: return@awaitEachGesture
            // Synthetic ACTION_DOWN with meta state 0 and the down's uptime as both its down time
            // and event time.
            val event = MotionEvent.obtain(
                down.uptimeMillis,
                down.uptimeMillis,
                MotionEvent.ACTION_DOWN,
                globalX,
                globalY,
                0,
            )
            try {
                if (KeyboardDismissHitTest.shouldDismissKeyboard(decorView, event)) {
                    KeyboardDismiss.perform(focusManager, keyboardController, view)
                }
            } finally {
                // In finally so the obtained event is recycled even if the hit test throws.
                event.recycle()
            }
        }
    }
}

private fun isTapOutsideComponentBounds(
    decorView: View,
    event: MotionEvent,
    containerPositionInWindow: Offset,
    containerSize: IntSize,
): Boolean {
    // A zero size means the component has not been laid out yet. Either that or a hidden IME makes
    // the hook ignore the tap.
    if (containerSize == IntSize.Zero || !KeyboardDismissHitTest.isImeVisible(decorView)) {
        return false
    }
    val decorLocation = IntArray(2)
    decorView.getLocationOnScreen(decorLocation)
    // Adds the decor view's screen location to turn window-relative bounds into screen coordinates
    // comparable with rawX and rawY.
    val left = containerPositionInWindow.x + decorLocation[0]
    val top = containerPositionInWindow.y + decorLocation[1]
    val right = left + containerSize.width
    val bottom = top + containerSize.height
    // Edges count as inside. For example, with the decor at (0, 50) and a 300x100 container at (0,
    // 200), the bounds are x 0..300 and y 250..350, so rawY 400 returns true.
    return !(event.rawX in left..right && event.rawY in top..bottom)
}
