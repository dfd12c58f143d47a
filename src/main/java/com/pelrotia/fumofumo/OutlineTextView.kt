package com.pelrotia.fumofumo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose text has an outline: the text layout is first stroked in the outline colour, then
 * the text is drawn filled in its own colour over it.
 */
class OutlineTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var outlineColor = Color.TRANSPARENT

    /**
     * Sets the outline's colour and redraws.
     */
    fun setOutlineColor(color: Int) {
        outlineColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 6f
        paint.color = outlineColor
        canvas.save()
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        layout?.draw(canvas)
        canvas.restore()
        paint.style = Paint.Style.FILL
        super.onDraw(canvas)
    }
}
