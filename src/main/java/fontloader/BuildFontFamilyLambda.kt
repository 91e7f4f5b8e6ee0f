package fontloader

import android.graphics.Typeface
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.melnetor.checkout.fonts.FontManager
import java.io.File

/**
 * Downloads all @font-face variants for [familyName] from [cssUrl].
 *
 * - Iterates every `@font-face` block found in the CSS, downloading each file
 *   that is not cached yet.
 * - Saves the first successfully downloaded file to the disk registry.
 * - Registers every downloaded file as a [androidx.compose.ui.text.font.Font] in
 *   the returned FontFamily with its weight and style.
 *
 * Returns null if the CSS cannot be fetched, contains no @font-face blocks,
 * or no font could be loaded.
 */
private class BuildFontFamilyLambda(private val fontManager: FontManager, private val cssUrl: String, private val familyName: String, private val fontDir: File) {
    suspend operator fun invoke(): FontFamily? {
        return try {
            val cssText = fontManager.fetchCss(cssUrl) ?: return null
            val entries = fontManager.parseFontFaces(cssText, familyName)
            if (entries.isEmpty()) return null

            val composeFonts = mutableListOf<Font>()
            var firstRawFile: File? = null

            for (entry in entries) {
                val ext = fontManager.fileExtensionFromUrl(entry.url)
                // The MD5 of the URL gives each variant its own file name, so later runs reuse
                // files already on disk.
                val file = File(fontDir, "pxp_font_${fontManager.sanitizeForFilename(familyName)}_${fontManager.md5(entry.url)}.$ext")
                if (!file.exists()) fontManager.downloadFile(entry.url, file)
                // A failed download leaves no file; that variant is skipped rather than ending the
                // whole family.
                if (!file.exists()) continue

                // Set before the typeface load, so this may be a file whose typeface later fails
                // to load.
                if (firstRawFile == null) firstRawFile = file

                // Cache a typeface per weight and style; files that fail to load are skipped.
                try {
                    val tf = Typeface.createFromFile(file)
                    // The key holds family, numeric weight and style, so each variant gets its own
                    // cache entry.
                    fontManager.typefaceCache.put("${familyName}_${entry.weight.weight}_${entry.style}", tf)
                    composeFonts.add(Font(file = file, weight = entry.weight, style = entry.style))
                } catch (_: Exception) {}
            }

            // Every variant failed, so no registry entry is written.
            if (composeFonts.isEmpty()) return null

            // Persist the first downloaded file as the registry entry
            firstRawFile?.let { first ->
                fontManager.saveRegistry(familyName, fontDir, first)
                // The bare family name maps to the first file's typeface; a failure here is
                // ignored and the family is still returned.
                runCatching {
                    fontManager.typefaceCache.put(familyName, Typeface.createFromFile(first))
                }
            }

            FontFamily(composeFonts)
        } catch (_: Exception) {
            null
        }
    }
}
