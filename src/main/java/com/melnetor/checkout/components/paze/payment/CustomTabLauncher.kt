package com.melnetor.checkout.components.paze.payment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.annotation.ColorInt
import androidx.annotation.VisibleForTesting
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.melnetor.checkout.components.paze.theme.PazeDimens

/**
 * Singleton responsible for configuring and launching Custom Tabs for
 * Paze payment flows.
 *
 * The launcher handles:
 * - **Theme detection** – resolves the system dark/light mode and picks
 *   a matching toolbar color from [PazeCustomTabDefaults] unless
 *   overridden.
 * - **Bottom-sheet launch mode** – configures a
 *   [CustomTabsIntent.Builder] for the bottom-sheet UI, using the
 *   warmed-up session when one exists.
 * - **Full-screen launch** – uses the simpler default Custom Tab
 *   configuration for non-bottom-sheet flows.
 * - **Availability check** – queries the package manager to confirm a
 *   browser that supports Custom Tabs is installed on the device.
 * - **Error classification** – maps exceptions and invalid states to
 *   [LaunchError] values so callers can display appropriate messages.
 *
 * ## Lifecycle
 *
 * Call [warmup] early (e.g. in `Activity.onCreate`) to prime the
 * Custom Tabs service connection before the payment tab opens.
 *
 * @see LaunchResult
 * @see LaunchError
 * @see PazeCustomTabDefaults
 */
object CustomTabLauncher {

    /**
     * Set when the service connects and cleared when it disconnects. While null, bottom-sheet
     * intents are built without a session.
     */
    internal var session: CustomTabsSession? = null

    /**
     * Non-null only after a successful bind. Warmup returns early while it is set, so at most one
     * binding is made until resetForTest clears it.
     */
    private var connection: CustomTabsServiceConnection? = null

    /**
     * Cached package name of the browser that was detected during the
     * first [warmup] call.  Subsequent warmup calls reuse this value
     * and skip the package-manager query.
     */
    private var cachedBrowserPackage: String? = null

    /**
     * Ensures [context] is backed by an [Activity].
     *
     * @param context The context to validate.
     * @return The [Activity] instance.
     * @throws IllegalArgumentException if [context] is not an activity
     *   and does not wrap one.
     */
    private fun requireActivityContext(context: Context): Activity {
        if (context is Activity) return context

        // Walks the wrapper chain, such as a themed wrapper around an Activity, until it reaches
        // an Activity or a base that is not a wrapper.
        var current: Context = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }

