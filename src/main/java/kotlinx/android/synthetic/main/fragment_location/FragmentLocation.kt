// What the Kotlin Android Extensions plugin would generate for layout fragment_location:
// the views that LocationFragment uses, each found by its R.id.
package kotlinx.android.synthetic.main.fragment_location

import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.qup.driver.R

// Like the plugin's views, null once the fragment has no view.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.edtDes: AppCompatEditText get() = find(R.id.edtDes)
val Fragment.imgCleanDes: ImageButton get() = find(R.id.imgCleanDes)
val Fragment.lvLocation: ListView get() = find(R.id.lvLocation)
