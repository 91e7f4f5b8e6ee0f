/*
 * Drives the example screen end to end under Robolectric: starts a backend, registers the session
 * the activity's config uses, launches the activity and points the HttpService found in Koin's
 * global context at the backend. It then types card details and presses Pay through Compose
 * semantics actions instead of real touches. It polls until the activity's outcome is set or 20
 * seconds pass, saves a PNG of the content view, and asserts on the outcome and on the requests
 * the backend recorded.
 */
package example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.melnetor.checkout.services.network.HttpService
import com.melnetor.checkout.support.StandInCheckout
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInCheckoutBackend

/**
 * Runs the example (README "Example"): ExampleActivity against the stand-in backend; a shopper enters a card and pays.
 * Prints the SDK's events and the payment's result, and saves the screen to target/example.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ExampleRun {
    /**
     * Runs after every test, including failed ones.
     */
    @After
    fun tearDown() = StandInCheckout.reset()

    /**
     * use closes the backend when the body ends or throws.
     */
    @Test
    fun shopperPaysWithANewCard() = StandInCheckoutBackend().start().use { backend ->
        resetUiDispatcher()
        // Must use the same session id and HMAC key as the activity's config.
        backend.registerSession(ExampleActivity.config.session.sessionId, ExampleActivity.config.session.hmacKey)
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // Fetched after setup(), once onCreate has built the checkout, and before any field is
        // filled, so every later request reaches the backend.
        GlobalContext.get().get<HttpService>().updateBaseUrl(backend.baseUrl)
        idle()
        val root = findRoot(activity.window.decorView)!!
        // Re-read on each call, so lookups see the tree as it stands after the last idle.
        fun nodes() = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        // Matches by substring and takes the first hit; throws NoSuchElementException when nothing
        // matches, which fails the test.
        fun node(text: String) = nodes().first { n -> shown(n).any { it.contains(text) } }
        println("Screen: " + nodes().map(::shown).filter { it.isNotEmpty() })

        for ((label, value) in listOf("Card Number" to "4111111111111111", "Expiry Date" to "12/30", "CVC" to "123", "Card Holder Name" to "Ann Lee")) {
            // Calls the field's SetText action directly; idling afterwards lets recomposition and
            // validation run before the next field.
            node(label).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
            idle()
        }
        // "Pay" matches the button labelled "Pay £25.00" by substring.
        node("Pay").config[SemanticsActions.OnClick].action!!.invoke()
        val deadline = System.currentTimeMillis() + 20_000
        // Each pass drains the main looper and sleeps 50 ms so replies from other threads can be
        // posted back; after 20,000 ms it gives up and the assertions below report the missing
        // outcome.
        while (activity.outcome == null && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(50) }
        idle()
        println("Requests to the backend: ${backend.requests}")
        println("Screen: " + nodes().map(::shown).filter { it.isNotEmpty() })

        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val bitmap = Bitmap.createBitmap(content.width, content.height, Bitmap.Config.ARGB_8888)
        // Filled white first so areas left transparent do not come out blank in the PNG.
        content.draw(Canvas(bitmap).apply { drawColor(android.graphics.Color.WHITE) })
        // mkdirs creates target/ if needed; PNG is lossless, so the quality value 100 has no
        // effect.
        File("target/example.png").apply { parentFile.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/example.png")
        println(activity.outcome)
        // A null outcome yields null == true, which is false, so the test fails and prints the
        // outcome.
        assertTrue("${activity.outcome}", activity.outcome?.contains("merchantTransactionId=order-1001") == true)
        assertTrue("${backend.requests}", "POST api/v1/transactions" in backend.requests)
    }

    /**
     * Three passes, since work run in one pass can post more messages.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Gathers a node's plain text, editable text and error message; nodes without any give an
     * empty list.
     */
    private fun shown(node: SemanticsNode): List<String> = with(node.config) {
        getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(getOrNull(SemanticsProperties.EditableText)?.text, getOrNull(SemanticsProperties.Error))
    }

    /**
     * Depth-first search for the first view that is a Compose root; null when none is found.
     */
    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    /** Compose keeps one UI dispatcher per JVM; clears the frame a test before may have left it waiting for. */
    private fun resetUiDispatcher() {
        // Nothing to reset when the main context has no interceptor.
        val dispatcher = AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor] ?: return
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        // Holds the dispatcher's own lock so nothing schedules while the flags and queues are
        // reset.
        synchronized(field("lock").get(dispatcher)) {
            field("scheduledFrameDispatch").setBoolean(dispatcher, false)
            // With both flags false and both queues emptied, the next dispatch schedules a fresh
            // frame instead of waiting on one that will never come.
            field("scheduledTrampolineDispatch").setBoolean(dispatcher, false)
            (field("toRunTrampolined").get(dispatcher) as MutableCollection<*>).clear()
            (field("toRunOnFrame").get(dispatcher) as MutableList<*>).clear()
        }
    }
}
