/*
 * Lets the user enter a pattern on a 3x3 grid of nodes, numbered 0 to 8 row by row. Drag gestures
 * on a Canvas test each touch point against the nine node circles and append each newly entered
 * node to a snapshot state list. When the drag ends, the ordered list goes to onPatternComplete.
 * The same list and the live touch point drive the drawing of segments, a trailing line to the
 * finger, and the dots. getNodeCenter and findHitNode use the same grid geometry, so a layout
 * change must be made in both.
 */
package com.example.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlin.math.hypot

/**
 * 3x3 pattern grid drawn on a Canvas, with path rendering, an error colour override and haptic feedback.
 */
@Composable
fun PatternLockView(
    onPatternComplete: (List<Int>) -> Unit,
    showPath: Boolean = true,
    isError: Boolean = false,
    color: Color = MaterialTheme.colorScheme.primary,
    key: Any? = null, // Used to reset the selection state externally
    modifier: Modifier = Modifier
) {
    val haptic = LocalHapticFeedback.current
    // This is a snapshot state list, so the Canvas redraws when it changes. It is cleared on drag
    // start, drag cancel and key change but not on drag end, so a finished pattern stays drawn
    // until the next drag or a new key.
    val selectedNodes = remember { mutableStateListOf<Int>() }
    // Null means no drag is in progress, and the draw block then skips the trailing line.
    val currentTouchPoint = remember { mutableStateOf<Offset?>(null) }
    
    // Reset the selection whenever key changes
    LaunchedEffect(key) {
        // LaunchedEffect runs on first composition and again whenever key changes, so passing a
        // new key clears the drawn pattern.
        selectedNodes.clear()
        currentTouchPoint.value = null
    }

    // Selected nodes and the path use the error colour while isError is set
    val nodeColor = if (isError) MaterialTheme.colorScheme.error else color
    val surfaceColor = MaterialTheme.colorScheme.surfaceVariant

    // The view is square and at most 300dp wide, and the padding is applied inside the size, so
    // the Canvas gets the square minus 24dp on each axis.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .widthIn(max = 300.dp)
            .aspectRatio(1f)
            .padding(12.dp)
            .testTag("pattern_lock_view")
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // Here size is the pointer-input area in pixels, which matches the Canvas
                    // because both share one modifier chain.
                    detectDragGestures(
                        onDragStart = { offset ->
                            selectedNodes.clear()
                            findHitNode(offset, size.width.toFloat(), size.height.toFloat())?.let {
                                selectedNodes.add(it)
                                // The first node hit gives a LongPress haptic, and later nodes use
                                // the lighter TextHandleMove.
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            }
                            currentTouchPoint.value = offset
                        },
                        onDragEnd = {
                            currentTouchPoint.value = null
                            if (selectedNodes.isNotEmpty()) {
                                // toList passes a copy, so later clears of the state list do not
                                // change what the caller holds. A drag that never enters a node
                                // circle reports nothing.
                                onPatternComplete(selectedNodes.toList())
                            }
                        },
                        onDragCancel = {
                            currentTouchPoint.value = null
                            selectedNodes.clear()
                        },
                        onDrag = { change, _ ->
                            change.consume()
                            val offset = change.position
                            currentTouchPoint.value = offset
                            
                            findHitNode(offset, size.width.toFloat(), size.height.toFloat())?.let { node ->
                                if (!selectedNodes.contains(node)) {
                                    // The contains check keeps each node at most once. Returning
                                    // to a node already chosen adds nothing, and a node crossed
                                    // between two others is added only if the touch passes through
                                    // its own hit circle.
                                    selectedNodes.add(node)
                                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                }
                            }
                        }
                    )
                }
        ) {
            val gridWidth = size.width
            val gridHeight = size.height
            val cellWidth = gridWidth / 3f
            val cellHeight = gridHeight / 3f
            
            // Draw active path line connecting selected vertices
            if (showPath || isError) {
                // With n selected nodes this draws n-1 segments. For zero or one node the range,
                // for example 0 until -1, is empty.
                for (i in 0 until selectedNodes.size - 1) {
                    val startIdx = selectedNodes[i]
                    val endIdx = selectedNodes[i + 1]
                    // The stroke is 10% of the cell width, clamped to between 4dp and 10dp. For
                    // example, a 92dp cell gives 9.2dp.
                    drawLine(
                        color = nodeColor,
                        start = getNodeCenter(startIdx, cellWidth, cellHeight),
                        end = getNodeCenter(endIdx, cellWidth, cellHeight),
                        strokeWidth = (cellWidth * 0.1f).coerceIn(4.dp.toPx(), 10.dp.toPx()),
                        cap = StrokeCap.Round
                    )
                }
                
                // Draw drag projection line from last vertex to finger touch
                currentTouchPoint.value?.let { touch ->
                    if (selectedNodes.isNotEmpty()) {
                        // This line runs from the last selected node to the finger at 70% alpha,
                        // and only while currentTouchPoint is set.
                        val lastIdx = selectedNodes.last()
                        drawLine(
                            color = nodeColor.copy(alpha = 0.7f),
                            start = getNodeCenter(lastIdx, cellWidth, cellHeight),
                            end = touch,
                            strokeWidth = (cellWidth * 0.07f).coerceIn(3.dp.toPx(), 6.dp.toPx()),
                            cap = StrokeCap.Round
                        )
                    }
                }
            }

            // Draw the 9 pattern dots
            for (i in 0 until 9) {
                val center = getNodeCenter(i, cellWidth, cellHeight)
                val isSelected = selectedNodes.contains(i)
                
                // For a selected node, the halo radius is 32% of the cell capped at 28dp, so a
                // 92dp cell gives 29.4dp, capped to 28dp.
                if (isSelected) {
                    // Active vertex outer halo
                    drawCircle(
                        color = nodeColor.copy(alpha = 0.25f),
                        radius = (cellWidth * 0.32f).coerceAtMost(28.dp.toPx()),
                        center = center
                    )
                    // Active inner core node
                    drawCircle(
                        color = nodeColor,
                        radius = (cellWidth * 0.14f).coerceAtMost(12.dp.toPx()),
                        center = center
                    )
                } else {
                    // Inactive base dot
                    drawCircle(
                        color = surfaceColor,
                        radius = (cellWidth * 0.1f).coerceAtMost(8.dp.toPx()),
                        center = center
                    )
                }
            }
        }
    }
}

