/*
 * Runs the 3-D Secure steps through DependencyProvider's services against the test backend.
 * authenticate tokenizes a card, pre-initiates an authentication and initiates it with browser and
 * merchant data, then returns the authentication id with the initiate result. The card number
 * decides the path. A frictionless card reaches AuthenticationSuccessful, and its status carries
 * ECI and CAVV. A challenge card stays PendingCustomerChallenge with an ACS URL under the backend.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.threeds.BrowserData
import com.melnetor.checkout.services.models.CardComponentData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 3-D Secure pre-initiate → initiate → status through IThreeDsService as the SDK wires it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ThreeDsServiceFlowTest : StandInBackendTest() {
    private val browser = BrowserData(screenHeight = 800, screenWidth = 400, language = "en-US")
    /**
     * Merchant data passed as a map to initiateAuthentication.
     */
    private val merchant = mapOf<String, Any>("merchantLegalName" to "Merchant One", "challengeCallbackUrl" to "https://merchant.example/challenge")

    /**
     * Needs StandInCheckout.build to have run; it asserts that pre-initiate succeeded in
     * PendingClientData before initiating.
     */
    private suspend fun authenticate(number: String) = run {
        val token = DependencyProvider.provideTokenVaultService().tokenizeCard(
            "MerchantGroup", "group-1", CardComponentData(number = number, expiryDate = "12/30", expiryMonth = "12", expiryYear = "2030", holderName = "Ann Lee"), CustomerConsentData(true, "shopper-1"),
        ) as CardTokenisationResult.Success
        val service = DependencyProvider.provideThreeDsService()
        val pre = service.preInitiateAuthentication(25.0, "GBP", token.gatewayTokenId, null, "https://merchant.example/fingerprint", null)!!
        assertTrue(pre.errorMessage, pre.isSuccess)
        assertEquals("PendingClientData", pre.state)
        // Returns a Pair of the authentication id and the initiate result.
        pre.authenticationId!! to service.initiateAuthentication(pre.authenticationId!!, browser, merchant)!!
    }

    @Test
    fun frictionlessAuthenticationSucceeds() = runBlocking {
        StandInCheckout.build(backend)
        val (id, initiated) = authenticate("4111111111111111")
        assertTrue(initiated.errorMessage, initiated.isSuccess)
        assertEquals("AuthenticationSuccessful", initiated.state)
        assertEquals(false, initiated.challengeRequired)

        // getAuthenticationStatus returns a flow; first takes its first emission, and the cast
        // fails if that is not Success.
        val status = DependencyProvider.provideThreeDsService().getAuthenticationStatus(id).first() as ThreeDsAuthenticationResult.Success
        assertEquals("05", status.eci)
        assertTrue(status.cavv.isNotEmpty())
    }

    @Test
    fun challengeCardWaitsForTheCustomer() = runBlocking {
        StandInCheckout.build(backend)
        val (id, initiated) = authenticate("4000000000001091")
        assertEquals("PendingCustomerChallenge", initiated.state)
        assertEquals(true, initiated.challengeRequired)
        // The ACS URL is built from the backend base URL, /acs/ and the authentication id.
        assertEquals("${backend.baseUrl}/acs/$id", initiated.acsUrl)
        // Fetching by id shows the pending state is kept until the customer completes the
        // challenge.
        assertEquals("PendingCustomerChallenge", DependencyProvider.provideThreeDsService().getAuthenticationById(id)!!.state)
    }
}
