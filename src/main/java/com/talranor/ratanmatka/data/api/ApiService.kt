/*
 * Declares the Retrofit calls to the app's PHP backend: login and signup, profile and wallet, main
 * and disawar games with their rates, charts and bids, and dated histories. Each method is a
 * suspend function that returns a Retrofit Response. An HTTP error code comes back as an
 * unsuccessful Response, while a network failure throws to the caller. Most calls are form-encoded
 * POSTs. The two bid calls send a list as the request body instead. Responses are read as generic
 * maps, so callers look up keys by name.
 */
package com.talranor.ratanmatka.data.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    companion object{
        // API Base URL (सधैं https हुनुपर्छ र अन्त्यमा / आवश्यक छ)
        const val BASE_URL = "https://app-server.example/api/"
        /**
         * APP_API_URL holds the same value as BASE_URL. The paths below have no leading slash, so
         * Retrofit appends them to the base path.
         */
        const val APP_API_URL = "https://app-server.example/api/"
        const val IMG_BASE_URL = "https://image-server.example/image/"


    }


    // Auth Endpoints



    @FormUrlEncoded
    @POST("login.php")
    suspend fun login(
        @FieldMap params: Map<String, String>
    ): Response<Map<String, Any>>

    /**
     * The keys in params must match what the server reads. AuthRepository sends user_-prefixed
     * names here, while login uses phone_number and password.
     */
    @FormUrlEncoded
    @POST("signup.php")
    suspend fun register(
        @FieldMap params: Map<String, String>
    ): Response<Map<String, Any>>

    // Wallet & Profile Endpoints
    @FormUrlEncoded
    @POST("get_profile.php")
    suspend fun getProfile(
        @Field("phone_number") phone: String
    ): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("get_wallet.php")
    suspend fun getWallet(
        @Field("phone_number") phone: String
    ): Response<Map<String, Any>>

    // Game & Utility Endpoints
    @FormUrlEncoded
    @POST("get_games.php")
    suspend fun getGames(
        @Field("phone_number") phone: String
    ): Response<Map<String, Any>>

    @GET("get_slider.php")
    suspend fun getSlider(): Response<Map<String, Any>>

    /**
     * getOffers is a POST with no fields or body parameter, so it sends an empty request.
     */
    @POST("get_offer.php")
    suspend fun getOffers(): Response<Map<String, Any>>

    /**
     * Returns the raw ResponseBody rather than a map, so the converter does not parse the policy
     * and the caller reads the content itself.
     */
    @GET("privacy_policy.php")
    suspend fun getPrivacyPolicy(): Response<ResponseBody>


    @FormUrlEncoded
    @POST("edit_profile.php")
    suspend fun editProfile(
        @FieldMap params: Map<String, String>
    ): Response<Map<String, Any>>
    @FormUrlEncoded
    @POST("change_password.php")
    suspend fun changePassword(
        @FieldMap params: Map<String, String>
    ): Response<Map<String, Any>>


    @FormUrlEncoded
    @POST("add_amount.php")
    suspend fun addAmount(
        @FieldMap params: Map<String, String>
    ): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("withdraw_request.php")
    suspend fun withdrawRequest(
        @FieldMap params: Map<String, String>
    ): Response<Map<String, Any>>


    @POST("set_bid_new.php")
    suspend fun setBid(@Body bids: @JvmSuppressWildcards List<Map<String, Any>>): Response<Map<String, Any>>
    @GET("get_rates.php")
    suspend fun getRates(): Response<Map<String, Any>>



    @FormUrlEncoded
    @POST("get_game_chart.php")
    suspend fun getGameChart(@Field("phone_number") phone: String,
                             @Field("games_name") gameName: String
    ): Response<Map<String, Any>>


    @FormUrlEncoded
    @POST("get_bid_history.php")
    suspend fun getBidHistory(
        @Field("phone_number") phone: String,
        @Field("date1") date1: String,
        @Field("date2") date2: String
    ): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("get_galidisawar_games.php")
    suspend fun getDisawarGames(
        @Field("phone_number") phone: String
    ): Response<Map<String, Any>>

    @GET("get_galidisawar_rates.php")
    suspend fun getDisawarRates(): Response<Map<String, Any>>

    @POST("galidisawar_set_bid.php")
    suspend fun setDisawarBid(@Body bids: @JvmSuppressWildcards List<Map<String, Any>>): Response<Map<String, Any>>



    @FormUrlEncoded
    @POST("get_galidisawar_chart.php")
    suspend fun getDisawarChart(@Field("phone_number") phoneNumber: String): Response<Map<String, Any>>


    /**
     * This endpoint names its range from_date and to_date, unlike the date1 and date2 fields of
     * the other history calls. Form keys must match the server exactly.
     */
    @FormUrlEncoded
    @POST("get_galidisawar_bid_history.php")
    suspend fun getDisawarBidHistory(
        @Field("phone_number") phoneNumber: String,
        @Field("from_date") fromDate: String, // dateFrom को लागि
        @Field("to_date") toDate: String      // dateTo को लागि
    ): Response<Map<String, Any>>

    // Win History
    @FormUrlEncoded
    @POST("get_galidisawar_winning.php")
    suspend fun getDisawarWinningHistory(
        @Field("phone_number") phone: String,
        @Field("date1") date1: String, // स्टार्ट डेट
        @Field("date2") date2: String  // एन्ड डेट
    ): Response<Map<String, Any>>
    @FormUrlEncoded
    @POST("get_wallet_history.php") // PHP endpoint जसले पैसाको इतिहास लिन्छ
    suspend fun getWalletHistory(
        @Field("phone_number") phone: String,
        @Field("date1") date1: String,
        @Field("date2") date2: String
    ): Response<Map<String, Any>>
    /**
     * Withdraw, deposit, wallet and win history share the same three fields and differ only in
     * their path.
     */
    @FormUrlEncoded
    @POST("get_request_history.php")
    suspend fun getWithdrawHistory(
        @Field("phone_number") phone: String,
        @Field("date1") date1: String,
        @Field("date2") date2: String
    ): Response<Map<String, Any>>

    @FormUrlEncoded
    @POST("deposit_history.php")
    suspend fun getDepositHistory(
        @Field("phone_number") phone: String,
        @Field("date1") date1: String,
        @Field("date2") date2: String
    ): Response<Map<String, Any>>


    @FormUrlEncoded
    @POST("get_win_report.php")
    suspend fun getWinningHistory(
        @Field("phone_number") phone: String,
        @Field("date1") date1: String,
        @Field("date2") date2: String
    ): Response<Map<String, Any>>



}
