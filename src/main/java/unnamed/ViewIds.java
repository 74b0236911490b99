package unnamed;

/**
 * View ids under the names the first commit's code uses instead of R.id (ViewIds.x, and through
 * ViewIdContainer the same names): each is its R.id value.
 */
public class ViewIds {
    public static final int
            btn_accept = R.id.btn_accept, btn_filter = R.id.btn_filter, header = R.id.header,
            imgVip = R.id.imgVip, imv_close = R.id.imv_close, imvBack = R.id.imvBack,
            imvCardType = R.id.imvCardType, imvNavigate = R.id.imvNavigate,
            imvNoConfirmed = R.id.imvNoConfirmed, imvTick = R.id.imvTick,
            imvTickDelete = R.id.imvTickDelete, map = R.id.map, pager = R.id.pager,
            pagerTabs = R.id.pagerTabs, pgDirection = R.id.pgDirection,
            rvMyTrips = R.id.rvMyTrips, swipeRefreshLayout = R.id.swipeRefreshLayout,
            tabLayout = R.id.tabLayout, title_text = R.id.title_text,
            title_text_date = R.id.title_text_date, tvAdditional = R.id.tvAdditional,
            tvAmount = R.id.tvAmount, tvBoardingtime = R.id.tvBoardingtime,
            tvBookId = R.id.tvBookId, tvBookRate = R.id.tvBookRate,
            tvCardHolder = R.id.tvCardHolder, tvCardMask = R.id.tvCardMask,
            tvDestination = R.id.tvDestination, tvDestinationSub = R.id.tvDestinationSub,
            tvDistance = R.id.tvDistance, tvDistanceToAddress = R.id.tvDistanceToAddress,
            tvETAFare = R.id.tvETAFare, tvExDestination = R.id.tvExDestination,
            tvExDestinationSub = R.id.tvExDestinationSub, tvFlight = R.id.tvFlight,
            tvFri = R.id.tvFri, tvLuggage = R.id.tvLuggage, tvMethod = R.id.tvMethod,
            tvMon = R.id.tvMon, tvNoMyTrips = R.id.tvNoMyTrips, tvNote = R.id.tvNote,
            tvPaxName = R.id.tvPaxName, tvPickup = R.id.tvPickup, tvPickUp = R.id.tvPickUp,
            tvPickupSub = R.id.tvPickupSub, tvPickUpTime = R.id.tvPickUpTime, tvSat = R.id.tvSat,
            tvSun = R.id.tvSun, tvThu = R.id.tvThu, tvTime = R.id.tvTime, tvTitle = R.id.tvTitle,
            tvTue = R.id.tvTue, tvWed = R.id.tvWed, viewBookInfo = R.id.viewBookInfo,
            viewInfo = R.id.viewInfo, viewMaps = R.id.viewMaps, viewNow = R.id.viewNow,
            viewTab = R.id.viewTab;
}
