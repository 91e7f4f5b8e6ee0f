/*
 * Declares the backend contract the checkout components call for card, PayPal and payout
 * transactions, 3DS authentication, saved card tokens, Aeropay users and bank accounts, Paze
 * sessions, merchant setup, drop-in configuration, analytics and font downloads. Apart from
 * initialise and submitAnalyticsEvent, every member is a suspend function, so it must be called
 * from a coroutine. Each suspending call except binRangeLookup wraps its payload in a
 * NetworkResult, which the caller unpacks as a success or an error.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.analytics.UnityAnalyticsEvent
import com.melnetor.checkout.checkoutdropin.types.AuthorisationEvaluationResponse
import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfigResponse
import com.melnetor.checkout.checkoutdropin.types.UpdateSessionDetailsRequest
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserRequest
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayGetUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponse
import com.melnetor.checkout.services.models.authentication.AuthenticationStrategyResponse
import com.melnetor.checkout.services.models.authentication.BrowserData
import com.melnetor.checkout.services.models.authentication.InitiateAuthenticationData
import com.melnetor.checkout.services.models.authentication.PreInitiateAuthenticationData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.binrangelookup.BinRangeLookupResponse
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponse
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponse
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponse
import com.melnetor.checkout.services.models.merchant.MerchantActiveService
import com.melnetor.checkout.services.models.merchant.MerchantSetupResponse
import com.melnetor.checkout.services.models.payout.CreatePayoutUserInfoRequest
import com.melnetor.checkout.services.models.payout.CreatePayoutUserInfoResponse
import com.melnetor.checkout.services.models.payout.PayoutRequest
import com.melnetor.checkout.services.models.payout.PayoutTransactionResponse
import com.melnetor.checkout.services.models.paypal.PaypalUserIdTokenResponse
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionRequest
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionResponse
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionRequest
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionResponse
import com.melnetor.checkout.services.models.paze.PazeCreateSessionRequest
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponse
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenRequest
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenResponse
import com.melnetor.checkout.services.models.transaction.TransactionData
import com.melnetor.checkout.services.models.transaction.TransactionRequest
import com.melnetor.checkout.services.models.transaction.responses.BaseTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.InitiateAuthenticationResponse
import com.melnetor.checkout.services.models.transaction.responses.PreInitiateAuthenticationResponse
import com.melnetor.checkout.services.network.NetworkResult

interface IUnityService {
    /**
     * This call does not suspend and returns Unit, so the caller gets no result to check, and the
     * signature accepts a null session id.
     */
    fun initialise(sessionId: String?)
    suspend fun processTransaction(transactionRequest: TransactionRequest): NetworkResult<BaseTransactionResponse>
    suspend fun processPaypalTransaction(
        paypalTransactionRequest: PaypalTransactionRequest
    ): NetworkResult<PaypalTransactionResponse>

    suspend fun processPayoutTransaction(
        payoutRequest: PayoutRequest
    ): NetworkResult<PayoutTransactionResponse>

    /**
     * Takes the same authentication id and browser data as initiateAuthentication below, plus an
     * InitiateAuthenticationData payload. Both return InitiateAuthenticationResponse, so callers
     * can handle their results the same way.
     */
    suspend fun initiateIntegratedAuthentication(
        authenticationId: String,
        browserData: BrowserData,
        data: InitiateAuthenticationData
    ): NetworkResult<InitiateAuthenticationResponse>
    suspend fun initiateAuthentication(
        authenticationId: String,
        browserData: BrowserData
    ):NetworkResult<InitiateAuthenticationResponse>

    /**
     * preInitiateAuthentication below starts from raw card data, with optional address
     * verification and browser data. This integrated variant instead starts from transaction data
     * and optional gateway or scheme token ids, and it requires a fingerprint callback URL. Both
     * yield PreInitiateAuthenticationResponse.
     */
    suspend fun preInitiateIntegratedAuthentication(
        transactionData: TransactionData,
        gatewayTokenId: String?,
        schemeTokenId: String?,
        fingerprintCallbackUrl: String,
        data: PreInitiateAuthenticationData
    ): NetworkResult<PreInitiateAuthenticationResponse>

    suspend fun preInitiateAuthentication(
            cardData: CardComponentData,
            addressVerification: AddressVerification?,
            browserData: BrowserData?
    ): NetworkResult<PreInitiateAuthenticationResponse>

    /**
     * panType defaults to null, so a call that passes only the owner and shopper values sends null
     * for it.
     */
    suspend fun retrieveCardTokens(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        panType: String? = null,
    ): NetworkResult<RetrieveCardTokensResponse>

    /**
     * This tokenizeCard overload takes an owner type and id. Its CardComponentData comes from the
     * services.models package and is written fully qualified to tell it apart from the imported
     * models.CardComponentData, which the two-argument overload below uses. Customer consent is
     * optional in both.
     */
    suspend fun tokenizeCard(
        ownerType: String,
        ownerId: String,
        cardComponentData: com.melnetor.checkout.services.models.CardComponentData,
        customerConsentData: CustomerConsentData?
    ): NetworkResult<CardTokenisationResult>

    /**
     * Deleting a token needs the shopper id, card type and token id along with the owner.
     * updateCardToken below identifies the token without a shopper id.
     */
    suspend fun deleteCardToken(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        cardType: String,
        tokenId: String
    ): NetworkResult<DeleteCardTokenResponse>

    suspend fun tokenizeCard(
            cardComponentData: CardComponentData,
            customerConsentData: CustomerConsentData?
    ): NetworkResult<CardTokenisationResult>

    /**
     * Only the expiry month and year change, and both are passed as plain strings, so this
     * signature enforces no format on them.
     */
    suspend fun updateCardToken(ownerType: String, ownerId: String, cardType: String, tokenId: String, month: String, year: String): NetworkResult<UpdateCardTokenResponse>

    suspend fun get3dsAuthenticationById(authenticationId: String): NetworkResult<ThreeDSAuthenticationData>

    /**
     * The Aeropay calls after this one are all keyed by a user id. linkAeropayAccount also takes a
     * connection id, and confirmAeropayUser takes a code.
     */
    suspend fun createAeropayUser(request: AeropayCreateUserRequest): NetworkResult<AeropayCreateUserResponse>

    suspend fun getAeropayUser(userId: String): NetworkResult<AeropayGetUserResponse>

    suspend fun getAeropayAggregatorCredentials(userId: String): NetworkResult<AeropayAggregatorCredentialsResponse>

    suspend fun getAeropayBankAccounts(userId: String): NetworkResult<AeropayBankAccountsResponse>

    suspend fun linkAeropayAccount(userId: String, connectionId: String): NetworkResult<AeropayLinkAccountResponse>

    suspend fun confirmAeropayUser(userId: String, code: String): NetworkResult<AeropayConfirmUserResponse>

    /**
     * The event is handed over without suspending and with no return value, so the caller cannot
     * see whether submission failed.
     */
    fun submitAnalyticsEvent(event: UnityAnalyticsEvent)

    suspend fun getPaypalUserIdToken(shopperId: String): NetworkResult<PaypalUserIdTokenResponse>
    /**
     * The merchant's active services arrive as a list inside a NetworkResult, so an empty list and
     * a failed call stay distinct.
     */
    suspend fun getActiveServices(): NetworkResult<List<MerchantActiveService>>
    /**
     * Because the Boolean is wrapped in a NetworkResult, a failed lookup can be told apart from a
     * false flag.
     */
    suspend fun isKountEnabled(): NetworkResult<Boolean>
    /**
     * Returns the response directly rather than a NetworkResult, so a failure comes back as null
     * rather than as a failed result.
     */
    suspend fun binRangeLookup(primaryAccountNumber: String): BinRangeLookupResponse?
    suspend fun getMerchantSetup(): NetworkResult<MerchantSetupResponse>

    suspend fun createPayoutUserInfo(
        request: CreatePayoutUserInfoRequest
    ): NetworkResult<CreatePayoutUserInfoResponse>

    /**
     * Each of the three Paze calls takes its own request type and returns a matching response
     * type, for creating a session, completing it and decrypting a token.
     */
    suspend fun createPazeSession(
        request: PazeCreateSessionRequest
    ): NetworkResult<PazeCreateSessionResponse>

    suspend fun completePazeSession(
        request: PazeCompleteSessionRequest
    ): NetworkResult<PazeCompleteSessionResponse>

    suspend fun decryptPazeToken(
        request: PazeDecryptTokenRequest
    ): NetworkResult<PazeDecryptTokenResponse>

    /**
     * All three ids default to null, so the strategy can be requested with any subset of them,
     * including none.
     */
    suspend fun getUnityAuthenticationStrategy(
        authenticationId: String? = null,
        gatewayTokenId: String? = null,
        schemeTokenId: String? = null
    ) :NetworkResult<AuthenticationStrategyResponse>

    /**
     * shopperId is nullable, so the drop-in configuration can be requested without a shopper.
     */
    suspend fun getCheckoutDropInConfig(shopperId: String?):NetworkResult<CheckoutDropInConfigResponse>

    suspend fun getCheckoutDropInAuthorisationEvaluation(authenticationId: String):NetworkResult<AuthorisationEvaluationResponse>

    /**
     * On success this returns only a Boolean, not the updated session, so callers learn just that
     * flag.
     */
    suspend fun updateSessionData(sessionId: String, sessionData: UpdateSessionDetailsRequest) : NetworkResult<Boolean>

    /**
     * The payload itself is nullable, so a successful result may still hold no bytes, and callers
     * must check for null after unpacking it.
     */
    suspend fun downloadFont(fontName: String): NetworkResult<ByteArray?>
}
