/*
 * Chooses an analytics component label from the submit configuration, then reports submit
 * interactions and fraud-detection mount events. trackPaymentSubmissionStart classifies the config
 * and passes the label, the submit interaction value, the caller's component id and the session id
 * from sdkConfig to CardSubmitAnalyticsTracker. initialiseFraudDetectionAnalytics builds a mount
 * event under a time-based id and hands it to DependencyProvider. The class keeps no state, so the
 * two public calls can be made in any order.
 */
package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.analytics.CardSubmitAnalyticsTracker
import com.melnetor.checkout.analytics.ComponentLifecycleAnalyticsEvent
import com.melnetor.checkout.analytics.InteractionType
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.PxpSdkConfig

/**
 * 專責主組件分析追蹤的服務
 */
class AnalyticsService {
    
    /**
     * 根據組件配置確定分析組件類型
     * 
     * @param config 組件配置
     * @return 分析組件類型字串
     */
    private fun determineAnalyticsComponentType(config: CardSubmitComponentConfig): String {
        // Branch order decides the label: card-on-file needs both the flag and the component, so
        // useCardOnFile true with a null cardOnFileComponent falls through to "ClickOnce" or
        // "NewCard".
        return when {
            config.useCardOnFile && config.cardOnFileComponent != null -> "CardOnFile"
            // A config with both a card-on-file and a click-once component but useCardOnFile false
            // is labelled "ClickOnce".
            config.clickOnceStandaloneComponent != null -> "ClickOnce"
            else -> "NewCard"
        }
    }
    
    /**
     * 追蹤付款提交開始
     * 
     * @param config 組件配置
     * @param sdkConfig SDK 配置
     * @param componentId 組件 ID
     */
    fun trackPaymentSubmissionStart(
        config: CardSubmitComponentConfig,
        sdkConfig: PxpSdkConfig,
        componentId: String
    ) {
        // The label is computed on every call, so config changes between submissions show up in
        // the next event.
        val analyticsComponentType = determineAnalyticsComponentType(config)
        CardSubmitAnalyticsTracker.trackComponentInteraction(
            componentType = analyticsComponentType,
            interactionType = InteractionType.SUBMIT.value,
            componentId = componentId,
            sessionId = sdkConfig.session.sessionId
        )
    }
    
    /**
     * 初始化詐騙偵測分析
     * 
     * @param sessionId 會話 ID
     */
    fun initialiseFraudDetectionAnalytics(sessionId: String) {
        // 生成組件 ID 並追蹤詐騙偵測的掛載事件
        val fraudDetectionComponentId = "fraud-detection-${System.currentTimeMillis()}"
        // The id embeds the current epoch milliseconds, so each call produces its own id unless
        // two calls fall in the same millisecond.
        val fraudDetectionCreateEvent = ComponentLifecycleAnalyticsEvent.createMountEvent(
            componentId = fraudDetectionComponentId,
            sessionId = sessionId
        )
        DependencyProvider.trackAnalyticsEvent(fraudDetectionCreateEvent)
    }
    

}
