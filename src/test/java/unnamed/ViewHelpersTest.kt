/*
 * Checks three view helpers on a plain Activity. Tick marks are drawn into TrackingCanvas, which
 * only sums translations, by a Tick drawable that records the canvas offset each time it is drawn,
 * so drawTickMarks' spacing reads as coordinates. The tint test feeds a built attribute set to
 * CompoundButtonTintHelper and reads the result through CompoundButtonCompat. The submenu test
 * wraps appcompat's SubMenuBuilder in SupportSub so SubMenuWrapper accepts it.
 */
package unnamed

import android.app.Activity
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.SubMenu
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.core.internal.view.SupportSubMenu
import androidx.core.widget.CompoundButtonCompat
import com.qup.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The seek bar's tick marks, the compound button's tint and the submenu wrapper. */
@RunWith(RobolectricTestRunner::class)
class ViewHelpersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A canvas that only follows its translations, and a tick mark that notes where it is drawn. */
    private class TrackingCanvas : Canvas() {
        var x = 0f
        var y = 0f
        // Only translate is overridden; the x and y it sums are what each Tick records.
        override fun translate(dx: Float, dy: Float) { x += dx; y += dy }
    }

    private class Tick(val marks: MutableList<Pair<Float, Float>>) : ColorDrawable(0) {
        override fun getIntrinsicWidth() = 8
        override fun draw(canvas: Canvas) { (canvas as TrackingCanvas).let { marks.add(it.x to it.y) } }
    }

    private fun tickMarks(max: Int): List<Pair<Float, Float>> {
        val bar = SeekBar(activity)
        bar.setPadding(10, 0, 10, 0)
        bar.max = max
        // 300 px wide with 10 px of padding on each side leaves a 280 px track.
        bar.layout(0, 0, 300, 40)
        val marks = mutableListOf<Pair<Float, Float>>()
        AppCompatSeekBarHelper(bar).apply { setTickMark(Tick(marks)) }.drawTickMarks(TrackingCanvas())
        return marks
    }

    @Test
    fun seekBarDrawsOneTickMarkPerStep() {
        // Max 4 splits the 280 px track into 70 px steps, one mark per value from 0 to 4, at half
        // the 40 px height. Max 1 draws no marks.
        assertEquals(listOf(10f, 80f, 150f, 220f, 290f).map { it to 20f }, tickMarks(4))
        assertEquals(emptyList<Pair<Float, Float>>(), tickMarks(1))
    }

    @Test
    fun compoundButtonTakesButtonAndTintFromAttributes() {
        val button = CheckBox(activity)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.button, "@drawable/ic_check_right")
            .addAttribute(R.attr.buttonTint, "@color/urgent_orange")
            .addAttribute(R.attr.buttonTintMode, "src_in")
            .build()
        // A default style of 0 means only the given attributes apply.
        CompoundButtonTintHelper(button).applyAttributes(attrs, 0)
        assertNotNull(CompoundButtonCompat.getButtonDrawable(button))
        assertEquals(activity.getColor(R.color.urgent_orange), CompoundButtonCompat.getButtonTintList(button)!!.defaultColor)
        assertEquals(PorterDuff.Mode.SRC_IN, CompoundButtonCompat.getButtonTintMode(button))
    }

    /** The app's menus are support menus; appcompat's own submenu is one in all but its type. */
    private class SupportSub(val menu: SubMenuBuilder) : SupportSubMenu, SubMenu by menu {
        /**
         * Forwarded explicitly so the call reaches the wrapped SubMenuBuilder.
         */
        override fun setGroupDividerEnabled(enabled: Boolean) = menu.setGroupDividerEnabled(enabled)
    }

    @Test
    fun subMenuWrapperSetsHeaderAndIconAndGivesItsItem() {
        val subMenu = MenuBuilder(activity).addSubMenu("Shift") as SubMenuBuilder
        val icon = ColorDrawable(0)
        val wrapper = SubMenuWrapper(activity, SupportSub(subMenu))
        // Both setters return the wrapper itself, so the calls chain.
        assertSame(wrapper, wrapper.setHeaderTitle("Week").setIcon(icon))
        assertEquals("Week", subMenu.headerTitle)
        assertSame(icon, subMenu.item.icon)
        assertEquals("Shift", wrapper.item.title)
    }
}