        // Application and service contexts end here. Every public launch method lets this
        // propagate instead of mapping it to a LaunchError.
        throw IllegalArgumentException(
            "CustomTabLauncher requires an Activity context."
        )
    }

    /**
     * Returns `true` when the current Android configuration uses the
     * "Night" UI mode (dark theme).
     *
     * @param context Context whose configuration is inspected.
     */
    private fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    /**
     * Builds a [CustomTabColorSchemeParams] using either the caller-
     * supplied [overrideColor] or the system-appropriate default from
     * [PazeCustomTabDefaults].
     *
     * @param context       Context used to detect dark mode.
     * @param overrideColor Optional explicit toolbar color; takes
     *   precedence over the dark/light defaults when non-null.
     * @return Color-scheme parameters with toolbar and navigation-bar
     *   colors applied.
     */
    private fun buildColorSchemeParams(
        context: Context,
        @ColorInt overrideColor: Int?
    ): CustomTabColorSchemeParams {
        // An explicit color wins even in dark mode. The toolbar and the navigation bar get the
        // same color.
        val resolvedColor = overrideColor ?: if (isDarkMode(context)) {
            PazeCustomTabDefaults.DEFAULT_DARK_TOOLBAR
        } else {
            PazeCustomTabDefaults.DEFAULT_LIGHT_TOOLBAR
        }

        return CustomTabColorSchemeParams.Builder()
            .setToolbarColor(resolvedColor)
            .setNavigationBarColor(resolvedColor)
            .build()
    }

    /**
     * Constructs a bottom-sheet-configured [CustomTabsIntent].
     *
     * The sheet height is clamped to a 0.3 – 1.0 range to prevent
     * degenerate dimensions. All other visual properties (close-button
     * position, title visibility, share-state) are set to fixed
     * defaults for the bottom-sheet mode.
     *
     * @param context     Context used to resolve screen metrics.
     * @param heightRatio Fraction of the device height the sheet should
     *   occupy (0.3 – 1.0).
     * @return A fully configured [CustomTabsIntent].
     */
    private fun buildBottomSheetIntent(context: Context, heightRatio: Float): CustomTabsIntent {
        // Example: 0.8 on a 2400 px tall display gives 1920 px. A ratio of 0.1 is raised to 0.3
        // (720 px), and 1.5 is lowered to 1.0.
        val clampedRatio = heightRatio.coerceIn(0.3f, 1.0f)
        val heightPx = (context.resources.displayMetrics.heightPixels * clampedRatio).toInt()

        // Without a connected session a plain builder is used, so a launch never waits for warmup.
        val builder = session?.let { CustomTabsIntent.Builder(it) } ?: CustomTabsIntent.Builder()

        // ADJUSTABLE lets the user drag the sheet away from its initial height. The dp radius is
        // truncated to a whole number by toInt.
        return builder
            .setInitialActivityHeightPx(heightPx, CustomTabsIntent.ACTIVITY_HEIGHT_ADJUSTABLE)
            .setToolbarCornerRadiusDp(PazeDimens.DragHandle.cornerRadius.value.toInt())
            .setCloseButtonPosition(CustomTabsIntent.CLOSE_BUTTON_POSITION_END)
            .setShowTitle(true)
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .build()
    }

    /**
     * Warms up the Custom Tabs service connection.
     *
     * Binding early (e.g. in `Activity.onCreate`) primes the browser
     * process so that subsequent [launchBottomSheet] calls can use the
     * created session.  A single connection is kept per process.
     *
     * The detected browser package name is cached in
     * [cachedBrowserPackage] so that subsequent calls skip the
     * package-manager query.
     *
     * Safe to call multiple times – it is a no-op once a connection
     * has been bound.
     *
     * @param context Activity or application context used to bind the service.
     */
    @Synchronized
    fun warmup(context: Context) {
        // Once bound, later calls do nothing, even when given a different context.
        if (connection != null) return

        // A null package means no Custom Tabs provider was found. Warmup then does nothing, and
        // the launch methods still work without a session.
        val packageName = cachedBrowserPackage
            ?: CustomTabsClient.getPackageName(context, null)?.also {
                cachedBrowserPackage = it
            }
            ?: return

        val coordinator = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                client.warmup(0L)
                // A null callback means navigation events from the tab are not observed.
                session = client.newSession(null)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // The connection stays recorded after a disconnect, so warmup does not rebind.
                // Bottom-sheet launches then proceed without a session.
                session = null
            }
        }

        // The application context keeps the binding from being tied to the lifetime of the calling
        // Activity.
        val bound = CustomTabsClient.bindCustomTabsService(
            context.applicationContext,
            packageName,
            coordinator
        )
        // Only a successful bind is recorded, so a failed attempt can be retried by a later warmup
        // call.
        if (bound) {
            connection = coordinator
        }
    }

    /**
     * Launches a bottom-sheet-configured Custom Tab for the given
     * [url].
     *
     * If a session has been created via [warmup], it is attached to
     * the intent.
     *
     * @param context     Activity context used to launch the tab.
     * @param url         URL to load in the Custom Tab.
     * @param heightRatio Fraction of screen height for the bottom
     *   sheet (0.3 – 1.0, default 0.8).
     *
     * @return [LaunchResult.Success] on success, or a [LaunchResult.Error]
     *   describing the failure reason.
     *
     * @throws IllegalArgumentException if [context] is not an activity
     *   and does not wrap one.
     */
    fun launchBottomSheet(
        context: Context,
        url: String,
        heightRatio: Float = 0.8f
    ): LaunchResult {
        val activity = requireActivityContext(context)
        // Checked before parsing because Uri.parse accepts blank strings.
        if (url.isBlank()) return LaunchResult.Error(LaunchError.INVALID_URL)
        // Uri.parse is lenient, so most non-blank strings pass and any problem only shows up at
        // launch.
        val uri = runCatching { Uri.parse(url) }.getOrNull()
            ?: return LaunchResult.Error(LaunchError.INVALID_URL)
        // Checked before building the intent, so a missing browser is reported as its own error
        // and not as a launch failure.
        if (!isAvailable(activity)) return LaunchResult.Error(LaunchError.NO_COMPATIBLE_BROWSER)
        val intent = buildBottomSheetIntent(activity, heightRatio)
        return try {
            intent.launchUrl(activity, uri)
            LaunchResult.Success
        } catch (e: SecurityException) {
            LaunchResult.Error(LaunchError.SECURITY_EXCEPTION)
        } catch (e: Exception) {
            LaunchResult.Error(LaunchError.LAUNCH_FAILED)
        }
    }

    /**
     * Launches a full-screen Custom Tab for the Paze payment flow.
     *
     * Uses the simpler default Custom Tab configuration (no bottom-
     * sheet height constraints, standard close-button position).
     *
     * Exceptions thrown while launching are propagated to the caller.
     *
     * @param context             Activity context used to launch the tab.
     * @param paymentUrl          The Paze payment gateway URL to load.
     * @param overrideToolbarColor  Optional explicit toolbar color;
     *   takes precedence over the dark/light defaults when non-null.
     *
     * @throws IllegalArgumentException if [context] is not an activity
     *   and does not wrap one.
     */
    fun launchBrowserTab(
        context: Context,
        paymentUrl: String,
        @ColorInt overrideToolbarColor: Int? = null
    ) {
        val activity = requireActivityContext(context)
        // The tab's color scheme follows the system night mode, independent of any toolbar
        // override.
        val isDark = isDarkMode(activity)
        val colorScheme = if (isDark) {
            CustomTabsIntent.COLOR_SCHEME_DARK
        } else {
            CustomTabsIntent.COLOR_SCHEME_LIGHT
        }

        val colorParams = buildColorSchemeParams(activity, overrideToolbarColor)

        // Keeping the URL bar from hiding leaves the payment page address visible while scrolling.
        val customTabsIntent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .setUrlBarHidingEnabled(false)
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .setColorScheme(colorScheme)
            .setDefaultColorSchemeParams(colorParams)
            .build()

        // No validation or availability check happens here. Parse and launch exceptions reach the
        // caller, unlike in launchPaymentFlow.
        val uri = Uri.parse(paymentUrl)
        customTabsIntent.launchUrl(activity, uri)
    }

    /**
     * Checks whether a Custom Tabs-compatible browser is available on
     * the device.
     *
     * Queries the package manager for services handling the
     * `android.support.customtabs.action.CustomTabsService` action.
     * Returns `false` if the query fails or no services are found.
     *
     * @param context Context used to access the package manager.
     * @return `true` if at least one compatible browser is installed.
     */
    fun isAvailable(context: Context): Boolean {
        return try {
            // On Android 11 and later, the result also depends on the package visibility the app
            // declares.
            val intent = Intent("android.support.customtabs.action.CustomTabsService")
            val resolveInfo = context.packageManager.queryIntentServices(intent, 0)
            resolveInfo.isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Checks whether a Custom Tabs-compatible browser is available on
     * the device.
     *
     * @param context Context used to access the package manager.
     * @return `true` if at least one compatible browser is installed.
     */
    fun canLaunchCustomTab(context: Context): Boolean {
        return isAvailable(context)
    }

    /**
     * High-level function that combines validation and launch into a
     * single call.
     *
     * Steps:
     * 1. Validates [paymentUrl] – returns [LaunchError.INVALID_URL]
     *    if blank or unparseable.
     * 2. Checks browser availability – returns
     *    [LaunchError.NO_COMPATIBLE_BROWSER] if no Custom Tabs
     *    provider is installed.
     * 3. Delegates to [launchBrowserTab] for the actual launch.
     *
     * @param context             Activity context used to launch the tab.
     * @param paymentUrl          The Paze payment gateway URL to load.
     * @param overrideToolbarColor  Optional explicit toolbar color.
     *
     * @return [LaunchResult.Success] on success, or a
     *   [LaunchResult.Error] with the appropriate [LaunchError].
     *
     * @throws IllegalArgumentException if [context] is not an activity
     *   and does not wrap one.
     */
    fun launchPaymentFlow(
        context: Context,
        paymentUrl: String,
        @ColorInt overrideToolbarColor: Int? = null
    ): LaunchResult {
        val activity = requireActivityContext(context)

        // Both a blank string and a parse exception produce INVALID_URL, whatever the order of the
        // checks.
        val uri = runCatching { Uri.parse(paymentUrl) }.getOrNull()
        if (paymentUrl.isBlank() || uri == null) {
            return LaunchResult.Error(LaunchError.INVALID_URL)
        }

        if (!isAvailable(activity)) {
            return LaunchResult.Error(LaunchError.NO_COMPATIBLE_BROWSER)
        }

        return try {
            // Exceptions that launchBrowserTab lets through are converted into LaunchError values
            // here.
            launchBrowserTab(activity, paymentUrl, overrideToolbarColor)
            LaunchResult.Success
        } catch (e: SecurityException) {
            LaunchResult.Error(LaunchError.SECURITY_EXCEPTION)
        } catch (e: Exception) {
            LaunchResult.Error(LaunchError.LAUNCH_FAILED)
        }
    }

    /**
     * Convenience overload that launches a Custom Tab with the default
     * toolbar color.
     *
     * Equivalent to calling [launchPaymentFlow] with a null
     * overrideToolbarColor.
     *
     * @param context Activity context used to launch the tab.
     * @param url     The payment URL to load.
     *
     * @return [LaunchResult.Success] on success, or a
     *   [LaunchResult.Error] describing the failure reason.
     *
     * @throws IllegalArgumentException if [context] is not an activity
     *   and does not wrap one.
     */
    fun launchWithDefaultToolbar(context: Context, url: String): LaunchResult {
        return launchPaymentFlow(context, url, null)
    }

    @VisibleForTesting
    internal fun resetForTest() {
        // This takes the same lock as warmup. It clears the state without unbinding the service.
        synchronized(this) {
            session = null
            connection = null
            cachedBrowserPackage = null
        }
    }
}
