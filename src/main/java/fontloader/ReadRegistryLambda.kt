/*
 * Rebuilds a FontFamily from a font cached earlier, whose path is stored in the family's registry
 * file. Returns null when the registry or the font file is missing, or when anything throws.
 */
package fontloader

import androidx.compose.ui.text.font.FontFamily
import com.melnetor.checkout.fonts.FontManager
import java.io.File

/** Reads the disk registry and builds a FontFamily from the cached file. */
private class ReadRegistryLambda(private val fontManager: FontManager, private val familyName: String, private val fontDir: File) {
    suspend operator fun invoke(): FontFamily? {
        return try {
            val registry = fontManager.registryFile(familyName, fontDir)
            if (!registry.exists()) return null
            // trim strips surrounding whitespace, such as a trailing newline, so File receives
            // just the path.
            val cachedPath = registry.readText().trim()
            val file = File(cachedPath)
            if (!file.exists()) return null
            fontManager.buildFontFamily(file, familyName)
        } catch (_: Exception) {
            null
        }
    }
}
