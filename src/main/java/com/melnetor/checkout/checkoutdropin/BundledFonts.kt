package com.melnetor.checkout.checkoutdropin

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.res.ResourcesCompat
import com.melnetor.checkout.R
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.services.network.NetworkResult
import java.io.File

/**
 * Resolves font families against fonts bundled as `R.font` resources, downloads fonts
 * into a cache directory and loads fonts from files.
 *
 * Resource names are the family name trimmed, lowercased, with spaces replaced by underscores.
 */
internal object BundledFonts {

    /**
     * Tries to resolve [familyName] against fonts bundled as `R.font` in this library's namespace.
     * Returns null if no matching bundled font exists or it cannot be loaded.
     */
    fun resolve(context: Context, familyName: String): FontFamily? {
        // For example, "  Open Sans " becomes "open_sans", which fits resource naming rules.
        val resourceName = familyName.trim().lowercase().replace(" ", "_")
        // Uses the literal package name when the R class reports no package.
        val libraryPackageName = R::class.java.`package`?.name ?: "com.melnetor.checkout"
        // getIdentifier returns 0 when no font resource has this name.
        var resId = context.resources.getIdentifier(resourceName, "font", libraryPackageName)
        if (resId == 0) {
            // Fall back to the host app's package
            resId = context.resources.getIdentifier(resourceName, "font", context.packageName)
        }
        if (resId == 0) return null
        // Any load failure, Errors included, yields null instead of propagating.
        return try {
            val typeface = ResourcesCompat.getFont(context, resId)
            typeface?.let { FontFamily(it) }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Like [resolve], but returns the bundled [Typeface] adjusted to [weight].
     * Below API 28 only bold (from semi-bold upwards) or normal style is applied.
     */
    fun resolveTypeface(context: Context, familyName: String, weight: FontWeight): Typeface? {
        val resourceName = familyName.trim().lowercase().replace(" ", "_")
        val libraryPackageName = R::class.java.`package`?.name ?: "com.melnetor.checkout"
        var resId = context.resources.getIdentifier(resourceName, "font", libraryPackageName)
        if (resId == 0) {
            // Fall back to the host app's package
            resId = context.resources.getIdentifier(resourceName, "font", context.packageName)
        }
        if (resId == 0) return null
        val typeface = try {
            ResourcesCompat.getFont(context, resId)
        } catch (e: Throwable) {
            null
        } ?: return null
        // API 28 and above take the numeric weight, such as 500. Older APIs only know bold or
        // normal, so W600 and above map to BOLD.
        return if (Build.VERSION.SDK_INT >= 28) {
            Typeface.create(typeface, weight.weight, false)
        } else {
            val style = if (weight >= FontWeight.SemiBold) Typeface.BOLD else Typeface.NORMAL
            Typeface.create(typeface, style)
        }
    }

    suspend fun downloadFont(unityService: IUnityService, familyName: String, cacheDir: File): File? {
        // The service gets the lowercased name with its spaces kept. Only the file name swaps
        // spaces for underscores, so "Open Sans" becomes pxp_font_open_sans.ttf.
        val fontName = familyName.trim().lowercase()
        // Exceptions from the download or the file write return null.
        return try {
            val result = unityService.downloadFont(fontName)
            if (result is NetworkResult.Success) {
                val bytes = result.data ?: return null
                val safeFontName = fontName.replace(" ", "_")
                val file = File(cacheDir, "pxp_font_${safeFontName}.ttf")
                // Overwrites any earlier download of the same family.
                file.writeBytes(bytes)
                file
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    fun loadFromFile(file: File): FontFamily? {
        return try {
            val typeface = Typeface.createFromFile(file)
            FontFamily(typeface)
        } catch (e: Exception) {
            null
        }
    }
}
