/*
 * Builds a tabbed pager of booking pages once the fragment's view exists. onViewCreated calls
 * setupPager, which reads the bookings from the BookViewModel and creates a BookingsPagerAdapter
 * whose createFragment picks a completion, fee or detail page by booking status. setupPager then
 * links the pager to the tab strip and schedules a jump to the page whose booking matches bookId.
 * The tab listener and that jump both go through onTabChanged to repaint the strip behind the
 * tabs. View lookups go through a per-view cache that onDestroyView clears, and back presses are
 * forwarded to the current page.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qup.driver.ui.main.MainActivity;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Shows one pager page per booking from BookViewModel.getOrders(). With no bookings it opens
 * MainActivity and finishes instead.
 */
public final class BookingsFragment extends BaseMvvmFragment<BookViewModel> {

    /**
     * Maps view ids to views found under getView(); created on first lookup and emptied when the
     * view is destroyed.
     */
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * When its book id equals a completed booking's id, ignoring case, that booking's page shows
     * BookCompleteFragment with this model instead of BookFeeFragment.
     */
    private BookCompleteFragment.CompleteModel completeModel;

    public final BookCompleteFragment.CompleteModel getCompleteModel() {
        return this.completeModel;
    }

    public final void setCompleteModel(BookCompleteFragment.CompleteModel completeModel) {
        this.completeModel = completeModel;
    }

    /**
     * Booking to show first; when null the pager starts on page 0.
     */
    private String bookId;

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getBookId() {
        return this.bookId;
    }

    /**
     * Static entry point used by both the tab listener and the scroll lambda, so both refresh the
     * strip background the same way.
     */
    public static final void onTabChanged(BookingsFragment fragment) {
        fragment.updateTabBackground();
    }

