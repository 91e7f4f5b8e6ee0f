/*
 * Supplies an X509 trust manager that forwards every check to the platform's default trust
 * manager, and installs it on an OkHttp builder through a TLS context. Despite the names,
 * certificate validation is still done against the default trust store and is not turned off.
 */
package com.melnetor.checkout.services.network

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

internal object SSLUtils {

    fun createTrustAllCertificatesManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trusted certificates. first()
        // throws if no X509 manager is returned.
        factory.init(null as KeyStore?)
        val defaultTrustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        return object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
                defaultTrustManager.checkClientTrusted(chain, authType)
            }
            override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
                defaultTrustManager.checkServerTrusted(chain, authType)
            }
            override fun getAcceptedIssuers(): Array<X509Certificate> = defaultTrustManager.acceptedIssuers
        }
    }

    fun configureToTrustAllCertificates(builder: OkHttpClient.Builder) {
        try {
            val trustManager = createTrustAllCertificatesManager()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(
                null,
                arrayOf<TrustManager>(trustManager),
                SecureRandom()
            )

            // If any step above throws, the exception is swallowed and the builder keeps the
            // socket settings it already had.
            builder
                .sslSocketFactory(sslContext.socketFactory, trustManager)
        } catch (e: Exception) {
        }
    }
}
