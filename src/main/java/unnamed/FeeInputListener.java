/*
 * One-argument Kotlin lambda that enables or disables the captured edit button each time the fee
 * text changes.
 */
package unnamed;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FeeInputListener extends Lambda implements Function1 {
    FeeInputListener(View btnEdit, boolean limitActive, double limitValue) {
        super(1);
        this.btnEdit = btnEdit;
        this.limitActive = limitActive;
        this.limitValue = limitValue;
    }

    @Override
    public Object invoke(Object text) {
        invoke((String) text);
        return Unit.INSTANCE;
    }

    public final void invoke(String it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        View btnEdit = this.btnEdit;
        Intrinsics.checkExpressionValueIsNotNull(btnEdit, "btnEdit");
        // Enabled only for non-empty text other than a lone dot and, when the limit is active, a
        // parsed value no greater than limitValue. For example, with a limit of 50.0, "45.5"
        // enables the button and "60" disables it. Parsing runs only when the limit is active.
        btnEdit.setEnabled((it.length() > 0) && !Intrinsics.areEqual(it, ".")
                && (!this.limitActive || (Double.parseDouble(it) <= this.limitValue)));
    }

    final View btnEdit;
    final boolean limitActive;
    final double limitValue;
}
