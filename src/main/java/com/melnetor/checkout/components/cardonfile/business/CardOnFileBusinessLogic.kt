package com.melnetor.checkout.components.cardonfile.business

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileStrings
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.ITokenVaultService
import com.melnetor.checkout.services.models.cardtoken.BaseTokenData
import com.melnetor.checkout.services.models.cardtoken.GatewayTokenData
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponseSuccess
import com.melnetor.checkout.services.models.cardtoken.SchemeTokenData
import com.melnetor.checkout.services.network.NetworkResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Business logic manager for CardOnFile component
 * 
 * Coordinates all business operations by delegating to focused manager classes:
 * - Analytics management and event tracking
 * - CVC input and clearing logic  
 * - Field validation
 * 
 * This class acts as a facade that delegates to specialized managers
 * for better separation of concerns.
 */
internal class CardOnFileBusinessLogic(
    internal val config: CardOnFileComponentConfig,
    internal val tokenVaultService: ITokenVaultService,
) {
    
    companion object {
        private const val TAG = "CardOnFileBusinessLogic"
    }
    
    // Token business logic - delegating to token-specific classes
    private val tokenOperations = TokenOperations()
    internal val resultHandler = TokenResultHandler()
    
    // Individual managers
    val analyticsManager = createAnalyticsManager(config)
    /**
     * Property initialisers run in declaration order, so analyticsManager must be declared above
     * this line. Otherwise it is still null here.
     */
    val cvcManager = CvcComponentManager(analyticsManager)
    val validationManager = CardOnFileValidationManager(config)
    
    private fun createAnalyticsManager(config: CardOnFileComponentConfig): CardOnFileAnalyticsManager {
        return CardOnFileAnalyticsManager()
    }

    // ========================================
    // ANALYTICS DELEGATION
    // ========================================

    /**
     * Initialise the analytics manager and send initial events
     */
    fun initialise() {
        analyticsManager.initialise()
    }

    // ========================================
    // PUBLIC METHODS
    // ========================================

    public fun updateConfig(newConfig: CardOnFileComponentConfig) {
        // Only the validation manager receives the new config. Delete, update and pre-render keep
        // reading the constructor's config.
        validationManager.updateConfig(newConfig)
    }
    
    fun cleanup() {
        analyticsManager.cleanup()
        cvcManager.clearAll()
    }
    
    fun processTokens(tokens: List<CardToken>, config: CardOnFileComponentConfig): List<CardToken> {
        return tokenOperations.processTokensPipeline(tokens, config)
    }

    fun handleTokensRetrievalResult(
        result: NetworkResult<List<CardToken>>?,
        currentConfig: CardOnFileComponentConfig,
        updateTokensCallback: (List<CardToken>) -> Unit
    ) {
        // Tokens from the result handler go through the processing pipeline with the same config
        // before they reach the caller. No result at all is handled as an error without details.
        resultHandler.handleRetrieveResult(result ?: NetworkResult.Error(null, null), currentConfig) { tokens ->
            val finaltokens = processTokens(tokens, currentConfig)
            updateTokensCallback(finaltokens)

        }
    }

    
    fun deleteToken(
        token: CardToken,
        onDeleteSuccess: (String?) -> Unit,
        onDeleteError: (String) -> Unit,
        onLoadingStateChange: (Boolean) -> Unit
    ) {
        // Check if we have a pre-delete callback that needs async handling
        val preDeleteCallback = config.onPreDeleteToken
        if (preDeleteCallback != null) {
            // For async pre-delete callbacks, we need to handle this differently
            // We'll create a coroutine to handle the async nature
            CoroutineScope(Dispatchers.Main).launch {
                // This is a snapshot of the token's fields at the time of the call. Brand is
                // passed as its enum name.
                val baseTokenData = object : BaseTokenData {
                    override val maskedPrimaryAccountNumber: String? = token.maskedPrimaryAccountNumber
                    override val cardExpiryMonth: String? = token.getExpiryMonthString()
                    override val cardExpiryYear: String? = token.getExpiryYearString()
                    override val brand: String? = token.brand?.name
                    override val scheme: String? = token.scheme
                    override val holderName: String? = token.cardholderName
                    override val fundingSource: String? = token.fundingSource
                    override val ownerType: String? = token.ownerType
                    override val issuerName: String? = token.issuerName
                    override val issuerCountryCode: String? = token.issuerCountryCode
                    override val lastSuccessfulPurchaseDate: String? = token.lastSuccessfulPurchaseDate
                    override val lastSuccessfulPayoutDate: String? = token.lastSuccessfulPayoutDate
                }
                
                // Wait for the deferred result and only proceed if it's true
                val shouldDelete = try {
                    // Any exception from the callback or its await counts as a refusal, so a
                    // failing callback never deletes the token.
                    preDeleteCallback(baseTokenData).await()
                } catch (e: Exception) {
                    // If there's any error in the callback, default to false (don't delete)
                    false
                }
                
                if (shouldDelete) {
                    performTokenDeletion(token, onDeleteSuccess, onDeleteError, onLoadingStateChange)
                }
            }
        } else {
            // No pre-delete callback, proceed with deletion immediately
            performTokenDeletion(token, onDeleteSuccess, onDeleteError, onLoadingStateChange)
        }
    }
    
    private fun performTokenDeletion(
        token: CardToken,
        onDeleteSuccess: (String?) -> Unit,
        onDeleteError: (String) -> Unit,
        onLoadingStateChange: (Boolean) -> Unit
    ) {
        // Loading is switched on synchronously on the caller's thread, before the IO coroutine
        // starts. The finally block always switches it off, even if the result handler throws.
        onLoadingStateChange(true)
        
        // The catch and finally callbacks run on an IO dispatcher thread, not on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val tokenType = token.getTokenType()
                val sdkConfig: PxpSdkConfig? = DependencyProvider.provideSdkConfig()
                // With no SDK config or no shopper, an empty shopper id is sent. Owner type and id
                // fall back to empty strings the same way.
                val shopperId = sdkConfig?.onGetShopper?.invoke()?.id ?: ""
                val response = tokenVaultService.deleteCardToken(
                    sdkConfig?.ownerType ?: "",
                    sdkConfig?.ownerId ?: "",
                    shopperId,
                    tokenType,
                    token.id
                )
                
                resultHandler.handleDeleteResult(response ?: NetworkResult.Error(null, null), config, onDeleteSuccess, onDeleteError)
                
            } catch (e: Exception) {
                // Any exception, including a missing SDK config dependency, ends in the configured
                // delete message or the default one.
                onDeleteError(config.deleteErrorMessage ?: CardOnFileStrings.Notifications.DELETE_ERROR)
            } finally {
                onLoadingStateChange(false)
            }
        }
    }
    
    fun updateToken(
        token: CardToken,
        expiryMonth: String,
        expiryYear: String,
        onUpdateSuccess: (String?) -> Unit,
        onUpdateError: (String) -> Unit,
        onLoadingStateChange: (Boolean) -> Unit
    ) {
        onLoadingStateChange(true)
        
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val tokenType = token.getTokenType()
                val sdkConfig: PxpSdkConfig? = DependencyProvider.provideSdkConfig()
                // Unlike delete, update sends no shopper id.
                val response = tokenVaultService.updateCardToken(
                    sdkConfig?.ownerType ?: "",
                    sdkConfig?.ownerId ?: "",
                    tokenType,
                    token.id,
                    expiryMonth,
                    expiryYear
                )
                
                resultHandler.handleUpdateResult(response ?: NetworkResult.Error(null, null), config, onUpdateSuccess, onUpdateError)
                
            } catch (e: Exception) {
                // Any exception ends in the configured update message or the default one. The
                // finally block then clears the loading state.
                onUpdateError(config.updateErrorMessage ?: CardOnFileStrings.Notifications.UPDATE_ERROR)
            } finally {
                onLoadingStateChange(false)
            }
        }
    }

    /**
     * Processes payment methods using the onPreRenderTokens callback
     * This method maps off-business-logic data to on-business-logic data models and back with response object
     */
    fun processTokensWithCallback(
        tokens: List<CardToken>
    ): List<CardToken> {
        val onPreRenderCallback = config.onPreRenderTokens
        if (onPreRenderCallback != null) {
            // Map CardToken data to the expected response format
            val gatewayTokens = tokens.mapNotNull { token ->
                token.getGatewayTokenId()?.let { tokenId ->
                    GatewayTokenData(
                        gatewayTokenId = tokenId,
                        maskedPrimaryAccountNumber = token.maskedPrimaryAccountNumber,
                        cardExpiryMonth = token.getExpiryMonthString(),
                        cardExpiryYear = token.getExpiryYearString(),
                        brand = token.brand?.name,
                        scheme = token.scheme,
                        holderName = token.cardholderName,
                        fundingSource = token.fundingSource,
                        ownerType = token.ownerType,
                        issuerName = token.issuerName,
                        issuerCountryCode = token.issuerCountryCode,
                        lastSuccessfulPurchaseDate = token.lastSuccessfulPurchaseDate,
                        lastSuccessfulPayoutDate = token.lastSuccessfulPayoutDate
                    )
                }
            }
            
            // A token carrying both ids appears in both lists. The callback sets isCvcRequired in
            // the mappings it returns.
            val schemeTokens = tokens.mapNotNull { token ->
                token.getSchemeTokenId()?.let { tokenId ->
                    SchemeTokenData(
                        schemeTokenId = tokenId,
                        maskedPrimaryAccountNumber = token.maskedPrimaryAccountNumber,
                        cardExpiryMonth = token.getExpiryMonthString(),
                        cardExpiryYear = token.getExpiryYearString(),
                        brand = token.brand?.name,
                        scheme = token.scheme,
                        holderName = token.cardholderName,
                        fundingSource = token.fundingSource,
                        ownerType = token.ownerType,
                        cardArtUri = token.cardArtUri,
                        issuerName = token.issuerName,
                        issuerCountryCode = token.issuerCountryCode,
                        lastSuccessfulPurchaseDate = token.lastSuccessfulPurchaseDate,
                        lastSuccessfulPayoutDate = token.lastSuccessfulPayoutDate
                    )
                }
            }
            
            val response = RetrieveCardTokensResponseSuccess(
                gatewayTokens = gatewayTokens,
                schemeTokens = schemeTokens
            )
            
            // Call the callback to process tokens
            val processedTokens = onPreRenderCallback(response)
            
            // Filter and map back to CardToken format
            return processedTokens.mapNotNull { processedToken ->
                tokens.find { it.id == processedToken.id }?.let { originalToken ->
                    // Update the isCvcRequired field from the processed data
                    originalToken.copy(
                        isCvcRequired = processedToken.isCvcRequired ?: originalToken.isCvcRequired
                    )
                }
            }
        }
        // With no pre-render callback, the tokens are returned unchanged.
        return tokens
    }
}
