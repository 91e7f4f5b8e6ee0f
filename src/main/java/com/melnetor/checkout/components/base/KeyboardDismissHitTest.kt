/*
 * Decides whether a touch-down should dismiss the keyboard. If a text editor has focus, a touch
 * outside its screen bounds dismisses. Otherwise dismissal happens only while the IME is visible,
 * and only when the deepest visible view under the touch is not a text editor and has no text
 * editor as an ancestor.
 */
package com.melnetor.checkout.components.base

import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

internal object KeyboardDismissHitTest {
    fun shouldDismissKeyboard(
        decorView: ViewGroup,
        event: MotionEvent,
    ): Boolean {
        val focusedView = decorView.findFocus()
        if (focusedView != null && focusedView.onCheckIsTextEditor()) {
            return !isTouchInsideView(focusedView, event)
        }

        if (!isImeVisible(decorView)) {
            return false
        }

        val hitView = findHitView(decorView, event.rawX, event.rawY) ?: return false
        return !isTextInputTarget(hitView)
    }

    internal fun isImeVisible(root: View): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return root.rootWindowInsets?.isVisible(WindowInsets.Type.ime()) == true
        }
        // Before API 30 the IME's visibility cannot be queried, so a focused text editor is taken
        // to mean the keyboard is showing.
        val focused = root.findFocus() ?: return false
        return focused.onCheckIsTextEditor()
    }

    internal fun isTextInputTarget(view: View): Boolean {
        var current: View? = view
        while (current != null) {
            if (current.onCheckIsTextEditor()) return true
            current = (current.parent as? View)
        }
        return false
    }

    internal fun findHitView(
        root: View,
        rawX: Float,
        rawY: Float,
    ): View? {
        val location = IntArray(2)
        root.getLocationOnScreen(location)
        // Converts screen coordinates to root-local ones. For example, rawX 300 with the root at
        // screen x 100 gives x 200.
        val x = rawX - location[0]
        val y = rawY - location[1]
        if (x < 0 || y < 0 || x >= root.width || y >= root.height) return null
        return findDeepestViewAt(root, x, y)
    }

    private fun findDeepestViewAt(
        view: View,
        x: Float,
        y: Float,
    ): View {
        if (view is ViewGroup) {
            // Children are scanned last to first, so the topmost drawn child wins where siblings
            // overlap. Children that are not visible are skipped.
            for (index in view.childCount - 1 downTo 0) {
                val child = view.getChildAt(index)
                if (child.visibility != View.VISIBLE) continue
                // Adds the parent's scroll and subtracts the child's layout offset. Translations
                // and other transforms are not applied.
                val childX = x + view.scrollX - child.left
                val childY = y + view.scrollY - child.top
                if (childX < 0 || childY < 0 || childX >= child.width || childY >= child.height) {
                    continue
                }
                return findDeepestViewAt(child, childX, childY)
            }
        }
        return view
    }

    private fun isTouchInsideView(
        view: View,
        event: MotionEvent,
    ): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val rawX = event.rawX
        val rawY = event.rawY
        // Both edges are inclusive here, while findHitView excludes the right and bottom edges.
        return rawX >= location[0] &&
            rawX <= location[0] + view.width &&
            rawY >= location[1] &&
            rawY <= location[1] + view.height
    }
}
