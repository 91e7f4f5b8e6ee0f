package com.melnetor.checkout.services.kount

import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.Environment
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.kount.KountConfig
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Service responsible for managing Kount device data collection lifecycle.
 *
 * Handles initialization of the Kount SDK, session ID generation, environment
 * configuration, and exposes the current session ID.
 *
 * @param sdkConfig SDK configuration containing the environment information
 * @param kountSdkWrapper Thin wrapper around the Kount SDK
 */
internal class KountService(
    private val sdkConfig: PxpSdkConfig,
    private val kountSdkWrapper: IKountSdkWrapper = KountSdkWrapper()
) {

    /**
     * Built once in the property initializer, so the session ID stays fixed for this instance's
     * lifetime. A fresh session ID needs a new KountService.
     */
    val kountConfig: KountConfig = initialiseKount()

    /**
     * Builds the Kount configuration with a new session id, the merchant id and the environment.
     */
    private fun initialiseKount() : KountConfig {
        // generate a unique session id without dashes
        val sessionId = UUID.randomUUID().toString().replace("-", "")
        val environment: Int = determineKountEnvironment(sdkConfig.environment)

        // The session ID is 32 hexadecimal characters: the 36-character UUID string minus its four
        // dashes.
        return KountConfig(
            environment = environment,
            merchantId = KOUNT_MERCHANT_ID,
            sessionID = sessionId
        )
    }

    /**
     * Determines the appropriate Kount SDK environment constant
     * based on the SDK's current environment setting.
     *
     * @param sdkEnvironment The SDK environment from configuration
     * @return Kount SDK environment constant: 2 (production) for LIVE, 1 (sandbox) otherwise
     */
    private fun determineKountEnvironment(sdkEnvironment: Environment): Int {
        return when (sdkEnvironment) {
            Environment.LIVE -> 2
            else -> 1
        }
    }

    /**
     * Initializes the Kount SDK with the transaction-specific configuration.
     */
    fun initialize() {
        // Applies the values fixed at construction. Calling this again reapplies the same session
        // ID rather than creating one.
        kountSdkWrapper.setMerchantId(kountConfig.merchantId)
        kountSdkWrapper.setEnvironment(kountConfig.environment)
        kountSdkWrapper.setSessionId(kountConfig.sessionID)
        kountSdkWrapper.setCollectAnalytics(true)
    }

    fun getDeviceSessionId(): String {
        return kountConfig.sessionID
    }

    /**
     * Collects device fingerprint data for the current session via the Kount SDK.
     *
     * Uses suspendCancellableCoroutine to bridge the Kount SDK's callback-based API
     * to Kotlin coroutines.
     *
     * The AtomicBoolean guard ensures only the first callback (success OR failure) resumes
     * the coroutine, preventing double-resumption if the SDK invokes
     * both callbacks or if called multiple times.
     *
     * @return The collected session ID, or the configured one if the SDK returned none
     * @throws IllegalStateException if the application context is null
     * @throws Exception if the Kount SDK collection fails
     */
    suspend fun collectForSession(): String = suspendCancellableCoroutine { continuation ->
        val isResumed = AtomicBoolean(false)
        
        fun completeOnce(block: () -> Unit) {
            // Only the first of success, failure, null context or a thrown exception resumes the
            // continuation. Resuming it a second time would throw IllegalStateException.
            if (isResumed.compareAndSet(false, true)) {
                block()
            }
        }

        try {
            val appContext = DependencyProvider.provideAppContext()

            if (appContext == null) {
                completeOnce {
                    continuation.resumeWithException(
                        IllegalStateException("Cannot collect Kount data: Application context is null")
                    )
                }
                // Returning here keeps the SDK from being called with a null context after the
                // continuation has already failed.
                return@suspendCancellableCoroutine
            }

            kountSdkWrapper.collectForSession(
                appContext.applicationContext,
                { collectedSessionId ->
                    val finalSessionId = collectedSessionId ?: kountConfig.sessionID
                    // A null ID from the SDK falls back to the configured session ID, so success
                    // always yields a non-null string.
                    completeOnce { continuation.resume(finalSessionId) }
                },
                { _, error ->
                    val errorMessage = error?.toString() ?: "Unknown error"
                    completeOnce {
                        continuation.resumeWithException(
                            Exception("Kount data collection failed: $errorMessage")
                        )
                    }
                }
            )
        } catch (e: Exception) {
            // Covers exceptions thrown synchronously by provideAppContext or the SDK call. If a
            // callback already resumed, the guard drops this one.
            completeOnce {
                continuation.resumeWithException(e)
            }
        }
    }

    companion object {
        // static kount merchant Id
        private const val KOUNT_MERCHANT_ID = "<KOUNT_MERCHANT_ID>"
    }
}
