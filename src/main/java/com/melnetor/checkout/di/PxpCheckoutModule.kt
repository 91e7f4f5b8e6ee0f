package com.melnetor.checkout.di

import com.melnetor.checkout.config.EnvironmentConfig
import com.melnetor.checkout.factory.ComponentFactory
import com.melnetor.checkout.services.IPaypalTransactionService
import com.melnetor.checkout.services.IThreeDsService
import com.melnetor.checkout.services.ITokenVaultService
import com.melnetor.checkout.services.ITransactionService
import com.melnetor.checkout.services.PaypalTransactionService
import com.melnetor.checkout.services.ThreeDsService
import com.melnetor.checkout.services.TokenVaultService
import com.melnetor.checkout.services.TransactionService
import com.melnetor.checkout.services.UnityService
import com.melnetor.checkout.services.kount.IKountSdkWrapper
import com.melnetor.checkout.services.kount.KountSdkWrapper
import com.melnetor.checkout.services.kount.KountService
import com.melnetor.checkout.services.network.HttpService
import com.melnetor.checkout.services.network.HttpServiceFactory
import com.melnetor.checkout.services.repositories.IPaypalTransactionRepository
import com.melnetor.checkout.services.repositories.IThreeDsRepository
import com.melnetor.checkout.services.repositories.ITokenVaultRepository
import com.melnetor.checkout.services.repositories.ITransactionRepository
import com.melnetor.checkout.services.repositories.PaypalTransactionRepository
import com.melnetor.checkout.services.repositories.ThreeDsRepository
import com.melnetor.checkout.services.repositories.TokenVaultRepository
import com.melnetor.checkout.services.repositories.TransactionRepository
import com.melnetor.checkout.utils.AesEncryptionUtil
import com.melnetor.checkout.utils.AndroidResourceProvider
import com.melnetor.checkout.utils.EncryptionService
import com.melnetor.checkout.utils.ResourceProvider

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val pxpCheckoutModule = module {

    single<ResourceProvider> {
        // androidContext() only works when Koin was started with an Android context, and resolving
        // fails otherwise.
        AndroidResourceProvider(androidContext())
    }

    single<EncryptionService> {
        // The object itself is bound, so no new instance is created.
        AesEncryptionUtil
    }

    // ComponentFactory needs the Android context
    single<ComponentFactory> {
        ComponentFactory(androidContext())
    }

    // Core infrastructure dependencies - depend on the SDK config
    single<HttpService> {
        // The SDK config is read only when HttpService is first resolved. The session ID and HMAC
        // key then stay fixed for the life of this singleton; DependencyProvider.initialise
        // unloads this module when a build brings another session, so the next resolution builds
        // a new one.
        val sdkConfig = DependencyProvider.provideSdkConfig()
        val baseUrl = EnvironmentConfig.getBaseUrl(sdkConfig.environment)

        HttpServiceFactory.create(
            baseUrl = baseUrl,
            sessionId = sdkConfig.session.sessionId,
            hmacKey = sdkConfig.session.hmacKey,
            environment = sdkConfig.environment
        )
    }

    single<UnityService> {
        val sdkConfig = DependencyProvider.provideSdkConfig()
        UnityService(
            httpService = get(),
            environment = sdkConfig.environment,
            ownerType = sdkConfig.ownerType,
            ownerId = sdkConfig.ownerId
        )
    }

    // Repository factories - depend on singleton UnityService
    factory<ITransactionRepository> {
        // Each get() builds a new repository, but all of them share the one UnityService and its
        // single HttpService.
        TransactionRepository(unityService = get())
    }

    factory<IPaypalTransactionRepository> {
        PaypalTransactionRepository(unityService = get())
    }

    factory<IThreeDsRepository> {
        ThreeDsRepository(unityService = get())
    }
    factory<ITokenVaultRepository> {
        TokenVaultRepository(unityService = get())
    }

    // Service factories - depend on repository interfaces
    factory<ITransactionService> {
        TransactionService(repository = get())
    }

    factory<IPaypalTransactionService> {
        PaypalTransactionService(transactionPaypalRepository = get())
    }

    factory<IThreeDsService> {
        ThreeDsService(repository = get())
    }

    factory<ITokenVaultService> {
        TokenVaultService(repository = get())
    }

    // Kount (fraud detection) services
    // Kount SDK wrapper - singleton
    single<IKountSdkWrapper> {
        // Every KountService receives this same wrapper instance.
        KountSdkWrapper()
    }

    // Kount service - factory built from the SDK config
    factory<KountService> {
        // This runs on every resolution, so each KountService gets the config current at that
        // moment, unlike HttpService and UnityService.
        val sdkConfig = DependencyProvider.provideSdkConfig()
        KountService(
            sdkConfig = sdkConfig,
            kountSdkWrapper = get()
        )
    }
}
