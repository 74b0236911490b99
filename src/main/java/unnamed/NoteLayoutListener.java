/*
 * Global layout listener for the plain one-line note in BookDetailFragment. After each layout pass
 * it checks whether the note's last line is ellipsized and, if so, adds the note and more icons
 * and a tap that shows the full note in a detail dialog.
 */
package unnamed;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import com.qupworld.lib.ui.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   @Override
   public final void onGlobalLayout() {
      // findCachedViewById returns null once the fragment's view is gone, and the listener then
      // does nothing.
      if (this.fragment.findCachedViewById(R.id.tvNote) != null) {
         TextView noteView = (TextView)this.fragment.findCachedViewById(R.id.tvNote);
         Intrinsics.checkExpressionValueIsNotNull(noteView, "tvNote");
         // getLayout() is null until the TextView has been laid out, so early passes are skipped;
         // the listener stays registered and checks again on later passes.
         Layout layout = noteView.getLayout();
         if (layout != null) {
            // With max lines set to 1, a note too long for one line has a line count of 1 and
            // getEllipsisCount(0) greater than 0, which passes the check below.
            int linesCount = layout.getLineCount();
            // Only a note cut off with an ellipsis gets the expand icon and click action.
            if (linesCount > 0 && layout.getEllipsisCount(linesCount - 1) > 0) {
               ((TextView)this.fragment.findCachedViewById(R.id.tvNote)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_note, 0, R.drawable.ic_more, 0);
               noteView = (TextView)this.fragment.findCachedViewById(R.id.tvNote);
               Intrinsics.checkExpressionValueIsNotNull(noteView, "tvNote");
               class NoteTextClickListener extends Lambda implements Function1 {
                  NoteTextClickListener(NoteLayoutListener listener) {
                     super(1);
                     this.listener = listener;
                  }

                  @Override
                  public Object invoke(Object view) {
                     invoke((View) view);
                     return Unit.INSTANCE;
                  }

                  public final void invoke(View it) {
                     Intrinsics.checkParameterIsNotNull(it, "it");
                     // The tap reads the note from the fragment's booking at tap time and shows it
                     // under the note title. A null note throws NullPointerException, and a
                     // detached fragment makes the tap do nothing.
                     FragmentActivity activity = this.listener.fragment.getActivity();
                     if (activity != null) {
                        String title = this.listener.fragment.getString(R.string.note);
                        Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.note)");
                        Booking noteBooking = this.listener.fragment.booking;
                        String note = noteBooking != null ? noteBooking.getNote() : null;
                        if (note == null) {
                           Intrinsics.throwNpe();
                        }

                        ViewUtils.showDetailDialog(activity, title, note);
                     }

                  }

                  final NoteLayoutListener listener;
               }

               ViewUtils.setOnClick(noteView, new NoteTextClickListener(this));
            }
         }
      }

   }

   NoteLayoutListener(BookDetailFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Fragment whose cached views and booking the listener reads; the listener keeps it referenced
    * for as long as it stays registered on the view tree observer.
    */
   final BookDetailFragment fragment;
}
