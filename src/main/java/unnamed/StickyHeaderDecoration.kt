/*
 * Reserves room above each section's first row in getItemOffsets and paints header views there in
 * onDrawOver. Header holders are made and bound once per header id and then cached, so the first
 * position that asks for an id binds it. The cache must be cleared with onChanged whenever the
 * rows change, or stale header views are measured and drawn.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a SectionedAdapter's header above the first row of each section, and keeps the top
 * section's header pinned to the top of the list until the next header pushes it up.
 */
class StickyHeaderDecoration(private val adapter: SectionedAdapter<RecyclerView.ViewHolder>) : RecyclerView.ItemDecoration() {
    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    /** The adapter's data changed: headers are made and bound again. */
    fun onChanged() = headers.clear()

    /**
     * A row starts a section when it is row 0 or its header id differs from the id of the row
     * above; rows 0 to 2 with ids 5, 5 and 7 give true, false and true.
     */
    private fun isFirstInSection(position: Int): Boolean =
        position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

    private fun header(parent: RecyclerView, position: Int): View {
        val id = adapter.getHeaderId(position)
        val holder = headers.getOrPut(id) {
            adapter.onCreateHeaderViewHolder(parent).also { adapter.onBindHeaderViewHolder(it, position) }
        }
        val view = holder.itemView
        // Each call measures the header at the list's width less its padding and at its own
        // wrapping height, then lays it out at 0,0, so its height and draw work without a parent.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        view.measure(
            ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT),
            ViewGroup.getChildMeasureSpec(heightSpec, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && position < adapter.totalItemCount && isFirstInSection(position)) {
            outRect.top = header(parent, position).height
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var pinned = false
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= adapter.totalItemCount) continue
            if (!pinned || isFirstInSection(position)) {
                val header = header(parent, position)
                // A header sits just above its row, but never above the list's top, which is where
                // the first visible row's header stays pinned.
                var top = maxOf(child.top - header.height, 0)
                if (!pinned) {
                    // The pinned header moves up as the next section's first row comes near.
                    val next = (i + 1 until parent.childCount).map { parent.getChildAt(it) }.firstOrNull {
                        val p = parent.getChildAdapterPosition(it)
                        p != RecyclerView.NO_POSITION && p < adapter.totalItemCount && isFirstInSection(p)
                    }
                    // A new section's first row starts one header height below its offset, so its
                    // header is drawn at next.top - height; capping the pinned header's top at
                    // next.top - 2 * height keeps the two from overlapping. With a height of 40
                    // and next.top at 100, the pinned header's top is at most 20.
                    if (next != null) top = minOf(top, next.top - 2 * header.height)
                    pinned = true
                }
                canvas.save()
                canvas.translate(parent.paddingLeft.toFloat(), top.toFloat())
                header.draw(canvas)
                canvas.restore()
            }
        }
    }
}
