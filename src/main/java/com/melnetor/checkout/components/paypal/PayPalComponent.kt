/*
 * Hosts the PayPal JavaScript checkout inside an Android WebView and turns the page's callbacks
 * into calls on the merchant's component config. createWebView builds the view: its client filters
 * navigation and reports load errors, a chrome client handles popups, and a JavaScript bridge is
 * registered as "Android". The host hands the view back through setWebView, loadPayPalIntegration
 * loads the bundled HTML, and each finished page load calls injectConfiguration, which appends the
 * PayPal SDK script and then calls the page's setupPayPal. With one-click payment enabled,
 * buildView shows a spinner while checkVaultStatusIfEnabled fetches a user ID token, and injection
 * waits until that check ends. Popup and loading flags are internal Compose state that PayPalView
 * and PayPalPopupChromeClient receive through the component reference.
 */
package com.melnetor.checkout.components.paypal

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.checkbox.CheckboxEvent
import com.melnetor.checkout.components.paypal.bridge.PayPalWebViewBridge
import com.melnetor.checkout.components.paypal.constants.PayPalSdkLoadError
import com.melnetor.checkout.components.paypal.types.PayPalScriptParams
import com.melnetor.checkout.components.paypal.types.PayPalVaultStatus
import com.melnetor.checkout.components.paypal.types.PayPalVaultingStatus
import com.melnetor.checkout.components.paypal.utils.PayPalWebViewConfigurator
import com.melnetor.checkout.components.toggle.ToggleComponentConfig
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.ComponentException
import com.melnetor.checkout.exceptions.PaypalValidationException
import com.melnetor.checkout.fonts.FontManager
import com.melnetor.checkout.models.CreatePaypalTransactionResult
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.IPaypalTransactionService
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.services.models.paypal.PaypalUserIdTokenResponse
import com.melnetor.checkout.services.models.paypal.PaypalVaultingStatus
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionRequest
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.paypalTransaction.builders.PaypalTransactionBuilder
import com.melnetor.checkout.services.paypalTransaction.validators.PaypalTransactionDataValidator
import com.melnetor.checkout.types.localisations.LocalisationConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * PayPal checkout component, hosting the PayPal JS SDK inside a WebView.
 */
