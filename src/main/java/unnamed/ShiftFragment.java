/*
 * Shows a weekly shift schedule, one text view per weekday, from data held by
 * ShiftFragmentViewModel. onViewCreated sets up the header and reads a flag from the view model
 * that decides whether times are shown as stored or reformatted, then binds the schedule. Each
 * day's string is split on commas into a start and an end, and formatTime turns 24-hour HH:mm text
 * into a 12-hour form with an AM/PM marker. Views are looked up once and cached by id until
 * onDestroyView clears the cache.
 */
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

public final class ShiftFragment extends BaseMvvmFragment<ShiftFragmentViewModel> {
    /**
     * Maps a view id to the View found for it. An id missing from the layout stores null, so its
     * lookup is repeated on every call.
     */
    private HashMap viewCache;
    private final int layoutId;
    /**
     * Copied from the view model's isShiftActive, which returns the repository's 24-hour setting;
     * true keeps the times exactly as stored.
     */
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
        ShiftFragmentViewModel viewModel = getViewModel();
        // A null view model or a null flag ends in throwNpe, so the view model must exist before
        // the view is created.
        Boolean shiftActive = viewModel != null ? viewModel.isShiftActive() : null;
        if (shiftActive == null) {
            Intrinsics.throwNpe();
        }
        showRawTimes = shiftActive.booleanValue();
        ShiftFragmentViewModel scheduleViewModel = getViewModel();
        // A null view model or null schedule skips binding, leaving every day's text as the layout
        // set it.
        bindSchedule(scheduleViewModel != null ? scheduleViewModel.getShiftDetails() : null);
    }

    private final void bindSchedule(ShiftSchedule schedule) {
        if (schedule != null) {
            TextView tvMon = (TextView) findCachedViewById(R.id.tvMon);
            Intrinsics.checkExpressionValueIsNotNull(tvMon, "tvMon");
            // Every day follows the same pattern: the getter's raw string goes through
            // formatTimeRange with the same flag.
            tvMon.setText(formatTimeRange(schedule.getMon(), showRawTimes));
            TextView tvTue = (TextView) findCachedViewById(R.id.tvTue);
            Intrinsics.checkExpressionValueIsNotNull(tvTue, "tvTue");
            tvTue.setText(formatTimeRange(schedule.getTue(), showRawTimes));
            TextView tvWed = (TextView) findCachedViewById(R.id.tvWed);
            Intrinsics.checkExpressionValueIsNotNull(tvWed, "tvWed");
            tvWed.setText(formatTimeRange(schedule.getWed(), showRawTimes));
            TextView tvThu = (TextView) findCachedViewById(R.id.tvThu);
            Intrinsics.checkExpressionValueIsNotNull(tvThu, "tvThu");
            tvThu.setText(formatTimeRange(schedule.getThu(), showRawTimes));
            TextView tvFri = (TextView) findCachedViewById(R.id.tvFri);
            Intrinsics.checkExpressionValueIsNotNull(tvFri, "tvFri");
            tvFri.setText(formatTimeRange(schedule.getFri(), showRawTimes));
            TextView tvSat = (TextView) findCachedViewById(R.id.tvSat);
            Intrinsics.checkExpressionValueIsNotNull(tvSat, "tvSat");
            tvSat.setText(formatTimeRange(schedule.getSat(), showRawTimes));
            TextView tvSun = (TextView) findCachedViewById(R.id.tvSun);
            Intrinsics.checkExpressionValueIsNotNull(tvSun, "tvSun");
            tvSun.setText(formatTimeRange(schedule.getSun(), showRawTimes));
        }
    }

    private final String formatTimeRange(String dayTime, boolean showRawTimes) {
        // Example: "09:00,17:30" splits into two parts. With the flag false and an English default
        // locale it becomes "09:00 AM - 05:30 PM"; with the flag true it becomes "09:00 - 17:30".
        // Parts after the second are ignored, and null or comma-free input is returned unchanged.
        List parts = dayTime != null ? StringsKt.split(dayTime, new String[]{","}, false, 0) : null;
        if (parts != null && parts.size() > 1) {
            return !showRawTimes ? formatTime((String) parts.get(0)) + " - " + formatTime((String) parts.get(1)) : ((String) parts.get(0)) + " - " + ((String) parts.get(1));
        }
        return dayTime;
    }

    @SuppressLint(value = {"SimpleDateFormat"})
    private final String formatTime(String rawTime) {
        try {
            // The values Full and Off are returned as they are instead of being parsed.
            if (!Intrinsics.areEqual(rawTime, "Full") && !Intrinsics.areEqual(rawTime, "Off")) {
                // Parsing uses Locale.US so the digits are read the same way on every device,
                // while the output uses the device locale for the marker. Text that cannot be
                // parsed throws ParseException, which leaves through rethrowUnchecked.
                String formatted = new SimpleDateFormat("hh:mm aa", Locale.getDefault())
                        .format(new SimpleDateFormat("HH:mm", Locale.US).parse(rawTime));
                Intrinsics.checkExpressionValueIsNotNull(formatted, "displayFormat.format(date)");
                return formatted;
            }
            return rawTime;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows checked exceptions such as ParseException without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The declared
        // return type only lets the caller write throw.
        throw (T) t;
    }

    @Override
    public View findCachedViewById(int id) {

        if (viewCache ==null){
            viewCache =new HashMap();
        }
        // The int id is autoboxed to Integer here and in put below, so both use the same keys.
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache(){
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops references to the destroyed views, so a recreated view is
        // looked up fresh instead of reusing old ones.
        clearViewCache();
    }

    /**
     * Has no members; the public marker constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
