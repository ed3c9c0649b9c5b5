/*
 * Registration form whose three fields live in local Compose state, while the request and its
 * outcome live in AuthViewModel. Pressing REGISTER either sets a local error for a blank field or
 * calls register. After that, the view model's authState flow drives the screen. An effect keyed
 * on that state turns Success into navigation home and Error into the red message line. Loading
 * disables the button and swaps its label for a spinner. The view model is passed in, so its state
 * outlives this composable.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.components.CustomTextField
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.AuthState
import com.talranor.ratanmatka.viewmodel.AuthViewModel

/**
 * Name, phone and password registration. The view model saves the session on success, which the
 * route reads when onNavigateHome runs.
 */
@Composable
fun RegisterScreen(
    authViewModel: AuthViewModel,
    onNavigateHome: () -> Unit,
    onNavigateLogin: () -> Unit
) {
    // Plain remember keeps typed text across recompositions only, so the fields start empty again
    // if the activity is recreated.
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Holds both local validation text and server errors; an empty string hides the message line.
    var message by remember { mutableStateOf("") }
    val authState by authViewModel.authState.collectAsState()

    // Runs once per distinct authState value. Success is cleared with resetState before
    // navigating: if this screen were composed again with the same view model while Success was
    // still held, the effect would navigate home straight away.
    LaunchedEffect(authState) {
        when (val state = authState) {
            is AuthState.Success -> {
                authViewModel.resetState()
                onNavigateHome()
            }
            is AuthState.Error -> message = state.message
            else -> {}
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF5F6FA)).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Ratan Matka", color = PrimaryRed, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
        Text("Create your account", color = Color.Gray, fontSize = 14.sp)
        Spacer(Modifier.height(24.dp))
        CustomTextField(
            value = name,
            onValueChange = { name = it },
            label = "Name",
            leadingIcon = Icons.Default.Person
        )
        Spacer(Modifier.height(12.dp))
        CustomTextField(
            value = phone,
            onValueChange = { phone = it },
            label = "Phone Number",
            leadingIcon = Icons.Default.Phone,
            keyboardType = KeyboardType.Phone
        )
        Spacer(Modifier.height(12.dp))
        CustomTextField(
            value = password,
            onValueChange = { password = it },
            label = "Password",
            leadingIcon = Icons.Default.Lock,
            isPassword = true,
            keyboardType = KeyboardType.Password
        )
        // The 8 dp gap sits inside the condition, so the button only moves down while a message is
        // shown.
        if (message.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(message, color = PrimaryRed, fontSize = 13.sp)
        }
        Spacer(Modifier.height(20.dp))
        // Blank covers empty and whitespace-only input, so "  " in any field gives the fill-in
        // message and sends no request.
        Button(
            onClick = {
                if (name.isBlank() || phone.isBlank() || password.isBlank()) {
                    message = "Please fill in all fields"
                } else {
                    // Clearing first stops an older error from lingering while the new request
                    // runs; a fresh Error sets the message again through the effect.
                    message = ""
                    // Name and phone are trimmed but the password is sent as typed, so " 9000 "
                    // reaches the view model as "9000" while spaces in a password are kept.
                    authViewModel.register(name.trim(), phone.trim(), password)
                }
            },
            enabled = authState !is AuthState.Loading,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
        ) {
            // Reads the same state as enabled, so the spinner shows exactly while taps are
            // ignored.
            if (authState is AuthState.Loading) {
                CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(22.dp))
            } else {
                Text("REGISTER", fontWeight = FontWeight.Bold)
            }
        }
        TextButton(onClick = onNavigateLogin) {
            Text("Already registered? Login", color = PrimaryRed)
        }
    }
}
