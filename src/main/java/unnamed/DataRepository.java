/*
 * Routes each call to one of two sources: a local store (DbSource) for cached session, booking,
 * message, card, queue and settings state, or a RemoteDataSource for server requests. The class
 * keeps no state beyond the two sources fixed at construction, and most methods forward their
 * arguments in a single call and return the source's result unchanged. Remote calls come in three
 * styles: Kotlin suspend functions that take a Continuation, methods returning a kotlinx Deferred,
 * and the listener-based login. Arguments declared non-null are guarded with checkNotNullParameter
 * before forwarding, though several methods skip that guard. login is the only method that chains
 * calls: it reconnects to the locally stored server before sending.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import com.qup.driver.data.network.response.TopUpGCashResponse;

import com.google.gson.JsonElement;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Deferred;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

// Repository backed by a local and a remote data source.
@Singleton
public final class DataRepository implements Repository {
    /**
     * Local persistence behind every plain getter and setter here; hasNetworkAccess is the one
     * getter that asks the remote source instead.
     */
    private final DbSource localDataSource;
    /**
     * Server side of the facade: connection control (connect, disconnect, isConnected,
     * refreshToken), Deferred requests, suspend requests and the callback login.
     */
    private final RemoteDataSource remoteDataSource;

    /**
     * RepositoryFactory.provideInstance also reaches this constructor, so both injection paths run
     * the checkNotNullParameter calls below.
     */
    @Inject
    public DataRepository(DbSource localDataSource, RemoteDataSource remoteDataSource) {
        // Each source goes through checkNotNullParameter with its parameter name before any field is assigned.
        Intrinsics.checkNotNullParameter(localDataSource, "localDataSource");
        Intrinsics.checkNotNullParameter(remoteDataSource, "remoteDataSource");
        // Both fields are final and are assigned only after both checks pass, so a constructed
        // instance always holds two non-null sources and never swaps them.
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
    }

    /**
     * Writes to the local store only; no remote call is made, so the server copy of the email is
     * not changed here.
     */
    public void setEmail(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        this.localDataSource.setEmail(email);
    }

    /**
     * Reads persisted local state and does not consult remoteDataSource, so it says nothing about
     * the live connection; hasNetworkAccess asks the remote source for that.
     */
    public boolean isLoggedIn() {
        return this.localDataSource.isLoggedIn();
    }

    public boolean isPremium() {
        return this.localDataSource.isPremium();
    }

    /**
     * Returns the locally stored token; refreshToken is a separate remote call, and this getter
     * neither triggers it nor waits for it.
     */
    public String getAuthToken() {
        return this.localDataSource.getAuthToken();
    }

    /**
     * Local counterpart of saveUser; both go to the same store, and no server fetch happens here.
     */
    public ResponseInfo getUser() {
        return this.localDataSource.getUser();
    }

    public String getFleetId() {
        return this.localDataSource.getFleetId();
    }

    public String getUserName() {
        return this.localDataSource.getUserName();
    }

    /**
     * Also read by login, which reconnects to this address before each login request.
     */
    public String getServer() {
        return this.localDataSource.getServer();
    }

    public String getRegion() {
        return this.localDataSource.getRegion();
    }

    public String getCountry() {
        return this.localDataSource.getCountry();
    }

    /**
     * Read separately from isOffline; this class does not derive either flag from the other.
     */
    public boolean isOnline() {
        return this.localDataSource.isOnline();
    }

    /**
     * Local counterpart of savePhone, which hands the store a phone number and a country; the
     * array layout is decided by the store.
     */
    public String[] getPhoneAndCountry() {
        return this.localDataSource.getPhoneAndCountry();
    }

    public String[] getFavoriteBookIds() {
        return this.localDataSource.getFavoriteBookIds();
    }

    public int getCartCount() {
        return this.localDataSource.getCartCount();
    }

    /**
     * Returns the store's Operation object as handed back. This method makes no copy.
     */
    public Operation getOperation() {
        return this.localDataSource.getOperation();
    }

    public String getDeviceToken() {
        return this.localDataSource.getDeviceToken();
    }

    public int getVersionCode() {
        return this.localDataSource.getVersionCode();
    }

    public boolean isOnboardingComplete() {
        return this.localDataSource.isOnboardingComplete();
    }

    public Vehicle getVehicle() {
        return this.localDataSource.getVehicle();
    }

    public RevisionSetting getRvsSetting() {
        return this.localDataSource.getRvsSetting();
    }

    /**
     * Paired with setLoginAttempts; neither method increments, caps or resets the value, so any
     * counting is left to callers.
     */
    @Override
    public int getLoginAttempts() {
        return this.localDataSource.getLoginAttempts();
    }

    public String getSessionId() {
        return this.localDataSource.getSessionId();
    }

    public boolean is24HourFormat() {
        return this.localDataSource.is24HourFormat();
    }

    public boolean isCheckDriverBalance() {
        return this.localDataSource.isCheckDriverBalance();
    }

    /**
     * setOfflineMode writes to the same store; isOnline is a separate read and is not changed by
     * this class when this one is.
     */
    public boolean isOffline() {
        return this.localDataSource.isOffline();
    }

    /**
     * Returns the locally held CountdownState; the remote noShow request does not update it
     * through this class.
     */
    public CountdownState getNoShow() {
        return this.localDataSource.getNoShow();
    }

    public String getLastSyncTime() {
        return this.localDataSource.getLastSyncTime();
    }

    public boolean isFirstLaunch() {
        return this.localDataSource.isFirstLaunch();
    }

    @Override
    public String getFleetPhone() {
        return this.localDataSource.getFleetPhone();
    }

    public boolean isTabletMode() {
        return this.localDataSource.isTabletMode();
    }

    public String getLastError() {
        return this.localDataSource.getLastError();
    }

    public boolean isRegistered() {
        return this.localDataSource.isRegistered();
    }

    public CurrencyInfo getCurrency() {
        return this.localDataSource.getCurrency();
    }

    /**
     * This method makes no copy of the map before returning it.
     */
    public HashMap<String, String> getUserIds() {
        return this.localDataSource.getUserIds();
    }

    public boolean isDebugMode() {
        return this.localDataSource.isDebugMode();
    }

    @Override
    public int getRange() {
        return this.localDataSource.getRange();
    }

    public String getDeviceId() {
        return this.localDataSource.getDeviceId();
    }

    public boolean hasPurchased() {
        return this.localDataSource.hasPurchased();
    }

    public String getRegistrationId() {
        return this.localDataSource.getRegistrationId();
    }

    public boolean isPhoneVerified() {
        return this.localDataSource.isPhoneVerified();
    }

    public int getNotificationCount() {
        return this.localDataSource.getNotificationCount();
    }

    public boolean isSyncing() {
        return this.localDataSource.isSyncing();
    }

    public boolean isDataReady() {
        return this.localDataSource.isDataReady();
    }

    /**
     * Local list fed by saveCards; getListCard fetches the server list as a Deferred and does not
     * store its result here.
     */
    public List<Card> getCards() {
        return this.localDataSource.getCards();
    }

    /**
     * Local read only; the remote request for a client secret is reached through
     * fetchClientSecret.
     */
    public String getClientSecret() {
        return this.localDataSource.getClientSecret();
    }

    public String getClientId() {
        return this.localDataSource.getClientId();
    }

    public String getSignUpCode() {
        return this.localDataSource.getSignUpCode();
    }

    public boolean isSignUpPending() {
        return this.localDataSource.isSignUpPending();
    }

    /**
     * Cleared by clearFleetCheck; checkFleetCode fetches a FleetInfo remotely but does not store
     * it through this class.
     */
    public FleetInfo getFleetCheck() {
        return this.localDataSource.getFleetCheck();
    }

    public boolean isTermsAccepted() {
        return this.localDataSource.isTermsAccepted();
    }

    public boolean isPrivacyAccepted() {
        return this.localDataSource.isPrivacyAccepted();
    }

    public int getUnreadCount() {
        return this.localDataSource.getUnreadCount();
    }

    /**
     * Server name, location and report are among the values saveServerConfig hands to the store.
     */
    public String getServerName() {
        return this.localDataSource.getServerName();
    }

    public String getServerLocation() {
        return this.localDataSource.getServerLocation();
    }

    public String getServerReport() {
        return this.localDataSource.getServerReport();
    }

    public boolean isSupported() {
        return this.localDataSource.isSupported();
    }

    public boolean isSyncEnabled() {
        return this.localDataSource.isSyncEnabled();
    }

    public boolean isSubscriptionActive() {
        return this.localDataSource.isSubscriptionActive();
    }

    public boolean isReadingMode() {
        return this.localDataSource.isReadingMode();
    }

    public boolean isLocked() {
        return this.localDataSource.isLocked();
    }

    public boolean isTutorialShown() {
        return this.localDataSource.isTutorialShown();
    }

    /**
     * Paired with setLoginType; the int is not range-checked in either direction.
     */
    public int getLoginType() {
        return this.localDataSource.getLoginType();
    }

    public String getLastName() {
        return this.localDataSource.getLastName();
    }

    public String getFullName() {
        return this.localDataSource.getFullName();
    }

    public String[] getTags() {
        return this.localDataSource.getTags();
    }

    /**
     * setQueue passes a joined flag to the same store; joinQueue and leaveQueue on the server do
     * not call it.
     */
    public boolean isJoinedQueue() {
        return this.localDataSource.isJoinedQueue();
    }

    public boolean isPaymentHidden() {
        return this.localDataSource.isPaymentHidden();
    }

    @Override
    public boolean isDownloadAllowed() {
        return this.localDataSource.isDownloadAllowed();
    }

    public boolean isCompleted() {
        return this.localDataSource.isCompleted();
    }

    public boolean isBannerAds() {
        return this.localDataSource.isBannerAds();
    }

    public boolean isFavorite() {
        return this.localDataSource.isFavorite();
    }

    public String getLanguageCode() {
        return this.localDataSource.getLanguageCode();
    }

    public int getReadingProgress() {
        return this.localDataSource.getReadingProgress();
    }

    public int getShiftStatus() {
        return this.localDataSource.getShiftStatus();
    }

    public String getThemeName() {
        return this.localDataSource.getThemeName();
    }

    /**
     * No-argument overload; the String overload asks the store for one vehicle type.
     */
    public boolean takesMarketplaceBookings() {
        return this.localDataSource.takesMarketplaceBookings();
    }

    public int getSortMode() {
        return this.localDataSource.getSortMode();
    }

    public boolean isInbox() {
        return this.localDataSource.isInbox();
    }

    /**
     * Reports the remote source's connection state, not a stored flag such as isOnline or
     * isOffline.
     */
    public boolean hasNetworkAccess() {
        return this.remoteDataSource.isConnected();
    }

    public ArrayList<VehicleType> getVehicleTypes() {
        return this.localDataSource.getVehicleTypes();
    }

    public boolean isDirty() {
        return this.localDataSource.isDirty();
    }

    public boolean isReadOnly() {
        return this.localDataSource.isReadOnly();
    }

    /**
     * Plain read paired with setRetryCount; no increment or cap lives in this class.
     */
    public int getRetryCount() {
        return this.localDataSource.getRetryCount();
    }

    /**
     * No range check, so zero or negative counts reach the store as given.
     */
    public void setRetryCount(int count) {
        this.localDataSource.setRetryCount(count);
    }

    public void setLoginType(int loginType) {
        this.localDataSource.setLoginType(loginType);
    }

    public void setNotificationsEnabled(boolean enabled) {
        this.localDataSource.setNotificationsEnabled(enabled);
    }

    /**
     * Stores the new password locally only; the server change is changePassword, which takes a
     * JSONObject and returns a Deferred, and neither method calls the other.
     */
    public void setPassword(String newPW) {
        Intrinsics.checkNotNullParameter(newPW, "newPW");
        this.localDataSource.setPassword(newPW);
    }

    public void clearFleetCheck() {
        this.localDataSource.clearFleetCheck();
    }

    public void setSyncEnabled(boolean enabled) {
        this.localDataSource.setSyncEnabled(enabled);
    }

    /**
     * Local wallet value; getWalletBalance is the remote suspend request and does not write here.
     */
    public Wallet getWallet() {
        return this.localDataSource.getWallet();
    }

    /**
     * The model goes through checkNotNullParameter, then replaces whatever the local store holds.
     */
    public void saveUser(ResponseInfo model) {
        Intrinsics.checkNotNullParameter(model, "model");
        this.localDataSource.saveUser(model);
    }

    /**
     * The map and continuation are passed on untouched. The Object from remoteDataSource.editReferralCode is
     * returned as is, and nothing is saved locally on success.
     */
    public Object editReferralCode(HashMap<String, Object> map, Continuation<? super EditReferralResponse> continuation) {
        return remoteDataSource.editReferralCode(map, continuation);
    }

    /**
     * None of the registration fields goes through checkNotNullParameter here, so null values reach
     * remoteDataSource as given.
     */
    public Object getContentShareReferral(String username, String email, String phoneNumber, String password, Continuation<? super ShareReferralResponse> continuation) {
        return remoteDataSource.getContentShareReferral(username, email, phoneNumber, password, continuation);
    }

    /**
     * Like every Continuation method in this class, the returned Object follows Kotlin's suspend
     * convention: it is either the finished value or the suspension marker, with the result then
     * delivered through the continuation.
     */
    public Object updateKeyReferralEdited(HashMap<String, Object> map, String userId, Continuation<? super ReferralKeyResponse> continuation) {
        return remoteDataSource.updateKeyReferralEdited(map, userId, continuation);
    }

    /**
     * The reply type is ErrorInfo, and this class does not inspect it before returning.
     */
    public Object resetPassword(HashMap<String, Object> map, Continuation<? super ErrorInfo> continuation) {
        return remoteDataSource.resetPassword(map, continuation);
    }

    /**
     * Both referral queries take a caller-built HashMap; keys are not checked or added here.
     */
    public Object getReferralHistory(HashMap<String, Object> map, Continuation<? super ReferralHistory> continuation) {
        return remoteDataSource.getReferralHistory(map, continuation);
    }

    public Object getReferralReport(HashMap<String, Object> map, Continuation<? super ReferralReport> continuation) {
        return remoteDataSource.getReferralReport(map, continuation);
    }

    /**
     * The card key goes through checkNotNullParameter. The lookup is local, so a card never saved with saveCards
     * is not fetched here.
     */
    public Card getCard(String card) {
        Intrinsics.checkNotNullParameter(card, "card");
        return this.localDataSource.getCard(card);
    }

    /**
     * The bookId is passed on without a checkNotNullParameter call.
     */
    public Object getInboxDetail(String bookId, Continuation<? super InboxDetail> continuation) {
        return remoteDataSource.getInboxDetail(bookId, continuation);
    }

    /**
     * Only messagesId goes through checkNotNullParameter. The int status is not range-checked here.
     */
    public void setMessageStatus(String messagesId, int status) {
        Intrinsics.checkNotNullParameter(messagesId, "messagesId");
        this.localDataSource.setMessageStatus(messagesId, status);
    }

    /**
     * Both the model and the bookId must be non-null; updateMessage is the separate call for
     * changing a stored message, and how repeats are handled is left to the store.
     */
    public void saveMessage(Message model, String bookId) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.saveMessage(model, bookId);
    }

    @Override
    public void updateMessage(Message model, String bookId) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.updateMessage(model, bookId);
    }

    /**
     * Local messages for one booking; fetchMessagesByBook loads from the server without storing,
     * so within this class messages reach the store only through saveMessage or saveMessages.
     */
    public ArrayList<Message> getMessages(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.getMessages(bookId);
    }

    /**
     * The store maps the flag to text; this class only passes it on.
     */
    public String getStatusText(boolean flag) {
        return this.localDataSource.getStatusText(flag);
    }

    /**
     * The base URL and fleet id are passed on without checkNotNullParameter calls.
     */
    public Object checkFleetCode(String baseUrl, String fleetId, Continuation<? super Result<? extends FleetInfo>> continuation) {
        // The continuation is typed with kotlin.Result, so callers receive a success or failure
        // value to unwrap.
        return remoteDataSource.checkFleetCode(baseUrl, fleetId, continuation);
    }

    // Reconnects to the stored server before sending the queries.
    public void login(JSONObject queries, ApiResponse.Listener callback) throws URISyntaxException {
        // checkNotNullParameter runs before the reconnect, so no connection is opened for a rejected argument.
        Intrinsics.checkNotNullParameter(queries, "queries");
        // Reconnect first, then send. getServer has to yield a non-null address because setServer
        // rejects null, and a URISyntaxException from connect propagates before the login request
        // is ever sent.
        setServer(getServer());
        // The reply arrives through the ApiResponse listener rather than a return value.
        this.remoteDataSource.login(queries, callback);
    }

    /**
     * Opens a remote connection to the address but does not persist it, so getServer is unaffected
     * by this call.
     */
    public void setServer(String server) throws URISyntaxException {
        Intrinsics.checkNotNullParameter(server, "server");
        this.remoteDataSource.connect(server);
    }

    /**
     * The queries go to remoteDataSource.logout. The Deferred is returned unchanged and no local state
     * is touched.
     */
    public Deferred<Object> postQuery(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.logout(queries);
    }

    /**
     * Only the remote connection is closed. Local credentials and cache stay until deleteCards
     * or clearCachedData is called.
     */
    public void disconnect() {
        this.remoteDataSource.disconnect();
    }

    /**
     * Local-only logout: the store receives the context, remoteDataSource is not touched, and
     * disconnect is the separate call that closes the connection.
     */
    public void logout(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.localDataSource.logout(context);
    }

    public void savePhone(String phoneNumber, String country) {
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        Intrinsics.checkNotNullParameter(country, "country");
        this.localDataSource.savePhone(phoneNumber, country);
    }

    /**
     * The queries go to remoteDataSource.getTokenMapProvider, and its Deferred is returned unchanged.
     */
    public Deferred<Object> getTokenMapProvider(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getTokenMapProvider(queries);
    }

    /**
     * Every String goes through checkNotNullParameter. The int serverType and the boxed Boolean status do not, so
     * status may reach the store as null.
     */
    public void saveServerConfig(String server, String serverName, String fleetId, int serverType, Boolean status, String newServerLocation, String newServerReport, String client_id, String client_secret, String signUp) {
        Intrinsics.checkNotNullParameter(server, "server");
        Intrinsics.checkNotNullParameter(serverName, "serverName");
        Intrinsics.checkNotNullParameter(fleetId, "fleetId");
        Intrinsics.checkNotNullParameter(newServerLocation, "newServerLocation");
        Intrinsics.checkNotNullParameter(newServerReport, "newServerReport");
        Intrinsics.checkNotNullParameter(client_id, "client_id");
        Intrinsics.checkNotNullParameter(client_secret, "client_secret");
        Intrinsics.checkNotNullParameter(signUp, "signUp");
        // All ten values go to the store in one call, in parameter order.
        this.localDataSource.saveServerConfig(server, serverName, fleetId, serverType, status, newServerLocation, newServerReport, client_id, client_secret, signUp);
    }

    /**
     * No argument goes through checkNotNullParameter here, so null addresses are passed on to the
     * local store.
     */
    public void saveServerAddresses(String dispatch, String map, String report, String signUp) {
        this.localDataSource.saveServerAddresses(dispatch, map, report, signUp);
    }

    /**
     * The list is not passed to checkNotNullParameter. A null or empty list goes to the store as is.
     */
    public void saveBooks(List<Booking> list) {
        this.localDataSource.saveBooks(list);
    }

    /**
     * Only the array reference is checked; its entries are sent as they are.
     */
    public Deferred<Object> sendJsonArray(JSONArray jsonArray) {
        Intrinsics.checkNotNullParameter(jsonArray, "jsonArray");
        return this.remoteDataSource.sendJsonArray(jsonArray);
    }

    /**
     * No arguments; the remote source builds the request, and the Integer in the Deferred is not
     * read here. setShiftStatus is not called, so the local shift status is left as it was.
     */
    public Deferred<Integer> bookIn() {
        return this.remoteDataSource.bookIn();
    }

    public Deferred<Integer> bookOff() {
        return this.remoteDataSource.bookOff();
    }

    /**
     * The ProfileResponse is returned unread and is not saved through saveUser.
     */
    public Deferred<ProfileResponse> editProfile(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.editProfile(queries);
    }

    public void setAvatar(String imageData) {
        // The check reports the name avatar, not imageData, in its failure message.
        Intrinsics.checkNotNullParameter(imageData, "avatar");
        this.localDataSource.setAvatar(imageData);
    }

    /**
     * No range check on status; the int goes to the store unchanged.
     */
    @Override
    public void setShiftStatus(int status) {
        this.localDataSource.setShiftStatus(status);
    }

    @Override
    public Booking getBook(String bookId) {
        // Local lookup only; fetchBookInfo is the remote counterpart and yields a BookInfo, not a
        // Booking.
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.getBook(bookId);
    }

    @Override
    public boolean addBook(Booking book) {
        // Returns the store's boolean unchanged; saveBook is the separate write that returns
        // nothing.
        Intrinsics.checkNotNullParameter(book, "book");
        return this.localDataSource.addBook(book);
    }

    @Override
    public void removeBook(String bookId) {
        // Removes the local entry only; removeRemoteBook is the server-side call, and neither
        // calls the other.
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.removeBook(bookId);
    }

    /**
     * Like every Deferred method here, the Deferred is returned without being awaited; waiting for
     * and reading the result is left to the caller.
     */
    public Deferred<Object> deny(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.deny(queries);
    }

    /**
     * Remote balance query; the local isCheckDriverBalance flag is neither read nor written here.
     */
    public Deferred<DriverBalance> checkDriverBalance(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.checkDriverBalance(queries);
    }

    public ShiftSchedule getShift() {
        return this.localDataSource.getShift();
    }

    /**
     * The vehicleType here is not passed to checkNotNullParameter, unlike the other book lookups.
     */
    @Override
    public boolean takesMarketplaceBookings(String vehicleType) {
        return this.localDataSource.takesMarketplaceBookings(vehicleType);
    }

    /** Its callers pass a vehicle type: whether its accepted bookings show the fare. */
    public boolean isFareShown(String vehicleType) {
        return this.localDataSource.isFareShown(vehicleType);
    }

    /**
     * The flag is forwarded unchanged to the remote call. accept passes its flag the same
     * way, to remoteDataSource.accept.
     */
    public Object acceptJob(HashMap<String, Object> queries, boolean flag, Continuation<? super BookingResult> continuation) {
        return remoteDataSource.acceptJob(queries, flag, continuation);
    }

    /**
     * The JSON-and-Deferred form of acceptJob; the flag is forwarded unchanged and the
     * BookingResult is not stored locally.
     */
    public Deferred<BookingResult> accept(JSONObject queries, boolean flag) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.accept(queries, flag);
    }

    @Override
    public void setBookStatus(String bookId, int status) {
        // Writes one status value; updateBookStatus also passes a canceled value to the store.
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.setBookStatus(bookId, status);
    }

    /**
     * countdown is a boxed Integer and is not passed to checkNotNullParameter, so null is forwarded.
     */
    public void setBookState(String bookId, boolean isArrived, Integer countdown) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.setBookState(bookId, isArrived, countdown);
    }

    /**
     * Per-vehicle-type flag; vehicleType is forwarded unchecked, as in
     * hidesReservationDestination.
     */
    public boolean hidesNowDestination(String vehicleType) {
        return this.localDataSource.hidesNowDestination(vehicleType);
    }

    public boolean hidesReservationDestination(String vehicleType) {
        return this.localDataSource.hidesReservationDestination(vehicleType);
    }

    /** Clears or sets the pending flag of the booking the driver is starting. */
    public void setBookingPending(boolean pending) {
        this.localDataSource.setBookingPending(pending);
    }

    public boolean hasNoBookings() {
        return this.localDataSource.hasNoBookings();
    }

    public boolean isLibraryLoaded() {
        return this.localDataSource.isLibraryLoaded();
    }

    public Deferred<Object> received(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.received(queries);
    }

    /**
     * Returns the full local list; getBooksInRange asks the store for a slice.
     */
    public List<Booking> getBooks() {
        return this.localDataSource.getBooks();
    }

    /**
     * limit and skip are forwarded unchecked. Ordering and bounds are left to the local store.
     */
    public List<Booking> getBooksInRange(int limit, int skip) {
        return this.localDataSource.getBooksInRange(limit, skip);
    }

    /**
     * Server trip list; it is not saved with saveBooks here.
     */
    public Deferred<List<Booking>> getMyTrips(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getMyTrips(queries);
    }

    public long getArrivedTime(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.getArrivedTime(bookId);
    }

    /**
     * The long goes to the store unchanged, and getArrivedTime reads it back with no conversion in
     * this class.
     */
    public void setArrivedTime(String bookId, long arrivedTime) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.setArrivedTime(bookId, arrivedTime);
    }

    /**
     * Unlike its neighbours, this takes a String rather than a JSONObject. The Deferred comes from
     * remoteDataSource.getMaskedPhoneNumber.
     */
    public Deferred<ArrayList<String>> getMaskedPhoneNumber(String queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getMaskedPhoneNumber(queries);
    }

    /**
     * Remote only: setArrivedTime and setBookState are separate local calls that this request does
     * not make.
     */
    public Deferred<ArriveResponse> arriveBooking(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.arriveBooking(queries);
    }

    /**
     * Only the location goes through checkNotNullParameter. The bookId may be null.
     */
    public void saveLocation(Location location, String bookId) {
        Intrinsics.checkNotNullParameter(location, "location");
        this.localDataSource.saveLocation(location, bookId);
    }

    /**
     * Only the location goes through checkNotNullParameter. The bookId may be null.
     */
    public void updateLocation(Location location, String bookId) {
        Intrinsics.checkNotNullParameter(location, "location");
        this.localDataSource.updateLocation(location, bookId);
    }

    /**
     * Returns a BookingSummary from the store; getLastLocation returns the same type.
     */
    public BookingSummary getBookInfo(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.getBookInfo(bookId);
    }

    public Deferred<PickupResponse> pickup(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.pickup(queries);
    }

    /**
     * Each trip step (arriveBooking, pickup, startTrip, drop, dropExtraDestination, complete) is a
     * separate remote call, and this class imposes no order among them.
     */
    public Deferred<StartTripResponse> startTrip(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.startTrip(queries);
    }

    /**
     * Only bookId goes through checkNotNullParameter. bookLocation here and the list in setBookExtraDestinations are
     * forwarded unchecked.
     */
    public void setBookDestination(String bookId, BookingLocation bookLocation) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.setBookDestination(bookId, bookLocation);
    }

    /**
     * The list goes to the store as given, including null or empty; bookId alone is checked.
     */
    public void setBookExtraDestinations(String bookId, List<BookingLocation> locations) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.setBookExtraDestinations(bookId, locations);
    }

    public Deferred<DropResponse> drop(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.drop(queries);
    }

    public Deferred<DropExtraResponse> dropExtraDestination(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.dropExtraDestination(queries);
    }

    @Override
    public void saveReceipt(Receipt receipt) {
        // Stored locally; getReceipt and getPaymentInfo read receipts back from the same store.
        Intrinsics.checkNotNullParameter(receipt, "receipt");
        this.localDataSource.saveReceipt(receipt);
    }

    /**
     * status and canceled are not compared or bounded here.
     */
    @Override
    public void updateBookStatus(String bookId, int status, int canceled) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        this.localDataSource.updateBookStatus(bookId, status, canceled);
    }

    /**
     * cancelBooking and driverCancel both take JSON queries and return a Deferred, while
     * removeRemoteBook takes a bookId and returns nothing. None of the three updates the local
     * booking.
     */
    public Deferred<Object> cancelBooking(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.cancelBooking(queries);
    }

    public Deferred<Object> driverCancel(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.driverCancel(queries);
    }

    public Receipt getReceipt(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        return this.localDataSource.getReceipt(bookId);
    }

    /**
     * The Deferred is typed DropResponse, the same type drop returns.
     */
    public Deferred<DropResponse> getTicketDetail(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getTicketDetail(queries);
    }

    public Deferred<Object> complete(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.complete(queries);
    }

    @Override
    public void saveBook(Booking book) {
        Intrinsics.checkNotNullParameter(book, "book");
        this.localDataSource.saveBook(book);
    }

    /**
     * The id is not passed to checkNotNullParameter. The double comes straight from the local store.
     */
    public double getPrice(String id) {
        // setPrices keys its map by Long while this lookup takes a String id; any conversion
        // between the two is up to the store.
        return this.localDataSource.getPrice(id);
    }

    public void clearBookHistory(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        // Clears local history for one booking; no remote call is made.
        this.localDataSource.clearBookHistory(bookId);
    }

    /**
     * Only services goes through checkNotNullParameter. The id is forwarded unchecked.
     */
    public void saveServices(String id, ArrayList<ExtraService> services) {
        Intrinsics.checkNotNullParameter(services, "services");
        this.localDataSource.saveServices(id, services);
    }

    public Deferred<Object> requestChangePaymentMethod(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.requestChangePaymentMethod(queries);
    }

    /**
     * The NoShowResponse is not copied into the local CountdownState that getNoShow reads.
     */
    public Deferred<NoShowResponse> noShow(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.noShow(queries);
    }

    public Object fetchBookInfo(HashMap<String, Object> queries, Continuation<? super BookInfo> continuation) {
        // Calls remoteDataSource.getBook, leaving the name getBook in this class for the local
        // Booking lookup.
        return remoteDataSource.getBook(queries, continuation);
    }

    /**
     * The list is not passed to checkNotNullParameter, so a null list reaches the store.
     */
    public void saveCards(List<Card> cards) {
        this.localDataSource.saveCards(cards);
    }

    /**
     * getCurrencies and getExchangeRates are separate store reads, both typed as lists of
     * CurrencyInfo.
     */
    public List<CurrencyInfo> getCurrencies() {
        return this.localDataSource.getCurrencies();
    }

    public List<CurrencyInfo> getExchangeRates() {
        return this.localDataSource.getExchangeRates();
    }

    public Object getReport(HashMap<String, Object> queries, Continuation<? super ReportResponse> continuation) {
        return remoteDataSource.getReport(queries, continuation);
    }

    /**
     * Calls remoteDataSource.getReceipt; getReceipt in this class is the local lookup.
     */
    public Object fetchReceipt(HashMap<String, Object> queries, Continuation<? super ReceiptResponse> continuation) {
        return remoteDataSource.getReceipt(queries, continuation);
    }

    /**
     * Returns ReportSettlement; getSettlementReport calls a different remote method and returns
     * SettlementReport.
     */
    public Object getReportSettlement(HashMap<String, Object> queries, Continuation<? super ReportSettlement> continuation) {
        return remoteDataSource.getReportSettlement(queries, continuation);
    }

    public Deferred<Object> sendMailApp(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.sendMailApp(queries);
    }

    public Object getAboutSetting(HashMap<String, Object> queries, Continuation<? super AboutResponse> continuation) {
        return remoteDataSource.getAboutSetting(queries, continuation);
    }

    /**
     * The settings object is stored without a checkNotNullParameter call, so null is passed on.
     */
    public void saveRvsSetting(RevisionSetting rvsSetting) {
        this.localDataSource.saveRvsSetting(rvsSetting);
    }

    public Object getEarning(HashMap<String, Object> queries, Continuation<? super EarningResponse> continuation) {
        return remoteDataSource.getEarning(queries, continuation);
    }

    public void setCurrency(CurrencyInfo currency) {
        // getCurrency reads from the same store; this single value is separate from the
        // getCurrencies list.
        Intrinsics.checkNotNullParameter(currency, "currency");
        this.localDataSource.setCurrency(currency);
    }

    /**
     * The inbox list and unread count use the suspend HashMap style, while deleteListInbox and
     * readInbox use JSONObject and Deferred. None of them changes the local getUnreadCount value
     * here.
     */
    public Object getListInbox(HashMap<String, Object> queries, Continuation<? super InboxResponse> continuation) {
        return remoteDataSource.getListInbox(queries, continuation);
    }

    public Deferred<Object> deleteListInbox(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.deleteListInbox(queries);
    }

    public Deferred<Object> readInbox(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.readInbox(queries);
    }

    public Object getInboxUnread(HashMap<String, Object> queries, Continuation<? super InboxUnreadResponse> continuation) {
        return remoteDataSource.getInboxUnread(queries, continuation);
    }

    /**
     * No range check; the count is stored as given.
     */
    public void setLoginAttempts(int count) {
        this.localDataSource.setLoginAttempts(count);
    }

    @Override
    public void setTutorialShown(boolean shown) {
        this.localDataSource.setTutorialShown(shown);
    }

    public Object getListTransactionHistory(HashMap<String, Object> queries, Continuation<? super TransactionHistory> continuation) {
        return remoteDataSource.getListTransactionHistory(queries, continuation);
    }

    public void refreshToken() {
        // Returns nothing, and the local token read by getAuthToken is not written here.
        this.remoteDataSource.refreshToken();
    }

    public Deferred<Object> sos(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.sos(queries);
    }

    public Deferred<SosPhone> getSosPhoneNumber(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getSosPhoneNumber(queries);
    }

    /**
     * The SosPhone fetched by getSosPhoneNumber is not stored automatically; this is the write
     * that getSosPhone reads back.
     */
    public void saveSosPhone(String number) {
        Intrinsics.checkNotNullParameter(number, "number");
        this.localDataSource.saveSosPhone(number);
    }

    public String getSosPhone() {
        return this.localDataSource.getSosPhone();
    }

    public Deferred<CardList> getListCard(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getListCard(queries);
    }

    public Deferred<TopUpResponse> topupDriverBalance(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.topupDriverBalance(queries);
    }

    public Deferred<PaymentResponse> createCreditToken(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.createCreditToken(queries);
    }

    /**
     * Removes one local card; the server tokens are removed separately with deleteListCreditToken.
     */
    public void deleteCard(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.localDataSource.deleteCard(id);
    }

    /**
     * deleteCards and clearCachedData are separate store calls. Neither touches
     * remoteDataSource.
     */
    public void deleteCards() {
        this.localDataSource.deleteCards();
    }

    public Deferred<DeleteCreditTokenResponse> deleteListCreditToken(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        // Removes tokens on the server only; deleteCard or deleteCards clears the local copies.
        return this.remoteDataSource.deleteListCreditToken(queries);
    }

    /**
     * The sent Message comes back inside the Deferred and is not saved locally here.
     */
    public Deferred<Message> chat(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.chat(queries);
    }

    public void clearCachedData() {
        this.localDataSource.clearCachedData();
    }

    public Deferred<EditDestinationState> getFleetInfo(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getFleetInfo(queries);
    }

    public Deferred<DestinationResponse> updateBankDestination(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.updateBankDestination(queries);
    }

    /**
     * The location is stored without a checkNotNullParameter call, unlike saveLocation and updateLocation.
     */
    public void setLocation(Location location) {
        this.localDataSource.setLocation(location);
    }

    /**
     * Returns a BookingSummary, not a Location; setLocation's value and this result are related
     * only through the store.
     */
    public BookingSummary getLastLocation() {
        return this.localDataSource.getLastLocation();
    }

    /**
     * Keys are Long and values are Double. The map goes through checkNotNullParameter under the label "elements".
     */
    public void setPrices(HashMap<Long, Double> prices) {
        Intrinsics.checkNotNullParameter(prices, "elements");
        this.localDataSource.setPrices(prices);
    }

    /**
     * The JsonElement is passed on without a checkNotNullParameter call, and the remote result is returned as is.
     */
    public Object sendTrackOnline(JsonElement jsonElement, Continuation<? super Response<Void>> continuation) {
        return remoteDataSource.sendTrackOnline(jsonElement, continuation);
    }

    public void removeRemoteBook(String bookId) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        // Calls remoteDataSource.cancelBook and returns nothing; the local removeBook is not
        // called, so callers wanting both must call both.
        this.remoteDataSource.cancelBook(bookId);
    }

    public Object getSettlementReport(HashMap<String, Object> queries, Continuation<? super SettlementReport> continuation) {
        return remoteDataSource.getSettlementReport(queries, continuation);
    }

    public Object checkBankingStatus(HashMap<String, Object> queries, Continuation<? super BankingStatus> continuation) {
        return remoteDataSource.checkBankingStatus(queries, continuation);
    }

    public String[] getSupportedLocales() {
        return this.localDataSource.getSupportedLocales();
    }

    public SearchResults getSearchResults() {
        return this.localDataSource.getSearchResults();
    }

    public Object updateBankingInfo(HashMap<String, Object> queries, Continuation<? super BankingInfoResponse> continuation) {
        return remoteDataSource.updateBankingInfo(queries, continuation);
    }

    public Object checkRequiredFields(HashMap<String, Object> queries, Continuation<? super RequiredFields> continuation) {
        return remoteDataSource.checkRequiredFields(queries, continuation);
    }

    /**
     * None of the six strings goes through checkNotNullParameter, so nulls reach the local store.
     */
    public void saveSettingsBundle(String appVersion, String deviceToken, String culture, String siteUrl, String brand, String productId) {
        this.localDataSource.saveSettingsBundle(appVersion, deviceToken, culture, siteUrl, brand, productId);
    }

    public Object getWalletBalance(HashMap<String, Object> queries, Continuation<? super WalletBalance> continuation) {
        return remoteDataSource.getWalletBalance(queries, continuation);
    }

    public FleetInfo getFleet() {
        // Same FleetInfo type as getFleetCheck, read through a different store call.
        return this.localDataSource.getFleet();
    }

    public Object getCashWalletHistory(HashMap<String, Object> queries, Continuation<? super CashWalletHistory> continuation) {
        return remoteDataSource.getCashWalletHistory(queries, continuation);
    }

    public Object topUpGCash(HashMap<String, Object> queries, Continuation<? super TopUpGCashResponse> continuation) {
        return remoteDataSource.topUpGCash(queries, continuation);
    }

    public Deferred<ArrayList<Document>> getDocuments(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getDocuments(queries);
    }

    public Object getContacts(Continuation<? super ContactList> continuation) {
        // Takes no arguments besides the continuation.
        return remoteDataSource.getContacts(continuation);
    }

    /**
     * This and the next three methods take Continuation<Object> rather than a typed continuation. The maps
     * are passed on untouched.
     */
    public Object addContact(HashMap<String, Object> queries, Continuation<Object> continuation) {
        return remoteDataSource.addContact(queries, continuation);
    }

    public Object updateContact(HashMap<String, Object> queries, Continuation<Object> continuation) {
        return remoteDataSource.updateContact(queries, continuation);
    }

    public Object removeContact(HashMap<String, Object> queries, Continuation<Object> continuation) {
        return remoteDataSource.removeContact(queries, continuation);
    }

    public Object sendSms(HashMap<String, Object> queries, Continuation<Object> continuation) {
        return remoteDataSource.sendSms(queries, continuation);
    }

    /**
     * The fleet id is passed on without a checkNotNullParameter call.
     */
    public Object getLogLevel(String fleetId, Continuation<? super LogLevel> continuation) {
        return remoteDataSource.getLogLevel(fleetId, continuation);
    }

    @Override
    public void setOfflineMode(boolean enabled) {
        this.localDataSource.setOfflineMode(enabled);
    }

    public Deferred<QueueResponse> leaveQueue(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        // Leaving on the server does not call setQueue, so within this class the local joined flag
        // changes only through setQueue.
        return this.remoteDataSource.leaveQueue(queries);
    }

    public Deferred<ArrayList<QueueItem>> getListQueue(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getListQueue(queries);
    }

    /**
     * Both queueId and position are forwarded unchecked with the flag.
     */
    @Override
    public void setQueue(boolean joined, String queueId, String position) {
        this.localDataSource.setQueue(joined, queueId, position);
    }

    public Deferred<JoinQueueResponse> joinQueue(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        // The JoinQueueResponse is returned unread; no queue state is stored here.
        return this.remoteDataSource.joinQueue(queries);
    }

    public Deferred<Object> getPosition(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getPosition(queries);
    }

    /**
     * Both bookId and note go through checkNotNullParameter before the local write.
     */
    @Override
    public void addBookNote(String bookId, String note) {
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        Intrinsics.checkNotNullParameter(note, "note");
        this.localDataSource.addBookNote(bookId, note);
    }

    public Deferred<ChangePasswordResponse> changePassword(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        // Server-side change; setPassword is the separate local write.
        return this.remoteDataSource.changePassword(queries);
    }

    public void setUsername(String username) {
        Intrinsics.checkNotNullParameter(username, "username");
        this.localDataSource.setUsername(username);
    }

    public Deferred<Booking> cabHailing(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        // Returns a Booking from the server; it is not added with addBook or saveBook here.
        return this.remoteDataSource.cabHailing(queries);
    }

    public Object removeBankProfile(HashMap<String, Object> queries, Continuation<Object> continuation) {
        return remoteDataSource.removeBankProfile(queries, continuation);
    }

    public Object uploadDocumentStripe(HashMap<String, Object> queries, Continuation<? super GatewayFileResponse> continuation) {
        return remoteDataSource.uploadDocumentStripe(queries, continuation);
    }

    public Deferred<List<Vehicle>> getCars(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getCars(queries);
    }

    /**
     * Unlike the other Deferred methods, this takes a plain id string rather than a JSONObject.
     */
    public Deferred<VehicleResponse> setVehicleOnServer(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return this.remoteDataSource.setVehicle(id);
    }

    public void setVehicle(Vehicle vehicle) {
        Intrinsics.checkNotNullParameter(vehicle, "vehicle");
        // Local write; setVehicleOnServer is the remote selection, and neither calls the other.
        this.localDataSource.setVehicle(vehicle);
    }

    public Object getBanners(Continuation<? super List<Banner>> continuation) {
        return this.remoteDataSource.getBanners(continuation);
    }

    public Deferred<FlightInfo> getFlightInfo(JSONObject queries) {
        Intrinsics.checkNotNullParameter(queries, "queries");
        return this.remoteDataSource.getFlightInfo(queries);
    }

    public Object fetchClientSecret(HashMap<String, Object> queries, Continuation<? super ClientSecretResponse> continuation) {
        return remoteDataSource.getClientSecret(queries, continuation);
    }

    public Object getDefaultValueTopup(String fleetId, Continuation<? super DefaultTopupValue> continuation) {
        // fleetId is forwarded unchecked, as in getLogLevel.
        return remoteDataSource.getDefaultValueTopup(fleetId, continuation);
    }

    /**
     * The bookId is not passed to checkNotNullParameter. The Receipt comes from the local store.
     */
    public Receipt getPaymentInfo(String bookId) {
        // Same store call as getReceipt, but without that method's null check.
        return this.localDataSource.getReceipt(bookId);
    }

    public Object getHeatMapsLocation(HashMap<String, Object> queries, Continuation<? super HeatMapResponse> continuation) {
        return remoteDataSource.getHeatMapsLocation(queries, continuation);
    }

    public Object fetchMessagesByBook(String bookId, Continuation<? super List<Message>> continuation) {
        // Calls remoteDataSource.loadMessage with an unchecked bookId; the result is not saved
        // locally.
        return remoteDataSource.loadMessage(bookId, continuation);
    }

    /**
     * The list goes through checkNotNullParameter as a whole. Its elements are not checked here.
     */
    public void saveMessages(List<Message> messages) {
        Intrinsics.checkNotNullParameter(messages, "messages");
        this.localDataSource.saveMessages(messages);
    }

    /**
     * The queue info is stored without a checkNotNullParameter call, so null is passed on.
     */
    @Override
    public void setQueueInfo(AdConfig queueInfo) {
        this.localDataSource.setQueueInfo(queueInfo);
    }

    public AdConfig getQueueInfo() {
        return this.localDataSource.getQueueInfo();
    }

    public void setRange(int range) {
        // No range check; the int reaches the store as given.
        this.localDataSource.setRange(range);
    }

    public Object getBookingMarketPlace(HashMap<String, Object> queries, Continuation<? super BookingMarketResponse> continuation) {
        return remoteDataSource.getBookingMarketPlace(queries, continuation);
    }

    public Object getSettingMarketPlace(HashMap<String, Object> queries, Continuation<? super MarketSettingResponse> continuation) {
        return remoteDataSource.getSettingMarketPlace(queries, continuation);
    }

    public Object acceptBooking(HashMap<String, Object> queries, Continuation<? super BookingResult> continuation) {
        // Unlike acceptJob, no flag is passed, only the map.
        return remoteDataSource.acceptBooking(queries, continuation);
    }

    public Object updateDriverLocation(HashMap<String, Object> queries, Continuation<Object> continuation) {
        // Remote only; setLocation, saveLocation and updateLocation are the local writes.
        return remoteDataSource.updateDriverLocation(queries, continuation);
    }

    public Object uploadImageChat(MultipartBody.Part part, RequestBody body, Continuation<? super List<String>> continuation) {
        // Both multipart pieces are forwarded unchecked; the reply is a list of strings.
        return remoteDataSource.uploadImageChat(part, body, continuation);
    }
}
