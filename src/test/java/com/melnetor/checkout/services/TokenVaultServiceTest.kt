/*
 * Runs the card-token vault end to end against the test backend. The SDK is built first so that
 * DependencyProvider hands out a TokenVaultService whose HTTP calls reach that backend. One card
 * is tokenised with consent, then listed, updated and deleted, and the shopper's list is checked
 * after each step. A second tokenisation without consent must leave the list empty. All calls
 * share one backend, so each assertion depends on the state the call before it left behind.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.services.models.CardComponentData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponse
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The token vault as the SDK wires it (PxpCheckout.build → Koin → TokenVaultService), against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class TokenVaultServiceTest : StandInBackendTest() {
    @Test
    fun cardIsTokenisedListedUpdatedAndDeleted() = runBlocking {
        // Build must come before provideTokenVaultService, because build registers the session and
        // points HttpService at backend.baseUrl; the service fetched afterwards uses that wiring.
        StandInCheckout.build(backend)
        val vault = DependencyProvider.provideTokenVaultService()
        val card = CardComponentData(number = "4111111111111111", expiryDate = "12/30", expiryMonth = "12", expiryYear = "2030", holderName = "Ann Lee")

        // The cast to Success makes the test fail with a ClassCastException on any Failure, so the
        // token id used below always comes from a successful result.
        val token = vault.tokenizeCard("MerchantGroup", "group-1", card, CustomerConsentData(true, "shopper-1")) as CardTokenisationResult.Success
        // single() also asserts that exactly one token is stored for the shopper after the
        // consented tokenisation.
        val listed = (vault.retrieveCardTokens("MerchantGroup", "group-1", "shopper-1") as NetworkResult.Success).data.single()
        assertEquals(token.gatewayTokenId, listed.id)
        // last4 is the last four digits of the 16-digit number, "1111".
        assertEquals("1111", listed.last4)
        assertEquals("Ann Lee", listed.cardholderName)

        // Month "01" and year "2031" replace 12/2030; because the token type passed is "gateway",
        // the response is expected as the GatewaySuccess variant.
        val updated = vault.updateCardToken("MerchantGroup", "group-1", "gateway", token.gatewayTokenId, "01", "2031") as NetworkResult.Success
        assertEquals("2031", (updated.data as UpdateCardTokenResponse.GatewaySuccess).cardExpiryYear)

        assertTrue(vault.deleteCardToken("MerchantGroup", "group-1", "shopper-1", "gateway", token.gatewayTokenId) is NetworkResult.Success)
        // After the delete, the list is still a Success, but its list is empty rather than a
        // Failure.
        assertEquals(emptyList<Any>(), (vault.retrieveCardTokens("MerchantGroup", "group-1", "shopper-1") as NetworkResult.Success).data)

        // Without the shopper's consent the card is vaulted for this payment only, not kept among their cards.
        assertTrue(vault.tokenizeCard("MerchantGroup", "group-1", card, CustomerConsentData(false, "shopper-1")) is CardTokenisationResult.Success)
        // The list is read again after the unconsented call and must still be empty.
        assertEquals(emptyList<Any>(), (vault.retrieveCardTokens("MerchantGroup", "group-1", "shopper-1") as NetworkResult.Success).data)
    }
}