    @Inject
    public BookingsFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // The view already exists at this point, so the pager and tab views can be found under
        // getView().
        setupPager();
    }

    private void setupPager() {
        BaseViewModel viewModel = getViewModel();
        if (viewModel == null) {
            // A missing view model is a hard error, because setupPager cannot go on without the
            // bookings.
            Intrinsics.throwNpe();
        }
        final List<Booking> services = ((BookViewModel) viewModel).getOrders();
        // With no bookings there is nothing to page through: MainActivity replaces the screen and
        // the host activity finishes. If the fragment is already detached, the method just
        // returns.
        if (services.isEmpty()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "activity ?: return");
                activity.startActivity(MainActivity.Companion.newIntent(activity, Boolean.valueOf(false)));
                activity.finish();
            }
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "childFragmentManager");
        BookingsPagerAdapter bookingsPagerAdapter = new BookingsPagerAdapter(services, childFragmentManager);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "pager");
        // An off-screen limit equal to the booking count keeps every page alive; for example, with
        // 3 bookings all 3 pages stay created while swiping.
        viewPager.setOffscreenPageLimit(services.size());
        ViewPager viewPager2 = (ViewPager) findViewById(R.id.pager);
        Intrinsics.checkExpressionValueIsNotNull(viewPager2, "pager");
        viewPager2.setAdapter(bookingsPagerAdapter);
        ((TabLayout) findViewById(R.id.pagerTabs)).setupWithViewPager((ViewPager) findViewById(R.id.pager));
        ((TabLayout) findViewById(R.id.pagerTabs)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");
                // Selecting a tab, by a tap or by a page swipe, repaints the strip behind the
                // tabs.
                onTabChanged(BookingsFragment.this);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");
            }
        });
        final ViewPager viewPager3 = (ViewPager) findViewById(R.id.pager);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.pagerTabs);
        // Keeps the tab indicator following the pager as it scrolls.
        viewPager3.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Wrapped as a Kotlin Function0 so it can be handed to runWhenReady.
        class ScrollToCurrentBook extends Lambda implements Function0 {
            ScrollToCurrentBook() {
                super(0);
            }

            @Override
            public Object invoke() {
                scrollToBook();
                return Unit.INSTANCE;
            }

            public final void scrollToBook() {
                int position;
                ViewPager viewPager = (ViewPager) BookingsFragment.this.findViewById(R.id.pager);
                Intrinsics.checkExpressionValueIsNotNull(viewPager, "pager");
                String bookId = BookingsFragment.this.getBookId();
                if (bookId != null) {
                    Booking booking = new Booking();
                    booking.setBookId(bookId);
                    // The position is the first index whose Booking equals a new Booking carrying
                    // only this id; with no equal element indexOf yields -1, which goes straight
                    // to setCurrentItem.
                    position = services.indexOf(booking);
                } else {
                    position = 0;
                }
                viewPager.setCurrentItem(position);
                // Repaints the strip for the page just selected, including on first display.
                onTabChanged(BookingsFragment.this);
            }
        }

        runWhenReady(new ScrollToCurrentBook());
        TabLayout tabLayout2 = (TabLayout) findViewById(R.id.pagerTabs);
        Intrinsics.checkExpressionValueIsNotNull(tabLayout2, "pagerTabs");
        // The tabs and the viewTab strip appear only when
        // there are two or more bookings, e.g. 1 booking hides both.
        tabLayout2.setVisibility(services.size() > 1 ? View.VISIBLE : View.GONE);
        View viewTab = findViewById(R.id.viewTab);
        Intrinsics.checkExpressionValueIsNotNull(viewTab, "viewTab");
        viewTab.setVisibility(services.size() <= 1 ? View.GONE : View.VISIBLE);
    }

    private void updateTabBackground() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.pagerTabs);
        Intrinsics.checkExpressionValueIsNotNull(tabLayout, "pagerTabs");
        // Only the first two tab positions change the strip: 0 uses bg_tab_first and 1 uses
        // bg_tab_second. Any other position, including -1 for no selection, leaves the current
        // background.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                View viewTab = findViewById(R.id.viewTab);
                Intrinsics.checkExpressionValueIsNotNull(viewTab, "viewTab");
                Context context = getContext();
                if (context == null) {
                    // A fragment with no context throws here before any background is set.
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                viewTab.setBackground(ViewUtils.getDrawable(context, R.drawable.bg_tab_first));
                return;
            case 1:
                View viewTab2 = findViewById(R.id.viewTab);
                Intrinsics.checkExpressionValueIsNotNull(viewTab2, "viewTab");
                Context context2 = getContext();
                if (context2 == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(context2, "context!!");
                viewTab2.setBackground(ViewUtils.getDrawable(context2, R.drawable.bg_tab_second));
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onBackPressed() {
        Fragment fragment;
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // A missing pager, or an adapter of another type, leaves no page to ask.
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (!(adapter instanceof BookingsPagerAdapter)) {
            adapter = null;
        }
        BookingsPagerAdapter bookingsPagerAdapter = (BookingsPagerAdapter) adapter;
        if (bookingsPagerAdapter != null) {
            ViewPager viewPager2 = (ViewPager) findViewById(R.id.pager);
            Intrinsics.checkExpressionValueIsNotNull(viewPager2, "pager");
            fragment = bookingsPagerAdapter.getFragment(viewPager2.getCurrentItem());
        } else {
            fragment = null;
        }
        // Only a BaseMvvmFragment page is asked; any other page, or no page at all, makes this
        // method return false.
        if (!(fragment instanceof BaseMvvmFragment)) {
            fragment = null;
        }
        BaseMvvmFragment fragmentBackPressHandler = (BaseMvvmFragment) fragment;
        if (fragmentBackPressHandler != null) {
            return fragmentBackPressHandler.onBackPressed();
        }
        return false;
    }

    // Looks views up once and keeps them until the view is destroyed.
    @Override
    public View findViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is gone, lookups return null and nothing is
            // cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // A null result is stored too, but a null value reads the same as no entry, so that id
            // is searched again next time.
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookings;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops references to views of the destroyed hierarchy, so the next
        // view starts with fresh lookups.
        clearViewCache();
    }


    public final class BookingsPagerAdapter extends FragmentPagerAdapterBase<Fragment> {

        private FragmentManager fragmentManager;

        /**
         * The same list instance the view model returned and setupPager used; page order follows
         * it.
         */
        private final List<Booking> books;

        public BookingsPagerAdapter(List<Booking> books, FragmentManager fragmentManager) {
            super(fragmentManager);
            Intrinsics.checkParameterIsNotNull(books, "books");
            Intrinsics.checkParameterIsNotNull(fragmentManager, "mFragmentManager");
            this.books = books;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Booking booking = this.books.get(position);
            CharSequence psgName = booking.getPsgName();
            String title;
            boolean hasName = true;
            // A null or empty passenger name gives the no_name string, so an empty name shows that
            // string, while a non-empty name is shown as is.
            if (psgName == null || (psgName.length() == 0)) {
                hasName = false;
            }
            if (!hasName) {
                title = BookingsFragment.this.getString(R.string.no_name);
                Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.no_name)");
            } else {
                title = booking.getPsgName();
                if (title == null) {
                    Intrinsics.throwNpe();
                }
            }
            return title;
        }

        @Override
        public int getCount() {
            // The page count equals the booking count; setupPager has already returned when that
            // count would be 0.
            return this.books.size();
        }

        @Override
        public Fragment createFragment(int position) {
            Booking booking = this.books.get(position);
            Fragment fragment;
            // Status 5 or 6 selects a completion or fee page; every other status shows
            // BookingDetailFragment for the booking id.
            switch (booking.getStatus()) {
                case 5:
                case 6:
                    BaseMvvmFragment<BookViewModel> page;
                    BookCompleteFragment.CompleteModel completeModel = BookingsFragment.this.getCompleteModel();
                    // Case-insensitive id match: a model id "ab1" matches a booking id "AB1". If
                    // the model is null and the booking id is also null, Kotlin's equals treats
                    // the two nulls as equal, and the completion page is built with a null model.
                    if (StringsKt.equals(completeModel != null ? completeModel.getBookId() : null, booking.getBookId(), true)) {
                        page = BookCompleteFragment.Companion.newInstance(BookingsFragment.this.getCompleteModel());
                    } else {
                        BookFeeFragment.Companion feeCompanion = BookFeeFragment.Companion;
                        String bookId = booking.getBookId();
                        if (bookId == null) {
                            // A completed booking without an id throws here rather than opening a
                            // fee page.
                            Intrinsics.throwNpe();
                        }
                        page = feeCompanion.newInstance(bookId);
                    }
                    fragment = page;
                    break;
                default:
                    BookingDetailFragment.Companion detailCompanion = BookingDetailFragment.Companion;
                    String bookId2 = booking.getBookId();
                    if (bookId2 == null) {
                        // The same null check, applied to the detail page's booking id.
                        Intrinsics.throwNpe();
                    }
                    fragment = detailCompanion.newInstance(bookId2);
                    break;
            }
            return fragment;
        }
    }

}
