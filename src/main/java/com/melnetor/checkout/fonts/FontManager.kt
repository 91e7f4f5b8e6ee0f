package com.melnetor.checkout.fonts

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.checkoutdropin.BundledFonts
import com.melnetor.checkout.services.IUnityService
import fontloader.FontFaceEntry
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keys are all lower case, so a lookup only matches lower-cased input.
 */
val fontFamilyMap = mapOf(
    "roboto" to "Roboto",
    "roboto condensed" to "Roboto Condensed",
    "noto sans" to "Noto Sans",
    "droid sans" to "Droid Sans",
    "droid serif" to "Droid Serif",
    "droid sans mono" to "Droid Sans Mono",
    "serif" to "serif",
    "sans-serif" to "sans-serif",
    "monospace" to "monospace",
    "cursive" to "cursive"
)

/**
 * Multiplies size and line height, e.g. 1.5f turns 16.sp into 24.sp; Unspecified values stay
 * unchanged.
 */
fun TextStyle.scaled(scalePercentage: Float = 1.0f): TextStyle {
    val scaledFontSize = if (this.fontSize != TextUnit.Unspecified) this.fontSize * scalePercentage else this.fontSize
    val scaledLineHeight = if (this.lineHeight != TextUnit.Unspecified) this.lineHeight * scalePercentage else this.lineHeight

    return this.copy(
        fontSize = scaledFontSize,
        lineHeight = scaledLineHeight
    )
}

// Before API 28 only bold/normal is available, so weights from SemiBold upwards map to bold.
private fun createTypefaceWithWeight(typeface: Typeface, weight: FontWeight): Typeface {
    // From API 28 the exact numeric weight is used, and italic is off.
    if (Build.VERSION.SDK_INT >= 28) {
        return Typeface.create(typeface, weight.weight, false)
    }
    // For example, Medium (500) becomes NORMAL and SemiBold (600) becomes BOLD.
    val style = if (weight >= FontWeight.SemiBold) Typeface.BOLD else Typeface.NORMAL
    return Typeface.create(typeface, style)
}

/**
 * Centralized font manager that handles font loading, caching, and provides easy access to fonts.
 * Uses FontFamily backed by real Typeface objects.
 */
class FontManager {

    val currentFontFamilyState: MutableState<FontFamily> = mutableStateOf(FontFamily.Default)
    val currentFontFamilyName: MutableState<String> = mutableStateOf("")
    private val scalePercentageState = mutableStateOf(1.0f)

    /** Get the loaded custom font name (if any). */
    val customFontFamily: String?
        get() = currentFontFamilyName.value.takeIf { it.isNotEmpty() }

    // In-memory caches
    private val familyCache = ConcurrentHashMap<String, FontFamily>()
    private val typefaceCache = ConcurrentHashMap<String, Typeface>()

    // Bundled font initialization — fallback when Unity download fails
    private var _initialized = false

    /**
     * Ensure bundled fonts are registered in the family cache.
     * Runs only once per instance.
     */
    fun ensureBundledFonts(context: Context) {
        if (_initialized) return
        _initialized = true
        BundledFonts.resolve(context, "inter")?.let { interFamily ->
            familyCache["inter"] = interFamily
            familyCache["Inter"] = interFamily
        }
    }

    // --- Scale percentage ---

    var scalePercentage: Float
        get() = scalePercentageState.value
        set(value) { scalePercentageState.value = value }

    // ── Font Family Management ──

    /** Get the current font family. */
    fun getFontFamily(): FontFamily = currentFontFamilyState.value

    /**
     * Set the font family by name. Looks up the cached FontFamily or falls back to system fonts.
     */
    fun setFontFamily(familyName: String, context: Context? = null) {
        context?.let { ensureBundledFonts(it) }

        // Check cache first
        val cached = familyCache[familyName]
        if (cached != null) {
            familyCache[familyName] = cached
            currentFontFamilyState.value = cached
            currentFontFamilyName.value = familyName
            return
        }

        // Try system typefaces
        val typeface = loadSystemTypeface(familyName, FontWeight.Normal)
        val family = when {
            typeface != null -> FontFamily(typeface)
            context != null -> BundledFonts.resolve(context, familyName)
            else -> null
        }

        if (family != null) {
            familyCache[familyName] = family
            currentFontFamilyState.value = family
            currentFontFamilyName.value = familyName
        } else {
            // Fall back to the default font family if nothing else works
            currentFontFamilyState.value = FontFamily.Default
            currentFontFamilyName.value = familyName
        }
    }

