/*
 * Checks that each CardBrand has distinct opaque and transparent drawable resources, and that both
 * load from the app's resources as bitmaps with a positive width. It also checks that
 * CardUtils.getCardBrandImage maps enum values and a name string to the expected drawable.
 */
package com.melnetor.checkout.models

import android.graphics.drawable.BitmapDrawable
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.melnetor.checkout.R
import com.melnetor.checkout.utils.CardUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The card brand images come from the app's own resources, as the card fields will load them. */
@RunWith(RobolectricTestRunner::class)
class CardBrandImagesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun eachBrandHasAnOpaqueAndATransparentImageThatLoad() {
        CardBrand.entries.forEach { brand ->
            val opaque = brand.getDrawableResource(useTransparentCardBrandImage = false)
            val transparent = brand.getDrawableResource(useTransparentCardBrandImage = true)
            assertNotEquals(opaque, transparent)
            listOf(opaque, transparent).forEach {
                // The cast fails if a resource is not a bitmap, such as a vector drawable.
                val drawable = context.getDrawable(it) as BitmapDrawable
                assertTrue(drawable.intrinsicWidth > 0)
            }
        }
    }

    @Test
    fun brandImageByEnumNameMatchesTheBrand() {
        assertEquals(R.drawable.ic_unionpay_card, CardUtils.getCardBrandImage(CardBrand.UNION_PAY))
        assertEquals(R.drawable.ic_amex_card, CardUtils.getCardBrandImage(CardBrand.AMEX))
        // The string "maestro" maps to the generic card image.
        assertEquals(R.drawable.ic_generic_card, CardUtils.getCardBrandImage("maestro"))
    }
}
