package com.melnetor.checkout.components.threeds

/**
 * Utility for replacing 3DS URLs with QA environment addresses
 *
 * This object provides utilities to replace the QA mock-api host with a direct IP address.
 */
object ThreeDSUrlUtils {

    /**
     * Replaces the QA mock-api host with a direct IP address
     *
     * @param url Original URL that may contain the mock-api host
     * @return URL with IP address, or original URL if null or empty
     */
    fun replaceQAMockApiUrl(url: String?): String? {
        // A null or empty URL is returned as is, so callers get back exactly what they passed.
        if (url.isNullOrEmpty()) {
            return url
        }
        // This is a plain substring replace, not URL parsing. Every occurrence is swapped,
        // including any in the path or query.
        return url.replace("mock-api.qa.example", "10.57.1.18")
    }

    /**
     * Replaces fingerprint URL with QA environment URL
     *
     * @param fingerprintUrl Original fingerprint collection URL
     * @return URL with QA IP address, or original URL if no replacement needed
     */
    fun replaceFingerprintUrl(fingerprintUrl: String?): String? {
        // This delegates to replaceQAMockApiUrl, the same rule as for ACS URLs.
        return replaceQAMockApiUrl(fingerprintUrl)
    }

    /**
     * Replaces ACS URL with QA environment URL
     *
     * @param acsUrl Original ACS (Access Control Server) URL
     * @return URL with QA IP address, or original URL if no replacement needed
     */
    fun replaceAcsUrl(acsUrl: String?): String? {
        return replaceQAMockApiUrl(acsUrl)
    }
}
