/*
 * Loads the profile for the given phone number, shows it in a summary card, and offers two forms:
 * one for name and email, one for a new password. The loaded userData map fills the edit fields.
 * Each button sends its values to ProfileViewModel after a blank check. A single profileState flow
 * serves both actions: it disables both buttons while the state is Loading, and on Success or
 * Error it sets the shared message line and shows a toast.
 */
package com.talranor.ratanmatka.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.ProfileState
import com.talranor.ratanmatka.viewmodel.ProfileViewModel

/**
 * Shows the user's profile and lets them edit name and email or set a new password. Results come
 * back through profileState and are shown as a toast and below the buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    phoneNumber: String,
    viewModel: ProfileViewModel,
    onBackClick: () -> Unit
) {
    // The summary card and edit fields read this map by key, so a missing entry shows as empty
    // text.
    val userData by viewModel.userData.collectAsState()
    val state by viewModel.profileState.collectAsState()
    // Context for the toasts. It is captured during composition and used inside the effects and
    // click handlers.
    val context = LocalContext.current

    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }

    // Keyed on Unit: one fetch per entry into composition.
    LaunchedEffect(Unit) { viewModel.fetchProfile(phoneNumber) }

    // Fills the edit fields whenever the loaded profile changes.
    LaunchedEffect(userData) {
        // A null userData leaves the fields untouched. A non-null one overwrites whatever the user
        // has typed, so a reloaded profile replaces unsaved edits.
        userData?.let {
            name = it["name"]?.toString().orEmpty()
            email = it["email"]?.toString().orEmpty()
        }
    }

    // Keyed on state, so each new state value produces at most one toast. Only the Success and
    // Error branches act; every other state is ignored.
    LaunchedEffect(state) {
        when (val s = state) {
            is ProfileState.Success -> { message = s.message; Toast.makeText(context, s.message, Toast.LENGTH_SHORT).show() }
            is ProfileState.Error -> { message = s.message; Toast.makeText(context, s.message, Toast.LENGTH_SHORT).show() }
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("My Profile", color = Color.White, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = PrimaryRed)
            )
        },
        containerColor = Color(0xFFF5F6FA)
    ) { padding ->
        Column(
            Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFF5F6FA))
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Surface(Modifier.size(52.dp), RoundedCornerShape(14.dp), PrimaryRed.copy(alpha = 0.1f)) {
                        Icon(Icons.Filled.Person, contentDescription = null, tint = PrimaryRed, modifier = Modifier.padding(12.dp))
                    }
                    Spacer(Modifier.width(14.dp))
                    Column {
                        Text(userData?.get("name")?.toString().orEmpty(), color = Color(0xFF1A1D2E), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        // Falls back to the phone number the screen was opened with when the map
                        // has no phone_number.
                        Text(userData?.get("phone_number")?.toString() ?: phoneNumber, color = Color.Gray, fontSize = 13.sp)
                        Text(userData?.get("email")?.toString().orEmpty(), color = Color.Gray, fontSize = 13.sp)
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.width(4.dp).height(18.dp).background(PrimaryRed, RoundedCornerShape(4.dp)))
                Spacer(Modifier.width(8.dp))
                Text("EDIT PROFILE", color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = name, onValueChange = { name = it }, label = { Text("Name") },
                singleLine = true, modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(10.dp))
            OutlinedTextField(
                value = email, onValueChange = { email = it }, label = { Text("Email") },
                singleLine = true, modifier = Modifier.fillMaxWidth()
            )
            // Both fields must be non-blank. The values are sent untrimmed, including any
            // surrounding spaces.
            Button(
                onClick = {
                    if (name.isBlank() || email.isBlank()) {
                        Toast.makeText(context, "Please enter name and email", Toast.LENGTH_SHORT).show()
                    } else {
                        viewModel.updateProfile(phoneNumber, name, email)
                    }
                },
                modifier = Modifier.padding(vertical = 16.dp).fillMaxWidth().height(50.dp),
                enabled = state !is ProfileState.Loading,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
            ) { Text("UPDATE PROFILE", fontWeight = FontWeight.Bold) }

            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.width(4.dp).height(18.dp).background(PrimaryRed, RoundedCornerShape(4.dp)))
                Spacer(Modifier.width(8.dp))
                Text("SECURITY", color = Color.Gray, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = newPassword, onValueChange = { newPassword = it }, label = { Text("New Password") },
                singleLine = true, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth()
            )
            // Only blankness is checked here. There is no length rule and no confirmation field.
            Button(
                onClick = {
                    if (newPassword.isBlank()) {
                        Toast.makeText(context, "Please enter new password", Toast.LENGTH_SHORT).show()
                    } else {
                        // newPassword is not cleared after sending, so the typed value stays in
                        // the field after a result arrives.
                        viewModel.changePassword(phoneNumber, newPassword)
                    }
                },
                modifier = Modifier.padding(vertical = 16.dp).fillMaxWidth().height(50.dp),
                enabled = state !is ProfileState.Loading,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryRed)
            ) { Text("CHANGE PASSWORD", fontWeight = FontWeight.Bold) }

            // message keeps the last result text, but its colour follows the current state. It is
            // red only while the state is Error and green otherwise, including during a later
            // Loading.
            if (message.isNotEmpty()) {
                Text(message, color = if (state is ProfileState.Error) PrimaryRed else Color(0xFF10B981), fontSize = 13.sp)
            }
        }
    }
}