    /** Set the Inter bundled font family state. */
    fun setInterFontFamily(context: Context) {
        ensureBundledFonts(context)
        setFontFamily("Inter", null)
    }

    // ── Typeface Resolution (for font picker) ──

    /**
     * Resolve a Typeface for a given weight. Uses the custom font name if set,
     * otherwise falls back to the default typeface.
     */
    fun resolveTypeface(context: Context, weight: FontWeight = FontWeight.Normal): Typeface {
        return resolveTypefaceForFamily(context, customFontFamily, weight)
    }

    /**
     * Resolve a Typeface for a specific font family name.
     * Use this when you need a weight-correct Typeface regardless of the currently active font.
     */
    fun resolveTypefaceForFamily(context: Context, familyName: String?, weight: FontWeight = FontWeight.Normal): Typeface {
        ensureBundledFonts(context)

        val family = familyName?.trim()?.takeIf { it.isNotEmpty() }
        if (family != null) {
            typefaceCache[family]?.let { return createTypefaceWithWeight(it, weight) }
            BundledFonts.resolveTypeface(context, family, weight)?.let { return it }
            loadSystemTypeface(family, weight)?.let { return it }
        }

        return Typeface.create(Typeface.DEFAULT, if (weight >= FontWeight.SemiBold) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * Look up a known system font family and create its Typeface with the given weight.
     * Returns null when the name is unknown or resolves to the plain default typeface.
     */
    private fun loadSystemTypeface(familyName: String, weight: FontWeight): Typeface? {
        val key = familyName.trim().lowercase()
        val systemName = fontFamilyMap[key] ?: return null
        return try {
            val typeface = Typeface.create(systemName, Typeface.NORMAL)
            if (typeface == Typeface.create(Typeface.DEFAULT, Typeface.NORMAL) && key != "sans-serif") {
                null
            } else {
                createTypefaceWithWeight(typeface, weight)
            }
        } catch (e: Exception) {
            null
        }
    }

    // ── Font Data Loading ──

    /**
     * Load a font from raw bytes, write it to the cache directory and make it the current font.
     */
    fun loadFontFromData(data: ByteArray, fontName: String, cacheDir: File): String? {
        return try {
            val sanitized = fontName.replace(Regex(""), "_").ifEmpty { "font" }
            val fontFile = File(cacheDir, "${sanitized}")
            fontFile.writeBytes(data)

            val typeface = Typeface.createFromFile(fontFile)
            typefaceCache[fontName] = typeface
            val family = FontFamily(typeface)
            familyCache[fontName] = family
            currentFontFamilyState.value = family
            currentFontFamilyName.value = fontName
            fontName
        } catch (e: Exception) {
            null
        }
    }

    // ── Font Availability ──

    /** Check if a font family is available (cached or system). */
    fun isFontAvailable(familyName: String): Boolean {
        // Check cache
        if (familyCache.containsKey(familyName) || typefaceCache.containsKey(familyName)) {
            return true
        }
        // Check system
        return loadSystemTypeface(familyName, FontWeight.Normal)?.let { FontFamily(it) } != null
    }

    /**
     * Resolve a specific font family name to a FontFamily object.
     */
    fun resolveFontFamily(familyName: String?): FontFamily? {
        if (familyName.isNullOrBlank()) return null

        // Check cache
        familyCache[familyName]?.let { return it }

        // Fallback to system
        return loadSystemTypeface(familyName, FontWeight.Normal)?.let { FontFamily(it) }
    }

    // ── Text Style Builders ──

    fun font(size: Float, weight: FontWeight = FontWeight.Normal): TextStyle {
        return font(null, size, weight)
    }

    /**
     * Create a TextStyle for a specific font family name at a given size and weight.
     * Falls back to the current active font family if the named font cannot be resolved.
     */
    fun font(familyName: String?, size: Float, weight: FontWeight = FontWeight.Normal): TextStyle {
        val scaledSize = size * scalePercentage
        val targetFamily = resolveFontFamily(familyName) ?: currentFontFamilyState.value
        return TextStyle(fontSize = scaledSize.sp, fontWeight = weight, fontFamily = targetFamily)
    }

    /**
     * Check whether a cached custom typeface can serve the given weight.
     * Bold-range weights require the typeface itself to be bold.
     */
    fun hasWeightVariant(familyName: String, weight: FontWeight): Boolean {
        val baseTf = typefaceCache[familyName] ?: return false
        return when (weight) {
            FontWeight.Bold, FontWeight.ExtraBold, FontWeight.Black -> {
                baseTf.isBold || baseTf.style == Typeface.BOLD || baseTf.style == Typeface.BOLD_ITALIC
            }
            FontWeight.Normal -> true
            FontWeight.Medium -> true
            else -> true
        }
    }

    /**
     * Map a FontWeight to the common font file name suffixes for that weight.
     */
    fun weightToFontSuffixes(weight: FontWeight): List<String> = when {
        weight == FontWeight.W200 -> listOf("UltraLight", "Ultra-Light", "Hairline")
        weight == FontWeight.Thin -> listOf("Thin")
        weight == FontWeight.Light -> listOf("Light")
        weight == FontWeight.Normal -> listOf("Regular", "Normal", "Book")
        weight == FontWeight.Medium -> listOf("Medium")
        weight == FontWeight.SemiBold -> listOf("SemiBold", "Semi-Bold", "Semibold", "DemiBold")
        weight == FontWeight.Bold -> listOf("Bold")
        weight == FontWeight.ExtraBold -> listOf("Heavy", "ExtraBold", "Extra-Bold")
        weight == FontWeight.Black -> listOf("Black", "Ultra", "Ultra-Bold", "UltraBold")
        else -> listOf("Regular")
    }

    fun interRegular(size: Float = 16f): TextStyle {
        val family = familyCache["Inter"] ?: familyCache["inter"] ?: FontFamily.Default
        return TextStyle(fontSize = (size * scalePercentage).sp, fontWeight = FontWeight.Normal, fontFamily = family)
    }

    fun interMedium(size: Float = 16f): TextStyle {
        val family = familyCache["Inter"] ?: familyCache["inter"] ?: FontFamily.Default
        return TextStyle(fontSize = (size * scalePercentage).sp, fontWeight = FontWeight.Medium, fontFamily = family)
    }

    fun interSemiBold(size: Float = 16f): TextStyle {
        val family = familyCache["Inter"] ?: familyCache["inter"] ?: FontFamily.Default
        return TextStyle(fontSize = (size * scalePercentage).sp, fontWeight = FontWeight.SemiBold, fontFamily = family)
    }

    fun interBold(size: Float = 16f): TextStyle {
        val family = familyCache["Inter"] ?: familyCache["inter"] ?: FontFamily.Default
        return TextStyle(fontSize = (size * scalePercentage).sp, fontWeight = FontWeight.Bold, fontFamily = family)
    }

    fun robotoRegular(size: Float = 16f): TextStyle {
        val tf = Typeface.create("Roboto", Typeface.NORMAL)
        val family = FontFamily(tf)
        return TextStyle(fontSize = (size * scalePercentage).sp, fontWeight = FontWeight.Normal, fontFamily = family)
    }

    // ── Loading ──

    /**
     * Load a font family from cache, system fonts, the on-disk registry or the Unity service.
     */
    suspend fun load(familyName: String, context: Context, cacheDir: File, unityService: IUnityService? = null) {
        ensureBundledFonts(context)

        // Check cache
        val cached = familyCache[familyName]
        if (cached != null) {
            currentFontFamilyState.value = cached
            currentFontFamilyName.value = familyName
            return
        }

        // Try system
        val systemFamily = loadSystemTypeface(familyName, FontWeight.Normal)?.let { FontFamily(it) }
        if (systemFamily != null) {
            familyCache[familyName] = systemFamily
            currentFontFamilyState.value = systemFamily
            currentFontFamilyName.value = familyName
            return
        }

        // Try the on-disk registry
        val diskFamily = fromRegistry(familyName, cacheDir)
        if (diskFamily != null) {
            familyCache[familyName] = diskFamily
            currentFontFamilyState.value = diskFamily
            currentFontFamilyName.value = familyName
            return
        }

        // Try Unity download
        val family = resolveFamilyAsync(context, familyName, cacheDir, unityService)
        if (family != null) {
            familyCache[familyName] = family
            currentFontFamilyState.value = family
            currentFontFamilyName.value = familyName
        } else {
            // Fallback to bundled Inter
            val inter = familyCache["inter"] ?: FontFamily.Default
            currentFontFamilyState.value = inter
            currentFontFamilyName.value = familyName
        }
    }

    /**
     * Load font from a CSS URL and cache the result.
     * Tries system fonts first, then the CSS URL, the on-disk registry and finally the Unity service.
     */
    suspend fun loadFromCssUrl(cssUrl: String, context: Context, cacheDir: File, unityService: IUnityService? = null): String? {
        ensureBundledFonts(context)

        val info = extractFamilyFromUrl(cssUrl) ?: return null

        // Try system font first
        val systemFamily = loadSystemTypeface(info, FontWeight.Normal)?.let { FontFamily(it) }
        // Normalize weight ranges in the URL before fetching it
        val normalizedUrl = normalizeCssUrl(cssUrl)
        val family = systemFamily
            ?: fromCssUrl(normalizedUrl, info, cacheDir)
            ?: fromRegistry(info, cacheDir)
            ?: fromUnityService(info, cacheDir, unityService)

        if (family != null) {
            familyCache[info] = family
            currentFontFamilyState.value = family
            currentFontFamilyName.value = info
            return info
        }
        // Fallback to bundled Inter
        val inter = familyCache["inter"] ?: FontFamily.Default
        currentFontFamilyState.value = inter
        currentFontFamilyName.value = info
        return null
    }

    /**
     * Expand weight ranges in a CSS font URL into explicit weight lists.
     * Returns the URL unchanged if normalization fails.
     */
    internal fun normalizeCssUrl(cssUrl: String): String {
        return try {
            val weightRe = Regex("")
            var result = cssUrl.replace(weightRe) { m ->
                val lowerWeights = weightsInRange(m.groupValues[1].toInt(), m.groupValues[2].toInt())
                val upperWeights = weightsInRange(m.groupValues[3].toInt(), m.groupValues[4].toInt())
                val lower = lowerWeights.joinToString(";") { "0,$it" }
                val upper = upperWeights.joinToString(";") { "1,$it" }
                "$lower;$upper"
            }
            val normalRe = Regex("")
            result.replace(normalRe) { m ->
                val from = m.groupValues[1].toInt()
                val to = m.groupValues[2].toInt()
                weightsInRange(from, to).joinToString(";")
            }
        } catch (_: Exception) { cssUrl }
    }

    /** Return the standard weights within the range, or the clamped lower bound if none match. */
    private fun weightsInRange(from: Int, to: Int): List<Int> {
        val min = minOf(from, to)
        val max = maxOf(from, to)
        val stdWeights = listOf(100, 200, 300, 400, 500, 600, 700, 800, 900)
        val inRange = stdWeights.filter { it in min..max }
        return if (inRange.isNotEmpty()) inRange else listOf(min.coerceIn(1, 1000))
    }

    /**
     * Extract the font family name from the `family` query parameter of a CSS URL.
     */
    internal fun extractFamilyFromUrl(url: String): String? {
        try {
            val uri = URL(url)
            val query = uri.query ?: return null
            val familyParam = query.split("&").firstOrNull { it.startsWith("family=") }
                ?: return null
            val rawFamily = familyParam.substringAfter("family=")
            val firstPart = rawFamily.substringBefore(":") // Handle "Family:wght@400;700" format
            val cleaned = firstPart.replace("+", " ")
            return try {
                val decoded = URLDecoder.decode(cleaned, "UTF-8").trim()
                decoded.ifEmpty { null }
            } catch (_: Exception) { null }
        } catch (_: Exception) { }
        return null
    }

    // ── Scaled font size ──

    fun calculateScaledFontSize(baseFontSize: TextUnit): TextUnit {
        return baseFontSize * scalePercentage
    }

    // ── Private helpers ──

    private suspend fun resolveFamilyAsync(
        context: Context,
        familyName: String,
        cacheDir: File,
        unityService: IUnityService?,
    ): FontFamily? {
        // Try to load custom font if we have Unity service
        val disk = if (unityService != null) {
            fromUnityService(familyName, cacheDir, unityService)
        } else null
        if (disk != null) return disk
        // Fallback to bundled fonts
        return BundledFonts.resolve(context, familyName)
    }

    /** Download the family's font file through the Unity service, record it and build a family from it. */
    private suspend fun fromUnityService(
        familyName: String,
        cacheDir: File,
        unityService: IUnityService?,
    ): FontFamily? {
        if (unityService == null) return null
        return withContext(Dispatchers.IO) {
            try {
                val file = BundledFonts.downloadFont(unityService, familyName, cacheDir)
                    ?: return@withContext null
                saveRegistry(familyName, cacheDir, file)
                buildFontFamily(file, familyName)
            } catch (_: Exception) {
                null
            }
        }
    }

    /** Load the font file recorded in the family's registry file, if any. */
    private suspend fun fromRegistry(familyName: String, cacheDir: File): FontFamily? {
        return withContext(Dispatchers.IO) {
            try {
                val registry = registryFile(familyName, cacheDir)
                if (!registry.exists()) return@withContext null
                val path = registry.readText().trim()
                if (path.isBlank()) return@withContext null
                val fontFile = File(path)
                if (!fontFile.exists()) return@withContext null
                buildFontFamily(fontFile, familyName)
            } catch (_: Exception) {
                null
            }
        }
    }

    /** Fetch the CSS, download the matching font file into the cache and build a family from it. */
    private suspend fun fromCssUrl(cssUrl: String, familyName: String, cacheDir: File): FontFamily? {
        return withContext(Dispatchers.IO) {
            try {
                val css = fetchCss(cssUrl) ?: return@withContext null
                val faces = parseFontFaces(css, familyName)
                // Prefer the regular upright face as the file backing the family
                val face = faces.firstOrNull { it.weight == FontWeight.Normal && it.style == FontStyle.Normal }
                    ?: faces.firstOrNull()
                    ?: return@withContext null
                val extension = fileExtensionFromUrl(face.url)
                val suffix = if (extension.isEmpty()) "" else ".$extension"
                val fontFile = File(cacheDir, "${sanitizeForFilename(familyName)}_${md5(face.url)}$suffix")
                if (!fontFile.exists()) downloadFile(face.url, fontFile)
                if (!fontFile.exists()) return@withContext null
                saveRegistry(familyName, cacheDir, fontFile)
                buildFontFamily(fontFile, familyName)
            } catch (_: Exception) {
                null
            }
        }
    }

    private fun registryFile(familyName: String, cacheDir: File): File {
        val sanitized = familyName.replace(Regex(""), "_").ifEmpty { "font" }
        return File(cacheDir, "${sanitized}_registry.txt")
    }

    /** Record the font file path in the family's registry file. */
    private fun saveRegistry(familyName: String, cacheDir: File, fontFile: File) {
        try {
            registryFile(familyName, cacheDir).writeText(fontFile.absolutePath)
        } catch (_: Exception) { }
    }

    /** Create a FontFamily from a font file, caching its Typeface; an unreadable file is removed and the error rethrown. */
    private fun buildFontFamily(fontFile: File, familyName: String): FontFamily {
        return try {
            val typeface = Typeface.createFromFile(fontFile)
            typefaceCache[familyName] = typeface
            FontFamily(typeface)
        } catch (e: Exception) {
            fontFile.delete()
            throw e
        }
    }

    private fun fetchCss(url: String): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 4.0.3)")
            if (connection.responseCode != 200) return null
            connection.inputStream.bufferedReader().use { it.readText() }
        } catch (_: Exception) {
            null
        } finally {
            connection?.disconnect()
        }
    }

    private fun parseFontFaces(css: String, familyName: String): List<FontFaceEntry> {
        val faceRe = Regex("""@font-face\s*\{([^}]*)\}""", RegexOption.IGNORE_CASE)
        val urlRe = Regex("""url\(([^)]+)\)""", RegexOption.IGNORE_CASE)
        val familyRe = Regex("""font-family:\s*['"]?([^;'"]+)['"]?""", RegexOption.IGNORE_CASE)
        val weightRe = Regex("""font-weight:\s*([^;]+)""", RegexOption.IGNORE_CASE)
        val styleRe = Regex("""font-style:\s*(\w+)""", RegexOption.IGNORE_CASE)

        val expected = familyName.trim().replace(Regex(""), " ").lowercase()

        val results = mutableListOf<FontFaceEntry>()
        faceRe.findAll(css).forEach { m ->
            val body = m.groupValues[1]
            val rawName = familyRe.find(body)?.groupValues?.get(1)?.trim()?.trim('\'', '"')
                ?: return@forEach
            val actualName = rawName.trim().replace(Regex(""), " ").lowercase()
            if (actualName != expected) return@forEach

            val urls = urlRe.findAll(body).map { it.groupValues[1].trim() }.toList()
            val url = urls.firstOrNull { it.contains("") }
                ?: urls.firstOrNull { it.contains(".woff2") }
                ?: urls.firstOrNull { it.contains(".woff") }
                ?: return@forEach

            // Parse weight — handles keywords, single weights and two-value ranges
            val weightStr = weightRe.find(body)?.groupValues?.get(1)?.trim()?.lowercase().orEmpty()
            val weights = when {
                weightStr.isEmpty() || weightStr == "normal" -> listOf(FontWeight.Normal)
                weightStr == "bold" -> listOf(FontWeight.Bold)
                weightStr == "lighter" -> listOf(FontWeight.Light)
                weightStr == "bolder" -> listOf(FontWeight.ExtraBold)
                weightStr.contains(" ") -> {
                    val range = Regex("").split(weightStr).mapNotNull { it.toIntOrNull() }
                    if (range.size == 2) {
                        // Range like "400 700" — include standard weights in range
                        weightsInRange(range[0], range[1]).map { FontWeight(it) }
                    } else listOf(FontWeight.Normal)
                }
                else -> listOf(weightStr.toIntOrNull()?.let { FontWeight(it) } ?: FontWeight.Normal)
            }
            val style = styleRe.find(body)?.groupValues?.get(1)?.lowercase().let {
                if (it == "italic") FontStyle.Italic else FontStyle.Normal
            }

            weights.forEach { w -> results.add(FontFaceEntry(url, w, style)) }
        }

        // Fall back to any font URLs in the CSS
        if (results.isEmpty()) {
            val rangeRe = Regex("""url\(([^)]+)\)""", RegexOption.IGNORE_CASE)
            rangeRe.findAll(css).forEach { m ->
                val url = m.groupValues[1].trim()
                if (url.contains("") || url.contains(".woff")) {
                    results.add(FontFaceEntry(url, FontWeight.Normal, FontStyle.Normal))
                }
            }
        }

        // Expand results so we have all weights for each style.
        if (results.isEmpty()) return results
        val standardWeights = listOf(
            FontWeight.W100, FontWeight.W200, FontWeight.W300, FontWeight.W400,
            FontWeight.W500, FontWeight.W600, FontWeight.W700, FontWeight.W800, FontWeight.W900,
        )
        val expanded = results.toMutableList()
        for (style in listOf(FontStyle.Normal, FontStyle.Italic)) {
            val entriesForStyle = results.filter { it.style == style }
            if (entriesForStyle.isEmpty()) continue
            val existingWeights = entriesForStyle.map { it.weight.weight }.toSet()
            val missingWeights = standardWeights.filter { it.weight !in existingWeights }
            // Use the entry with the nearest weight as the fallback URL for missing weights
            missingWeights.forEach { missing ->
                val fallback = entriesForStyle.minByOrNull {
                    kotlin.math.abs(it.weight.weight - missing.weight)
                }
                if (fallback != null) {
                    expanded.add(FontFaceEntry(fallback.url, missing, fallback.style))
                }
            }
        }
        return expanded
    }

    private fun fileExtensionFromUrl(url: String): String {
        val extension = url.substringBefore('?').substringBefore('#').substringAfterLast('.', "").lowercase()
        return if (extension.isBlank()) "" else extension
    }

    private fun sanitizeForFilename(name: String): String =
        name.replace(Regex(""), "_").ifEmpty { "font" }

    private fun md5(value: String): String {
        val digest = MessageDigest.getInstance("").digest(value.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "".format(it) }
    }

    /** Download a URL into a file, deleting any partial file on failure. */
    private fun downloadFile(url: String, file: File) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
            }
        } catch (_: Exception) {
            file.takeIf { it.exists() }?.delete()
        }
    }
}
