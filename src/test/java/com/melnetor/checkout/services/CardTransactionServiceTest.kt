/*
 * Exercises the transaction and 3-D Secure services that StandInCheckout.build wires through Koin,
 * against the test backend. The card number selects approval or decline, and a session registered
 * with a different key is refused. A 503 shows the retry path, and a closed port shows the
 * network-error path. Each test builds first, because DependencyProvider hands out the services
 * only after that.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.services.network.HttpService
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** Card transactions and the HTTP layer's error paths as the SDK wires them (PxpCheckout.build → Koin), against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CardTransactionServiceTest : StandInBackendTest() {
    /**
     * Only the card number varies; the other card fields are fixed.
     */
    private fun card(number: String) = CardComponentData(number = number, expiryMonth = "12", expiryYear = "2030", cvc = "123", holderName = "Ann Lee", amount = 25.0)

    @Test
    fun cardTransactionIsApprovedOrDeclined() = runBlocking {
        StandInCheckout.build(backend)
        val service = DependencyProvider.provideTransactionService()

        val approved = service.processTransaction(card("4111111111111111"))!!
        assertEquals("Authorised", approved.transactionState)
        assertEquals("00", approved.stateDataCode)
        assertEquals("mtx-1", (approved.submitResult as MerchantSubmitResult).merchantTransactionId)

        val declined = service.processTransaction(card("4000000000000002"))!!
        assertEquals("Refused", declined.transactionState)
        assertEquals("05", declined.stateDataCode)
        assertEquals("05", declined.providerResponseCode)
    }

    @Test
    fun wrongSignatureIsRefusedAndMappedToFailedResult() = runBlocking {
        StandInCheckout.build(backend)
        // Registers session-1 again under another key so the request signature no longer matches;
        // the refusal comes back as a FailedSubmitResult with AUTH0401 and status 401.
        backend.registerSession("session-1", "another-key")

        val result = DependencyProvider.provideTransactionService().processTransaction(card("4111111111111111"))!!
        val failed = result.submitResult as FailedSubmitResult
        assertEquals("AUTH0401", failed.errorCode)
        assertEquals(401, failed.httpStatusCode)
    }

    @Test
    fun unavailableServerIsRetriedAndUnreachableServerIsSdk0500() = runBlocking {
        StandInCheckout.build(backend)
        val service = DependencyProvider.provideTransactionService()
        // Fails the next request with 503; the service retries, so two transaction POSTs are seen
        // and the second is approved.
        backend.failNext(1, 503)

        assertEquals("Authorised", service.processTransaction(card("4111111111111111"))!!.transactionState)
        assertEquals(2, backend.requests.count { it == "POST api/v1/transactions" })

        // Binds port 0 to get a free port and closes it at once, so nothing is listening there.
        val closedPort = ServerSocket(0).use { it.localPort }
        // Points the shared HttpService at the closed port for the rest of the test.
        GlobalContext.get().get<HttpService>().updateBaseUrl("http://127.0.0.1:$closedPort")
        // The 3-D Secure service returns a failed result with SDK0500 instead of throwing.
        val unreachable = DependencyProvider.provideThreeDsService().preInitiateAuthentication(25.0, "GBP", "gt-1", null, "https://merchant.example/3ds", null)!!
        assertEquals(false, unreachable.isSuccess)
        assertEquals("SDK0500", unreachable.errorCode)
        // The transaction service throws instead, with a message containing Network error.
        assertTrue(runCatching { service.processTransaction(card("4111111111111111")) }.exceptionOrNull()!!.message!!.contains("Network error"))
    }
}
