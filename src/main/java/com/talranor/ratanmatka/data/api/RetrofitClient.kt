package com.talranor.ratanmatka.data.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit client for the whole app. The system property "ratanmatka.server" (for example
 * "http://127.0.0.1:8080/"), when set, points the app at that server instead of ApiService's hosts:
 * the API is then under "api/" and the images under "image/".
 */
object RetrofitClient {
    private val server: String? = System.getProperty("ratanmatka.server")

    val baseUrl: String = server?.let { "${it}api/" } ?: ApiService.BASE_URL
    val imgBaseUrl: String = server?.let { "${it}image/" } ?: ApiService.IMG_BASE_URL

    /**
     * Built on first use; both repositories reuse this one instance.
     */
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    val gameRepository: GameRepository by lazy { GameRepository(apiService) }

    val authRepository: AuthRepository by lazy { AuthRepository(apiService) }
}
