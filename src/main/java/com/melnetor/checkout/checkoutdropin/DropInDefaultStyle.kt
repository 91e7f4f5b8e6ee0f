/*
 * Gathers the default style groups under one object, so callers reach them as
 * DropInDefaultStyle.colors, DropInDefaultStyle.button and so on. Each property's getter returns
 * the named singleton object itself, so every read yields the same instance. Each property's type
 * is that object's own type, so callers can read its members directly. Only fontFamily is a
 * compile-time constant here.
 */
package com.melnetor.checkout.checkoutdropin

import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.Button
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.CardBrandSelector
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.CardConsent
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.CardOnFile
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.Colors
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.Header
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.Icon
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.InputField
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.LoadingSpinner
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.NoPaymentMethods
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.Panel
import com.melnetor.checkout.checkoutdropin.dropInDefaultStyle.SectionHeader

internal object DropInDefaultStyle {
    const val fontFamily: String = "Inter"
    /**
     * A getter with no initializer means no backing field, so reading this does not copy anything
     * and the JVM initializes the object on its first access.
     */
    val colors: Colors
        get() = Colors
    val button: Button
        get() = Button
    val inputField: InputField
        get() = InputField
    val panel: Panel
        get() = Panel
    val header: Header
        get() = Header
    val icon: Icon
        get() = Icon
    val noPaymentMethods: NoPaymentMethods
        get() = NoPaymentMethods
    val sectionHeader: SectionHeader
        get() = SectionHeader
    val cardOnFile: CardOnFile
        get() = CardOnFile
    val cardBrandSelector: CardBrandSelector
        get() = CardBrandSelector
    val cardConsent: CardConsent
        get() = CardConsent
    val loadingSpinner: LoadingSpinner
        get() = LoadingSpinner
}
