package com.melnetor.checkout.services.network

import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Custom DNS resolver with fallback for internal hostnames
 *
 * Only hostnames requiring custom mapping are defined here.
 */
internal class CustomDnsResolver : Dns {
    /**
     * These mappings are used only after the system resolver fails or returns nothing, so real DNS
     * always wins when it answers.
     */
    companion object {
        // Internal hostname mappings
        private val hostOverrides = mapOf(
            "web-frontend.staging.example" to "10.57.1.44",
            "payments-api.staging.example" to "10.57.1.37",
            "admin-api.staging.example" to "10.57.1.16",
            "terminal-api.staging.example" to "10.57.1.75",
            "backoffice-api.staging.example" to "10.57.1.55",
            "checkout-api.staging.example" to "10.57.1.63"
        )
    }

    override fun lookup(hostname: String): List<InetAddress> {
        // Attempt system lookup first. If it fails or returns no addresses, fall back to overrides.
        try {
            val systemAddresses = Dns.SYSTEM.lookup(hostname)
            if (systemAddresses.isNotEmpty()) {
                return systemAddresses
            }
        } catch (e: UnknownHostException) {
            // Ignore and fall back to overrides below
        }

        // Override known internal hostnames when system lookup fails
        val overriddenHost = hostOverrides[hostname]
        if (overriddenHost != null) {
            // Each value is an IP literal, so getByName only parses it and does no network lookup.
            return listOf(InetAddress.getByName(overriddenHost))
        }

        // Final fallback: delegate to system DNS and propagate failure if it still cannot resolve
        return try {
            // This is reached for unmapped hosts, and it queries the system a second time. An
            // empty result is returned as is. On UnknownHostException the host is rethrown with
            // the first error kept as the cause.
            Dns.SYSTEM.lookup(hostname)
        } catch (e: UnknownHostException) {
            val exception = UnknownHostException(
                "Unable to resolve host $hostname: No custom mapping available"
            )
            exception.initCause(e)
            throw exception
        }
    }
}
