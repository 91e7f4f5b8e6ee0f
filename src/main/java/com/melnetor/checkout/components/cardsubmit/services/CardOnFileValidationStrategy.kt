/*
 * Collects submit-time validation results for stored-card payments from the card-on-file component
 * and from whichever billing address components the config supplies. validate runs the
 * card-on-file check first and the billing checks second, so results keep that order. Billing
 * checks run only when address verification data is non-null. They use the combined billing
 * address component if present, otherwise the separate country, postcode and address fields, never
 * both. Results are returned unfiltered, so valid and invalid entries are mixed, and an empty list
 * means nothing was checked.
 */
package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.billingaddress.BillingAddressComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.ValidationResult

/**
 * CardOnFile 付款方式的驗證策略實作
 * 
 * 實作儲存卡片組件特定驗證邏輯，包括：
 * - 儲存卡片組件驗證
 * - 帳單地址驗證
 */
class CardOnFileValidationStrategy : ValidationStrategy {
    
    /**
     * 執行完整提交前驗證，包括 CardOnFile 組件特定驗證
     * 
     * 流程：
     * 1. 使用 config.cardOnFileComponent?.validateWhenSubmit() 進行卡片檔案驗證
     * 2. 使用 validateBillingAddressData() 進行帳單地址驗證（如果組件可用）
     * 3. 合併所有驗證結果
     * 
     * @param config 組件配置
     * @param addressVerification 來自帳單地址組件的地址驗證資料
     * @return 驗證結果清單
     */
    override fun validate(
        config: CardSubmitComponentConfig,
        addressVerification: AddressVerification?
    ): List<ValidationResult> {
        // A fresh list is built on every call, so results never carry over between submissions.
        val results = mutableListOf<ValidationResult>()
        
        // 使用 CardOnFileComponent.validateWhenSubmit 進行卡片檔案驗證
        config.cardOnFileComponent?.let { cardOnFile ->
            val cardOnFileValidation = cardOnFile.validateWhenSubmit()
            // A null cardOnFileComponent adds no result rather than an error, so the card check is
            // skipped entirely.
            results.addAll(cardOnFileValidation)
        }
        
        // 驗證帳單地址資料（多種組件類型）
        val billingValidation = validateBillingAddressData(
            config = config,
            data = addressVerification
        )
        // Billing results follow the card-on-file ones, so a scan for the first invalid entry
        // reports the card error when both fail.
        results.addAll(billingValidation)
        
        return results
    }
    
    /**
     * 驗證來自組件狀態的帳單地址欄位
     * 支援多種帳單地址組件類型
     * 
     * @param config 組件配置
     * @param data 來自帳單地址組件的地址驗證資料
     * @return 驗證結果清單
     */
    private fun validateBillingAddressData(
        config: CardSubmitComponentConfig,
        data: AddressVerification?
    ): List<ValidationResult> {
        // 沒有地址驗證資料則跳過
        if (data == null) {
            // Null data skips every billing component, even configured ones; beyond this null
            // test, the contents of data are never read.
            return emptyList()
        }
        
        val results = mutableListOf<ValidationResult>()
        
        // 情況 1：單一綜合帳單地址組件
        if (config.billingAddressComponents?.billingAddressComponent != null) {
            // The combined component takes priority; any separate country, postcode or address
            // components are then ignored.
            config.billingAddressComponents?.billingAddressComponent?.let { billingAddress: BillingAddressComponent ->
                results.addAll(billingAddress.validateWhenSubmit())
            }
        }
        // 情況 2：個別帳單地址組件
        else if (config.billingAddressComponents?.countrySelectionComponent != null || 
                 config.billingAddressComponents?.postcodeComponent != null || 
                 config.billingAddressComponents?.addressComponent != null) {
            
            // 透過設定為已觸控進行驗證以顯示所有錯誤
            config.billingAddressComponents?.countrySelectionComponent?.let { country: FieldComponent<*, *> ->
                country.setTouched()
                // Each field is validated independently, so a failing country still lets postcode
                // and address add their results.
                results.addAll(country.validateWhenSubmit())
            }
            
            config.billingAddressComponents?.postcodeComponent?.let { postcode: FieldComponent<*, *> ->
                postcode.setTouched()
                results.addAll(postcode.validateWhenSubmit())
            }
            
            config.billingAddressComponents?.addressComponent?.let { address: FieldComponent<*, *> ->
                address.setTouched()
                results.addAll(address.validateWhenSubmit())
            }
        }
        
        // This is empty when billingAddressComponents is null or holds none of the four
        // components.
        return results
    }
}
