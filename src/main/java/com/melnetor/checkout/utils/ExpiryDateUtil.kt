package com.melnetor.checkout.utils

import java.util.Calendar

/**
 * Utility class for parsing and formatting expiry date formats
 */
object ExpiryDateUtil {
    
    /**
     * Parse expiry date string in format "MM/YYYY" to month and year components
     * @param expiryDate Expiry date in format "MM/YYYY" (e.g., "02/2030")
     * @return Pair of (month, year) in format ("02", "2030"), or ("01", "2030") if the input can't be parsed
     */
    fun parseExpiryDate(expiryDate: String): Pair<String, String> {
        // Handle blank input
        if (expiryDate.isBlank()) {
            // Blank input gets the same fallback pair as any input that cannot be parsed, so
            // callers cannot tell a default from a real "01/2030".
            return Pair("01", "2030")
        }
        
        // Trimming first stops leading or trailing spaces from being taken as separators in the
        // check below.
        val trimmedInput = expiryDate.trim()
        
        try {
            // If there are separators, split into month and year parts
            if (trimmedInput.contains("[\\s./\\-]".toRegex())) {
                // The "+" merges runs of separators, so "02 / 30" splits into two parts with no
                // empty strings between them.
                val parts = trimmedInput.split("[\\s./\\-]+".toRegex())
                if (parts.size >= 2) {
                    val monthPart = parts[0]
                    val yearPart = parts[1]
                    
                    // Validate correct format
                    if (monthPart.matches("\\d{1,2}".toRegex()) && 
                        yearPart.matches("\\d{2,4}".toRegex())) {
                        
                        val month = monthPart.padStart(2, '0')
                        // Years of one or two digits get a "20" prefix: "2/5" gives ("02", "2005")
                        // and "02/30" gives ("02", "2030"). Three-digit years pass through as they
                        // are, so "02/203" gives "203".
                        val year = if (yearPart.length <= 2) {
                            "20" + yearPart.padStart(2, '0')
                        } else {
                            yearPart
                        }
                        return Pair(month, year)
                    }
                }
                // Separated input that fails the format check ends here and never reaches the
                // digits-only path.
                return Pair("01", "2030")
            }
            
            // Digits only: first two digits are the month, the next (up to two) digits the year
            if (trimmedInput.matches("\\d{3,6}".toRegex())) {
                if (trimmedInput.length >= 3) {
                    val month = trimmedInput.substring(0, minOf(trimmedInput.length, 2)).padStart(2, '0')
                    val year = if (trimmedInput.length > 2) {
                        // Only the third and fourth digits are read and any later digits are
                        // ignored. "0230" gives ("02", "2030") and "023" gives year "3", which
                        // becomes "2003".
                        trimmedInput.substring(2, minOf(trimmedInput.length, 4))
                    } else {
                        "30" // Default year if insufficient digits
                    }
                    
                    // Handle short year (convert to 20YY)
                    val yearLong = if (year.length <= 2) {
                        "20" + year.padStart(2, '0')
                    } else {
                        year
                    }
                    return Pair(month, yearLong)
                }
            }
            
        } catch (e: Exception) {
            // If any exception occurs, return default value
        }
        
        // Reached for digit strings shorter than 3 or longer than 6, for letters without
        // separators, and after any exception.
        return Pair("01", "2030")
    }
    
    /**
     * Format month and year components to expiry date string
     * @param month Month component (1-12)
     * @param year Year component (4 digits, e.g., 2030)
     * @return Formatted expiry date in "MM/YY" format (e.g., "02/30")
     */
    fun formatExpiryDate(month: String, year: String): String {
        // Padding only lengthens short input: "2" becomes "02", and longer values pass through
        // unchanged.
        val formattedMonth = month.padStart(2, '0')  // Ensure MM format
        
        
        // Only a four-digit year is cut to its last two digits. "2030" gives "30", "5" gives "05",
        // and "203" stays "203".
        val formattedYear = year.takeIf { it.length == 4 }?.substring(2) 
                            ?: year.padStart(2, '0')                     
        
        return "$formattedMonth/$formattedYear"
    }
    
