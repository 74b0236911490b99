package unnamed;

import android.view.View;

/**
 * Enables btnEdit only while the typed fee is acceptable.
 */
final class FeeInputListener extends LambdaBase implements ItemClickCallback {
    FeeInputListener(View btnEdit, boolean limitActive, double limitValue) {
        super(1);
        this.btnEdit = btnEdit;
        this.limitActive = limitActive;
        this.limitValue = limitValue;
    }

    @Override
    public Object invoke(Object text) {
        invoke((String) text);
        return VoidResult.VALUE;
    }

    public final void invoke(String it) {
        RuntimeChecks.checkParameterNotNull(it, "it");
        View btnEdit = this.btnEdit;
        RuntimeChecks.checkExpressionNotNull(btnEdit, "btnEdit");
        // Input must be non-empty, must not be just "." and, when limitActive, must be at most
        // limitValue. With a limit of 50, "49.5" enables the button and "50.01" disables it.
        // parseDouble runs only when limitActive and throws NumberFormatException for text it
        // cannot parse.
        btnEdit.setEnabled((it.length() > 0) && !RuntimeChecks.areEqual((Object) it, (Object) ".")
                && (!this.limitActive || (Double.parseDouble(it) <= this.limitValue)));
    }

    final View btnEdit;
    final boolean limitActive;
    final double limitValue;
}