/**
 * Indices are row-major. For example, index 5 gives row 1, col 2, so the centre is at (2.5 ×
 * cellWidth, 1.5 × cellHeight).
 */
private fun getNodeCenter(index: Int, cellWidth: Float, cellHeight: Float): Offset {
    val row = index / 3
    val col = index % 3
    return Offset(
        x = col * cellWidth + cellWidth / 2f,
        y = row * cellHeight + cellHeight / 2f
    )
}

private fun findHitNode(point: Offset, totalWidth: Float, totalHeight: Float): Int? {
    val cellWidth = totalWidth / 3f
    val cellHeight = totalHeight / 3f
    // The radius depends on width only, which fits because the view is square. Centres are one
    // cell apart and 0.45 + 0.45 < 1, so the circles never overlap and at most one node can match.
    // With a 90px cell the radius is 40.5px: a point at (130, 45) lies 5px from node 1's centre
    // (135, 45) and hits it, while (90, 45) lies 45px from both nodes 0 and 1 and hits neither.
    val hitRadius = cellWidth * 0.45f // hit radius around each node centre

    for (row in 0 until 3) {
        for (col in 0 until 3) {
            val center = Offset(
                x = col * cellWidth + cellWidth / 2f,
                y = row * cellHeight + cellHeight / 2f
            )
            val distance = hypot(point.x - center.x, point.y - center.y)
            if (distance <= hitRadius) {
                // This returns the same row-major index that getNodeCenter decodes.
                return row * 3 + col
            }
        }
    }
    // Points in the gaps between circles, such as cell corners, or outside the grid fall through
    // to here.
    return null
}
