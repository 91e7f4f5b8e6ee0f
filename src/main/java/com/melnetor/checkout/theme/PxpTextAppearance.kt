package com.melnetor.checkout.theme

/**
 * Convenience functions to get specific text styles
 * This provides an alternative access pattern to the PxpTypographyValues object
 */
object PxpTextAppearance {
    // Field-related text styles
    val fieldLabel get() = PxpTypographyValues.Field.label()
    /**
     * Each custom getter calls the function again on every read, so no style is cached in this
     * object.
     */
    val fieldInput get() = PxpTypographyValues.Field.input()
    val fieldPlaceholder get() = PxpTypographyValues.Field.placeholder()
    val validationMessage get() = PxpTypographyValues.Field.validationMessage()
    
    // Card-related text styles
    val cardNumber get() = PxpTypographyValues.Card.cardNumber()
    val cardholderName get() = PxpTypographyValues.Card.cardholderName()
    val expiryDate get() = PxpTypographyValues.Card.expiryDate()
    /**
     * The property carries a card prefix although the function is cvc(). bankName() and
     * validThru() below are exposed the same way.
     */
    val cardCvc get() = PxpTypographyValues.Card.cvc()
    val cardBankName get() = PxpTypographyValues.Card.bankName()
    val cardValidThru get() = PxpTypographyValues.Card.validThru()
    
    // Button text styles
    val primaryButton get() = PxpTypographyValues.Button.primary()
    /**
     * buttonText below calls Button.primary() directly rather than reading primaryButton.
     */
    val secondaryButton get() = PxpTypographyValues.Button.secondary()
    val textButton get() = PxpTypographyValues.Button.text()
    
    // Alias for primaryButton
    val buttonText get() = PxpTypographyValues.Button.primary()
    
    // Common text styles
    val heading get() = PxpTypographyValues.Common.heading()
    val subheading get() = PxpTypographyValues.Common.subheading()
    val body get() = PxpTypographyValues.Common.body()
    val caption get() = PxpTypographyValues.Common.caption()
    val dialogTitle get() = PxpTypographyValues.Common.dialogTitle()
}
