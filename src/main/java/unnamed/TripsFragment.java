package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.PagerAdapter;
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

/**
 * Shows a confirmed-trips page, and a nearby page only when the ViewModel reports declined and
 * hasNearbyTrips holds.
 */
public final class TripsFragment extends BaseMvvmFragment<MainViewModel> {


    private ImageView filterButton;
    private boolean hasNearbyTrips;

    /**
     * Starts true and is cleared after the first automatic switch to page 1. Further switches
     * happen only if setPendingFilter sets it true again.
     */
    private boolean pendingFilter = true;
    private HashMap viewCache;

    /**
     * Static accessors used by the inner listener and adapter classes.
     */
    public static final void setPendingFilter(TripsFragment tripsFragment, boolean z) {
        tripsFragment.pendingFilter = z;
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
        BaseViewModel viewModelV32 = getViewModel();
        if (viewModelV32 == null) {
            Intrinsics.throwNpe();
        }
        boolean z = false;
        if (((MainViewModel) viewModelV32).getVehicle() != null) {
            Object viewModelV33 = getViewModel();
            if (viewModelV33 == null) {
                Intrinsics.throwNpe();
            }
            Vehicle vehicle = ((MainViewModel) viewModelV33).getVehicle();
            // A vehicle whose hashCode is 0 counts the same as no vehicle.
            int hashCode = vehicle != null ? vehicle.hashCode() : 0;
            if (hashCode != 0) {
                z = true;
            }
        }
        // Must be set before setupTabs, because tab visibility and the adapter count read it.
        hasNearbyTrips = z;
        Object viewModelV34 = getViewModel();
        if (viewModelV34 == null) {
            Intrinsics.throwNpe();
        }
        ((MainViewModel) viewModelV34).getTripList().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                onTripsChanged((List) o);
            }

