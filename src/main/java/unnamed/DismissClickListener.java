/*
 * Click handler in Kotlin function form that dismisses the AlertDialog it was built with; the
 * services dialog in BookDetailFragment uses it for its OK button.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DismissClickListener extends Lambda implements Function1 {
   DismissClickListener(AlertDialog dialog) {
      super(1);
      this.dialog = dialog;
   }

   @Override
   public Object invoke(Object view) {
      invoke((View) view);
      return Unit.INSTANCE;
   }

   public final void invoke(View it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      this.dialog.dismiss();
   }

   final AlertDialog dialog;
}
