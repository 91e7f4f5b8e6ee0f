/*
 * Checks how GsonProvider.gson turns backend JSON into sealed result types, where the keys present
 * in a body decide the subtype rather than any type field. Each test feeds literal bodies straight
 * to fromJson, so the registered adapters run without any network. Token lists, tokenisation
 * results, Aeropay user creation and Paze sessions are covered. The cases include null lists, null
 * elements, a malformed list entry and a body that fits no subtype.
 */
package com.melnetor.checkout.services.network

import com.google.gson.JsonParseException
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseProviderError
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseSuccess
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponse
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponse
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponseProviderError
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponseSuccess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The backend's answers as GsonProvider reads them. */
class GsonAdaptersTest {
    /**
     * One shared Gson instance, so every test reads through the same registered adapters.
     */
    private val gson = GsonProvider.gson

    @Test
    fun cardTokensAreReadWithTheirAlternateNamesAndMalformedEntriesDropped() {
        // The second gateway entry is a bare string; the adapter skips it instead of failing the
        // whole list, so only "gt-1" remains.
        val body = """{"gatewayTokens":[
            {"gatewayTokenId":"gt-1","maskedPrimaryAccountNumber":"411111******1111","cardExpiryMonth":"12",
             "cardExpiryYear":"2030","scheme":"Visa","cardScheme":"VISA","cardHolderName":"Ann Lee"},
            "not an object"],
            "schemeTokens":[{"schemeTokenId":"st-1","scheme":"MC","schemeTokenProvider":"MDES","status":"Active"}]}"""
        val result = gson.fromJson(body, RetrieveCardTokensResponse::class.java) as RetrieveCardTokensResponse.Success
        val gateway = result.gatewayTokens.single()
        assertEquals("gt-1", gateway.gatewayTokenId)
        // Both "scheme" and "cardScheme" are present, and the value kept is "VISA", the cardScheme
        // value.
        assertEquals("VISA", gateway.scheme)
        // The JSON key cardHolderName lands in the holderName property.
        assertEquals("Ann Lee", gateway.holderName)
        // For scheme tokens, the scheme read is the schemeTokenProvider value "MDES", not the
        // "scheme" key's "MC".
        assertEquals("MDES", result.schemeTokens.single().scheme)

        // A token list sent as null reads as empty.
        val noSchemeTokens = gson.fromJson("""{"gatewayTokens":null,"schemeTokens":null}""", RetrieveCardTokensResponse::class.java)
        // Null lists become empty lists, so the result compares equal to a Success built from two
        // emptyList() values.
        assertEquals(RetrieveCardTokensResponse.Success(emptyList(), emptyList()), noSchemeTokens)
    }

    @Test
    fun cardTokensErrorBodyIsAFailure() {
        // A body with errorCode and no token keys reads as Failure; details is absent, so the
        // second field stays null.
        val result = gson.fromJson(
            """{"errorCode":"TV0001","errorReason":"Unknown shopper","correlationId":"c-9"}""",
            RetrieveCardTokensResponse::class.java
        )
        assertEquals(
            RetrieveCardTokensResponse.Failure("c-9", null, "TV0001", "Unknown shopper"),
            result
        )
    }

    @Test
    fun tokenisationResultIsSuccessOrFailureByItsKeys() {
        // A body holding only gatewayTokenId is enough for Success.
        assertEquals(
            CardTokenisationResult.Success("gt-7"),
            gson.fromJson("""{"gatewayTokenId":"gt-7"}""", CardTokenisationResult::class.java)
        )
        assertEquals(
            CardTokenisationResult.Failure("c-1", listOf("expiryYear"), "TV0400", "Invalid card"),
            gson.fromJson(
                """{"correlationId":"c-1","details":["expiryYear"],"errorCode":"TV0400","errorReason":"Invalid card"}""",
                CardTokenisationResult::class.java
            )
        )
        // Unlike the token lists above, details sent as JSON null stays null rather than becoming
        // an empty list.
        assertEquals(
            CardTokenisationResult.Failure("c-1", null, "TV0400", "Invalid card"),
            gson.fromJson("""{"correlationId":"c-1","details":null,"errorCode":"TV0400","errorReason":"Invalid card"}""", CardTokenisationResult::class.java)
        )
    }

    @Test
    fun aeropayCreateUserIsReadAsSuccessProviderErrorOrFailure() {
        // State "Created" with a user object gives the Success subtype.
        val success = gson.fromJson(
            """{"state":"Created","mfaType":"sms","user":{"id":"u-1","email":"a@b.co","userStatus":"active"}}""",
            AeropayCreateUserResponse::class.java
        ) as AeropayCreateUserResponseSuccess
        assertEquals("u-1", success.user.id)
        assertEquals("sms", success.mfaType)

        // State "Failed" with stateData gives the ProviderError subtype.
        val providerError = gson.fromJson(
            """{"state":"Failed","stateData":{"code":"AP01","message":"Phone in use"}}""",
            AeropayCreateUserResponse::class.java
        ) as AeropayCreateUserResponseProviderError
        assertEquals("Phone in use", providerError.stateData.message)

        // With no state key, a body carrying errorCode gives the Failed subtype.
        val failure = gson.fromJson(
            """{"errorCode":"SDK0400","details":["a",null]}""",
            AeropayCreateUserResponse::class.java
        ) as AeropayCreateUserResponseFailed
        assertEquals("SDK0400", failure.errorCode)
        // The null element in details is dropped, so ["a",null] reads as listOf("a").
        assertEquals(listOf("a"), failure.details)

        // "Created" without its user object fits no subtype, and the adapter throws
        // JsonParseException instead of returning a partly filled result.
        assertThrows(JsonParseException::class.java) {
            gson.fromJson("""{"state":"Created"}""", AeropayCreateUserResponse::class.java)
        }
    }

    @Test
    fun pazeCreateSessionIsSuccessOrProviderError() {
        // Paze success has no state key; sessionId and pazeCheckoutUrl alone select the Success
        // subtype.
        assertEquals(
            PazeCreateSessionResponseSuccess("s-1", "https://paze.example/checkout/s-1"),
            gson.fromJson(
                """{"sessionId":"s-1","pazeCheckoutUrl":"https://paze.example/checkout/s-1"}""",
                PazeCreateSessionResponse::class.java
            )
        )
        val error = gson.fromJson(
            """{"state":"Failed","stateData":{"code":"PZ01","message":"Declined"}}""",
            PazeCreateSessionResponse::class.java
        )
        // The cast fails the test if the Failed body were read as any other subtype.
        assertEquals("PZ01", (error as PazeCreateSessionResponseProviderError).stateData.code)
    }
}
