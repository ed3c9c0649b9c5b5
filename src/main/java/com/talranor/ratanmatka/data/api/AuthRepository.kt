/*
 * Wraps the ApiService login and signup calls, running each on the IO dispatcher and turning its
 * outcome into a Kotlin Result. A success needs both a 2xx response and a non-null body. Any other
 * response becomes a failure carrying the HTTP message. A thrown exception is returned as the
 * failure itself, so callers get no exception from these methods.
 */
package com.talranor.ratanmatka.data.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.security.SecureRandom

class AuthRepository(private val apiService: ApiService) {


    suspend fun login(phoneNumber: String, password: String): Result<Map<String, Any>> = withContext(Dispatchers.IO) {
        try {
            val params = mapOf(
                "phone_number" to phoneNumber,
                "password" to password
            )

            val response = apiService.login(params)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Login failed: ${response.message()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun register(
        name: String,
        phoneNumber: String,
        password: String
    ): Result<Map<String, Any>> = withContext(Dispatchers.IO) {
        try {
            // nextInt(10000) gives an MPIN from 0 to 9999, which padStart keeps at four digits, so
            // 42 is sent as 0042. The email is built from the phone number.
            val params = mapOf(
                "user_name" to name,
                "user_phone" to phoneNumber,
                "user_password" to password,    // यहाँ पासवर्ड पठाइन्छ
                "user_mpin" to SecureRandom().nextInt(10000).toString().padStart(4, '0'), // हरेक खाताको आफ्नै अनियमित MPIN
                "user_email" to "$phoneNumber@gmail.com", // डिफल्ट Email
                "referred_by" to "",           // जरुरी छ भने खाली पठाउने
                "token_id" to ""               // जरुरी छ भने खाली पठाउने
            )

            val response = apiService.register(params)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Registration failed: ${response.message()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