class PayPalComponent internal constructor(
    internal val componentConfig: PayPalComponentConfig,
    internal val sdkConfig: PxpSdkConfig,
    private val paypalTransactionService: IPaypalTransactionService = DependencyProvider.providePaypalTransactionService(),
    private val unityService: IUnityService = DependencyProvider.provideUnityService(),
    private val paypalTransactionDataValidator: PaypalTransactionDataValidator = PaypalTransactionDataValidator()
) : BaseCheckoutComponent<PayPalComponentConfig, BaseComponentResource>(
    name = "paypal-button",
    checkoutConfig = sdkConfig,
    config = componentConfig
) {
    /**
     * Differs from the "paypal-button" name passed to the base class and from the
     * "paypal-component" type attached to the exceptions thrown in createPayPalOrder.
     */
    override val componentType: String = "paypal"

    /**
     * Built on first use, whether that is reading the HTML, building the script URL or
     * configuration JSON, or validating a request. It holds the same componentConfig object, so
     * later writes to componentConfig.scriptParams by the one-click methods are visible to it.
     * sdkConfig is passed as a lambda, so the builder reads it at call time.
     */
    private val paypalTransactionBuilder: PaypalTransactionBuilder by lazy {
        PaypalTransactionBuilder(
            componentConfig = componentConfig,
            sdkConfigProvider = { sdkConfig }
        )
    }

    /**
     * Main checkout WebView. createWebView does not store the view it returns; this field is only
     * filled by setWebView. Until then, loading and injection reach nothing, and
     * injectConfiguration logs a skip.
     */
    private var webView: WebView? = null
    /**
     * Re-entry guard for createPayPalOrder. It is set before the blocking service call and always
     * reset in its finally block.
     */
    private var isProcessingOrder = false
    /**
     * Identifiers from the most recent successful order creation. They are cleared at the start of
     * every attempt and again when no provider ID comes back, so onSuccess reports JSON null
     * instead of values left over from an earlier order.
     */
    private var lastPaypalApproveSystemTransactionId: String? = null
    private var lastPaypalApproveMerchantTransactionId: String? = null

    /**
     * Single-slot callbacks that each setter replaces. The listener lists further down accumulate
     * instead. On each start or end event the slot callback fires first, then every listener in
     * the order it was added.
     */
    private var onPayPalCheckOutStartCallback: ((String) -> Unit)? = null
    private var onPayPalCheckOutEndCallback: (() -> Unit)? = null

    /**
     * Last token response from the vault check or from restoreOneClickPaymentMethod.
     * changePreferencePaymentMethod clears it when the shopper switches to regular checkout.
     */
    private var currentPaypalUserIdTokenResponse: PaypalUserIdTokenResponse? = null
    /**
     * Starts true when one-click is enabled. This makes the first composition show only a spinner,
     * and it stops onPageFinished from injecting before the user ID token is known. The finally
     * block of checkVaultStatusIfEnabled always clears it.
     */
    private var isCheckingVaultStatus by mutableStateOf(componentConfig.enableOneClickPayment)

    /**
     * This class only reads this view, compares it by identity and destroys it; it never assigns
     * it a view. While it is non-null, the main view's page events leave popup handling to it.
     */
    internal var popupWebView: WebView? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Pending fallback that reveals the popup. Any transition to "not loading" cancels it, and so
     * does a new handleCheckoutStart.
     */
    private var popupLoadingTimeoutRunnable: Runnable? = null
    /**
     * Makes onPopupWindowOpened fire at most once per popup session, whichever of the three reveal
     * paths gets there first. clearPopupWebView resets it.
     */
    private var hasNotifiedPopupOpened = false
    private val checkoutStartListeners: MutableList<(String) -> Unit> = mutableListOf()
    private val checkoutEndListeners: MutableList<() -> Unit> = mutableListOf()

    internal var onPopupWindowOpened: (() -> Unit)? = null
    internal var onPopupWindowClosed: (() -> Unit)? = null

    // Vaulting / consent UI state
    internal var showConsentComponent by mutableStateOf(false)
    /**
     * Written on the main looper from vault-check results and from the toggle handlers. True only
     * for the VaultingIncomplete status.
     */
    internal var showVaultingIncompleteNotification by mutableStateOf(false)
    /**
     * True while a toggle-driven re-injection is in flight. It is cleared 500 ms after the
     * injection script is evaluated, or directly on any failure path in the toggle handlers.
     */
    internal var isReloadingPayPal by mutableStateOf(false)

    /**
     * isPopupLoading gates showPopupWhenReady and blocks presentCheckoutApprovalSurface.
     * currentPopupUrl is overwritten on every updatePopupLoadingState call, including with null.
     */
    internal var isPopupLoading by mutableStateOf(false)
    internal var isPopupVisible by mutableStateOf(false)
    internal var currentPopupUrl by mutableStateOf<String?>(null)

    /**
     * Holds a fixed generic message after a validation failure in order creation. Any non-null
     * value makes buildView pass showError to PayPalView.
     */
    internal var submitErrorMessage by mutableStateOf<String?>(null)

    /**
     * True from construction and again at each load or injection. It is cleared only by the
     * bridge's onScriptLoaded or onError callbacks.
     */
    internal var isPayPalButtonLoading by mutableStateOf(true)

    /**
     * Runs in the constructor, before any view exists. The logger is configured first so later
     * logging uses the environment setting. Both validators act on the raw configuration. The
     * toggle and consent controls are then hidden and wired up, so they appear only once the vault
     * check decides.
     */
    init {
        PayPalDebugLogger.configure(sdkConfig.environment)
        validateFundingSourceConfig()
        validateIntent()
        setupToggleComponentHandler()
        setupConsentComponentHandler()
    }

    /**
     * Returns the default resource unchanged; the checkout-level localisation is ignored.
     */
    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): BaseComponentResource {
        return defaultLocalisation
    }

    /**
     * Always returns exactly one success result, and the argument is ignored. Transaction data is
     * validated later, inside createPayPalOrder, when the page asks for an order.
     */
    fun validate(value: Any? = null): List<ValidationResult> {
        return listOf(ValidationResult.success())
    }

    fun validateWhenSubmit(): List<ValidationResult> {
        return validate()
    }

    /**
     * Forwards the font manager to the nested toggle component, which otherwise never receives it.
     */
    override fun injectFontManager(fontManager: FontManager) {
        super.injectFontManager(fontManager)
        componentConfig.toggleComponent?.injectFontManager(fontManager)
    }

    /**
     * The LaunchedEffect is keyed on the one-click flag, so it runs once when the component enters
     * composition and again if the flag changes. The suspending vault check runs in the
     * composition's coroutine and is cancelled if the view leaves composition. That is why
     * checkVaultStatusIfEnabled rethrows CancellationException.
     */
    @Composable
    override fun buildView(modifier: Modifier) {
        LaunchedEffect(componentConfig.enableOneClickPayment) {
            if (componentConfig.enableOneClickPayment) {
                PayPalDebugLogger.d(
                    "buildView.vaultCheck.start",
                    mapOf("enableOneClickPayment" to true)
                )
                // A previous run's finally block may have cleared the flag. Setting it again
                // brings back the spinner for this run.
                isCheckingVaultStatus = true
                checkVaultStatusIfEnabled()
            } else {
                PayPalDebugLogger.d(
                    "buildView.vaultCheck.skipped",
                    mapOf("enableOneClickPayment" to false)
                )
            }
        }

        // While the check runs, only a 48 dp spinner is composed and the function returns early.
        // PayPalView, and with it the WebView, is not composed until isCheckingVaultStatus turns
        // false, which triggers a recomposition because it is Compose state.
        if (componentConfig.enableOneClickPayment && isCheckingVaultStatus) {
            PayPalDebugLogger.d("buildView.waitingForVaultCheck")
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .height(48.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
            return
        }

        val hasError = submitErrorMessage != null
        val isVaultingActive = currentPaypalUserIdTokenResponse?.vaultingStatus == PaypalVaultingStatus.VaultingActive

        PayPalView(
            component = this,
            modifier = modifier,
            showError = hasError,
            errorMessage = submitErrorMessage
        )
    }

    internal fun getWebView(): WebView? = webView

    /**
     * Must be called with the view returned by createWebView before loadPayPalIntegration;
     * otherwise the load and every injection act on null.
     */
    internal fun setWebView(view: WebView) {
        webView = view
    }

    /**
     * Replaces any earlier callback. Use addOnPayPalCheckOutStartListener to register more than
     * one.
     */
    internal fun setOnPayPalCheckOutStartCallback(callback: (String) -> Unit) {
        onPayPalCheckOutStartCallback = callback
    }

    internal fun setOnPayPalCheckOutEndCallback(callback: () -> Unit) {
        onPayPalCheckOutEndCallback = callback
    }

    /**
     * Listeners are never removed, so each registration receives every later start message.
     */
    internal fun addOnPayPalCheckOutStartListener(callback: (String) -> Unit) {
        checkoutStartListeners.add(callback)
    }

    internal fun addOnPayPalCheckOutEndListener(callback: () -> Unit) {
        checkoutEndListeners.add(callback)
    }

    /**
     * Settings and the chrome client are configured per environment through
     * PayPalWebViewConfigurator. The anonymous client keeps navigation on PayPal hosts, reports
     * script and block errors through onError, and reveals the checkout surface. The bridge maps
     * page events to config callbacks and shares popup cleanup across success, error and cancel.
     */
    @SuppressLint("SetJavaScriptEnabled")
    internal fun createWebView(context: Context): WebView {
        val webView = WebView(context)
        val settings = webView.settings
        val env = sdkConfig.environment
        PayPalWebViewConfigurator.applySettings(settings, env)

        // The page is loaded under a localhost base URL, so the PayPal resources are cross-site to
        // it. This call lets the view store their cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // Transparent, so the host's background shows while the button is still loading.
        webView.setBackgroundColor(Color.TRANSPARENT)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The media-capture blocking script runs on both page start and page finish of
                // every load, including PayPal pages the view navigates to.
                PayPalWebViewConfigurator.injectMediaCaptureBlockScript(view)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                PayPalWebViewConfigurator.injectMediaCaptureBlockScript(view)
                PayPalDebugLogger.d(
                    "webView.onPageFinished",
                    mapOf("url" to url, "hasWebView" to (view != null))
                )
                showCheckoutSurfaceWhenReady(view, url)
                // While the vault check is pending, injection is deferred. If a token was found,
                // the check's finally block posts the injection; if not, the next page finish
                // injects.
                if (!isCheckingVaultStatus) {
                    injectConfiguration("onPageFinished")
                }
            }

            // Fires when the new page first becomes visible, which can be before onPageFinished.
            // Checking here as well lets the surface appear as soon as PayPal content paints.
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                showCheckoutSurfaceWhenReady(view, url)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (failingUrl?.contains("paypal.com/sdk/js") == true) {
                    PayPalDebugLogger.w(
                        "webView.onReceivedError.paypalScript",
                        mapOf(
                            "errorCode" to errorCode,
                            "description" to description,
                            "failingUrl" to failingUrl
                        )
                    )
                    componentConfig.onError?.invoke("Failed to load PayPal SDK script: $description")
                }
                description?.let { desc ->
                    if (desc.contains("ERR_BLOCKED_BY_RESPONSE")) {
                        // The sandbox host is tested first because "sandbox.paypal.com" also
                        // contains "paypal.com" and would otherwise get the generic production
                        // message.
                        val errorMessage = when {
                            failingUrl?.contains("sandbox.paypal.com") == true ->
                                "PayPal sandbox access blocked. This may be due to Content Security Policy restrictions."
                            failingUrl?.contains("paypal.com") == true ->
                                "PayPal access blocked. This may be due to security policy restrictions."
                            else -> "Request blocked by response: $desc"
                        }
                        componentConfig.onError?.invoke(errorMessage)
                    }
                }
            }

            // Newer overload that takes the request and error objects. It applies the same two
            // classifications as the deprecated one, with "Unknown error" when no description is
            // available.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    super.onReceivedError(view, request, error)
                    val failingUrl = request?.url?.toString()
                    if (failingUrl?.contains("paypal.com/sdk/js") == true) {
                        val errorDesc = error?.description?.toString() ?: "Unknown error"
                        PayPalDebugLogger.w(
                            "webView.onReceivedError.paypalScript",
                            mapOf(
                                "description" to errorDesc,
                                "failingUrl" to failingUrl
                            )
                        )
                        componentConfig.onError?.invoke("Failed to load PayPal SDK script: $errorDesc")
                    }
                    error?.description?.toString()?.let { desc ->
                        if (desc.contains("ERR_BLOCKED_BY_RESPONSE")) {
                            val errorMessage = when {
                                failingUrl?.contains("sandbox.paypal.com") == true ->
                                    "PayPal sandbox access blocked. This may be due to Content Security Policy restrictions."
                                failingUrl?.contains("paypal.com") == true ->
                                    "PayPal access blocked. This may be due to security policy restrictions."
                                else -> "Request blocked by response: $desc"
                            }
                            componentConfig.onError?.invoke(errorMessage)
                        }
                    }
                }
            }

            // Cancels the load on any certificate error, so the page never proceeds past it. The
            // SslError text is passed to onError.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                handler?.cancel()
                componentConfig.onError?.invoke("SSL certificate error: ${error?.toString()}")
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return url?.let { url ->
                    if (shouldAllowUrlInWebView(url)) false
                    else {
                        componentConfig.onError?.invoke("External URL access blocked: $url")
                        true
                    }
                } ?: false
            }

            // Logging only: it returns the default result, so the request loads normally. Matching
            // is by substring, so any URL containing "paypal.com" or "paypalobjects.com" anywhere
            // is logged.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                val url = request?.url?.toString()
                if (url != null && (url.contains("paypal.com") || url.contains("paypalobjects.com"))) {
                    val method = request?.method ?: "GET"
                    val headers = request?.requestHeaders
                    val referer = headers?.get("Referer") ?: headers?.get("referer")
                    val origin = headers?.get("Origin") ?: headers?.get("origin")
                    val cookieHeader = headers?.get("Cookie") ?: headers?.get("cookie")
                    // Only the length of the cookie header is logged, never its value
                    val cookiePreview = cookieHeader?.let { "<${it.length} chars>" }
                    PayPalDebugLogger.d(
                        "paypalNet.wire.request",
                        mapOf(
                            "method" to method,
                            "url" to url,
                            "isForMainFrame" to request?.isForMainFrame,
                            "hasGesture" to request?.hasGesture(),
                            "referrer" to referer,
                            "origin" to origin,
                            "cookieHeader" to cookiePreview
                        )
                    )
                }
                return super.shouldInterceptRequest(view, request)
            }
        }

        // The popup client is given the application context, so it does not hold on to an Activity
        // context.
        webView.webChromeClient = PayPalWebViewConfigurator.createWebChromeClient(
            PayPalPopupChromeClient(this, context.applicationContext)
        )

        // Success calls the merchant's onSuccess before tearing down the popup. Error and cancel
        // tear down first, and error also clears the button loading flag. All three then fire the
        // end callback and end listeners, so hosts see exactly one end event per outcome.
        val bridge = PayPalWebViewBridge(
            onSuccess = { transactionId ->
                val extras = JSONObject().apply {
                    put("systemTransactionId", lastPaypalApproveSystemTransactionId ?: JSONObject.NULL)
                    put("merchantTransactionId", lastPaypalApproveMerchantTransactionId ?: JSONObject.NULL)
                }
                componentConfig.onSuccess?.invoke(extras.toString())
                clearPopupWebView()
                onPayPalCheckOutEndCallback?.invoke()
                checkoutEndListeners.forEach { it() }
            },
            onError = { errorMessage ->
                isPayPalButtonLoading = false
                clearPopupWebView()
                onPayPalCheckOutEndCallback?.invoke()
                checkoutEndListeners.forEach { it() }
                componentConfig.onError?.invoke(errorMessage)
            },
            onCancel = {
                componentConfig.onCancel?.invoke()
                clearPopupWebView()
                onPayPalCheckOutEndCallback?.invoke()
                checkoutEndListeners.forEach { it() }
            },
            onShippingAddressChange = componentConfig.onShippingAddressChange,
            onShippingOptionsChange = componentConfig.onShippingOptionsChange,
            onOrderCreated = componentConfig.onOrderCreated,
            onSubmitError = componentConfig.onSubmitError,
            onScriptLoaded = {
                PayPalDebugLogger.d(
                    "component.onScriptLoaded",
                    mapOf(
                        "isPayPalButtonLoading" to isPayPalButtonLoading,
                        "isReloadingPayPal" to isReloadingPayPal
                    )
                )
                isPayPalButtonLoading = false
                componentConfig.onScriptLoaded?.invoke()
            },
            onPayPalCheckOutStart = { message ->
                if (message == "ON_PAYPAL_CHECKOUT_START") {
                    // Only this exact message reaches the logging hook. Every message, whatever
                    // its text, still goes to the start callback and the start listeners.
                    onPayPalCheckoutStarted()
                }
                onPayPalCheckOutStartCallback?.invoke(message)
                checkoutStartListeners.forEach { listener -> listener(message) }
            },
            payPalOnClick = componentConfig.onClick
        )

        // The page passes JSON, and paymentSource falls back to "paypal" when the key is missing
        // or the text is not valid JSON. Every failure path returns an empty string instead of
        // throwing, so the JavaScript side always gets a string back. The approval surface is
        // presented only after an order ID exists.
        bridge.onCreateOrder = { cardDetailsJson ->
            val paymentSource = try {
                JSONObject(cardDetailsJson).optString("paymentSource", "paypal")
            } catch (e: Exception) {
                "paypal"
            }
            try {
                val orderId = createPayPalOrder(paymentSource)
                if (orderId.isNotEmpty()) {
                    presentCheckoutApprovalSurface()
                }
                orderId
            } catch (e: PaypalValidationException) {
                // The merchant gets the real exception message through onSubmitError, while the
                // on-screen error shows a fixed generic text. The trailing Unit keeps the branch a
                // statement when no callback is set.
                val errorMsg = e.message ?: "An error occurred"
                submitErrorMessage = "An error occurred"
                componentConfig.onSubmitError?.invoke(errorMsg) ?: Unit
                ""
            } catch (e: ComponentException) {
                // Covers the in-progress guard and a missing provider ID, both thrown by
                // createPayPalOrder.
                componentConfig.onError?.invoke("ComponentException in onCreateOrder: ${e.message}")
                ""
            } catch (e: Exception) {
                componentConfig.onError?.invoke("Failed to create PayPal order: ${e.message}")
                ""
            }
        }

        // Exposed to the page as window.Android, the object that the injected script checks before
        // calling onPayPalError and onPayPalDebugLog.
        webView.addJavascriptInterface(bridge, "Android")
        return webView
    }

    /**
     * The HTML comes from the builder and is loaded with an https localhost base URL. WebView
     * calls must run on the main thread, so off-main callers post the load. Only failures before
     * posting, such as reading the HTML, reach the catch block, where they are logged and rethrown
     * wrapped in a RuntimeException.
     */
    internal fun loadPayPalIntegration(context: Context) {
        try {
            isPayPalButtonLoading = true
            val userIdToken = componentConfig.scriptParams?.userIdToken
            PayPalDebugLogger.d(
                "loadPayPalIntegration.start",
                mapOf(
                    "hasWebView" to (webView != null),
                    "userIdToken" to PayPalDebugLogger.maskToken(userIdToken)
                )
            )

            val htmlContent = paypalTransactionBuilder.readPayPalHtmlFromComponent(context)
            val mainLooper = Looper.getMainLooper()
            val isMainThread = Looper.myLooper() == mainLooper

            if (isMainThread) {
                webView?.loadDataWithBaseURL("https://localhost", htmlContent, "text/html", "UTF-8", null)
            } else {
                Handler(mainLooper).post {
                    webView?.loadDataWithBaseURL("https://localhost", htmlContent, "text/html", "UTF-8", null)
                }
            }
        } catch (e: Exception) {
            val errorMsg = "Error loading PayPal integration: ${e.message}"
            PayPalDebugLogger.w("loadPayPalIntegration.error", mapOf("message" to errorMsg), e)
            throw RuntimeException(errorMsg, e)
        }
    }

    /**
     * Destroys the popup first, which also fires onPopupWindowClosed, then the main view. The
     * field is nulled so later injections log a skip instead of touching a destroyed view.
     */
    fun destroy() {
        clearPopupWebView()
        webView?.destroy()
        webView = null
    }

    /**
     * Any earlier timer is cancelled first, so repeated starts leave at most one pending reveal.
     * When a popup exists, it is revealed after 1500 ms even if no page event has shown it yet.
     * When loading ends earlier, updatePopupLoadingState cancels the timer.
     */
    internal fun handleCheckoutStart() {
        popupLoadingTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        if (popupWebView == null) return
        val runnable = Runnable {
            revealPopupSurface(popupWebView, currentPopupUrl)
        }
        mainHandler.postDelayed(runnable, 1500L)
        popupLoadingTimeoutRunnable = runnable
    }

    /**
     * Only logs the current popup state; it changes nothing.
     */
    internal fun onPayPalCheckoutStarted() {
        PayPalDebugLogger.d(
            "checkout.started",
            mapOf(
                "hasPopupWebView" to (popupWebView != null),
                "isPopupLoading" to isPopupLoading
            )
        )
    }

    /**
     * Posted to the main looper, so the Compose state is written there whatever thread the bridge
     * calls from. It is skipped while a popup is visible or still loading, so a loading popup is
     * not marked visible early. Otherwise it marks the checkout visible and fires the opened hook
     * once.
     */
    internal fun presentCheckoutApprovalSurface() {
        mainHandler.post {
            if (isPopupVisible || isPopupLoading) {
                PayPalDebugLogger.d(
                    "checkout.presentApprovalSurface.skipped",
                    mapOf(
                        "isPopupVisible" to isPopupVisible,
                        "isPopupLoading" to isPopupLoading
                    )
                )
                return@post
            }
            isPopupVisible = true
            if (!hasNotifiedPopupOpened) {
                hasNotifiedPopupOpened = true
                onPopupWindowOpened?.invoke()
            }
            PayPalDebugLogger.d(
                "checkout.presentApprovalSurface.inHost",
                mapOf("hasPopupWebView" to (popupWebView != null))
            )
        }
    }

    internal fun revealPopupSurface(view: WebView?, url: String?) {
        // The identity check ignores stale views. For example, the 1500 ms timer firing after
        // clearPopupWebView has nulled or replaced the popup does nothing.
        if (view == null || view != popupWebView) return
        // Ending the loading state here also cancels the pending fallback timer, so a view
        // revealed by a page event is not revealed a second time.
        updatePopupLoadingState(url ?: currentPopupUrl, false)
        view.alpha = 1f
        isPopupVisible = true
        if (!hasNotifiedPopupOpened) {
            hasNotifiedPopupOpened = true
            onPopupWindowOpened?.invoke()
        }
        PayPalDebugLogger.d(
            "popup.revealSurface",
            mapOf("url" to (url ?: currentPopupUrl), "alpha" to view.alpha)
        )
    }

    internal fun isPayPalUrl(url: String): Boolean {
        val host = try {
            Uri.parse(url).host?.lowercase()
        } catch (e: Exception) {
            null
        } ?: return false
        return isHostInDomain(host, "paypal.com") || isHostInDomain(host, "paypalobjects.com")
    }

    private fun isHostInDomain(host: String, domain: String): Boolean =
        host == domain || host.endsWith(".$domain")

    /**
     * data: URLs and anything not starting with "http" are allowed, such as about:blank. The
     * "http" prefix also covers https, so every web URL must have a PayPal host.
     */
    internal fun shouldAllowUrlInWebView(url: String): Boolean {
        if (url.startsWith("data:")) return true
        if (!url.startsWith("http")) return true
        return isPayPalUrl(url)
    }

    /**
     * url is always written, even when null. Ending the loading state also cancels and forgets the
     * reveal timer, so the timer never fires after loading has ended.
     */
    internal fun updatePopupLoadingState(url: String?, isLoading: Boolean) {
        currentPopupUrl = url
        if (isLoading) {
            isPopupLoading = true
        } else {
            isPopupLoading = false
            popupLoadingTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
            popupLoadingTimeoutRunnable = null
        }
    }

    internal fun showPopupWhenReady(view: WebView?, url: String?) {
        val targetUrl = url ?: currentPopupUrl
        // Placeholder URLs do not count as ready, so a popup still showing about:blank stays
        // hidden.
        if (targetUrl.isNullOrBlank() || targetUrl == "about:blank") return
        revealPopupSurface(view, targetUrl)
        PayPalDebugLogger.d(
            "popup.showWhenReady",
            mapOf("url" to targetUrl, "hasView" to (view != null))
        )
    }

    private fun showCheckoutSurfaceWhenReady(view: WebView?, url: String?) {
        if (url == null || url == "about:blank" || url.startsWith("data:") ||
            url.contains("localhost") || !isPayPalUrl(url)
        ) {
            return
        }
        if (view == webView && popupWebView == null) {
            if (!isPopupVisible) {
                isPopupVisible = true
                if (!hasNotifiedPopupOpened) {
                    hasNotifiedPopupOpened = true
                    onPopupWindowOpened?.invoke()
                }
            }
            return
        }
        if (isPopupLoading) {
            showPopupWhenReady(view, url)
        }
    }

    /**
     * The clients are detached before destroy, so the dying popup no longer calls back into this
     * component. The opened flag, visibility and loading state are all reset, and the timer is
     * cancelled. onPopupWindowClosed fires even when no popup existed, which happens on every
     * bridge outcome and on destroy.
     */
    internal fun clearPopupWebView() {
        popupWebView?.let { web ->
            web.stopLoading()
            web.webChromeClient = null
            web.webViewClient = WebViewClient()
            web.removeAllViews()
            web.destroy()
        }
        popupWebView = null
        hasNotifiedPopupOpened = false
        onPopupWindowClosed?.invoke()
        isPopupVisible = false
        updatePopupLoadingState(null, false)
    }

    private fun buildPaypalTransactionRequest(paymentSource: String = "paypal"): PaypalTransactionRequest {
        return paypalTransactionBuilder.build(paymentSource)
    }

    /**
     * Tries a Custom Tab first and falls back to a browsable ACTION_VIEW intent. Both use
     * FLAG_ACTIVITY_NEW_TASK because the context may not be an Activity, and starting an activity
     * from a non-Activity context requires that flag. onError is called only if both attempts
     * throw.
     */
    internal fun openExternalUrl(context: Context, url: String) {
        try {
            val uri = Uri.parse(url)
            val customTabsIntent = CustomTabsIntent.Builder()
                .setShowTitle(true)
                .build()
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            customTabsIntent.launchUrl(context, uri)
        } catch (e: Exception) {
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            } catch (e2: Exception) {
                componentConfig.onError?.invoke("Unable to open external link: $url")
            }
        }
    }

    /**
     * Builds a request with the default payment source and hands it to the validator.
     * createPayPalOrder calls this before contacting the service, so a PaypalValidationException
     * stops order creation before any network call.
     */
    private fun validateTransactionRequest() {
        val request = buildPaypalTransactionRequest()
        paypalTransactionDataValidator.validateTransactionRequest(request)
    }

    private fun validateFundingSourceConfig() {
        paypalTransactionDataValidator.validateFundingSourceConfig(
            renderType = componentConfig.renderType,
            fundingSources = componentConfig.fundingSources
        )
    }

    private fun validateIntent() {
        val intent = sdkConfig.transactionData.intent
        paypalTransactionDataValidator.validateIntent(intent?.paypal)
    }

    /**
     * The toggle is hidden until the vault check reports an active vault. The merchant's existing
     * onToggleChanged is captured before it is replaced, so it still runs first, followed by this
     * component's handling. Toggled on switches to regular checkout; toggled off restores
     * one-click. The cast throws if the toggle's config is not a ToggleComponentConfig.
     */
    private fun setupToggleComponentHandler() {
        componentConfig.toggleComponent?.let { toggleComponent ->
            toggleComponent.setVisibility(false)
            val toggleConfig = toggleComponent.config as ToggleComponentConfig
            val onToggleChanged = toggleConfig.onToggleChanged
            toggleConfig.apply {
                this.onToggleChanged = { isToggled ->
                    onToggleChanged?.invoke(isToggled)
                    if (isToggled) {
                        PayPalDebugLogger.d("toggle.changePreferencePaymentMethod")
                        changePreferencePaymentMethod()
                    } else {
                        PayPalDebugLogger.d("toggle.restoreOneClickPaymentMethod")
                        restoreOneClickPaymentMethod()
                    }
                }
            }
        }
    }

    /**
     * The consent checkbox starts hidden; the vault-check outcome or the toggle handlers decide
     * when it appears.
     */
    private fun setupConsentComponentHandler() {
        componentConfig.consentComponent?.let { consent ->
            consent.handleEvent(CheckboxEvent.UpdateVisibility(false))
        }
    }

    private fun injectConfiguration(source: String = "unknown") {
        isPayPalButtonLoading = true
        // This JSON reaches the page's setupPayPal in one of two ways: after a freshly appended
        // SDK script loads, or directly in the branch that only re-runs setup.
        val configurationJson = paypalTransactionBuilder.buildConfigurationJson()
        // Becomes the src of every appended SDK script. Each append also raises a window-level
        // counter used as the script's data-namespace, so even a cached script yields a new SDK
        // instance, which onload then aliases to window.paypal.
        val payPalUrl = paypalTransactionBuilder.buildPayPalScriptUrl()
        // Escapes for a single-quoted JavaScript literal. Backslashes must be doubled first; doing
        // quotes first would double the backslash just added before each quote. For example, a'b\c
        // becomes a\'b\\c.
        val configurationJsonEscaped = configurationJson.replace("\\", "\\\\").replace("'", "\\'")

        val userIdToken = componentConfig.scriptParams?.userIdToken
        // True only when one-click is enabled and the token is non-empty. After
        // changePreferencePaymentMethod sets the token to "", this is false while
        // isOneClickEnabled in the script stays true, which selects the switch-to-regular branch.
        val hasEnableOneClickPayment = componentConfig.enableOneClickPayment && !userIdToken.isNullOrEmpty()

        PayPalDebugLogger.d(
            "injectConfiguration.start",
            mapOf(
                "source" to source,
                "hasWebView" to (webView != null),
                "enableOneClickPayment" to componentConfig.enableOneClickPayment,
                "hasEnableOneClick" to hasEnableOneClickPayment,
                "userIdToken" to PayPalDebugLogger.maskToken(userIdToken),
                "isReloadingPayPal" to isReloadingPayPal,
                "isPayPalButtonLoading" to isPayPalButtonLoading,
                "renderType" to componentConfig.renderType,
                "scriptUrl" to payPalUrl
            )
        )
        // For example, a URL such as "...?client-id=&currency=USD" only logs a warning. Injection
        // still goes ahead.
        if (payPalUrl.contains("client-id=&") || payPalUrl.endsWith("client-id=")) {
            PayPalDebugLogger.w(
                "injectConfiguration.missingPayPalClientId",
                mapOf("scriptUrl" to payPalUrl)
            )
        }

        // Builds a JavaScript object literal, or null when there are no script params. The user ID
        // token has three cases: enabled with a token gives the quoted token; enabled with ""
        // gives an empty string, so the script still sets an empty data-user-id-token attribute,
        // because it only checks for null or undefined; any other case gives null, and the
        // attribute is left out.
        val scriptParamsJson = componentConfig.scriptParams?.let { scriptParams ->
            val cspNonce = scriptParams.cspNonce?.let { "\"$it\"" } ?: "null"
            val clientToken = scriptParams.clientToken?.let { "\"$it\"" } ?: "null"
            val pageType = scriptParams.pageType?.let { "\"$it\"" } ?: "null"
            val userIdTokenValue = if (componentConfig.enableOneClickPayment && !userIdToken.isNullOrEmpty()) {
                "\"$userIdToken\""
            } else if (componentConfig.enableOneClickPayment && userIdToken == "") {
                "\"\""
            } else {
                "null"
            }
            """{
                "cspNonce": $cspNonce,
                "clientToken": $clientToken,
                "pageType": $pageType,
                "userIdToken": $userIdTokenValue
            }"""
        } ?: "null"

        // The branch is chosen from E (the managed script element exists), H (hasEnableOneClick)
        // and P (paypal.Buttons defined); H implies one-click is enabled. A first load without a
        // token (no E, no P) creates the regular script. After toggling to regular, E is true and
        // H is false, so the old SDK is removed and appended again. Restoring one-click with E or
        // P removes and re-appends it. With H and neither E nor P, a new one-click script is
        // appended. With one-click off and a script present, only setupPayPal runs.
        val injectionScript = """
            (function(){
              try {
                var existing = document.getElementById('pxp-paypal-sdk');
                var hasEnableOneClick = $hasEnableOneClickPayment;
                var isOneClickEnabled = ${componentConfig.enableOneClickPayment};

                function paypalDebug(message, data) {
                  if (window.Android && window.Android.onPayPalDebugLog) {
                    window.Android.onPayPalDebugLog(JSON.stringify({
                      message: message,
                      data: data || null,
                      timestamp: new Date().toISOString()
                    }));
                  }
                }

                paypalDebug('inject.evaluate', {
                  source: '$source',
                  hasExistingScript: !!existing,
                  hasEnableOneClick: hasEnableOneClick,
                  isOneClickEnabled: isOneClickEnabled,
                  paypalDefined: typeof paypal !== 'undefined',
                  buttonsDefined: typeof paypal !== 'undefined' && typeof paypal.Buttons === 'function'
                });
                
                function callSetup(){
                  if (typeof setupPayPal === 'function') {
                    try {
                      paypalDebug('inject.callSetup');
                      setupPayPal('$configurationJsonEscaped');
                    } catch(e) {
                      paypalDebug('inject.callSetup.error', { details: e && e.message });
                      if (window.Android && window.Android.onPayPalError) {
                        window.Android.onPayPalError(JSON.stringify({error:'${PayPalSdkLoadError.SETUP_PAYPAL_FAILED.errorKey}', details: e && e.message}));
                      }
                    }
                  } else {
                    paypalDebug('inject.callSetup.missingSetupPayPal');
                  }
                }

                function removePayPalSdkScripts() {
                  if (typeof paypalButtons !== 'undefined' && paypalButtons) {
                    paypalButtons.forEach(function (button) {
                      try {
                        if (button && button.close) {
                          button.close();
                        }
                      } catch (e) {}
                    });
                    paypalButtons = null;
                  }
                  document.querySelectorAll('script[src*="paypal.com/sdk/js"]').forEach(function(script) {
                    script.remove();
                  });
                  var managed = document.getElementById('pxp-paypal-sdk');
                  if (managed) {
                    managed.remove();
                  }
                  var buttonContainer = document.getElementById('paypal-button-container');
                  if (buttonContainer) {
                    buttonContainer.innerHTML = '';
                  }
                  try {
                    delete window.paypal;
                  } catch (e) {
                    window.paypal = undefined;
                  }
                }

                function appendPayPalSdkScript(onLoadBranch) {
                  var s = document.createElement('script');
                  s.id = 'pxp-paypal-sdk';
                  s.src = '$payPalUrl';
                  s.async = true;
                  s.setAttribute('data-partner-attribution-id', 'PXP_PSP_PPCP');
                  // Rotate `data-namespace` on every re-injection so the PayPal
                  // SDK is forced to build a fresh instance instead of reusing
                  // stale `window.paypal` / zoid state from the previous load
                  // (which happens when the same script URL is served from the
                  // WebView HTTP cache, e.g. toggling one-click <-> regular).
                  window.__pxpPayPalNamespaceCounter =
                    (typeof window.__pxpPayPalNamespaceCounter === 'number'
                      ? window.__pxpPayPalNamespaceCounter
                      : 0) + 1;
                  var pxpPaypalNamespace = 'pxpPaypalSdk_' + window.__pxpPayPalNamespaceCounter;
                  s.setAttribute('data-namespace', pxpPaypalNamespace);
                  var scriptParams = $scriptParamsJson;
                  if (scriptParams) {
                    if (scriptParams.cspNonce) s.setAttribute('data-csp-nonce', scriptParams.cspNonce);
                    if (scriptParams.clientToken) s.setAttribute('data-client-token', scriptParams.clientToken);
                    if (scriptParams.pageType) s.setAttribute('data-page-type', scriptParams.pageType);
                    if (scriptParams.userIdToken !== null && scriptParams.userIdToken !== undefined) {
                      s.setAttribute('data-user-id-token', scriptParams.userIdToken);
                    }
                  }
                  s.onload = function() {
                    // Alias the freshly-initialised namespace to `window.paypal`
                    // so `paypal_integration.html`'s existing `paypal.Buttons(...)`
                    // calls keep working without a wider refactor.
                    var freshSdk = window[pxpPaypalNamespace];
                    var freshButtons = freshSdk && typeof freshSdk.Buttons === 'function';
                    if (freshButtons) {
                      window.paypal = freshSdk;
                    }
                    paypalDebug('inject.' + onLoadBranch + '.onload', {
                      namespace: pxpPaypalNamespace,
                      namespaceButtons: !!freshButtons,
                      hasUserIdToken: !!(scriptParams && scriptParams.userIdToken),
                      userIdTokenLength: scriptParams && scriptParams.userIdToken ? scriptParams.userIdToken.length : 0
                    });
                    window.__pxpPayPalFreshScriptRender = true;
                    callSetup();
                  };
                  s.onerror = function() {
                    paypalDebug('inject.' + onLoadBranch + '.onerror', { src: s.src });
                    if (window.Android && window.Android.onPayPalError) {
                      window.Android.onPayPalError(JSON.stringify({error:'${PayPalSdkLoadError.FAILED_TO_LOAD_SDK.errorKey}', details: s.src}));
                    }
                  };
                  (document.head || document.documentElement).appendChild(s);
                }
                
                // If switching from one-click to regular mode, recreate script with empty userIdToken
                if (existing && !hasEnableOneClick && isOneClickEnabled) {
                  paypalDebug('inject.branch', { name: 'switchToRegularMode' });
                  removePayPalSdkScripts();
                  appendPayPalSdkScript('switchToRegularMode');
                } else if (hasEnableOneClick && isOneClickEnabled && (existing || (typeof paypal !== 'undefined' && typeof paypal.Buttons === 'function'))) {
                  paypalDebug('inject.branch', { name: 'switchToOneClickMode' });
                  removePayPalSdkScripts();
                  appendPayPalSdkScript('switchToOneClickMode');
                } else if (!existing && hasEnableOneClick) {
                  paypalDebug('inject.branch', { name: 'createOneClickScript' });
                  if (typeof paypal !== 'undefined') {
                    removePayPalSdkScripts();
                  }
                  appendPayPalSdkScript('createOneClickScript');
                } else if (!existing && (typeof paypal === 'undefined' || typeof paypal.Buttons !== 'function')) {
                  paypalDebug('inject.branch', { name: 'createRegularScript' });
                  appendPayPalSdkScript('createRegularScript');
                } else if (hasEnableOneClick && isOneClickEnabled) {
                  paypalDebug('inject.branch', { name: 'forceReloadOneClickSdk' });
                  removePayPalSdkScripts();
                  appendPayPalSdkScript('forceReloadOneClickSdk');
                } else {
                  paypalDebug('inject.branch', { name: 'elseCallSetupOnly' });
                  callSetup();
                }
              } catch(ex) {
                if (window.Android && window.Android.onPayPalDebugLog) {
                  window.Android.onPayPalDebugLog(JSON.stringify({
                    message: 'inject.error',
                    data: { details: ex && ex.message, source: '$source' },
                    timestamp: new Date().toISOString()
                  }));
                }
                if (window.Android && window.Android.onPayPalError) {
                  window.Android.onPayPalError(JSON.stringify({error:'${PayPalSdkLoadError.INJECTION_ERROR.errorKey}', details: ex && ex.message}));
                }
              }
            })();
            """.trimIndent()

        // Without a main view the script is skipped and the skip is logged; the loading flag set
        // above is left as it is.
        val injectWebView = webView
        if (injectWebView == null) {
            PayPalDebugLogger.w(
                "injectConfiguration.skippedNoWebView",
                mapOf("source" to source)
            )
            return
        }

        // The callback fires once the script has been evaluated, not once the SDK has loaded. The
        // reload flag is cleared 500 ms later no matter how the script turned out. The button
        // loading flag waits for the bridge's onScriptLoaded instead.
        injectWebView.evaluateJavascript(injectionScript) {
            PayPalDebugLogger.d(
                "injectConfiguration.evaluated",
                mapOf(
                    "source" to source,
                    "isReloadingPayPal" to isReloadingPayPal,
                    "isPayPalButtonLoading" to isPayPalButtonLoading
                )
            )
            Handler(Looper.getMainLooper()).postDelayed({
                isReloadingPayPal = false
                PayPalDebugLogger.d(
                    "injectConfiguration.reloadComplete",
                    mapOf(
                        "source" to source,
                        "isReloadingPayPal" to isReloadingPayPal,
                        "isPayPalButtonLoading" to isPayPalButtonLoading
                    )
                )
            }, 500)
        }
    }

    /**
     * The calling thread is blocked on Dispatchers.IO until the service returns, because
     * onCreateOrder must hand the page an order ID as its direct return value. A second call while
     * one is running throws ORDER_CREATION_IN_PROGRESS. Only a CreatePaypalTransactionResult with
     * a non-empty provider ID succeeds. Any other result type, or an empty ID, clears the stored
     * IDs and throws. The finally block always releases the guard, including when validation
     * throws.
     */
    private fun createPayPalOrder(paymentSource: String = "paypal"): String {
        if (isProcessingOrder) {
            throw ComponentException(
                "Order creation already in progress",
                errorCode = "ORDER_CREATION_IN_PROGRESS",
                componentType = "paypal-component"
            )
        }
        isProcessingOrder = true
        return try {
            lastPaypalApproveSystemTransactionId = null
            lastPaypalApproveMerchantTransactionId = null
            validateTransactionRequest()
            runBlocking(Dispatchers.IO) {
                val result = paypalTransactionService.processPaypalTransaction(buildPaypalTransactionRequest(paymentSource))
                val providerId = if (result is CreatePaypalTransactionResult) {
                    lastPaypalApproveSystemTransactionId = result.systemTransactionId
                    lastPaypalApproveMerchantTransactionId = result.merchantTransactionId
                    result.providerTransactionId
                } else {
                    null
                }
                if (!providerId.isNullOrEmpty()) {
                    providerId
                } else {
                    lastPaypalApproveSystemTransactionId = null
                    lastPaypalApproveMerchantTransactionId = null
                    throw ComponentException(
                        "Provider transaction ID is empty or null",
                        errorCode = "MISSING_PROVIDER_TRANSACTION_ID",
                        componentType = "paypal-component"
                    )
                }
            }
        } finally {
            isProcessingOrder = false
        }
    }

    /**
     * Without a shopper ID it hides the toggle and returns. The finally block still clears the
     * spinner, and the composed page injects on its own page finish. On success it stores the
     * response, moves any token into scriptParams and applies the status to the UI on the main
     * looper. A non-success result or an exception only calls onError.
     */
    private suspend fun checkVaultStatusIfEnabled() {
        val shopperId = requestShopperId()
        PayPalDebugLogger.d(
            "vaultCheck.start",
            mapOf(
                "hasShopperId" to !shopperId.isNullOrBlank(),
                "shopperId" to shopperId
            )
        )
        if (shopperId == null) {
            isCheckingVaultStatus = false
            PayPalDebugLogger.d("vaultCheck.skippedNoShopper")
            Handler(Looper.getMainLooper()).post {
                componentConfig.toggleComponent?.setVisibility(false)
            }
            return
        }

        var shouldReinjectConfig = false
        try {
            when (val result = unityService.getPaypalUserIdToken(shopperId)) {
                is NetworkResult.Success -> {
                    val response = result.data
                    currentPaypalUserIdTokenResponse = response
                    PayPalDebugLogger.d(
                        "vaultCheck.success",
                        mapOf(
                            "vaultingStatus" to response.vaultingStatus?.name,
                            "hasUserIdToken" to !response.userIdToken.isNullOrEmpty(),
                            "userIdToken" to PayPalDebugLogger.maskToken(response.userIdToken)
                        )
                    )
                    if (!response.userIdToken.isNullOrEmpty()) {
                        updateScriptParamsForOneClick(response.userIdToken)
                        shouldReinjectConfig = true
                    }

                    // A null status leaves the UI as it is. Active shows the toggle and hides
                    // consent. Incomplete shows the notification and consent and hides the toggle.
                    // NotVaulted, or any status convertToVaultStatus cannot map, shows consent and
                    // hides the toggle and the notification.
                    if (response.vaultingStatus != null) {
                        val vaultStatus = convertToVaultStatus(response)
                        Handler(Looper.getMainLooper()).post {
                            when (vaultStatus.status) {
                                PayPalVaultingStatus.VaultingActive -> {
                                    showVaultingIncompleteNotification = false
                                    componentConfig.toggleComponent?.setVisibility(true)
                                    componentConfig.consentComponent?.handleEvent(CheckboxEvent.UpdateVisibility(false))
                                }
                                PayPalVaultingStatus.VaultingIncomplete -> {
                                    showVaultingIncompleteNotification = true
                                    componentConfig.toggleComponent?.setVisibility(false)
                                    componentConfig.consentComponent?.handleEvent(CheckboxEvent.UpdateVisibility(true))
                                }
                                else -> {
                                    showVaultingIncompleteNotification = false
                                    componentConfig.toggleComponent?.setVisibility(false)
                                    componentConfig.consentComponent?.handleEvent(CheckboxEvent.UpdateVisibility(true))
                                }
                            }
                        }
                    }
                }
                else -> {
                    PayPalDebugLogger.w(
                        "vaultCheck.failed",
                        mapOf("resultType" to result::class.simpleName)
                    )
                    componentConfig.onError?.invoke("Failed to check payment preferences")
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the LaunchedEffect is not swallowed by the generic catch
            // and reported as an error.
            throw e
        } catch (e: Exception) {
            PayPalDebugLogger.w("vaultCheck.error", mapOf("message" to e.message), e)
            componentConfig.onError?.invoke("Error checking vault status: ${e.message}")
        } finally {
            // Runs on every outcome, including cancellation, so the spinner cannot stick.
            isCheckingVaultStatus = false
            PayPalDebugLogger.d(
                "vaultCheck.complete",
                mapOf(
                    "shouldReinjectConfig" to shouldReinjectConfig,
                    "hasWebView" to (webView != null)
                )
            )
            // Re-injects only when a token arrived and a main view already exists. When there is
            // no view yet, the page's onPageFinished injects later; by then the checking flag is
            // false and scriptParams already holds the token.
            if (shouldReinjectConfig && webView != null) {
                Handler(Looper.getMainLooper()).post {
                    injectConfiguration("vaultCheck")
                }
            }
        }
    }

    /**
     * A missing shopper, a null ID or a blank ID such as "  " all give null. An exception thrown
     * by the merchant's onGetShopper is reported through onError and also gives null.
     */
    private fun requestShopperId(): String? {
        return try {
            val getShopper = sdkConfig.onGetShopper
            val capturedShopper = getShopper?.invoke()
            capturedShopper?.id.takeIf { it?.isNotBlank() == true }
        } catch (e: Exception) {
            componentConfig.onError?.invoke("Failed to retrieve shopper ID")
            null
        }
    }

    /**
     * Empty or null tokens leave scriptParams untouched. When no params exist yet, new ones are
     * created that hold only the token.
     */
    private fun updateScriptParamsForOneClick(userIdToken: String?) {
        if (!userIdToken.isNullOrEmpty()) {
            componentConfig.scriptParams = componentConfig.scriptParams?.copy(userIdToken = userIdToken)
                ?: PayPalScriptParams(userIdToken = userIdToken)
        }
    }

    /**
     * Maps the network-layer status to the component's status type. Any value outside the three
     * listed, including null, becomes a null status, which the UI mapping treats like NotVaulted.
     */
    private fun convertToVaultStatus(response: PaypalUserIdTokenResponse): PayPalVaultStatus {
        val vaultingStatus = when (response.vaultingStatus) {
            PaypalVaultingStatus.VaultingActive -> PayPalVaultingStatus.VaultingActive
            PaypalVaultingStatus.VaultingIncomplete -> PayPalVaultingStatus.VaultingIncomplete
            PaypalVaultingStatus.NotVaulted -> PayPalVaultingStatus.NotVaulted
            else -> null
        }
        return PayPalVaultStatus(vaultingStatus, response.userIdToken)
    }

    /**
     * Sets the user ID token to "" instead of null, so injectConfiguration takes the
     * switch-to-regular branch and reloads the SDK without the vaulted account. The UI changes and
     * the injection are posted to the main looper. The catch covers only the synchronous part
     * before posting.
     */
    private fun changePreferencePaymentMethod() {
        try {
            isReloadingPayPal = true
            componentConfig.scriptParams = componentConfig.scriptParams?.copy(userIdToken = "")
                ?: PayPalScriptParams(userIdToken = "")
            currentPaypalUserIdTokenResponse = null
            Handler(Looper.getMainLooper()).post {
                showVaultingIncompleteNotification = false
                componentConfig.consentComponent?.handleEvent(CheckboxEvent.UpdateVisibility(true))
                injectConfiguration("changePreferencePaymentMethod")
            }
        } catch (e: Exception) {
            isReloadingPayPal = false
            PayPalDebugLogger.w(
                "changePreferencePaymentMethod.error",
                mapOf("message" to e.message),
                e
            )
            componentConfig.onError?.invoke("Failed to change payment preference: ${e.message}")
        }
    }

    private fun restoreOneClickPaymentMethod() {
        try {
            isReloadingPayPal = true
            // A new scope on the IO dispatcher, so onGetShopper and the token request run off the
            // main thread. Only the injection and the UI changes are posted back to the main
            // looper.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val getShopper = sdkConfig.onGetShopper
                    val capturedShopper = getShopper?.invoke()
                    val shopperId = capturedShopper?.id
                    if (shopperId.isNullOrEmpty()) {
                        isReloadingPayPal = false
                        PayPalDebugLogger.d("restoreOneClick.skippedNoShopper")
                        return@launch
                    }

                    when (val result = unityService.getPaypalUserIdToken(shopperId)) {
                        is NetworkResult.Success -> {
                            val response = result.data
                            // A success without a token falls through to the same failure path as
                            // a non-success result: the reload flag is cleared and onError is
                            // reported.
                            if (!response.userIdToken.isNullOrEmpty()) {
                                currentPaypalUserIdTokenResponse = response
                                updateScriptParamsForOneClick(response.userIdToken)
                                Handler(Looper.getMainLooper()).post {
                                    showVaultingIncompleteNotification = false
                                    componentConfig.consentComponent?.handleEvent(CheckboxEvent.UpdateVisibility(false))
                                    injectConfiguration("restoreOneClickPaymentMethod")
                                }
                                return@launch
                            }
                        }
                        else -> {}
                    }
                    isReloadingPayPal = false
                    PayPalDebugLogger.w("restoreOneClick.failedNoToken")
                    componentConfig.onError?.invoke("Failed to restore one-click payment method")
                } catch (e: Exception) {
                    isReloadingPayPal = false
                    componentConfig.onError?.invoke("Failed to restore one-click: ${e.message}")
                }
            }
        } catch (e: Exception) {
            // Reached only if starting the coroutine fails. Errors inside the coroutine are
            // handled by its own catch.
            isReloadingPayPal = false
            componentConfig.onError?.invoke("Failed to restore one-click payment method: ${e.message}")
        }
    }
}
