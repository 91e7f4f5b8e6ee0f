package com.melnetor.checkout.components.aeropaybutton.views

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityNodeInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import com.melnetor.checkout.components.aeropaybutton.types.AeropayViewStyleConfig

/** Default delay before TalkBack focus is moved to [AeropayTalkBackFocusAnchor]. */
internal const val AEROPAY_ACCESSIBILITY_ANNOUNCE_DELAY_MS = 450L
internal const val AEROPAY_OTP_COMPLETE_FOCUS_DELAY_MS = 150L

/**
 * Temporarily clears accessibility pane titles in the whole view tree while this is composed,
 * then restores them on dispose.
 */
@Composable
internal fun SuppressModalBottomSheetPaneTitle() {
  val view = LocalView.current
  DisposableEffect(view) {
    val removed = mutableListOf<Pair<View, CharSequence>>()
    val listener =
      ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on every layout pass so pane titles on views added later, such as the sheet itself,
        // are cleared too.
        suppressPaneTitles(removed, view.rootView)
      }
    view.rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    // The layout listener fires only on later passes, so the tree as it is now gets cleared once
    // after this frame.
    view.post { suppressPaneTitles(removed, view.rootView) }
    onDispose {
      view.rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
      // Only recorded titles are restored; views that never had a title stay untouched.
      removed.forEach { (v, title) ->
        ViewCompat.setAccessibilityPaneTitle(v, title)
      }
    }
  }
}

private fun suppressPaneTitles(
  removed: MutableList<Pair<View, CharSequence>>,
  root: View,
) {
  val queue = ArrayDeque<View>()
  queue.add(root)
  while (queue.isNotEmpty()) {
    val v = queue.removeFirst()
    val pane = ViewCompat.getAccessibilityPaneTitle(v)
    if (!pane.isNullOrEmpty()) {
      // Remember each view's original title only once so it can be restored.
      if (removed.none { it.first == v }) {
        removed.add(v to pane)
      }
      ViewCompat.setAccessibilityPaneTitle(v, null)
    }
    if (v is ViewGroup) {
      for (i in 0 until v.childCount) {
        queue.add(v.getChildAt(i))
      }
    }
  }
}

/**
 * Increments the returned generation whenever a non-empty [message] is present and none of
 * [activeStates] is set.
 */
@Composable
internal fun rememberAeropayErrorAccessibilityGeneration(
  message: String?,
  activeStates: BooleanArray,
): Int {
  val generation = remember { mutableIntStateOf(0) }
  val isIdle = activeStates.none { it }
  val safeMessage = message?.takeIf { it.isNotEmpty() }
  // Keyed on message and idleness, so an unchanged error counts again only after a busy/idle
  // cycle: 0 → 1 on the first idle error, then 2 after the next cycle.
  LaunchedEffect(safeMessage, isIdle) {
    if (safeMessage != null && isIdle) {
      generation.intValue += 1
    }
  }
  return generation.intValue
}

/**
 * Invisible anchor view described by [text]; requests TalkBack accessibility focus on it after
 * [announceDelayMs] whenever [generation] changes to a new positive value.
 */
@Composable
internal fun AeropayTalkBackFocusAnchor(
  text: String,
  generation: Int,
  modifier: Modifier = Modifier,
  announceDelayMs: Long = AEROPAY_ACCESSIBILITY_ANNOUNCE_DELAY_MS,
) {
  // Starting at 0 means a generation of 0 or below never announces, and repeated updates with the
  // same generation post nothing.
  val lastAnnounced = remember { mutableIntStateOf(0) }
  AndroidView(
    modifier = modifier,
    factory = { ctx ->
      View(ctx).apply {
        // A view with no content needs both so TalkBack can focus it and read contentDescription.
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        isFocusable = true
      }
    },
    update = { view ->
      view.contentDescription = text
      if (generation <= 0 || generation == lastAnnounced.intValue) return@AndroidView
      lastAnnounced.intValue = generation
      view.postDelayed({ presentTalkBackFocus(view) }, announceDelayMs)
    },
  )
}

private fun presentTalkBackFocus(view: View) {
  // The delayed post can run after the view has left the window.
  if (!view.isAttachedToWindow) return
  if (view.width == 0 || view.height == 0) {
    // A zero-size view that is already laid out, with no layout pending, still gets focus below.
    if (!view.isLaidOut || view.isLayoutRequested) {
      // Not measured yet: wait for the next layout pass before requesting focus.
      view.addOnLayoutChangeListener(
        object : View.OnLayoutChangeListener {
          override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
          ) {
            // Removed first so later layouts don't request focus again.
            v.removeOnLayoutChangeListener(this)
            requestTalkBackFocus(view)
          }
        },
      )
      return
    }
  }
  requestTalkBackFocus(view)
}

private fun requestTalkBackFocus(view: View) {
  view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
}

/**
 * Shows [ErrorAlert] for [message]; [activeStates] only take part in recomposition.
 */
@Composable
internal fun AeropayAccessibleErrorAlert(
  message: String,
  vararg activeStates: Boolean,
  generation: Int = 0,
  modifier: Modifier = Modifier,
  config: AeropayViewStyleConfig? = null,
) {
  ErrorAlert(message, modifier, config, generation)
}
