/*
 * Renders a withdrawal info panel of three rows, split by dividers: a withdrawal limit range read
 * from walletData, a fixed timing line, and a support contact that opens a WhatsApp chat when
 * tapped. walletData is a nullable map of loosely typed values, and every lookup falls back to a
 * default when the map is null or the key is missing. The contact row's label and its click
 * handler choose the number by the same rule (admin_wp first, then admin_mobile), so the label
 * shows the number the tap uses. The caller's Context is used only to start the chat intent.
 */
package com.talranor.ratanmatka.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.ui.theme.PrimaryRed

@Composable
internal fun WithdrawFundContent(walletData: Map<String, Any?>?, context: Context) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier
                .background(PrimaryRed.copy(alpha = 0.05f))
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Surface(
                modifier = Modifier.size(36.dp),
                shape = RoundedCornerShape(10.dp),
                color = PrimaryRed.copy(alpha = 0.12f),
                content = { Icon(imageVector = Icons.Default.Info, contentDescription = null, tint = PrimaryRed, modifier = Modifier.size(18.dp)) }
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The elvis default applies only when get returns null, meaning the map is null, the
            // key is absent, or the value is null. Values are Any? and go into the text through
            // string templates, so min_withdraw = 100 with no max_withdraw prints "₹100 – ₹50000".
            // Unlike the contact lookup, an empty string is not replaced and prints as nothing.
            val minWithdraw = walletData?.get("min_withdraw") ?: "10"
            val maxWithdraw = walletData?.get("max_withdraw") ?: "50000"
            Text("Withdrawal limit: ₹$minWithdraw – ₹$maxWithdraw", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A1D2E))
        }
        Divider(color = Color(0xFFE2E4EC))
        Row(modifier = Modifier.padding(16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Surface(
                modifier = Modifier.size(36.dp),
                shape = RoundedCornerShape(10.dp),
                color = Color(0xFFF59E0B).copy(alpha = 0.12f),
                content = { Icon(imageVector = Icons.Default.Person, contentDescription = null, tint = Color(0xFFF59E0B), modifier = Modifier.size(18.dp)) }
            )
            Spacer(modifier = Modifier.width(12.dp))
            // This text is a constant and does not read walletData.
            Text("Withdrawal Timing: 8:00 AM – 11:00 PM", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1A1D2E))
        }
        Divider(color = Color(0xFFE2E4EC))
        Row(modifier = Modifier.padding(16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Surface(
                modifier = Modifier.size(36.dp),
                shape = RoundedCornerShape(10.dp),
                color = Color(0xFF25D366).copy(alpha = 0.12f),
                content = { Icon(imageVector = Icons.Default.Phone, contentDescription = null, tint = Color(0xFF25D366), modifier = Modifier.size(18.dp)) }
            )
            Spacer(modifier = Modifier.width(12.dp))

            // Opens a WhatsApp chat with the admin number, if one is known
            val onClick = remember(walletData, context) {
                {
                    // admin_wp wins over admin_mobile; a key that is present but holds null or an
                    // empty text falls through to the next, and with neither the number is empty
                    // and the tap does nothing.
                    val phone = walletData?.get("admin_wp")?.toString()?.takeIf { it.isNotEmpty() } ?: walletData?.get("admin_mobile")?.toString() ?: ""
                    // Strips plus signs and spaces so the digits can form the wa.me path, e.g.
                    // "+12 345" becomes "12345". Other characters such as dashes pass through
                    // unchanged.
                    val number = phone.replace("+", "").replace(" ", "")
                    if (number.isNotEmpty()) {
                        // Builds a wa.me link whose text parameter prefills the chat message.
                        val uri = Uri.parse("https://wa.me/$number?text=Hello, I need help with my withdrawal.")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        context.startActivity(intent)
                    }
                }
            }

            // The whole label column is the tap target. The remembered lambda is rebuilt only when
            // walletData or context changes, so recompositions with the same inputs reuse it.
            Column(modifier = Modifier.clickable(onClick = onClick)) {
                Text("Call / WhatsApp", fontSize = 12.sp, fontWeight = FontWeight.Medium, color = Color.Gray)
                Spacer(modifier = Modifier.height(3.dp))
                // Shows the number as stored, with any plus sign and spaces. "Support" appears
                // only when both keys are missing or null, which is the case where a tap does
                // nothing. If admin_mobile holds an empty string, the label is blank and no chat
                // opens.
                Text(walletData?.get("admin_wp")?.toString()?.takeIf { it.isNotEmpty() } ?: walletData?.get("admin_mobile")?.toString() ?: "Support", fontSize = 14.sp, fontWeight = FontWeight.ExtraBold, color = Color(0xFF25D366))
            }
        }
    }
}
