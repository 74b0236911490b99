/*
 * View model that gives ShiftFragment the repository's 24-hour setting and stored shift schedule,
 * reading the repository on each call.
 */
package unnamed;

import javax.inject.Inject;

public final class ShiftFragmentViewModel extends BaseViewModel {
    @Inject
    public ShiftFragmentViewModel() {
        super();
    }

    public final boolean isShiftActive() {
        return getRepository().is24HourFormat();
    }

    public final ShiftSchedule getShiftDetails() {
        return getRepository().getShift();
    }
}
