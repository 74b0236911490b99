/*
 * The Builder inflates the bubble and wraps it in a PopupWindow, and show then drops it below the
 * target. build needs a target and a layout whose root view is a TextView, and it throws without
 * them.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/** A hint shown in a rounded bubble under its target view. */
class TooltipView private constructor(private val popup: PopupWindow, private val target: View) {

    fun show() {
        // Posting waits until the target's pending layout has run. A target with no window token
        // isn't attached, so showing would fail, and the hint is skipped.
        target.post { if (target.windowToken != null) popup.showAsDropDown(target) }
    }

    class Builder(private val context: Context) {
        private var target: View? = null
        private var text: CharSequence? = null
        private var layout = 0
        private var radius = 0
        private var color = 0
        private var cancelable = true
        private var overlayAlpha = 0f
        private var outside = true

        fun target(target: View) = apply { this.target = target }
        fun text(text: CharSequence) = apply { this.text = text }
        fun layout(layout: Int) = apply { this.layout = layout }
        fun radius(radius: Int) = apply { this.radius = radius }
        fun color(color: Int) = apply { this.color = color }
        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun overlayAlpha(overlayAlpha: Float) = apply { this.overlayAlpha = overlayAlpha }
        fun outside(outside: Boolean) = apply { this.outside = outside }

        fun build(): TooltipView {
            val view = LayoutInflater.from(context).inflate(layout, null) as TextView
            view.text = text
            view.background = GradientDrawable().apply {
                setColor(color)
                cornerRadius = radius.toFloat()
            }
            // The last argument makes the popup focusable only when cancelable is set, so only
            // then does it take key events such as back.
            val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, cancelable)
            // A tap outside closes it when outside is set, a tap on it when cancelable is; no overlay
            // is drawn behind it (overlayAlpha).
            popup.isOutsideTouchable = outside
            if (cancelable) view.setOnClickListener { popup.dismiss() }
            // The !! throws if target was never set.
            return TooltipView(popup, target!!)
        }
    }
}
