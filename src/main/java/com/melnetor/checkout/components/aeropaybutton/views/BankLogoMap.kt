package com.melnetor.checkout.components.aeropaybutton.views

import androidx.annotation.DrawableRes
import com.melnetor.checkout.R

/**
 * Bank logo lookup table.
 *
 * Keys are normalized bank names (trimmed, lowercase).
 * Lookup is an exact match; unknown banks are never matched by prefix.
 */

private val bankLogoMap: Map<String, BankLogo> = mapOf(
    "wells fargo bank" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_wells_fargo),
    "chase" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_chase),
    "navy federal credit union" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_navy_federal),
    "bank of america" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_of_america),
    "capital one" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_capital_one),
    "sofi" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_sofi),
    "pnc bank" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_pnc),
    "usaa" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_usaa),
    "us bank" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_us_bank),
    "truist" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_truist),
    "regions bank" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_regions),
    "fifth third bank - online banking" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_fifth_third),
    "td bank" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_td),
    "huntington bank - personal" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_huntington),
    "discover bank account" to BankLogo.Svg(R.raw.bank_discover),
    "citibank" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_citibank),
    "bmo - digital banking" to BankLogo.Drawable(R.drawable.ic_aeropay_bank_bmo),
    "woodforest national bank" to BankLogo.Svg(R.raw.bank_woodforest),
    "north carolina state employees credit union" to BankLogo.Svg(R.raw.bank_nc_state_employees_cu),
    "first national bank texas - first convenience bank" to BankLogo.Drawable(
        R.drawable.ic_aeropay_bank_first_national_bank_texas,
    ),
)

/**
 * Resolves a logo for [bankName] without matching prefixes on unknown banks.
 */
fun resolveBankLogo(bankName: String): BankLogo {
    // Keys in bankLogoMap are stored trimmed and lowercase, so input must be normalised the same
    // way: "  Chase " becomes "chase". Inner spacing and punctuation are kept, so "Chase Bank" or
    // "us  bank" will not match.
    val key = bankName.trim().lowercase()
    // Only exact key matches count. Empty, blank or unlisted names all get the generic funding
    // icon.
    return bankLogoMap[key] ?: BankLogo.Drawable(R.drawable.ic_aeropay_funding_bank_logo)
}

/**
 * Returns a drawable resource id; SVG logos fall back to the generic funding source icon.
 */
@DrawableRes
fun resolveBankLogoRes(bankName: String): Int =
    when (val logo = resolveBankLogo(bankName)) {
        is BankLogo.Drawable -> logo.resId
        is BankLogo.Svg -> R.drawable.ic_aeropay_funding_bank_logo
    }