            public final void onTripsChanged( List<Booking> t) {
                // Only a null or empty list acts here. Non-empty lists are ignored.
                boolean z = t == null || t.isEmpty();

                if (z) {

                    BaseViewModel v = getViewModel();
                    if (v == null) {
                        Intrinsics.throwNpe();
                    }


                    // With a single page, ViewPager clamps setCurrentItem to page 0. pendingFilter
                    // is still cleared.
                    if (((MainViewModel) v).isDeclined() && getPendingFilter(TripsFragment.this)) {
                        ViewPager viewPager = (ViewPager) findCachedViewById(R.id.pager);
                        Intrinsics.checkExpressionValueIsNotNull(viewPager, "pager");
                        viewPager.setCurrentItem(1);
                        setPendingFilter(TripsFragment.this, false);
                    }
                }

            }
        });
        setupTabs();
        ImageView imageView = (ImageView) findCachedViewById(R.id.btn_filter);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "btn_filter");

        final class FilterClick extends Lambda implements Function1 {
            @Override
            public Object invoke(Object p1) {
                invoke((View) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                BaseViewModel viewModelV35 = getViewModel();
                if (viewModelV35 == null) {
                    Intrinsics.throwNpe();
                }
                ((MainViewModel) viewModelV35).requestQueueFlag();
            }

            FilterClick() {
                super(1);
            }
        }
        // A click only asks the ViewModel for requestQueueFlag. No local state changes.
        ViewUtils.setOnClick((View) imageView, new FilterClick());

    }

    @SuppressLint(value = {"InflateParams"})
    private final void setupTabs() {
        BaseViewModel viewModelV3 = getViewModel();
        if (viewModelV3 == null) {
            Intrinsics.throwNpe();
        }
        if (((MainViewModel) viewModelV3).isDeclined() && hasNearbyTrips) {
            TabLayout tabLayout = (TabLayout) findCachedViewById(R.id.tabLayout);
            Intrinsics.checkExpressionValueIsNotNull(tabLayout, "tabLayout");
            ViewUtils.show((View) tabLayout);
        } else {
            TabLayout tabLayout2 = (TabLayout) findCachedViewById(R.id.tabLayout);
            Intrinsics.checkExpressionValueIsNotNull(tabLayout2, "tabLayout");
            ViewUtils.hide((View) tabLayout2);
        }


        final TripsPagerAdapter tripsPagerAdapter = new TripsPagerAdapter(getChildFragmentManager());
        ViewPager viewPager = (ViewPager) findCachedViewById(R.id.pager);
        if (viewPager == null) {
            Intrinsics.throwNpe();
        }
        // There are at most two pages, so a limit of 2 keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        ViewPager viewPager2 = (ViewPager) findCachedViewById(R.id.pager);
        if (viewPager2 == null) {
            Intrinsics.throwNpe();
        }
        // A second setup (a session event) drops the listeners the first one added.
        viewPager2.clearOnPageChangeListeners();
        viewPager2.setAdapter((PagerAdapter) tripsPagerAdapter);
        TabLayout tabLayout3 = (TabLayout) findCachedViewById(R.id.tabLayout);
        if (tabLayout3 == null) {
            Intrinsics.throwNpe();
        }
        tabLayout3.clearOnTabSelectedListeners();
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views are set
        // further down, after this call.
        tabLayout3.setupWithViewPager((ViewPager) findCachedViewById(R.id.pager));
        TabLayout tabLayout4 = (TabLayout) findCachedViewById(R.id.tabLayout);
        if (tabLayout4 == null) {
            Intrinsics.throwNpe();
        }
        tabLayout4.addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");

                int position = tab.getPosition();
                // The filter button is hidden on the confirmed tab (0) and shown on any other tab.
                if (position == 0) {
                    ImageView imageView = (ImageView) findCachedViewById(R.id.btn_filter);
                    Intrinsics.checkExpressionValueIsNotNull(imageView, "btn_filter");
                    ViewUtils.hide((View) imageView);
                } else {
                    ImageView imageView2 = (ImageView) findCachedViewById(R.id.btn_filter);
                    Intrinsics.checkExpressionValueIsNotNull(imageView2, "btn_filter");
                    ViewUtils.show((View) imageView2);
                }
                // Only TripsView pages get onShown. Page 0 is a MyTripsFragment, and a page not
                // yet registered yields null.
                Fragment fragment = tripsPagerAdapter.getRegisteredFragment(tab.getPosition());
                // The Confirmed page re-reads the stored trips when the driver turns to it.
                if (fragment instanceof MyTripsFragment) {
                    ((MyTripsFragment) fragment).onRefreshEvent(new BookListRefreshEvent());
                }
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
        // Keeps the tab indicator in step when pages change by swiping.
        viewPager3.addOnPageChangeListener((ViewPager.OnPageChangeListener) new TabLayout.TabLayoutOnPageChangeListener(tabLayout5));
        ViewPager viewPager4 = (ViewPager) findCachedViewById(R.id.pager);
        if (viewPager4 == null) {
            Intrinsics.throwNpe();
        }
        viewPager4.setCurrentItem(0);
        // custom tab layout resource id
        View inflate = getLayoutInflater().inflate(2131427604, null);
        // One view per tab is inflated, since a view can be attached to only one tab.
        View inflate2 = getLayoutInflater().inflate(2131427604, null);
        TextView textView = (TextView) inflate.findViewById(R.id.tvTitle);
        TextView textView2 = (TextView) inflate2.findViewById(R.id.tvTitle);
        // filterButton is the icon inside the confirmed tab's custom view, not btn_filter.
        // hideFilterButton and showFilterButton act on this icon.
        this.filterButton = (ImageView) inflate.findViewById(R.id.ivIcon);
        // Custom tab views are installed only with two pages. With one page, filterButton refers
        // to an icon never attached to a tab.
        if (tripsPagerAdapter.getCount() > 1) {
            TabLayout.Tab tabAt = ((TabLayout) findCachedViewById(R.id.tabLayout)).getTabAt(1);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "tvTitleNearby");
            textView2.setText((CharSequence) getString(R.string.trips_nearby));
            if (tabAt != null) {
                tabAt.setCustomView(inflate2);
            }
            TabLayout.Tab tabAt2 = ((TabLayout) findCachedViewById(R.id.tabLayout)).getTabAt(0);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tvTitleConfirm");
            textView.setText((CharSequence) getString(R.string.trips_confirmed));
            BaseViewModel viewModelV32 = getViewModel();
            if (viewModelV32 == null) {
                Intrinsics.throwNpe();
            }
            int waitTime = ((MainViewModel) viewModelV32).getWaitTime();
            if (tabAt2 != null) {
                tabAt2.setCustomView(inflate);
            }
            // The icon is shown only for a positive wait time. Otherwise its inflated visibility
            // stays.
            if (waitTime > 0) {
                ImageView imageView3 = this.filterButton;
                if (imageView3 != null) {
                    ViewUtils.show((View) imageView3);
                }
            }
        }
    }

    public final void hideFilterButton() {
        ImageView imageView = this.filterButton;
        if (imageView != null) {
            ViewUtils.hide((View) imageView);
        }
    }

    public final void showFilterButton() {
        ImageView imageView = this.filterButton;
        if (imageView != null) {
            ViewUtils.show((View) imageView);
        }
    }

    @Subscribe
    public final void onSessionEvent( ConfigChangedEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        BaseViewModel viewModelV3 = getViewModel();
        if (viewModelV3 == null) {
            Intrinsics.throwNpe();
        }
        Vehicle vehicle = ((MainViewModel) viewModelV3).getVehicle();
        boolean z = false;
        if (vehicle != null) {
            Object viewModelV32 = getViewModel();
            if (viewModelV32 == null) {
                Intrinsics.throwNpe();
            }
            Vehicle vehicle2 = ((MainViewModel) viewModelV32).getVehicle();
            int hashCode = vehicle2 != null ? vehicle2.hashCode() : 0;
            if (hashCode != 0) {
                z = true;
            }
        }
        this.hasNearbyTrips = z;
        setupTabs();

    }

    @Override
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Keys are boxed view ids. A null result is cached and retried on the next call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final class TripsPagerAdapter extends RegisteredFragmentPagerAdapter<Fragment> {
        public TripsPagerAdapter( FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is MyTripsFragment. Every other position is a new TripsView.
            return position != 0 ? new TripsView() : new MyTripsFragment();
        }

        @Override
        public int getCount() {
            BaseViewModel viewModelV3 = getViewModel();
            if (viewModelV3 == null) {
                Intrinsics.throwNpe();
            }
            // Two pages only when declined and hasNearbyTrips both hold, matching the tab layout
            // visibility set in setupTabs.
            return (((MainViewModel) viewModelV3).isDeclined() && TripsFragment.getHasNearbyTrips(TripsFragment.this)) ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    String string = getString(R.string.trips_confirmed);
                    Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.trips_confirmed)");
                    return string;
                case 1:
                    String string2 = getString(R.string.trips_nearby);
                    Intrinsics.checkExpressionValueIsNotNull((Object) string2, "getString(R.string.trips_nearby)");
                    return string2;
                // Positions past 1 get an empty title.
                default:
                    return "";
            }
        }
    }

    @Override
    public int getLayoutId() {
        // layout resource id
        return 2131427618;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is destroyed, so the cache never serves views from an old
        // hierarchy.
        clearViewCache();
    }
}
