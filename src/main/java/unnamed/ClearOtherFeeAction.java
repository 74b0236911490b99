/*
 * One-argument Kotlin lambda that clears the captured fee EditText, whichever view triggered it.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ClearOtherFeeAction extends Lambda implements Function1 {
    ClearOtherFeeAction(EditText edtOtherFee) {
        super(1);
        this.edtOtherFee = edtOtherFee;
    }

    @Override
    public Object invoke(Object view) {
        // Bridge from the generic Function1 call; an argument that is not a View throws
        // ClassCastException.
        invoke((View) view);
        return Unit.INSTANCE;
    }

    public final void invoke(View it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        Intrinsics.checkExpressionValueIsNotNull(edtOtherFee, "edtOtherFee");
        // Setting null text empties the field.
        edtOtherFee.setText((CharSequence) null);
    }

    final EditText edtOtherFee;
}
