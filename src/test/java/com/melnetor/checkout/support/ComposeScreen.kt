package com.melnetor.checkout.support

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import kotlinx.coroutines.awaitCancellation
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Drives composed content as a shopper would, without Compose's test artifacts (not served): finds semantics nodes
 * by the text they show and runs their click and set-text actions.
 */
class ComposeScreen private constructor(val activity: ComponentActivity) {
    companion object {
        @OptIn(InternalComposeUiApi::class)
        fun show(content: @Composable () -> Unit): ComposeScreen {
            resetUiDispatcher()
            return WindowRecomposerPolicy.withFactory(StillAnimations) {
                val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
                activity.setContent(content = content)
                ComposeScreen(activity).also { it.idle() }
            }
        }

        /**
         * Compose keeps one UI dispatcher per JVM; a test that ends with a frame scheduled leaves it waiting for a
         * frame that never comes, and later tests don't recompose. Schedules again what it still holds.
         */
        private fun resetUiDispatcher() {
            val dispatcher = AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor] ?: return
            val type = AndroidUiDispatcher::class.java
            fun field(name: String) = type.getDeclaredField(name).apply { isAccessible = true }
            synchronized(field("lock").get(dispatcher)) {
                val callback = field("dispatchCallback").get(dispatcher)
                val queued = (field("toRunTrampolined").get(dispatcher) as Collection<*>).isNotEmpty()
                field("scheduledTrampolineDispatch").setBoolean(dispatcher, queued)
                if (queued) (field("handler").get(dispatcher) as Handler).post(callback as Runnable)
                val onFrame = (field("toRunOnFrame").get(dispatcher) as List<*>).isNotEmpty()
                field("scheduledFrameDispatch").setBoolean(dispatcher, onFrame)
                if (onFrame) (field("choreographer").get(dispatcher) as Choreographer).postFrameCallback(callback as Choreographer.FrameCallback)
            }
        }
    }

    /** Sends pending state changes and lets frames pass until the screen settles. */
    fun idle() {
        repeat(3) {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Waits for work done off the main thread (the backend's answers), keeping the screen running meanwhile. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what; the screen shows ${texts()}" }
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    private fun roots(view: View): List<ViewRootForTest> = (view as? ViewRootForTest)?.let(::listOf)
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }.orEmpty()

    /** The nodes of every window: the activity's, then its popups' and dialogs' (a dropdown's list, a dialog). */
    fun nodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        return (listOf(activity.window.decorView) + windows.filterIsInstance<View>()).distinct().flatMap(::roots)
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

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

/** A loading spinner is an infinite animation that never lets Robolectric's looper go idle: it is held still here. */
@OptIn(InternalComposeUiApi::class)
private object StillAnimations : InfiniteAnimationPolicy, WindowRecomposerFactory {
    override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
    override fun createRecomposer(windowRootView: View) = windowRootView.createLifecycleAwareWindowRecomposer(this)
}
