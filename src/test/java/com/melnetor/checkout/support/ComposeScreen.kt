package com.melnetor.checkout.support

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Drives composed content as a shopper would, without Compose's test artifacts (not served): finds semantics nodes
 * by the text they show and runs their click and set-text actions.
 */
class ComposeScreen private constructor(val activity: ComponentActivity) {
    companion object {
        fun show(content: @Composable () -> Unit): ComposeScreen {
            resetUiDispatcher()
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent(content = content)
            return ComposeScreen(activity).also { it.idle() }
        }

        /**
         * Compose keeps one UI dispatcher per JVM; a test that ends with a frame scheduled leaves it waiting for a
         * frame that never comes, and later tests don't recompose. Clears that state.
         */
        private fun resetUiDispatcher() {
            val dispatcher = AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor] ?: return
            val type = AndroidUiDispatcher::class.java
            fun field(name: String) = type.getDeclaredField(name).apply { isAccessible = true }
            synchronized(field("lock").get(dispatcher)) {
                field("scheduledFrameDispatch").setBoolean(dispatcher, false)
                field("scheduledTrampolineDispatch").setBoolean(dispatcher, false)
                (field("toRunTrampolined").get(dispatcher) as MutableCollection<*>).clear()
                (field("toRunOnFrame").get(dispatcher) as MutableList<*>).clear()
            }
        }
    }

    fun idle() {
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
    }

    private val root: ViewRootForTest
        get() = findRoot(activity.window.decorView) ?: error("No Compose root on screen")

    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    fun nodes(): List<SemanticsNode> = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /** Everything a node shows: its texts, typed text, content descriptions and error. */
    fun shown(node: SemanticsNode): List<String> = with(node.config) {
        (getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(getOrNull(SemanticsProperties.EditableText)?.text, getOrNull(SemanticsProperties.Error)) +
            getOrNull(SemanticsProperties.ContentDescription).orEmpty())
    }

    fun texts(): List<String> = nodes().flatMap(::shown)

    fun node(text: String): SemanticsNode = nodes().firstOrNull { n -> shown(n).any { it.contains(text) } }
        ?: error("Nothing shows \"$text\"; the screen shows ${texts()}")

    fun click(text: String) {
        node(text).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the field that shows [label], replacing what it holds. */
    fun type(label: String, value: String) {
        node(label).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    fun focus(label: String, focused: Boolean = true) {
        val field = node(label)
        if (focused) field.config[SemanticsActions.RequestFocus].action!!.invoke() else activity.currentFocus?.clearFocus()
        idle()
    }
}
