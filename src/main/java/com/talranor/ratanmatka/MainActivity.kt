/*
 * Hosts the Compose UI. On creation it builds a SessionManager for this activity and hands it to
 * MainApp, together with a callback that shares a plain-text invitation.
 */
package com.talranor.ratanmatka

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.talranor.ratanmatka.data.api.SessionManager

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so a recreated activity also gets a new SessionManager.
        val sessionManager = SessionManager(this)
        
        setContent {
            MainApp(
                sessionManager = sessionManager,
                onShareApp = { shareApp() }
            )
        }
    }
    
    internal fun shareApp() {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            val text = "Hey! Join Ratan Matka and enjoy the best gaming experience."
            putExtra(Intent.EXTRA_SUBJECT, "Ratan Matka App")
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // createChooser shows the system picker each time instead of letting a default app take
        // the ACTION_SEND intent silently.
        startActivity(Intent.createChooser(shareIntent, "Share Ratan Matka via"))
    }
}
