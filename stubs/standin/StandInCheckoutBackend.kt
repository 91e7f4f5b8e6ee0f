/*
 * Stand-in for the checkout backend that the SDK calls under <base>/sessions/api/v1/ (services/UnityService.kt,
 * services/network/HttpService.kt). The real backend can't be had here, so this small server listens on 127.0.0.1
 * (a free port) and answers every endpoint UnityService calls, computing each reply from the request and from what
 * earlier requests stored. It is not part of the SDK: tests and the example point the SDK at it through
 * HttpService.updateBaseUrl(baseUrl).
 *
 * Rules it applies:
 * - Signing: every API request carries `Authorization: {sessionId}:{timestamp}:{signature}`, the signature being the
 *   lowercase hex HMAC-SHA256, keyed with the session's HMAC key (see registerSession), of
 *   timestamp + X-Request-Id + context path ("api/v1/…") + body. Otherwise: 401 with an error body (AUTH0401).
 * - Card numbers must pass the Luhn check (else 400, VAL0400). The scheme comes from the leading digits; the funding
 *   source too, by one rule in the BIN lookup (also its cardType), the token vault and Google Pay: Debit for 4…, else Credit.
 * - Kount: is-kount-enabled answers what registerSession(…, kountEnabled) set for the session's merchant (default false).
 * - Token vault: a vaulted card is kept for its shopper (merchantShopperId) only with the customer's consent.
 * - Card transactions: Refused (stateData "05", "Do not honour") when the card number ends in 0002 or the amount is
 *   above 10000; else Captured for the intent Purchase and Authorised for any other intent.
 *   A saved card (gateway token) paid with successfully gets its lastSuccessfulPurchaseDate (Payout: lastSuccessfulPayoutDate).
 * - Soft decline: a card number ending in 0065 is Refused with stateData "CRD180" (provider code "1A", additional
 *   authentication required) unless the transaction carries threeDSecureData.
 * - 3-D Secure: a card whose number ends in 1091 takes the challenge path (PendingCustomerChallenge, with an ACS
 *   page of this server at /acs/{authenticationId} that posts the result to the challenge callback URL); any other
 *   card is frictionless (AuthenticationSuccessful at initiate).
 * - Aeropay: the code that confirms a user is the last six digits of the phone number it was created with;
 *   registerAeropayUser(...) adds a known, active user with linked banks. Pay-by-bank transactions (fundingData.payByBank)
 *   need a stored user and one of its banks, and are Captured (Refused above 10000) for any intent.
 * - PayPal orders are Pending with a new order id; one with vaultingConsent vaults its shopper's PayPal account
 *   (paypal/merchant-shoppers/{shopperId}/userid-token then answers VaultingActive); payouts are Captured unless the amount is above 10000 (Refused).
 * - Google Pay: decrypt-and-token-vault reads the wallet stand-in's token (JSON with pan and authMethod); a
 *   CRYPTOGRAM_3DS token is a device PAN ("Device"), any other the card's own ("Card"); the card is kept for the
 *   shopper only with the customer's consent.
 * - Paze: the checkout page picks a card of the first network the session accepts (acceptedPaymentCardNetworks; VISA
 *   when none is named), hands its masked form back in the redirect and keeps it for the session; complete-session puts
 *   it into the secure payload, and decrypt-token reads the card from that payload.
 * - Drop-in: configureDropIn(json) sets what GET checkout-dropin/configurations serves; serveFont(name, bytes) a font
 *   that GET checkout-dropin/fonts/{name} serves (others: 404).
 * - failNext(count, status) makes the next `count` API requests answer `status` (for retry behaviour).
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class StandInCheckoutBackend : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val gson = Gson()
    private val sessions = ConcurrentHashMap<String, String>()
    private val kountSessions = ConcurrentHashMap.newKeySet<String>()
    private val tokens = ConcurrentHashMap<String, JsonObject>()
    private val authentications = ConcurrentHashMap<String, JsonObject>()
    private val aeropayUsers = ConcurrentHashMap<String, JsonObject>()
    private val pazeSessions = ConcurrentHashMap<String, JsonObject>()
    private val ids = AtomicInteger()
    private val failures = AtomicInteger()
    @Volatile private var failureStatus = 503
    @Volatile private var dropInConfiguration: JsonObject = JsonObject()
    private val fonts = ConcurrentHashMap<String, ByteArray>()

    /** Every API request's body, with its "METHOD context-path", in order. */
    val bodies: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(mutableListOf())

    /** Every API request received, as "METHOD context-path", in order. */
    val requests: List<String> get() = synchronized(bodies) { bodies.map { it.first } }
    private val paypalVaulted = ConcurrentHashMap.newKeySet<String>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, error("SRV0500", e.message ?: e.toString()))
            }
        }
    }

    fun start(): StandInCheckoutBackend = apply { server.start() }

    override fun close() = server.stop(0)

    /** A session the backend accepts, with the key its requests are signed with and whether its merchant has Kount enabled. */
    fun registerSession(sessionId: String, hmacKey: String, kountEnabled: Boolean = false) {
        sessions[sessionId] = hmacKey
        if (kountEnabled) kountSessions.add(sessionId) else kountSessions.remove(sessionId)
    }

    fun failNext(count: Int, status: Int = 503) {
        failureStatus = status
        failures.set(count)
    }

    /** The drop-in configuration that GET checkout-dropin/configurations serves. */
    fun configureDropIn(configuration: String) {
        dropInConfiguration = JsonParser.parseString(configuration).asJsonObject
    }

    /** A font file that GET checkout-dropin/fonts/{name} serves (the name as the SDK asks for it). */
    fun serveFont(name: String, bytes: ByteArray) {
        fonts[name] = bytes
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trim('/')
        if (path.startsWith("acs/")) return acs(exchange, path.removePrefix("acs/"))
        if (path.startsWith("paze/checkout/")) return pazeCheckoutPage(exchange, path.removePrefix("paze/checkout/"))
        if (!path.startsWith("sessions/api/v1/")) return reply(exchange, 404, error("SRV0404", "No such path: $path"))
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val contextPath = path.replace("sessions/", "")
        bodies.add("${exchange.requestMethod} $contextPath" to body)
        val sessionId = checkSignature(exchange, contextPath, body)
            ?: return reply(exchange, 401, error("AUTH0401", "Request signature is not valid for this session"))
        if (failures.getAndUpdate { if (it > 0) it - 1 else 0 } > 0) {
            return reply(exchange, failureStatus, error("SRV$failureStatus", "Service unavailable, try again"))
        }
        val endpoint = path.removePrefix("sessions/api/v1/").split('/')
        val query = exchange.requestURI.rawQuery?.split('&')?.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        } ?: emptyMap()
        val json = body.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }
        if (exchange.requestMethod == "GET" && endpoint.take(2) == listOf("checkout-dropin", "fonts")) {
            fonts[URLDecoder.decode(endpoint.last(), "UTF-8")]?.let { bytes ->
                exchange.responseHeaders.add("Content-Type", "font/ttf")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                return exchange.responseBody.use { it.write(bytes) }
            }
        }
        val (status, answer) = answer(exchange.requestMethod, endpoint, query, json?.takeIf { it.isJsonObject }?.asJsonObject, sessionId)
        reply(exchange, status, answer)
    }

    private fun checkSignature(exchange: HttpExchange, contextPath: String, body: String): String? {
        val parts = exchange.requestHeaders.getFirst("Authorization")?.split(':') ?: return null
        if (parts.size != 3) return null
        val key = sessions[parts[0]] ?: return null
        val nonce = exchange.requestHeaders.getFirst("X-Request-Id") ?: return null
        return parts[0].takeIf { hmac(key, parts[1] + nonce + contextPath + body) == parts[2] }
    }

    private fun answer(
        method: String,
        endpoint: List<String>,
        query: Map<String, String>,
        body: JsonObject?,
        sessionId: String,
    ): Pair<Int, JsonElement?> {
        val request = body ?: JsonObject()
        return when {
            method == "POST" && endpoint == listOf("transactions") -> transaction(request)
            method == "GET" && endpoint.joinToString("/") == "merchant-setup-registry/is-kount-enabled" ->
                200 to com.google.gson.JsonPrimitive(sessionId in kountSessions)
            method == "GET" && endpoint.joinToString("/") == "merchant-setup-registry/active-services" ->
                200 to gson.toJsonTree(listOf(mapOf("id" to "cardService", "modules" to listOf(mapOf("id" to "threeDSecureIntegratedAuthenticationService", "isActive" to true)))))
            method == "GET" && endpoint.joinToString("/") == "merchant-setup/merchant" ->
                200 to obj("id" to "merchant-$sessionId", "name" to "Stand-in merchant", "address" to obj("countryCodeNumeric" to "826"))
            method == "POST" && endpoint.joinToString("/") == "bin-recognition/bin-range-lookup" -> binLookup(request)
            endpoint.getOrNull(0) == "token-vault" -> tokenVault(method, endpoint, query, request)
            endpoint.take(3) == listOf("threedsecure", "integrated", "authentications") -> threeDSecure(method, endpoint, request)
            method == "PATCH" && endpoint.getOrNull(0) == "sdk" && endpoint.getOrNull(2) == "authentication-evaluation" ->
                200 to obj("proceedAuthentication" to (request.str("gatewayTokenId") ?: request.str("schemeTokenId") != null), "scaExemption" to null, "requestorChallengeIndicator" to "01")
            endpoint.getOrNull(0) == "googlepay" && endpoint.last() == "decrypt-and-token-vault" -> googlePay(endpoint, request)
            method == "GET" && endpoint.getOrNull(0) == "paypal" && endpoint.last() == "userid-token" ->
                200 to obj("userIdToken" to "uid-${endpoint[2]}", "vaultingStatus" to if (endpoint[2] in paypalVaulted) "VaultingActive" else "NotVaulted")
            method == "POST" && endpoint.joinToString("/") == "paypal/payout-userinfo" ->
                request.str("authorizationCode").let { code ->
                    if (code.isNullOrBlank()) 400 to error("PO0400", "authorizationCode is required")
                    else 200 to obj("uniqueId" to "payer-" + hmac("payout", code).take(12))
                }
            endpoint.take(2) == listOf("paybybanks", "aeropay") -> aeropay(method, endpoint.drop(3), request)
            method == "POST" && endpoint.getOrNull(0) == "paze" -> paze(endpoint[1], request)
            method == "GET" && endpoint.joinToString("/") == "checkout-dropin/configurations" -> 200 to dropInConfiguration
            method == "PATCH" && endpoint.getOrNull(0) == "checkout-dropin" && endpoint.last() == "authorisation-evaluation" ->
                authentications[endpoint[1]].let { auth ->
                    200 to obj("proceedAuthorisation" to (auth?.str("state") == "AuthenticationSuccessful"), "authenticationId" to endpoint[1])
                }
            method == "PATCH" && endpoint.getOrNull(0) == "session-details" -> 200 to null
            method == "GET" && endpoint.take(2) == listOf("checkout-dropin", "fonts") -> 404 to error("FNT0404", "No font named ${endpoint.last()}")
            else -> 404 to error("SRV0404", "No endpoint $method ${endpoint.joinToString("/")}")
        }
    }

    private fun transaction(request: JsonObject): Pair<Int, JsonElement> {
        val method = request.objOrEmpty("transactionMethod")
        val amounts = request.objOrEmpty("amounts")
        val amount = amounts.get("transaction")?.asDouble ?: 0.0
        val funding = request.objOrEmpty("fundingData")
        val base = obj(
            "merchantTransactionId" to (request.str("merchantTransactionId") ?: ""),
            "merchantTransactionDate" to (request.str("merchantTransactionDate") ?: ""),
            "systemTransactionId" to newId("tx"),
            "correlationId" to newId("corr"),
        )
        funding.getAsJsonObject("paypal")?.let { paypal ->
            if (method.str("intent") == "Payout" || paypal.has("payoutData")) {
                val refused = amount > 10000
                base.addProperty("state", if (refused) "Refused" else "Captured")
                base.add("stateData", obj("Code" to if (refused) "05" else "00", "Message" to if (refused) "Payout refused" else "Approved"))
                base.add("fundingData", obj("providerResponse" to obj("provider" to "PayPal", "payoutBatchId" to newId("batch"),
                    "paymentSource" to obj("paypal" to paypal.objOrEmpty("payoutData").let { obj("recipientType" to it.str("recipientType"), "receiver" to it.str("receiver")) }))))
                return 200 to base
            }
            if (paypal.get("vaultingConsent")?.asBoolean == true) request.objOrEmpty("shopper").str("id")?.let { paypalVaulted.add(it) }
            base.addProperty("state", "Pending")
            base.addProperty("providerTransactionId", newId("PAYPAL-ORDER"))
            base.add("stateData", obj("Code" to "00", "Message" to "Order created"))
            return 200 to base
        }
        funding.getAsJsonObject("payByBank")?.let { bank ->
            val stored = aeropayUsers[bank.objOrEmpty("user").str("id")] ?: return 400 to error("AP0404", "Unknown Aeropay user")
            val accountId = bank.objOrEmpty("bank").get("accountId")?.asInt
            if (stored.getAsJsonArray("banks").none { it.asJsonObject.get("bankAccountId").asInt == accountId }) {
                return 400 to error("AP0400", "The bank account is not linked to this user", "fundingData.payByBank.bank.accountId")
            }
            val refused = amount > 10000
            base.addProperty("state", if (refused) "Refused" else "Captured")
            base.add("stateData", obj("code" to if (refused) "05" else "00", "message" to if (refused) "Refused" else "Approved"))
            return 200 to base
        }
        val card = funding.getAsJsonObject("card") ?: return 400 to error("VAL0400", "fundingData.card is required")
        val token = (card.str("gatewayTokenId") ?: card.str("schemeTokenId"))?.let { tokens[it] }
        val number = card.str("primaryAccountNumber") ?: card.str("schemeTokenNumber") ?: token?.str("number")
            ?: return 400 to error("VAL0404", "Unknown card token")
        if (!luhn(number)) return 400 to error("VAL0400", "Card number is not valid", "fundingData.card.primaryAccountNumber")
        val softDeclined = number.endsWith("0065") && !request.has("threeDSecureData")
        val refused = number.endsWith("0002") || amount > 10000 || softDeclined
        base.addProperty("state", if (refused) "Refused" else if (method.str("intent") == "Purchase") "Captured" else "Authorised")
        if (!refused) token?.addProperty(if (method.str("intent") == "Payout") "lastSuccessfulPayoutDate" else "lastSuccessfulPurchaseDate", java.time.LocalDateTime.now().toString())
        base.addProperty("approvalCode", if (refused) null else number.takeLast(4) + "00")
        base.add("stateData", if (softDeclined) obj("code" to "CRD180", "message" to "Soft decline: authentication required")
            else obj("code" to if (refused) "05" else "00", "message" to if (refused) "Do not honour" else "Approved"))
        base.add("fundingData", obj(
            "cardScheme" to scheme(number), "gatewayTokenId" to card.str("gatewayTokenId"),
            "cardVerificationCodeResult" to if (card.has("cardVerificationCode")) "Matched" else "NotProvided",
            "providerResponse" to obj("provider" to "StandIn", "code" to if (softDeclined) "1A" else if (refused) "05" else "00", "message" to if (refused) "Do not honour" else "Approved"),
        ))
        return 200 to base
    }

    private fun binLookup(request: JsonObject): Pair<Int, JsonElement> {
        val number = request.str("primaryAccountNumber")?.filter { it.isDigit() }
        if (number == null || number.length < 6) return 400 to error("VAL0400", "primaryAccountNumber needs at least six digits")
        return 200 to obj(
            "fromBin" to number.take(6) + "00", "toBin" to number.take(6) + "99", "cardScheme" to scheme(number),
            "binLength" to 8, "cardType" to fundingSource(number),
            "fundingSource" to fundingSource(number), "ownerType" to "Consumer",
            "issuerName" to "${scheme(number)} stand-in issuer", "issuerCountryCode" to "GBR", "currencyCode" to "GBP",
        )
    }

    private fun tokenVault(method: String, endpoint: List<String>, query: Map<String, String>, request: JsonObject): Pair<Int, JsonElement?> {
        val owner = endpoint.getOrNull(1) + "/" + endpoint.getOrNull(2)
        return when {
            method == "POST" && endpoint.drop(3) == listOf("vaults", "gateway-tokens") -> {
                val card = request.objOrEmpty("card")
                val number = card.str("primaryAccountNumber") ?: ""
                if (!luhn(number)) return 400 to error("TV0400", "Card number is not valid", "card.primaryAccountNumber")
                val id = newId("gt")
                tokens[id] = obj(
                    "gatewayTokenId" to id, "number" to number, "owner" to owner,
                    "shopperId" to consentedShopper(request),
                    "maskedPrimaryAccountNumber" to number.take(6) + "*".repeat(number.length - 10) + number.takeLast(4),
                    "cardExpiryMonth" to card.str("expiryMonth"), "cardExpiryYear" to card.str("expiryYear"),
                    "holderName" to card.str("holderName"), "cardScheme" to scheme(number), "scheme" to scheme(number), "brand" to scheme(number),
                    "fundingSource" to fundingSource(number), "ownerType" to "Consumer",
                )
                200 to obj("gatewayTokenId" to id)
            }
            method == "GET" && endpoint.getOrNull(5) == "active-tokens" -> {
                val list = JsonArray()
                tokens.values.filter { it.str("owner") == owner && it.str("shopperId") == endpoint[4] }
                    .filter { t -> query["PanType"].let { it == null || it == "GatewayToken" } && t.has("gatewayTokenId") }
                    .sortedBy { it.str("gatewayTokenId") }
                    .forEach { t -> list.add(t.deepCopy().apply { remove("number"); remove("owner"); remove("shopperId") }) }
                200 to obj("gatewayTokens" to list, "schemeTokens" to JsonArray())
            }
            endpoint.getOrNull(3) == "vaults" -> {
                val token = tokens[endpoint.getOrNull(5)]?.takeIf { it.str("owner") == owner }
                    ?: return 404 to error("TV0404", "No token ${endpoint.getOrNull(5)}")
                when {
                    method == "DELETE" && endpoint.getOrNull(6) == "user-consents" -> {
                        tokens.remove(token.str("gatewayTokenId"))
                        200 to null
                    }
                    method == "PUT" && endpoint.getOrNull(6) == "card-data" -> {
                        val month = request.str("newCardExpiryMonth")?.toIntOrNull()
                        val year = request.str("newCardExpiryYear")
                        if (month == null || month !in 1..12 || year == null || year.length !in listOf(2, 4)) {
                            return 400 to error("TV0401", "The new expiry date is not valid")
                        }
                        token.addProperty("cardExpiryMonth", request.str("newCardExpiryMonth"))
                        token.addProperty("cardExpiryYear", year)
                        200 to token.deepCopy().apply { remove("number"); remove("owner"); remove("shopperId") }
                    }
                    else -> 404 to error("SRV0404", "No endpoint $method ${endpoint.joinToString("/")}")
                }
            }
            else -> 404 to error("SRV0404", "No endpoint $method ${endpoint.joinToString("/")}")
        }
    }

    private fun threeDSecure(method: String, endpoint: List<String>, request: JsonObject): Pair<Int, JsonElement> {
        val id = endpoint.getOrNull(3)
        if (method == "POST" && id == null) {
            val card = request.objOrEmpty("card")
            val token = (card.str("gatewayTokenId") ?: card.str("schemeTokenId"))?.let { tokens[it] }
                ?: return 400 to error("TDS0400", "Unknown card token")
            if (request.str("fingerprintCallbackUrl").isNullOrBlank()) return 400 to error("TDS0401", "fingerprintCallbackUrl is required")
            val authenticationId = newId("auth")
            val challenge = token.str("number")!!.endsWith("1091")
            authentications[authenticationId] = obj("authenticationId" to authenticationId, "state" to "PendingClientData",
                "challenge" to challenge, "gatewayTokenId" to token.str("gatewayTokenId"), "transactionId" to newId("3ds"))
            return 200 to obj(
                "authenticationId" to authenticationId, "state" to "PendingClientData", "scaMandated" to challenge,
                "threeDSecureVersion" to "2.2.0", "threeDSecureSupported" to true, "transactionId" to authentications[authenticationId]!!.str("transactionId"),
                "recommendedChallengeIndicator" to if (challenge) "04" else "01", "gatewayTokenId" to token.str("gatewayTokenId"),
                "applicableExemptions" to if (challenge) "None" else "LVP",
            )
        }
        val auth = authentications[id] ?: return 404 to error("TDS0404", "No authentication $id")
        return when {
            method == "PUT" && endpoint.getOrNull(4) == "browser-authentication" -> {
                if (request.str("challengeCallbackUrl").isNullOrBlank()) return 400 to error("TDS0412", "challengeCallbackUrl is required")
                val challenge = auth.get("challenge").asBoolean
                auth.addProperty("state", if (challenge) "PendingCustomerChallenge" else "AuthenticationSuccessful")
                auth.addProperty("callbackUrl", request.str("challengeCallbackUrl"))
                val answer = obj("authenticationId" to id, "state" to auth.str("state"), "transactionStatus" to if (challenge) "C" else "Y",
                    "transactionId" to auth.str("transactionId"), "dsTransactionId" to "ds-" + auth.str("transactionId"),
                    "gatewayTokenId" to auth.str("gatewayTokenId"), "electronicCommerceIndicator" to if (challenge) null else "05")
                if (challenge) {
                    answer.addProperty("acsUrl", "$baseUrl/acs/$id")
                    answer.addProperty("challengeData", Base64.getEncoder().encodeToString(
                        gson.toJson(obj("threeDSServerTransID" to auth.str("transactionId"), "messageType" to "CReq", "challengeWindowSize" to request.str("challengeWindowSize"))).toByteArray()))
                }
                200 to answer
            }
            method == "GET" && endpoint.size == 4 -> 200 to authenticationData(auth)
            else -> 404 to error("SRV0404", "No endpoint $method ${endpoint.joinToString("/")}")
        }
    }

    private fun authenticationData(auth: JsonObject): JsonObject {
        val success = auth.str("state") == "AuthenticationSuccessful"
        return obj("authenticationId" to auth.str("authenticationId"), "state" to auth.str("state"), "threeDSecureVersion" to "2.2.0",
            "directoryServerTransactionId" to "ds-" + auth.str("transactionId"),
            "cardholderAuthenticationVerificationValue" to if (success) hmac("cavv", auth.str("authenticationId")!!).take(28) else null,
            "electronicCommerceIndicator" to if (success) "05" else "07")
    }

    /** The ACS challenge page: a form whose buttons pass or fail the challenge and post the result to the callback URL. */
    private fun acs(exchange: HttpExchange, path: String) {
        val id = path.substringBefore('/')
        val auth = authentications[id] ?: return reply(exchange, 404, error("TDS0404", "No authentication $id"))
        if (path.endsWith("/complete")) {
            val passed = exchange.requestBody.readBytes().toString(Charsets.UTF_8).contains("result=pass")
            auth.addProperty("state", if (passed) "AuthenticationSuccessful" else "AuthenticationFailed")
            val cres = Base64.getEncoder().encodeToString(gson.toJson(obj("transStatus" to if (passed) "Y" else "N", "threeDSServerTransID" to auth.str("transactionId"))).toByteArray())
            return html(exchange, """<form id="cres" method="post" action="${auth.str("callbackUrl")}"><input type="hidden" name="cres" value="$cres"></form>
                <script>document.getElementById('cres').submit();</script>""")
        }
        html(exchange, """<h3>Stand-in ACS</h3><p>Authentication $id</p><form method="post" action="/acs/$id/complete">
            <button id="pass" name="result" value="pass">Complete</button> <button id="fail" name="result" value="fail">Cancel</button></form>""")
    }

    private fun googlePay(endpoint: List<String>, request: JsonObject): Pair<Int, JsonElement> {
        val token = request.str("token") ?: return 400 to error("GP0400", "token is required")
        val payment = runCatching { JsonParser.parseString(token).asJsonObject }.getOrNull()
        val number = payment?.str("pan") ?: return 400 to error("GP0401", "The payment token can't be decrypted")
        val id = newId("gt")
        tokens[id] = obj("gatewayTokenId" to id, "number" to number, "owner" to endpoint[1] + "/" + endpoint[2],
            "shopperId" to consentedShopper(request),
            "maskedPrimaryAccountNumber" to "**** " + number.takeLast(4), "cardScheme" to scheme(number))
        return 200 to obj("gatewayTokenId" to id, "primaryAccountNumberType" to if (payment.str("authMethod") == "CRYPTOGRAM_3DS") "Device" else "Card",
            "cryptogram" to payment.str("cryptogram"), "eciIndicator" to payment.str("eci"), "maskedPrimaryAccountNumber" to "**** " + number.takeLast(4),
            "fundingSource" to fundingSource(number), "ownerType" to "Consumer", "issuerName" to "${scheme(number)} stand-in issuer",
            "issuerCountryCode" to "GBR", "cardScheme" to scheme(number))
    }

    private fun aeropay(method: String, rest: List<String>, request: JsonObject): Pair<Int, JsonElement> {
        if (method == "POST" && rest.isEmpty()) {
            val phone = request.str("phoneNumber")?.filter { it.isDigit() } ?: ""
            if (phone.length < 6 || request.str("email")?.contains('@') != true) {
                return 200 to obj("state" to "Failed", "stateData" to obj("code" to "AP0400", "message" to "A valid email and phone number are required"))
            }
            val user = obj("id" to newId("user"), "firstName" to request.str("firstName"), "lastName" to request.str("lastName"),
                "type" to "consumer", "email" to request.str("email"), "phoneNumber" to request.str("phoneNumber"),
                "createdDate" to "2026-01-01T00:00:00Z", "userStatus" to "pending")
            aeropayUsers[user.str("id")!!] = obj("user" to user, "banks" to JsonArray())
            return 200 to obj("state" to "Created", "mfaType" to "sms", "user" to user)
        }
        val stored = aeropayUsers[rest.getOrNull(0)] ?: return 404 to error("AP0404", "No user ${rest.getOrNull(0)}")
        val user = stored.getAsJsonObject("user")
        return when (rest.getOrNull(1)) {
            null -> 200 to obj("state" to "Success", "user" to user)
            "confirm" -> if (request.str("code") == user.str("phoneNumber")!!.filter { it.isDigit() }.takeLast(6)) {
                user.addProperty("userStatus", "Active")
                200 to obj("state" to "Success", "user" to user)
            } else 200 to obj("state" to "Failed", "stateData" to obj("code" to "AP0401", "message" to "The code is not valid"))
            "aggregator-credentials" -> 200 to obj("state" to "Success", "aggregatorCredentials" to obj(
                "fastlinkURL" to "$baseUrl/aerosync/${user.str("id")}", "token" to hmac("aerosync", user.str("id")!!).take(24), "username" to user.str("email")))
            "bank-accounts" -> 200 to obj("state" to "Success", "bankAccounts" to stored.getAsJsonArray("banks"))
            "link-account" -> {
                val connection = request.str("connectionId") ?: return 400 to error("AP0400", "connectionId is required")
                val bank = linkBank(stored, connection)
                200 to obj("userBankInfo" to bank.deepCopy().apply {
                    add("accountHolderInfo", JsonArray().apply { add(obj("name" to obj("fullName" to "${user.str("firstName")} ${user.str("lastName")}"))) })
                    addProperty("canFetchBalance", false)
                })
            }
            else -> 404 to error("SRV0404", "No endpoint ${rest.joinToString("/")}")
        }
    }

    /** Links a bank (numeric id, as the SDK reads it) to a stored Aeropay user; the first one linked is selected. */
    private fun linkBank(stored: JsonObject, connection: String): JsonObject {
        val bank = obj("bankAccountId" to ids.incrementAndGet(), "bankName" to "Bank for $connection", "accountLast4" to connection.takeLast(4).padStart(4, '0'),
            "name" to "Checking", "isSelected" to (stored.getAsJsonArray("banks").size() == 0), "accountType" to "checking",
            "status" to "verified", "createdDate" to "2026-01-01T00:00:00Z")
        stored.getAsJsonArray("banks").add(bank)
        return bank
    }

    /** An active Aeropay user that exists before the flow (a shopper known to the merchant), with a bank linked per connection id; returns its id. */
    fun registerAeropayUser(firstName: String, lastName: String, email: String, phoneNumber: String, vararg connectionIds: String): String {
        val user = obj("id" to newId("user"), "firstName" to firstName, "lastName" to lastName, "type" to "consumer", "email" to email,
            "phoneNumber" to phoneNumber, "createdDate" to "2026-01-01T00:00:00Z", "userStatus" to "Active")
        val stored = obj("user" to user, "banks" to JsonArray())
        connectionIds.forEach { linkBank(stored, it) }
        aeropayUsers[user.str("id")!!] = stored
        return user.str("id")!!
    }

    private fun paze(action: String, request: JsonObject): Pair<Int, JsonElement> {
        val data = request.objOrEmpty("data")
        return when (action) {
            "create-session" -> {
                val sessionId = data.str("sessionId") ?: newId("paze")
                pazeSessions[sessionId] = data
                200 to obj("sessionId" to sessionId, "pazeCheckoutUrl" to "$baseUrl/paze/checkout/$sessionId")
            }
            "complete-session" -> {
                val session = pazeSessions[data.str("sessionId")] ?: return 200 to obj("state" to "Failed", "stateData" to obj("code" to "PZ0404", "message" to "Unknown Paze session"))
                val payload = obj("email" to session.str("emailAddress"), "amount" to session.objOrEmpty("transactionValue").str("transactionAmount"),
                    "currency" to session.objOrEmpty("transactionValue").str("transactionCurrency"), "code" to data.str("code"), "card" to session.get("card"))
                200 to obj("securePayload" to Base64.getEncoder().encodeToString(gson.toJson(payload).toByteArray()), "sessionId" to data.str("sessionId"), "payloadId" to newId("payload"))
            }
            "decrypt-token" -> {
                val payload = runCatching { JsonParser.parseString(String(Base64.getDecoder().decode(request.str("securedPayload")))).asJsonObject }.getOrNull()
                    ?: return 400 to error("PZ0400", "securedPayload can't be decrypted")
                val email = payload.str("email") ?: ""
                val card = payload.objOrEmpty("card")
                200 to obj(
                    "shopper" to obj("firstName" to email.substringBefore('@'), "lastName" to "Shopper", "fullName" to "${email.substringBefore('@')} Shopper",
                        "emailAddress" to email, "countryCode" to "US", "languageCode" to "en"),
                    "billingAddress" to obj("addressLine1" to "1 Main St", "city" to "Springfield", "state" to "IL", "countryCode" to "US", "postalCode" to "62701"),
                    "fundingData" to obj("networkToken" to card.str("number"), "expirationMonth" to "12", "expirationYear" to "2030",
                        "accountReference" to hmac("paze", email).take(16), "cardNetwork" to card.str("network"), "tokenUsageType" to "CARD_ON_FILE"),
                )
            }
            else -> 404 to error("SRV0404", "No endpoint paze/$action")
        }
    }

    /** The Paze checkout page: sends the shopper back to the app's callback with a code for the session. */
    private fun pazeCheckoutPage(exchange: HttpExchange, sessionId: String) {
        val session = pazeSessions[sessionId] ?: return reply(exchange, 404, error("PZ0404", "Unknown Paze session"))
        // The SDK reads the result from status and the base64url JSON in #response= (PazeRedirectDispatcher).
        val network = session.getAsJsonArray("acceptedPaymentCardNetworks")?.firstOrNull()?.asString ?: "VISA"
        val number = mapOf("MASTERCARD" to "5555555555554444", "DISCOVER" to "6011111111111117")[network] ?: "4111111111111111"
        session.add("card", obj("number" to number, "network" to network))
        val card = obj("panLastFour" to number.takeLast(4), "paymentCardDescriptor" to scheme(number), "paymentCardNetwork" to network,
            "paymentCardType" to fundingSource(number).uppercase(), "paymentCardBrand" to scheme(number),
            "digitalCardData" to obj("artUri" to "", "artHeight" to 0, "artWidth" to 0))
        val response = Base64.getUrlEncoder().withoutPadding().encodeToString(gson.toJson(obj("maskedCard" to card,
            "authorization" to obj("sessionId" to sessionId, "intentId" to hmac("paze", sessionId).take(16)))).toByteArray())
        // callbackURLScheme is a scheme ("pxpcheckout") or, as the SDK sends it, the callback URI itself ("pxpcheckout://paze").
        val base = (session.str("callbackURLScheme") ?: "pxpcheckout").let { if ("://" in it) it else "$it://paze" }
        val callback = "$base?status=success&sessionId=$sessionId#response=$response"
        html(exchange, """<h3>Stand-in Paze checkout</h3><a id="continue" href="$callback">Continue</a>""")
    }

    /** The shopper a vaulted card is kept for: only one who gave consent. */
    private fun consentedShopper(request: JsonObject): String? =
        request.objOrEmpty("customerConsent").takeIf { it.get("hasCustomerConsent")?.asBoolean == true }?.str("merchantShopperId")

    private fun fundingSource(number: String) = if (number.startsWith("4")) "Debit" else "Credit"

    private fun newId(prefix: String) = "$prefix-${ids.incrementAndGet()}-${UUID.randomUUID().toString().take(8)}"

    private fun error(code: String, reason: String, vararg details: String) =
        obj("errorCode" to code, "errorReason" to reason, "correlationId" to newId("corr"), "details" to details.toList())

    private fun obj(vararg entries: Pair<String, Any?>): JsonObject = JsonObject().apply {
        entries.forEach { (k, v) -> add(k, if (v is JsonElement) v else gson.toJsonTree(v)) }
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.objOrEmpty(key: String): JsonObject = get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    private fun reply(exchange: HttpExchange, status: Int, body: JsonElement?) {
        val bytes = body?.let { gson.toJson(it).toByteArray() } ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun html(exchange: HttpExchange, body: String) {
        val bytes = "<!doctype html><html><body>$body</body></html>".toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        fun hmac(key: String, message: String): String {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256"))
            return mac.doFinal(message.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        }

        fun luhn(number: String): Boolean {
            if (number.length < 12 || number.any { !it.isDigit() }) return false
            return number.reversed().mapIndexed { i, c ->
                val d = c - '0'
                if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
            }.sum() % 10 == 0
        }

        fun scheme(number: String): String {
            val two = number.take(2).toIntOrNull() ?: 0
            val four = number.take(4).toIntOrNull() ?: 0
            return when {
                number.startsWith("4") -> "Visa"
                two in 51..55 || four in 2221..2720 -> "MasterCard"
                two == 34 || two == 37 -> "AmericanExpress"
                number.startsWith("6011") || two == 65 -> "Discover"
                two == 35 -> "JCB"
                two == 36 || two == 38 || two == 30 -> "DinersClub"
                two == 62 -> "UnionPay"
                else -> "Unknown"
            }
        }
    }
}
