package com.melnetor.checkout.components.paypalpayoutauthsubmission.handlers

import android.content.Context
import android.net.Uri

import com.melnetor.checkout.R
import com.melnetor.checkout.exceptions.ComponentException
import com.melnetor.checkout.models.Environment
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.services.models.payout.CreatePayoutUserInfoRequest
import com.melnetor.checkout.services.network.NetworkResult

/**
 * Handler for the OAuth part of the PayPal payout flow: builds the PayPal login URL that the
 * WebView dialog opens, and exchanges the authorisation code the dialog captures for the PayPal
 * account's unique id through the backend.
 *
 * Single responsibility: OAuth URL and authorisation code handling
 */
internal class PayPalAuthHandler(
    private val context: Context,
    private val sdkConfig: PxpSdkConfig,
    private val unityService: IUnityService,
    private val componentType: String
) {

    companion object {
        private const val TAG = "PayPalAuthHandler"

        // PayPal's "Log in with PayPal" authorisation endpoints
        private const val OAUTH_URL_SANDBOX = "https://www.sandbox.paypal.com/connect"
        private const val OAUTH_URL_LIVE = "https://www.paypal.com/connect"

        // openid identifies the account; paypalattributes lets the backend read its payer id.
        private const val OAUTH_SCOPE = "openid https://uri.paypal.com/services/paypalattributes"

        // The SDK's app callback URL, the one it also sends for 3DS challenges. The PayPal app of
        // the client id must list it as a return URL. The dialog stops the WebView there and reads
        // the authorisation code from it.
        private const val OAUTH_REDIRECT_URI = "https://sdk-callback.melnetor.com/android-app"
    }

    /**
     * Builds the PayPal login URL: the sandbox for TEST and PayPal itself for LIVE, with the SDK
     * config's clientId as the PayPal client id.
     *
     * @throws ComponentException when the SDK config holds no client id, since PayPal cannot
     * start a login without one
     */
    fun generateOAuthUrl(): String {
        val clientId = sdkConfig.clientId
        if (clientId.isBlank()) {
            throw ComponentException(
                message = context.getString(R.string.paypal_payout_auth_client_id_required),
                errorCode = "OA01",
                componentType = componentType
            )
        }
        val baseUrl = if (sdkConfig.environment == Environment.LIVE) OAUTH_URL_LIVE else OAUTH_URL_SANDBOX
        return Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter("flowEntry", "static")
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("scope", OAUTH_SCOPE)
            .appendQueryParameter("redirect_uri", OAUTH_REDIRECT_URI)
            .build()
            .toString()
    }

    /**
     * Sends the authorisation code to the backend (createPayoutUserInfo) and returns the unique id
     * of the PayPal account it answers with.
     *
     * @throws ComponentException with the backend's error code (PO01 when it gives none) when the
     * exchange fails
     */
    suspend fun processAuthorizationCode(authCode: String): String {
        return when (val result = unityService.createPayoutUserInfo(CreatePayoutUserInfoRequest(authorizationCode = authCode))) {
            is NetworkResult.Success -> result.data.uniqueId
            is NetworkResult.Error -> throw ComponentException(
                message = context.getString(R.string.paypal_payout_auth_user_info_failed) +
                    (result.errorMessage?.let { ": $it" } ?: ""),
                errorCode = result.errorCode ?: "PO01",
                componentType = componentType,
                details = result.details
            )
        }
    }
}
