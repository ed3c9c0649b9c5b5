/*
 * Wraps a Material 3 outlined text field with the app's red focus styling, optional leading and
 * trailing icons, and an optional password mode. The password mode masks input and shows an eye
 * toggle; whether the text is shown comes either from the caller's flag and callback or from a
 * remembered local flag.
 */
package com.talranor.ratanmatka.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.R
import com.talranor.ratanmatka.ui.theme.PrimaryRed

/**
 * The caller owns the text through value and onValueChange, and fillMaxWidth is always appended to
 * the given modifier, so the field spans its parent's width.
 */
@Composable
fun CustomTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String = "",
    hint: String = "",
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    suffixIcon: ImageVector? = null,
    isPassword: Boolean = false,
    isPasswordVisible: Boolean = false,
    onToggleVisibility: (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardType: KeyboardType = KeyboardType.Text,
    enabled: Boolean = true,
    singleLine: Boolean = true
) {
    // Used only when the caller does not control visibility itself
    var internalPasswordVisible by remember { mutableStateOf(false) }
    // The caller's flag wins whenever a toggle callback is supplied: with onToggleVisibility set
    // and isPasswordVisible true, the field shows plain text even if the internal flag is false.
    val passwordVisible = if (onToggleVisibility != null) isPasswordVisible else internalPasswordVisible

    // The label falls back to the hint when the label is empty, so a single string fills that
    // slot.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = {
            Text(if (label.isNotEmpty()) label else hint, fontSize = 14.sp)
        },
        leadingIcon = leadingIcon?.let { icon ->
            {
                // A null leadingIcon passes a null slot rather than an empty lambda, so no leading
                // icon is drawn.
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = PrimaryRed
                )
            }
        },
        trailingIcon = {
            if (isPassword) {
                // A supplied callback must flip isPasswordVisible itself, since this click only
                // flips the internal flag when no callback is given.
                IconButton(
                    onClick = {
                        if (onToggleVisibility != null) onToggleVisibility()
                        else internalPasswordVisible = !internalPasswordVisible
                    }
                ) {
                    // The open-eye drawable means the text is currently visible, and the
                    // crossed-out one means it is masked.
                    Icon(
                        painter = painterResource(
                            if (passwordVisible) R.drawable.ic_visibility
                            else R.drawable.ic_visibility_off
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color.Gray
                    )
                }
            } else if (suffixIcon != null) {
                // The suffix icon appears only when isPassword is false, because the visibility
                // toggle takes the trailing slot.
                Icon(
                    imageVector = suffixIcon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.Gray
                )
            }
        },
        visualTransformation = if (isPassword && !passwordVisible) PasswordVisualTransformation() else VisualTransformation.None,
        // An explicit keyboardType only applies when no custom options were given
        keyboardOptions = if (keyboardOptions == KeyboardOptions.Default && keyboardType != KeyboardType.Text) {
            // For example, default options with KeyboardType.Number yield options carrying only
            // the Number type, while any custom options are returned unchanged and the
            // keyboardType argument is ignored.
            KeyboardOptions(keyboardType = keyboardType)
        } else keyboardOptions,
        enabled = enabled,
        singleLine = singleLine,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = PrimaryRed,
            unfocusedBorderColor = Color.LightGray,
            focusedLabelColor = PrimaryRed
        )
    )
}
