/*
 * Hosts a trip pager with a Confirmed page. When the main view model reports isDeclined and a
 * vehicle is present, it adds a Nearby page and shows the tab strip. onViewCreated computes
 * hasNearbyTrips from the vehicle and observes the trip list so it can jump once to page 1 when
 * the list is empty. It then builds the tabs and wires the filter button to requestQueueFlag.
 * setupTabs builds a new adapter each run and reattaches the tab and pager listeners.
 * onSessionEvent recomputes hasNearbyTrips and runs setupTabs again. The adapter's page count
 * reads hasNearbyTrips, so that field must be set before every setupTabs run.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TripsFragment extends BaseMvvmFragment<MainViewModel> {


    /**
     * Set on every setupTabs run to the icon in the newly inflated Confirmed tab view; null until
     * the first run.
     */
    private ImageView filterButton;
    /**
     * True when the main view model has a vehicle whose hashCode is non-zero. Together with
     * isDeclined it decides whether the second page and the tab strip exist.
     */
    private boolean hasNearbyTrips;

    /**
     * Starts true and is cleared after the first automatic switch to page 1, so the empty-list
     * jump happens at most once per fragment instance.
     */
    private boolean pendingFilter = true;
    private HashMap viewCache;

    /**
     * Static accessors that the observer and adapter below use to reach the fragment's private
     * flags.
     */
    public static final void setPendingFilter(TripsFragment tripsFragment, boolean pending) {
        tripsFragment.pendingFilter = pending;
    }

    public static final boolean getHasNearbyTrips(TripsFragment tripsFragment) {
        return tripsFragment.hasNearbyTrips;
    }

    public static final boolean getPendingFilter(TripsFragment tripsFragment) {
        return tripsFragment.pendingFilter;
    }

    @Inject
    public TripsFragment() {
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {

        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        BaseViewModel mainViewModel = getViewModel();
        if (mainViewModel == null) {
            Intrinsics.throwNpe();
        }
        boolean hasVehicle = false;
        // A hashCode of 0 counts the same as no vehicle: a non-null vehicle whose hashCode is 0
        // leaves hasVehicle false.
        if (((MainViewModel) mainViewModel).getVehicle() != null) {
            Object vehicleViewModel = getViewModel();
            if (vehicleViewModel == null) {
                Intrinsics.throwNpe();
            }
            Vehicle vehicle = ((MainViewModel) vehicleViewModel).getVehicle();
            int hashCode = vehicle != null ? vehicle.hashCode() : 0;
            if (hashCode != 0) {
                hasVehicle = true;
            }
        }
        // Set before setupTabs, which reads it for tab visibility and, through the adapter, for
        // the page count.
        hasNearbyTrips = hasVehicle;
        // The observer is tied to the view lifecycle, so it stops with the view, and a new one is
        // registered on the next onViewCreated.
        Object tripsViewModel = getViewModel();
        if (tripsViewModel == null) {
            Intrinsics.throwNpe();
        }
        ((MainViewModel) tripsViewModel).getTripList().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                onTripsChanged((List) o);
            }

            public final void onTripsChanged( List<Booking> trips) {
                // A null list counts as empty.
                boolean noTrips = trips == null || trips.isEmpty();

                if (noTrips) {

                    BaseViewModel viewModel = getViewModel();
                    if (viewModel == null) {
                        Intrinsics.throwNpe();
                    }


                    // Example: the first empty list after creation with isDeclined true moves the
                    // pager to page 1 and clears pendingFilter, so later empty lists leave the
                    // page alone. Non-empty lists never touch the flag.
                    if (((MainViewModel) viewModel).isDeclined() && getPendingFilter(TripsFragment.this)) {
                        ViewPager viewPager = (ViewPager) findCachedViewById(R.id.pager);
                        Intrinsics.checkExpressionValueIsNotNull(viewPager, "pager");
                        // ViewPager clamps the index to the last page, so with only one page the
                        // pager stays on page 0.
                        viewPager.setCurrentItem(1);
                        setPendingFilter(TripsFragment.this, false);
                    }
                }

            }
        });
        setupTabs();
        ImageView btnFilter = (ImageView) findCachedViewById(R.id.btn_filter);
        // This lookup fills the view cache, so later lookups of btn_filter in the tab listener
        // return this same view.
        Intrinsics.checkExpressionValueIsNotNull(btnFilter, "btn_filter");

        final class FilterClick extends Lambda implements Function1 {
            @Override
            public Object invoke(Object clicked) {
                invoke((View) clicked);
                return Unit.INSTANCE;
            }

            /**
             * A click asks the main view model to run requestQueueFlag; a missing view model
             * throws instead.
             */
            public final void invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                BaseViewModel viewModel = getViewModel();
                if (viewModel == null) {
                    Intrinsics.throwNpe();
                }
                ((MainViewModel) viewModel).requestQueueFlag();
            }

            /**
             * super(1) marks a one-argument function, whose argument is the clicked view.
             */
            FilterClick() {
                super(1);
            }
        }
        ViewUtils.setOnClick(btnFilter, new FilterClick());

    }

    @SuppressLint(value = {"InflateParams"})
    private final void setupTabs() {
        BaseViewModel viewModel = getViewModel();
        if (viewModel == null) {
            Intrinsics.throwNpe();
        }
        // The tab strip is shown only when both conditions that give the adapter two pages hold;
        // otherwise it is hidden.
        if (((MainViewModel) viewModel).isDeclined() && hasNearbyTrips) {
            TabLayout tabLayout = (TabLayout) findCachedViewById(R.id.tabLayout);
            Intrinsics.checkExpressionValueIsNotNull(tabLayout, "tabLayout");
            ViewUtils.show(tabLayout);
        } else {
            TabLayout tabLayout2 = (TabLayout) findCachedViewById(R.id.tabLayout);
            Intrinsics.checkExpressionValueIsNotNull(tabLayout2, "tabLayout");
            ViewUtils.hide(tabLayout2);
        }


        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        final TripsPagerAdapter tripsPagerAdapter = new TripsPagerAdapter(getChildFragmentManager());
        ViewPager viewPager = (ViewPager) findCachedViewById(R.id.pager);
        if (viewPager == null) {
            Intrinsics.throwNpe();
        }
        // Keeps up to two pages on each side of the current one alive, so with at most two pages
        // neither is destroyed by a swipe.
        viewPager.setOffscreenPageLimit(2);
        ViewPager viewPager2 = (ViewPager) findCachedViewById(R.id.pager);
        if (viewPager2 == null) {
            Intrinsics.throwNpe();
        }
        // A second setup (a session event) drops the listeners the first one added.
        viewPager2.clearOnPageChangeListeners();
        viewPager2.setAdapter(tripsPagerAdapter);
        TabLayout tabLayout3 = (TabLayout) findCachedViewById(R.id.tabLayout);
        if (tabLayout3 == null) {
            Intrinsics.throwNpe();
        }
        // Clears tab listeners, including the one this method added on an earlier run, before
        // setupWithViewPager adds its own.
        tabLayout3.clearOnTabSelectedListeners();
        // setupWithViewPager recreates the tabs from the adapter's page titles, so the custom tab
        // views are set only after it.
        tabLayout3.setupWithViewPager((ViewPager) findCachedViewById(R.id.pager));
        TabLayout tabLayout4 = (TabLayout) findCachedViewById(R.id.tabLayout);
        if (tabLayout4 == null) {
            Intrinsics.throwNpe();
        }
        tabLayout4.addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");

                // Page 0 hides the filter button and any other page shows it.
                int position = tab.getPosition();
                if (position == 0) {
                    ImageView btnFilter = (ImageView) findCachedViewById(R.id.btn_filter);
                    Intrinsics.checkExpressionValueIsNotNull(btnFilter, "btn_filter");
                    ViewUtils.hide(btnFilter);
                } else {
                    ImageView btnFilter = (ImageView) findCachedViewById(R.id.btn_filter);
                    Intrinsics.checkExpressionValueIsNotNull(btnFilter, "btn_filter");
                    ViewUtils.show(btnFilter);
                }
                // A null result matches neither instanceof check, so neither refresh nor onShown
                // runs.
                Fragment fragment = tripsPagerAdapter.getRegisteredFragment(tab.getPosition());
                // The Confirmed page re-reads the stored trips when the driver turns to it.
                if (fragment instanceof MyTripsFragment) {
                    ((MyTripsFragment) fragment).onRefreshEvent(new BookListRefreshEvent());
                }
                // Drops the reference unless it is a TripsView, so onShown reaches only that page
                // type.
                if (!(fragment instanceof TripsView)) {
                    fragment = null;
                }
                TripsView tripsView = (TripsView) fragment;
                if (tripsView != null) {
                    tripsView.onShown();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");
            }
        });
        ViewPager viewPager3 = (ViewPager) findCachedViewById(R.id.pager);
        if (viewPager3 == null) {
            Intrinsics.throwNpe();
        }
        TabLayout tabLayout5 = (TabLayout) findCachedViewById(R.id.tabLayout);
        // Adds a listener that moves the tab selection as the pager scrolls.
        viewPager3.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout5));
        ViewPager viewPager4 = (ViewPager) findCachedViewById(R.id.pager);
        if (viewPager4 == null) {
            Intrinsics.throwNpe();
        }
        // Every run, including a rebuild after a session event, starts on the first page.
        viewPager4.setCurrentItem(0);
        // custom tab layout resource id
        View confirmedTabView = getLayoutInflater().inflate(R.layout.layout_trips_tab, null);
        // Two separate inflations are needed because a view can have only one parent; both use the
        // same layout.
        View nearbyTabView = getLayoutInflater().inflate(R.layout.layout_trips_tab, null);
        TextView tvTitleConfirm = (TextView) confirmedTabView.findViewById(R.id.tvTitle);
        TextView tvTitleNearby = (TextView) nearbyTabView.findViewById(R.id.tvTitle);
        this.filterButton = (ImageView) confirmedTabView.findViewById(R.id.ivIcon);
        // Custom tab views are attached only when there are two pages. With one page the tab strip
        // is hidden and the inflated views stay unattached.
        if (tripsPagerAdapter.getCount() > 1) {
            TabLayout.Tab nearbyTab = ((TabLayout) findCachedViewById(R.id.tabLayout)).getTabAt(1);
            Intrinsics.checkExpressionValueIsNotNull(tvTitleNearby, "tvTitleNearby");
            tvTitleNearby.setText(getString(R.string.trips_nearby));
            if (nearbyTab != null) {
                nearbyTab.setCustomView(nearbyTabView);
            }
            TabLayout.Tab confirmedTab = ((TabLayout) findCachedViewById(R.id.tabLayout)).getTabAt(0);
            Intrinsics.checkExpressionValueIsNotNull(tvTitleConfirm, "tvTitleConfirm");
            tvTitleConfirm.setText(getString(R.string.trips_confirmed));
            BaseViewModel mainViewModel = getViewModel();
            if (mainViewModel == null) {
                Intrinsics.throwNpe();
            }
            // A positive wait time shows the icon in the Confirmed tab. Zero or a negative value
            // leaves the icon as the layout set it.
            int waitTime = ((MainViewModel) mainViewModel).getWaitTime();
            if (confirmedTab != null) {
                confirmedTab.setCustomView(confirmedTabView);
            }
            if (waitTime > 0) {
                ImageView icon = this.filterButton;
                if (icon != null) {
                    ViewUtils.show(icon);
                }
            }
        }
    }

    /**
     * Acts on the icon from the latest setupTabs run and does nothing before the first run.
     */
    public final void hideFilterButton() {
        ImageView icon = this.filterButton;
        if (icon != null) {
            ViewUtils.hide(icon);
        }
    }

    public final void showFilterButton() {
        ImageView icon = this.filterButton;
        if (icon != null) {
            ViewUtils.show(icon);
        }
    }

    /**
     * A configuration change recomputes hasNearbyTrips with the same rule as onViewCreated and
     * rebuilds the tabs, which may add or remove the second page.
     */
    @Subscribe
    public final void onSessionEvent( ConfigChangedEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        BaseViewModel viewModel = getViewModel();
        if (viewModel == null) {
            Intrinsics.throwNpe();
        }
        Vehicle vehicle = ((MainViewModel) viewModel).getVehicle();
        boolean hasVehicle = false;
        if (vehicle != null) {
            Object mainViewModel = getViewModel();
            if (mainViewModel == null) {
                Intrinsics.throwNpe();
            }
            Vehicle vehicle2 = ((MainViewModel) mainViewModel).getVehicle();
            int hashCode = vehicle2 != null ? vehicle2.hashCode() : 0;
            if (hashCode != 0) {
                hasVehicle = true;
            }
        }
        this.hasNearbyTrips = hasVehicle;
        setupTabs();

    }

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Ids are boxed explicitly, so get and put use the same Integer keys.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                // Without a view, null is returned and nothing is cached. The callers' Intrinsics
                // checks then throw.
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * An inner class, so getCount reads the fragment's view model and hasNearbyTrips fresh on
     * every call.
     */
    public final class TripsPagerAdapter extends RegisteredFragmentPagerAdapter<Fragment> {
        public TripsPagerAdapter( FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the confirmed list and any other position is a TripsView. A new
            // fragment is built only when the pager asks for one.
            return position != 0 ? new TripsView() : new MyTripsFragment();
        }

        @Override
        public int getCount() {
            BaseViewModel viewModel = getViewModel();
            if (viewModel == null) {
                Intrinsics.throwNpe();
            }
            // Example: isDeclined true and hasNearbyTrips true gives 2; if either is false the
            // count is 1.
            return (((MainViewModel) viewModel).isDeclined() && TripsFragment.getHasNearbyTrips(TripsFragment.this)) ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    String confirmedTitle = getString(R.string.trips_confirmed);
                    Intrinsics.checkExpressionValueIsNotNull(confirmedTitle, "getString(R.string.trips_confirmed)");
                    return confirmedTitle;
                case 1:
                    String nearbyTitle = getString(R.string.trips_nearby);
                    Intrinsics.checkExpressionValueIsNotNull(nearbyTitle, "getString(R.string.trips_nearby)");
                    return nearbyTitle;
                // Positions past 1 get an empty title.
                default:
                    return "";
            }
        }
    }

    @Override
    public int getLayoutId() {
        // layout resource id
        return R.layout.fragment_trips;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super, so a recreated view hierarchy is looked up again instead of reusing
        // views from the old one.
        clearViewCache();
    }
}
