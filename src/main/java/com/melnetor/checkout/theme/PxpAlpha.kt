package com.melnetor.checkout.theme

/**
 * Singleton object containing all alpha values for transparency throughout the SDK
 * This provides a centralized location for all alpha/opacity definitions
 */
object PxpAlpha {
    // Basic alpha levels
    val full = 1.0f
    
    val high = 0.9f
    
    val medium = 0.7f
    
    val disabled = 0.5f
    
    /**
     * Some values coincide, such as low and disabledButton at 0.38, yet each can change
     * independently.
     */
    val low = 0.38f
    
    val veryLow = 0.24f
    
    // Specialized alpha values
    val hint = 0.6f
    
    val overlay = 0.3f
    
    val watermark = 0.15f
    
    val deselectedItem = 0.5f
    
    val disabledButton = 0.38f
    
    val disabledText = 0.6f
    
    val inactiveTab = 0.7f
    
    val divider = 0.12f
}