    /**
     * Advanced date format processing tool
     * Processes user input and automatically adds separators
     *
     * @param monthAndYear User input date string
     * @param formatOptions Format options ("MM/YY", "MM.YY", "MM-YY")
     * @return Formatted date string
     */
    fun formatExpiryDateAdvanced(
        monthAndYear: String,
        formatOptions: String = "MM/YY"
    ): String {
        // An empty string or a lone separator clears the field. Without this check, "/" would
        // split into empty parts and come back as "0/".
        if (monthAndYear.isEmpty()) return ""
        when(monthAndYear){
            "-", ".", "/" -> return ""
        }
        // Filter out non-numeric and separator characters
        var trimmedInput = monthAndYear.replace("[^\\d/.-]".toRegex(), "")
        
        var month = ""
        var year = ""
        
        // Check if there's a '/' or '.' or '-'
        if (trimmedInput.contains("/") || trimmedInput.contains(".") || trimmedInput.contains("-")) {
            // Only the first two parts are kept, so the "3" in "1/2/3" is dropped.
            val parts = trimmedInput.split("[/.-]+".toRegex())
            month = parts.getOrNull(0) ?: ""
            year = parts.getOrNull(1) ?: ""
            
            // Ensure month part is at least 2 digits
            if (month.length < 2) {
                // "1" becomes "01". An empty month before a separator becomes "0".
                month = "0$month"
            }
        } else {
            // Handle input without separators
            month = trimmedInput.take(2)
            // For example, "0230" splits into month "02" and year "30".
            year = trimmedInput.drop(2)
            
            // If first digit of month is between 2-9, add 0 in front
            val monthInt: Int = month.toIntOrNull() ?: 0
            // A first digit of 2 to 9 cannot start a two-digit month, so "5" returns "05/" at
            // once.
            if (month.length == 1 && monthInt > 1) {
                month = "0$month"
            } 
            // If month is greater than 12, move last digit to year beginning
            else if (monthInt > 12) {
                // For example, "13" becomes month "01" with year "3", giving "01/3".
                year = month.substring(1, 2) + year
                month = "01"
            }
        }
        
        // If month part is complete or contains separators, process and return
        if (month.length == 2 || 
            trimmedInput.contains("/") || 
            trimmedInput.contains(".") || 
            trimmedInput.contains("-")) {
            
            // Determine separator based on format options
            val separator = when (formatOptions) {
                "MM.YY" -> "."
                "MM-YY" -> "-"
                else -> "/"
            }
            
            // Return formatted result with different separators based on format options
            return "$month$separator$year"
        }
        
        // Only "0", "1" or an empty string reach this point. They come back without a separator
        // because the month can still take a second digit.
        return month
    }

    /**
     * Validates if the expiry date is in the future (after current date)
     * @param expiryMonth Expiry month as string (01-12)
     * @param expiryYear Expiry year as string (4 digits)
     * @return true if the expiry date is valid (future date), false otherwise
     */
    fun isExpiryDateValid(expiryMonth: String, expiryYear: String): Boolean {
        return try {
            val currentDate = Calendar.getInstance()
            val currentMonth = currentDate.get(Calendar.MONTH) + 1 // Calendar.MONTH is 0-based
            val currentYear = currentDate.get(Calendar.YEAR)
            
            // Non-numeric input makes the whole function return false through the elvis return.
            // The year is compared to the calendar year exactly as given, so it must have four
            // digits.
            val inputMonth = expiryMonth.toIntOrNull() ?: return false
            val inputYear = expiryYear.toIntOrNull() ?: return false

            
            // Card is valid if:
            // 1. Input year is greater than current year, OR
            // 2. Input year equals current year AND input month is greater than or equal to current month
            inputYear > currentYear || (inputYear == currentYear && inputMonth >= currentMonth)

        } catch (e: Exception) {
            false
        }
    }
    /**
     * Validates if the expiry date is in the future (after current date)
     * 
     * @param month Format: "02"
     * @param year Format: "30" or "2030"
     * @return true if the expiry date is valid (future date), false otherwise
     */
    fun isValidExpiryDate(month: String, year: String): Boolean {
        try {
            val current = Calendar.getInstance()
            val currentYear = current.get(Calendar.YEAR)
            val currentMonth = current.get(Calendar.MONTH) + 1 // Calendar month is 0-based

            // toInt throws on non-numeric text. The catch below turns that into false.
            val cardMonth = month.toInt()
            // "30" becomes 2030 and "2030" is used as given. "203" is read as 203.
            val cardYear = if (year.length <= 2) {
                2000 + year.toInt()
            } else {
                year.toInt()
            }

            // Validate month is in 1-12 range
            if (cardMonth !in 1..12) {
                return false
            }

            // Validate the date is in the future (after current month)
            return when {
                cardYear > currentYear -> true
                // The current month still counts as valid because the comparison is >=.
                cardYear == currentYear && cardMonth >= currentMonth -> true
                else -> false
            }
        } catch (e: Exception) {
            // Any parsing error means invalid date
            return false
        }
    }
}
