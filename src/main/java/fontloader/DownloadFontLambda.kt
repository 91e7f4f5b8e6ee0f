/*
 * Fetches the named font file through BundledFonts into the target directory, records it in the
 * registry and builds a FontFamily from it. A failed download or any exception yields null.
 */
package fontloader

import androidx.compose.ui.text.font.FontFamily
import com.melnetor.checkout.checkoutdropin.BundledFonts
import com.melnetor.checkout.fonts.FontManager
import com.melnetor.checkout.services.IUnityService
import java.io.File

/**
 * Downloads a font via [BundledFonts], caches it to disk, and returns a [FontFamily].
 */
private class DownloadFontLambda(private val unityService: IUnityService, private val familyName: String, private val targetDir: File, private val fontManager: FontManager) {
    suspend operator fun invoke(): FontFamily? {
        return try {
            val file = BundledFonts.downloadFont(unityService, familyName, targetDir) ?: return null
            // The registry is written before the family is built, so the entry remains even if
            // building then fails.
            fontManager.saveRegistry(familyName, targetDir, file)
            fontManager.buildFontFamily(file, familyName)
        } catch (_: Exception) {
            null
        }
    }
}
