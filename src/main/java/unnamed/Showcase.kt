/*
 * Builds the hint dialog anew on each show call from the settings gathered by the Builder, which
 * is the only way to make one. With showOnce, a flag in the "showcase" preferences, keyed by the
 * target's view id, stops every call after the first show.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A one-time hint over a screen: a title, and a dismiss view from a layout, in a dialog whose
 * window dims the screen by dimAmount. With showOnce it shows once per target view id.
 */
class Showcase private constructor(private val builder: Builder) {

    fun show() {
        val b = builder
        val prefs = b.context.getSharedPreferences("showcase", Context.MODE_PRIVATE)
        // Without a target the key is "shown_0", so every target-less hint shares one flag.
        val key = "shown_" + (b.target?.id ?: 0)
        if (b.showOnce && prefs.getBoolean(key, false)) return
        val content = LinearLayout(b.context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = b.dismissGravity
        val title = TextView(b.context)
        title.text = b.title
        title.setTextColor(b.titleColor)
        content.addView(title)
        // A dismissLayout of 0 adds nothing under the title.
        if (b.dismissLayout != 0) content.addView(LayoutInflater.from(b.context).inflate(b.dismissLayout, content, false))
        val dialog = Dialog(b.context)
        dialog.setContentView(content)
        // The transparent window background leaves only the title and the dismiss view over the
        // screen; with the default dimAmount of 0 the screen isn't dimmed.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setDimAmount(b.dimAmount)
        // With dismissOnTouch set, a tap on the content closes the dialog.
        if (b.dismissOnTouch) content.setOnClickListener { dialog.dismiss() }
        dialog.show()
        // The flag is written only after the dialog is shown, and apply writes it in the
        // background.
        if (b.showOnce) prefs.edit().putBoolean(key, true).apply()
    }

    class Builder(val context: Context) {
        internal var target: View? = null
        internal var title: CharSequence? = null
        internal var dismissLayout = 0
        internal var dismissGravity = 0
        internal var titleColor = Color.WHITE
        internal var dismissOnTouch = false
        internal var dimAmount = 0f
        internal var showOnce = false

        fun setTarget(view: View) = apply { target = view }
        fun setTitleText(text: CharSequence) = apply { title = text }
        fun setDismissLayout(layoutId: Int) = apply { dismissLayout = layoutId }
        fun setDismissGravity(gravity: Int) = apply { dismissGravity = gravity }
        fun setTitleTextColor(color: Int) = apply { titleColor = color }
        fun setDismissOnTouch(dismiss: Boolean) = apply { dismissOnTouch = dismiss }
        fun setDimAmount(amount: Float) = apply { dimAmount = amount }
        fun setShowOnce(once: Boolean) = apply { showOnce = once }
        fun build() = Showcase(this)
    }
}
