package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.qup.driver.Header;
import com.qupworld.lib.ui.TextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import javax.inject.Inject;

/**
 * Shows the weekly shift schedule, one text view per day.
 */
public final class ShiftFragment extends BaseMvvmFragment<ShiftFragmentViewModel> {
    private HashMap viewCache;
    private final int layoutId;
    private boolean showRawTimes;
    public static final Companion Companion = new Companion(null);

    @Inject
    public ShiftFragment() {
        // layout resource id
        layoutId = R.layout.fragment_shift;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        setHasOptionsMenu(true);
        Header header = (Header) findCachedViewById(R.id.header);
        Intrinsics.checkExpressionValueIsNotNull(header, "header");
        setupHeader(header);
        ShiftFragmentViewModel viewModelV3 = getViewModel();
        // A missing ViewModel ends in a NullPointerException here, before any day is bound.
        Boolean bool = viewModelV3 != null ? viewModelV3.isShiftActive() : null;
        if (bool == null) {
            Intrinsics.throwNpe();
        }
        // Must be set before bindSchedule, which reads it. True shows stored times as is, false
        // converts them to 12-hour form.
        showRawTimes = bool.booleanValue();
        ShiftFragmentViewModel viewModelV4 = getViewModel();
        // A null schedule leaves every day view unchanged.
        bindSchedule(viewModelV4 != null ? viewModelV4.getShiftDetails() : null);
    }

    private final void bindSchedule(ShiftSchedule shiftDetails) {
        ShiftSchedule data = shiftDetails;
        if (data != null) {
            TextView tvMon = (TextView) findCachedViewById(R.id.tvMon);
            Intrinsics.checkExpressionValueIsNotNull(tvMon, "tvMon");
            tvMon.setText((CharSequence) formatTimeRange(data.getMon(), showRawTimes));
            TextView tvTue = (TextView) findCachedViewById(R.id.tvTue);
            Intrinsics.checkExpressionValueIsNotNull(tvTue, "tvTue");
            tvTue.setText((CharSequence) formatTimeRange(data.getTue(), showRawTimes));
            TextView tvWed = (TextView) findCachedViewById(R.id.tvWed);
            Intrinsics.checkExpressionValueIsNotNull(tvWed, "tvWed");
            tvWed.setText((CharSequence) formatTimeRange(data.getWed(), showRawTimes));
            TextView tvThu = (TextView) findCachedViewById(R.id.tvThu);
            Intrinsics.checkExpressionValueIsNotNull(tvThu, "tvThu");
            tvThu.setText((CharSequence) formatTimeRange(data.getThu(), showRawTimes));
            TextView tvFri = (TextView) findCachedViewById(R.id.tvFri);
            Intrinsics.checkExpressionValueIsNotNull(tvFri, "tvFri");
            tvFri.setText((CharSequence) formatTimeRange(data.getFri(), showRawTimes));
            TextView tvSat = (TextView) findCachedViewById(R.id.tvSat);
            Intrinsics.checkExpressionValueIsNotNull(tvSat, "tvSat");
            tvSat.setText((CharSequence) formatTimeRange(data.getSat(), showRawTimes));
            TextView tvSun = (TextView) findCachedViewById(R.id.tvSun);
            Intrinsics.checkExpressionValueIsNotNull(tvSun, "tvSun");
            tvSun.setText((CharSequence) formatTimeRange(data.getSun(), showRawTimes));
        }
    }

    /**
     * Expects "start,end". For example "08:00,17:30" becomes "08:00 AM - 05:30 PM" (AM/PM text
     * follows the default locale), or "08:00 - 17:30" raw. Null or single-part values are returned
     * as is, and parts after the second are dropped.
     */
    private final String formatTimeRange(String dayTime, boolean showRawTimes) {
        String str = dayTime;
        List l = str != null ? StringsKt.split((CharSequence) str, new String[]{","}, false, 0) : null;
        if (l != null && l.size() > 1) {
            return !showRawTimes ? formatTime((String) l.get(0)) + " - " + formatTime((String) l.get(1)) : ((String) l.get(0)) + " - " + ((String) l.get(1));
        }
        return str;
    }

    @SuppressLint(value = {"SimpleDateFormat"})
    private final String formatTime(String rawTime) {
        try {
            // "Full" and "Off" pass through unconverted.
            if (!Intrinsics.areEqual((Object) rawTime, (Object) "Full") && !Intrinsics.areEqual((Object) rawTime, (Object) "Off")) {
                String format2 = new SimpleDateFormat("hh:mm aa", Locale.getDefault())
                        .format(new SimpleDateFormat("HH:mm", Locale.US).parse(rawTime));
                Intrinsics.checkExpressionValueIsNotNull((Object) format2, "displayFormat.format(date)");
                return format2;
            }
            return rawTime;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows checked exceptions such as ParseException without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public View findCachedViewById(int i) {

        if (viewCache ==null){
            viewCache =new HashMap();
        }
        // Entries stay until clearViewCache. A null lookup result is stored and looked up again
        // next time.
        View view = (View) viewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void clearViewCache(){
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is gone, so the next view looks its children up again.
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
