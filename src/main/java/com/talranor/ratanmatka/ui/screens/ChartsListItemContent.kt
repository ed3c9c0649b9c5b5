/*
 * Renders one clickable, coloured card per grid index from a list of chart names. The content is
 * built inside a lazy grid item block. It picks the card's colour by index and shows the name on
 * the card. A tap passes that name to the callback.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * LazyGrid item content for Charts tab.
 */
internal class ChartsListItemContent(
    private val items: List<String>,
    private val cardColors: List<Color>,
    private val onChartClick: (String) -> Unit
) {
    /**
     * Being an operator extension on LazyGridItemScope, it is called as content(index) from inside
     * a grid item lambda.
     */
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // The index must be within items. With three colours, index 4 takes cardColors[1]. An
        // empty cardColors list makes the modulo throw.
        val name = items[index]
        // Card colors cycle by index
        val cardColor = cardColors[index % cardColors.size]
        // The click lambda is remembered per callback and name, so recomposition reuses it unless
        // either changes.
        val onClick = remember(onChartClick, name) { { onChartClick(name) } }

        // The card's height is its width divided by 2.2. For example, a 220dp cell gives a 100dp
        // tall card.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2.2f)
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(16.dp),
            color = cardColor
        ) {
            ChartsListCardContent(name)
        }
    }
}

// The card's face: a chart icon over the market name, both in white on the coloured card.
@Composable
fun ChartsListCardContent(name: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no content description because the text below it already carries the name.
        Icon(Icons.Default.BarChart, contentDescription = null, tint = Color.White)
        Text(name, color = Color.White, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}
