/*
 * Loads an image from a URL for Compose: produceState runs the blocking OkHttp call on the IO
 * dispatcher and decodes the bytes to a Bitmap. The composable then draws either that bitmap or a
 * grey placeholder box with the same modifier.
 */
package com.talranor.ratanmatka.ui.components

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A single OkHttpClient is shared by every RemoteImage, so its connection pool and threads are
 * reused instead of being created per image.
 */
private val imageClient = OkHttpClient()

/**
 * Shows the image at url, fetched with OkHttp off the main thread; a grey box stands in while it
 * loads or when it fails.
 */
@Composable
fun RemoteImage(url: String, contentDescription: String?, modifier: Modifier = Modifier) {
    // The load restarts when url changes. The produced state itself is not keyed, so the previous
    // bitmap stays on screen until the new load finishes.
    val bitmap by produceState<Bitmap?>(null, url) {
        value = withContext(Dispatchers.IO) {
            try {
                // use closes the response. A non-success status gives null, and so does data that
                // BitmapFactory cannot decode, which leaves the placeholder showing.
                imageClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    response.body?.bytes()?.takeIf { response.isSuccessful }
                        ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                }
            } catch (e: Exception) {
                // Any exception turns into null, whether an invalid URL rejected by
                // Request.Builder or a network failure.
                null
            }
        }
    }
    val image = bitmap
    if (image != null) {
        Image(image.asImageBitmap(), contentDescription, modifier, contentScale = ContentScale.Crop)
    } else {
        Box(modifier.background(Color(0xFFE0E0E0)))
    }
}
