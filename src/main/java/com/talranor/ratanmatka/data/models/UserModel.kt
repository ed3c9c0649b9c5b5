/*
 * Holds a user's contact details, wallet figure, payment handles, bank account fields and referral
 * code, mapped to snake_case JSON keys through Gson's SerializedName.
 */
package com.talranor.ratanmatka.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is a String, so wallet and status stay text and must be parsed before any
 * arithmetic; those two default to "0" and all others to empty.
 */
data class UserModel(

    @SerializedName("phone_number")
    val phoneNumber: String = "",

    @SerializedName("name")
    val name       : String = "",

    @SerializedName("email")
    val email      : String = "",

    @SerializedName("m_pin")
    val mPin       : String = "",

    @SerializedName("wallet")
    val wallet     : String = "0",

    @SerializedName("status")
    val status     : String = "0",

    @SerializedName("phonepay")
    val phonePay   : String = "",

    @SerializedName("googlepay")
    val googlePay  : String = "",

    @SerializedName("paytm")
    val paytm      : String = "",

    @SerializedName("bank_name")
    val bankName   : String = "",

    @SerializedName("account_number")
    val bankAccount: String = "",

    @SerializedName("ifsc_code")
    val bankIfsc   : String = "",

    @SerializedName("account_holder_name")
    val bankHolder : String = "",

    @SerializedName("referral_code")
    val referralCode : String = ""
)
