/*
 * Keeps the driver app's state on the device in two stores: a SQLite database opened through
 * BookingDatabaseHelper and the private "QUp" SharedPreferences. Single-row tables (User,
 * FleetInfo, FleetSetting, Operation, trackLocation, UserSetting) are written whole by replace,
 * which deletes every row and inserts one; the narrow setters then update that row in place. Lists
 * such as bookings, messages, cards, currencies, vehicle types and tracked positions are read back
 * ordered by rowid, which follows the order of insertion. Nested objects are stored as Gson JSON
 * text and parsed again on read. The string, integer and bool helpers map columns back by name,
 * and integer keeps SQL NULL as null.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The app's local store. Bookings, their messages, receipts and tracked positions, the fleet,
 * payment methods, currencies, vehicle types and the driver's operation live in the tables of
 * BookingDatabaseHelper, the signed-in driver in User; the session, settings, tokens and server
 * addresses are preferences.
 */
public class DbSource {
    /**
     * Source of every table access; db() asks it for the writable database on each call.
     */
    private final BookingDatabaseHelper helper;
    /**
     * Private preferences file "QUp". Setters write with apply(), so the in-memory value changes
     * at once and a getter called right after sees it.
     */
    private final SharedPreferences prefs;
    /**
     * Serializes the nested values kept as text, such as the fleet check, rating, queue info,
     * destinations, services, prices and notifications. fromJson on a null string gives null, and
     * the getters pass that null on.
     */
    private final Gson gson = new Gson();

    /**
     * Each DbSource builds its own helper from the context, and takes its preferences from the
     * same context.
     */
    public DbSource(Context context) {
        this.helper = new BookingDatabaseHelper(context);
        this.prefs = context.getSharedPreferences("QUp", Context.MODE_PRIVATE);
    }

    // Server addresses: settings that default to this machine.

    /** The dispatch (socket.io) server. */
    public String getServer() { return prefs.getString("server", "http://127.0.0.1:3000"); }
    /** The REST API server. */
    public String getServerUrl() { return prefs.getString("api", "http://127.0.0.1:3001"); }
    /** The report server, which serves the /api/v1/report calls. */
    public String getReportUrl() { return prefs.getString("report", "http://127.0.0.1:3001"); }

    /** The addresses the server hands over when it moves the app: dispatch, map, report and sign-up. */
    public void saveServerAddresses(String dispatch, String map, String report, String signUp) {
        // Writes "server", "mapUrl" and "signUp", keys that saveServerConfig and saveServerInfo
        // also write. Whichever call runs last decides what getServer, getMapUrl and getSignUpCode
        // return; "report" feeds getReportUrl.
        prefs.edit().putString("server", dispatch).putString("mapUrl", map).putString("report", report)
                .putString("signUp", signUp).apply();
    }

    /**
     * Stores the chosen server's settings under keys that the getters below read back by the same
     * names: server, serverName, fleetId, serverLocation, serverReport, clientId, clientSecret and
     * signUp.
     */
    public void saveServerConfig(String server, String serverName, String fleetId, int serverType, Boolean status,
                                 String serverLocation, String serverReport, String clientId, String clientSecret, String signUp) {
        // Boolean.TRUE.equals turns a null status into false instead of unboxing it. A null string
        // passed to putString removes its key, so the matching getter falls back to "".
        prefs.edit().putString("server", server).putString("serverName", serverName).putString("fleetId", fleetId)
                .putInt("serverType", serverType).putBoolean("serverStatus", Boolean.TRUE.equals(status))
                .putString("serverLocation", serverLocation).putString("serverReport", serverReport)
                .putString("clientId", clientId).putString("clientSecret", clientSecret).putString("signUp", signUp).apply();
    }

    /**
     * The mapUrl written here replaces the one saveServerAddresses wrote, and the reverse holds
     * too; getMapUrl returns the later one.
     */
    public void saveServerInfo(String imagesUrl, Boolean isDriver, String tokenMapProvider, String mapUrl) {
        // A null isDriver is stored as false, in the same way as the server status.
        prefs.edit().putString("imagesUrl", imagesUrl).putBoolean("isDriver", Boolean.TRUE.equals(isDriver))
                .putString("tokenMapProvider", tokenMapProvider).putString("mapUrl", mapUrl).apply();
    }

    /**
     * culture becomes getLanguageCode's value, and deviceToken becomes getDeviceToken's value.
     */
    public void saveSettingsBundle(String appVersion, String deviceToken, String culture, String siteUrl, String brand, String productId) {
        prefs.edit().putString("appVersion", appVersion).putString("deviceToken", deviceToken).putString("culture", culture)
                .putString("siteUrl", siteUrl).putString("brand", brand).putString("productId", productId).apply();
    }

    /** The fleet code the driver signs in to. */
    public String getFleetId() { return prefs.getString("fleetId", ""); }
    /**
     * These getters give "" rather than null while saveServerConfig has not stored the key, or
     * after it stored null for it.
     */
    public String getServerName() { return prefs.getString("serverName", ""); }
    public String getServerLocation() { return prefs.getString("serverLocation", ""); }
    public String getServerReport() { return prefs.getString("serverReport", ""); }
    public String getClientId() { return prefs.getString("clientId", ""); }
    public String getClientSecret() { return prefs.getString("clientSecret", ""); }
    public String getSignUpCode() { return prefs.getString("signUp", ""); }
    /**
     * The same key saveServerInfo writes, so the later of the two calls wins.
     */
    public void saveTokenMapProvider(String token) { prefs.edit().putString("tokenMapProvider", token).apply(); }
    /** The map service's address and key, as the sign-in answer handed them over. */
    public String getMapUrl() { return prefs.getString("mapUrl", ""); }
    /**
     * Gives "" until saveServerInfo or saveTokenMapProvider has stored a token.
     */
    public String getTokenMapProvider() { return prefs.getString("tokenMapProvider", ""); }
    /**
     * Filled by saveSettingsBundle; "" until then.
     */
    public String getDeviceToken() { return prefs.getString("deviceToken", ""); }
    /**
     * Falls back to the device's current language, e.g. "en", until saveSettingsBundle stores a
     * culture.
     */
    public String getLanguageCode() { return prefs.getString("culture", Locale.getDefault().getLanguage()); }

    // Session and tokens.

    public void saveTokenInfo(String json) { prefs.edit().putString("tokenInfo", json).apply(); }

    /** The access token of the stored token answer, or null. */
    public String getAuthToken() {
        // The raw token answer saveTokenInfo kept; null when none was kept or after
        // clearSessionData removed it.
        String json = prefs.getString("tokenInfo", null);
        try {
            // optString with a null fallback gives null when the answer has no access_token key,
            // so an answer that only has a token_type yields null.
            return json == null ? null : new JSONObject(json).optString("access_token", null);
        } catch (JSONException e) {
            // Text that does not parse as a JSON object is treated as no token.
            return null;
        }
    }

    /** 1 is username sign-in, anything else phone sign-in. */
    public int getLoginType() { return prefs.getInt("loginType", 0); }
    /**
     * Stored as a plain int; getLoginType reads 0, which means phone sign-in, until this runs.
     */
    public void setLoginType(int loginType) { prefs.edit().putInt("loginType", loginType).apply(); }

    public void setUsername(String username) { prefs.edit().putString("username", username).apply(); }
    /**
     * Gives "" until setUsername runs.
     */
    public String getUserName() { return prefs.getString("username", ""); }

    /** The phone signed in with and its country (as JSON). */
    public void savePhone(String phoneNumber, String country) {
        // Both keys go in one edit, so the phone and its country are written together.
        prefs.edit().putString("phone", phoneNumber).putString("phoneCountry", country).apply();
    }
    /**
     * Unlike most string getters here, the default is null, not "".
     */
    public String getPhone() { return prefs.getString("phone", null); }
    /** [phone, country JSON]; index 0 is null until a phone sign-in succeeds. */
    public String[] getPhoneAndCountry() { return new String[]{getPhone(), prefs.getString("phoneCountry", null)}; }

    /**
     * contains tells an unset mode (null) apart from a stored 0, which getInt alone could not do.
     */
    public Integer getLocationMode() { return prefs.contains("locationMode") ? prefs.getInt("locationMode", 0) : null; }
    public void setLocationMode(Integer mode) {
        // null removes the key, so getLocationMode returns null again.
        if (mode == null) prefs.edit().remove("locationMode").apply();
        else prefs.edit().putInt("locationMode", mode).apply();
    }

    /**
     * FleetSetting holds the single row saveRvsSetting writes; only the first row is read.
     */
    public RevisionSetting getRvsSetting() {
        try (Cursor c = db().query("FleetSetting", null, null, null, null, null, null)) {
            // No row, as on a first run or after clearSessionData, gives null.
            if (!c.moveToFirst()) return null;
            // The arguments are positional. Their order must match RevisionSetting's constructor:
            // vehicleType, fareFlat, fleetFare, fleetInfo, fareLocation, fareNormal.
            return new RevisionSetting(c.getInt(c.getColumnIndexOrThrow("vehicleType")), c.getInt(c.getColumnIndexOrThrow("fareFlat")),
                    c.getInt(c.getColumnIndexOrThrow("fleetFare")), c.getInt(c.getColumnIndexOrThrow("fleetInfo")),
                    c.getInt(c.getColumnIndexOrThrow("fareLocation")), c.getInt(c.getColumnIndexOrThrow("fareNormal")));
        }
    }

    public void saveRvsSetting(RevisionSetting setting) {
        ContentValues v = new ContentValues();
        v.put("vehicleType", setting.getVehicleType());
        v.put("fareFlat", setting.getFareFlat());
        v.put("fleetFare", setting.getFleetFare());
        v.put("fleetInfo", setting.getFleetInfo());
        v.put("fareLocation", setting.getFareLocation());
        v.put("fareNormal", setting.getFareNormal());
        // replace keeps FleetSetting at one row, which getRvsSetting's moveToFirst relies on.
        replace("FleetSetting", v);
    }

    /** Drops the token and the revisions, so the next sign-in fetches the driver's data again. */
    public void clearSessionData() {
        // With tokenInfo gone, getAuthToken returns null.
        prefs.edit().remove("tokenInfo").apply();
        // With FleetSetting empty, getRvsSetting returns null until saveRvsSetting runs again.
        db().delete("FleetSetting", null, null);
    }

    // The signed-in driver (User table).

    public ResponseInfo getUser() {
        // saveUser keeps User at one row, so the first row is the signed-in driver.
        try (Cursor c = db().query("User", null, null, null, null, null, null)) {
            if (!c.moveToFirst()) return null;
            ResponseInfo user = new ResponseInfo();
            user.setUserId(string(c, "userId"));
            user.setFleetId(string(c, "fleetId"));
            user.setUserName(string(c, "userName"));
            user.setPassword(string(c, "password"));
            user.setDeviceToken(string(c, "deviceToken"));
            user.setImei(string(c, "imei"));
            user.setEmail(string(c, "email"));
            // A PhoneFormat is built only when a number was stored, so a driver saved without one
            // gets no phone format rather than an empty one.
            if (string(c, "phoneNumber") != null) {
                ResponseInfo.PhoneFormat phone = new ResponseInfo.PhoneFormat();
                phone.setNumber(string(c, "phoneNumber"));
                phone.setCountry(string(c, "phoneCountry"));
                user.setPhoneFormat(phone);
            }
            return user;
        }
    }

    /**
     * replace drops any earlier driver, and isLoggedIn counts this row.
     */
    public void saveUser(ResponseInfo user) {
        ContentValues v = new ContentValues();
        v.put("userId", user.getUserId());
        v.put("fleetId", user.getFleetId());
        v.put("userName", user.getUserName());
        v.put("password", user.getPassword());
        v.put("deviceToken", user.getDeviceToken());
        v.put("imei", user.getImei());
        v.put("email", user.getEmail());
        // Without a phone format the phone columns stay unset in the new row, and getUser reads
        // that as no phone format.
        if (user.getPhoneFormat() != null) {
            v.put("phoneNumber", user.getPhoneFormat().getNumber());
            v.put("phoneCountry", user.getPhoneFormat().getCountry());
        }
        replace("User", v);
    }

    /**
     * Both update the single User row in place; with no row they change nothing.
     */
    public void setEmail(String email) { updateUser("email", email); }
    public void setPassword(String password) { updateUser("password", password); }
    /**
     * The avatar goes to preferences, not to the User row.
     */
    public void setAvatar(String imageData) { prefs.edit().putString("avatar", imageData).apply(); }

    /**
     * True while a User row exists; saveUser creates it and logout deletes it.
     */
    public boolean isLoggedIn() { return DatabaseUtils.queryNumEntries(db(), "User") > 0; }

    /** The signed-in driver's "fleetId" and "userId"; both are null when nobody is signed in. */
    public HashMap<String, String> getUserIds() {
        // Both ids come from the User row through getUser, so they match what was last saved.
        ResponseInfo user = getUser();
        HashMap<String, String> ids = new HashMap<>();
        ids.put("fleetId", user == null ? null : user.getFleetId());
        ids.put("userId", user == null ? null : user.getUserId());
        return ids;
    }


    /** Signs the driver out locally: the stored driver and the session go. */
    public void logout(Context context) {
        // Deleting the User row makes isLoggedIn false. Bookings, messages and receipts stay until
        // clearCachedData runs.
        db().delete("User", null, null);
        // Also drops the token and the FleetSetting revisions.
        clearSessionData();
    }


    // The fleet.

    /** Keeps the answer of a fleet check for fleetId on the server at baseUrl. */
    public void saveFleetInfo(String fleetId, boolean isPassword, boolean isSmsVerifyDriver, Integer regBy, boolean isActive,
                              String baseUrl, String country, String countryCode, boolean isShowSignUpLink, String termAndPolicy) {
        // A FleetInfo is built only to be serialized, so the kept JSON carries just the fields set
        // here.
        FleetInfo fleet = new FleetInfo();
        fleet.setFleetId(fleetId);
        fleet.setPassword(isPassword);
        fleet.setSmsVerifyDriver(isSmsVerifyDriver);
        fleet.setRegBy(regBy);
        fleet.setActive(isActive);
        fleet.setBaseUrl(baseUrl);
        fleet.setCountry(country);
        fleet.setCountryCode(countryCode);
        fleet.setShowSignUpLink(isShowSignUpLink);
        fleet.setTermAndPolicy(termAndPolicy);
        // Kept as JSON under "fleetCheck" in preferences, not in the FleetInfo table, so getFleet
        // never returns it.
        prefs.edit().putString("fleetCheck", gson.toJson(fleet)).apply();
    }

    /** The kept fleet check, or null. */
    public FleetInfo getFleetCheck() { return gson.fromJson(prefs.getString("fleetCheck", null), FleetInfo.class); }

    /** The kept fleet check when it is for this fleet on this server, else null. */
    public FleetInfo loadFleetInfo(String fleetId, String baseUrl) {
        // Reads the check back through getFleetCheck; null when none is kept.
        FleetInfo fleet = getFleetCheck();
        // fleetId and baseUrl must not be null, since equals is called on them. A check kept for
        // fleet "abc" on one server, asked for "abc" on another baseUrl, gives null.
        return fleet != null && fleetId.equals(fleet.getFleetId()) && baseUrl.equals(fleet.getBaseUrl()) ? fleet : null;
    }

    /** Forgets the kept fleet check, so the next check asks the server. */
    public void clearFleetCheck() { prefs.edit().remove("fleetCheck").apply(); }

    /** The fleet settings of the signed-in driver. */
    public void saveFleetInfo(FleetInfo fleet) {
        // Writes the signed-in driver's fleet row. Settings the fleet sends as null are put as
        // null here, so they are cleared, unlike in saveDriverConfig.
        ContentValues v = new ContentValues();
        v.put("fleetId", fleet.getFleetId());
        v.put("name", fleet.getName());
        v.put("unitDistance", fleet.getUnitDistance());
        v.put("phone", fleet.getPhone());
        putDriverConfig(v, fleet.getCarHailing(), fleet.getLicensePlate(), fleet.getStandInQueue(), fleet.getHardwareMeter(),
                fleet.getMultipleOptions(), fleet.getArriveValue(), fleet.getArriveLimited(), fleet.getGoogleAddress(),
                fleet.getFormat24Hour(), fleet.getShowEnterCard());
        // Replacing the row also leaves the JSON sub-settings unset: banking, cash wallet,
        // referral and SMS marketing. Their save methods write them only into a row that already
        // exists.
        replace("FleetInfo", v);
        // Four fleet values go to preferences instead of the table: noShow as JSON for getNoShow,
        // plus the flags behind isInbox, isBannerAds and isCheckDriverBalance.
        prefs.edit().putString("syncState", gson.toJson(fleet.getNoShow())).putBoolean("inbox", fleet.isInbox())
                .putBoolean("bannerAds", fleet.isBannerAds()).putBoolean("checkDriverBalance", fleet.isCheckDriverBalance()).apply();
    }

    /**
     * Reads back the row saveFleetInfo(FleetInfo) wrote, with saveDriverConfig's changes. Only the
     * columns below come back; the JSON sub-settings do not.
     */
    public FleetInfo getFleet() {
        try (Cursor c = db().query("FleetInfo", null, null, null, null, null, null)) {
            if (!c.moveToFirst()) return null;
            FleetInfo fleet = new FleetInfo();
            fleet.setFleetId(string(c, "fleetId"));
            fleet.setName(string(c, "name"));
            fleet.setUnitDistance(string(c, "unitDistance"));
            fleet.setPhone(string(c, "phone"));
            // Flags go through bool. The integer settings (multipleOptions, A_value,
            // googleAddress) go through integer, so an unset one stays null.
            fleet.setCarHailing(bool(c, "carHailing"));
            fleet.setLicensePlate(bool(c, "licensePlate"));
            fleet.setStandInQueue(bool(c, "standInQueue"));
            fleet.setHardwareMeter(bool(c, "hardwareMeter"));
            fleet.setMultipleOptions(integer(c, "multipleOptions"));
            fleet.setArriveValue(integer(c, "A_value"));
            fleet.setArriveLimited(bool(c, "A_isLimited"));
            fleet.setGoogleAddress(integer(c, "googleAddress"));
            fleet.setFormat24Hour(bool(c, "format24Hour"));
            fleet.setShowEnterCard(bool(c, "showEnterCard"));
            return fleet;
        }
    }

    /** A settings change the server pushes to the driver app. */
    public void saveDriverConfig(Boolean carHailing, Boolean licensePlate, Boolean standInQueue, Boolean hardwareMeter,
                                 Integer multipleOptions, Integer arrive, Boolean isArriveInMeter, Integer googleAddress,
                                 Boolean format24Hour, Boolean showEnterCard) {
        // Starts from the same column mapping saveFleetInfo uses, with the same argument order.
        ContentValues v = new ContentValues();
        putDriverConfig(v, carHailing, licensePlate, standInQueue, hardwareMeter, multipleOptions, arrive, isArriveInMeter,
                googleAddress, format24Hour, showEnterCard);
        v.keySet().removeIf(key -> v.get(key) == null); // a push changes only the settings it names
        // When the push named no setting, nothing is written. Otherwise the update changes the one
        // FleetInfo row, and does nothing while that row does not exist yet.
        if (v.size() > 0) db().update("FleetInfo", v, null, null);
    }

    /**
     * Stored as a flag in the FleetInfo row through updateFleet; getFleet reads it back as
     * standInQueue.
     */
    public void setStandInQueue(boolean standInQueue) { updateFleet("standInQueue", standInQueue); }

    // Fleet settings the server sends as objects; the FleetInfo row keeps each as JSON.
    public void saveBankingInfo(Object bankingInfo) { updateFleet("banking_setting", gson.toJson(bankingInfo)); }
    /**
     * Each of these is Gson JSON in its own FleetInfo column. A null object is written as the text
     * "null", which Gson reads back as null. getWallet parses the cash wallet column into a
     * Wallet.
     */
    public void saveCashWallet(Object cashWallet) { updateFleet("cash_wallet_setting", gson.toJson(cashWallet)); }
    public void saveReferral(Object referral) { updateFleet("referralModel", gson.toJson(referral)); }
    public void saveReferralInfo(Object referralInfo) { updateFleet("referralInfoModel", gson.toJson(referralInfo)); }
    public void saveSmsMarketing(Object smsMarketing) { updateFleet("SMSMarketing", gson.toJson(smsMarketing)); }

    /** The driver's cash wallet as saveCashWallet kept it, or null. */
    public Wallet getWallet() {
        // Reads only the cash wallet column of the first FleetInfo row.
        try (Cursor c = db().query("FleetInfo", new String[]{"cash_wallet_setting"}, null, null, null, null, null)) {
            // No row gives null. A column never set, or set from a null object, also ends up as
            // null.
            return c.moveToFirst() ? gson.fromJson(c.getString(0), Wallet.class) : null;
        }
    }

    /** The other fleets the driver's token request names; nothing stores them yet. */
    public ArrayList<String> getFleetCodes() { return new ArrayList<>(prefs.getStringSet("fleetCodes", new HashSet<>())); }

    // Payment methods and saved cards (PaymentMethod table).

    public void saveCards(List<Card> cards) {
        // Replaces the whole PaymentMethod table: every stored method is deleted before the list
        // is inserted, so an empty list leaves no methods.
        SQLiteDatabase db = db();
        db.delete("PaymentMethod", null, null);
        for (Card card : cards) {
            ContentValues v = new ContentValues();
            // P_type is the value getCard and deleteCard match on.
            v.put("P_type", card.getCardType());
            v.put("P_gateway", card.getGateway());
            v.put("chargeExtraType", card.getChargeExtraType());
            v.put("chargeExtraAmount", card.getChargeExtraAmount());
            v.put("p_require_email", card.getRequireEmail());
            v.put("p_require_name", card.getRequireName());
            v.put("p_zipCode", card.getZipCode());
            // Only these columns are stored. A Card read back through cards() has _id, type,
            // cardHolder and cardMask at their defaults.
            v.put("P_isActive", card.isActive());
            db.insert("PaymentMethod", null, v);
        }
    }


    /**
     * All stored methods, in the order saveCards inserted them.
     */
    public List<Card> getCards() { return cards(null, null); }

    /** The first payment method of this type ("credit", "Wallet", ...), or null. */
    public Card getCard(String type) {
        // With several methods of one type, the one inserted first is returned, since cards()
        // orders by rowid.
        List<Card> cards = cards("P_type=?", new String[]{type});
        return cards.isEmpty() ? null : cards.get(0);
    }

    /**
     * Deletes every method of the type, not just the first one getCard would return.
     */
    public void deleteCard(String type) { db().delete("PaymentMethod", "P_type=?", new String[]{type}); }

    /** Forgets the stored payment methods, so the top-up screen loads them again. */
    public void deleteCards() { db().delete("PaymentMethod", null, null); }

    // Currencies.

    public void saveCurrencies(List<CurrencyInfo> currencies) {
        SQLiteDatabase db = db();
        // The same delete-then-insert as saveCards; getCurrencies returns them in this order.
        db.delete("CurrenciesCompleted", null, null);
        for (CurrencyInfo currency : currencies) {
            ContentValues v = new ContentValues();
            v.put("C_iso", currency.getIso());
            v.put("C_symbol", currency.getSymbol());
            db.insert("CurrenciesCompleted", null, v);
        }
    }

    /**
     * Both lists come from the shared currencies helper; only the table and column names differ.
     */
    public List<CurrencyInfo> getCurrencies() { return currencies("CurrenciesCompleted", "C_iso", "C_symbol"); }
    public List<CurrencyInfo> getExchangeRates() { return currencies("CurrenciesFleet", "C_iso_fleet", "C_symbol_fleet"); }
    /**
     * The chosen currency, kept as JSON in preferences; null until setCurrency runs.
     */
    public CurrencyInfo getCurrency() { return gson.fromJson(prefs.getString("currency", null), CurrencyInfo.class); }
    public void setCurrency(CurrencyInfo currency) { prefs.edit().putString("currency", gson.toJson(currency)).apply(); }

    // Vehicle types (Vehicle table).

    public void saveVehicleTypes(List<VehicleType> types) {
        SQLiteDatabase db = db();
        // The fleet's list replaces whatever vehicle types were stored before.
        db.delete("Vehicle", null, null);
        for (VehicleType type : types) {
            ContentValues v = new ContentValues();
            // ty is the value getVehicleType matches on. The flags below are read back through
            // bool.
            v.put("ty", type.getTy());
            v.put("travelMode", type.getTravelMode());
            v.put("hidePaymentMethod", type.getHidePaymentMethod());
            v.put("hideDesRV", type.getHideDesRV());
            v.put("hideDesOD", type.getHideDesOD());
            v.put("carHailing", type.getCarHailing());
            v.put("etaBeforeAccept", type.getEtaBeforeAccept());
            v.put("etaAfterAccept", type.getEtaAfterAccept());
            v.put("marketplace", type.getMarketplace());
            v.put("hp", type.getHp());
            db.insert("Vehicle", null, v);
        }
    }

    /** The fleet's settings for the vehicle type ty, or null. */
    public VehicleType getVehicleType(String ty) {
        // Scans every stored type in rowid order. A null ty never matches, and with duplicates the
        // first one wins.
        for (VehicleType type : getVehicleTypes()) if (type.getTy() != null && type.getTy().equals(ty)) return type;
        return null;
    }

    /** The fleet's vehicle types, as saveVehicleTypes kept them. */
    public ArrayList<VehicleType> getVehicleTypes() {
        ArrayList<VehicleType> types = new ArrayList<>();
        // rowid order keeps the order of the list saveVehicleTypes was given.
        try (Cursor c = db().query("Vehicle", null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                VehicleType type = new VehicleType();
                type.setTy(string(c, "ty"));
                type.setTravelMode(string(c, "travelMode"));
                type.setHidePaymentMethod(bool(c, "hidePaymentMethod"));
                type.setHideDesRV(bool(c, "hideDesRV"));
                type.setHideDesOD(bool(c, "hideDesOD"));
                type.setCarHailing(bool(c, "carHailing"));
                type.setEtaBeforeAccept(bool(c, "etaBeforeAccept"));
                type.setEtaAfterAccept(bool(c, "etaAfterAccept"));
                type.setMarketplace(bool(c, "marketplace"));
                type.setHp(bool(c, "hp"));
                types.add(type);
            }
        }
        return types;
    }

    // The driver's operation: shift status, rating, vehicle, weekly shift and queue (Operation table).

    public void saveOperation(Operation operation, boolean fromLogin) {
        // Builds the whole Operation row and replaces the old one. Columns not put here, such as
        // the shift or the vehicle when null, become unset.
        ContentValues v = new ContentValues();
        v.put("STATUS", operation.getStatus());
        // The rating is kept as JSON, and a null rating as SQL NULL; getOperation parses either
        // back, null giving null.
        v.put("rating", operation.getRating() == null ? null : gson.toJson(operation.getRating()));
        v.put("LIKED", operation.getLiked());
        putVehicle(v, operation.getVehicle());
        ShiftSchedule shift = operation.getShift();
        // A null shift leaves the s_ columns unset, but getOperation still builds a ShiftSchedule,
        // with null strings.
        if (shift != null) {
            v.put("s_shiftId", shift.getShiftId());
            v.put("s_name", shift.getName());
            v.put("s_full", shift.getFull());
            v.put("s_Mon", shift.getMon());
            v.put("s_Tue", shift.getTue());
            v.put("s_Wed", shift.getWed());
            v.put("s_Thu", shift.getThu());
            v.put("s_Fri", shift.getFri());
            v.put("s_Sat", shift.getSat());
            v.put("s_Sun", shift.getSun());
        }
        // The queue columns come from the same helper that setQueue uses, so both write the same
        // three columns.
        putQueue(v, operation.isJoinedQueue(), operation.getQueueId(), operation.getPosition());
        // The queue info is kept as JSON; getOperation parses it back as an AdConfig.
        v.put("queueInfo", operation.getQueueInfo() == null ? null : gson.toJson(operation.getQueueInfo()));
        replace("Operation", v);
    }

    public Operation getOperation() {
        // Operation holds the one row saveOperation writes or updateOperation creates.
        try (Cursor c = db().query("Operation", null, null, null, null, null, null)) {
            if (!c.moveToFirst()) return null;
            Operation operation = new Operation();
            // STATUS is read with getInt, so it comes back as a plain int.
            operation.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
            operation.setRating(gson.fromJson(string(c, "rating"), Operation.Rating.class));
            operation.setLiked(integer(c, "LIKED"));
            // A Vehicle is built even when its columns are empty, so getVehicle returns null only
            // when there is no Operation row.
            operation.setVehicle(new Vehicle(string(c, "V_TYPE"), string(c, "V_VEHICLE_ID"), string(c, "V_PLATE_NUMBER"),
                    string(c, "V_VEHICLE_NUMBER"), string(c, "V_HW_METER")));
            // The same holds for the shift: getShift is null only without a row.
            ShiftSchedule shift = new ShiftSchedule();
            shift.setShiftId(string(c, "s_shiftId"));
            shift.setName(string(c, "s_name"));
            shift.setFull(bool(c, "s_full"));
            shift.setMon(string(c, "s_Mon"));
            shift.setTue(string(c, "s_Tue"));
            shift.setWed(string(c, "s_Wed"));
            shift.setThu(string(c, "s_Thu"));
            shift.setFri(string(c, "s_Fri"));
            shift.setSat(string(c, "s_Sat"));
            shift.setSun(string(c, "s_Sun"));
            operation.setShift(shift);
            operation.setJoinedQueue(bool(c, "joined_queue"));
            operation.setQueueId(string(c, "queueId"));
            operation.setPosition(string(c, "position"));
            operation.setQueueInfo(gson.fromJson(string(c, "queueInfo"), AdConfig.class));
            return operation;
        }
    }

    public Vehicle getVehicle() {
        Operation operation = getOperation();
        return operation == null ? null : operation.getVehicle();
    }

    /**
     * Changes only the V_ columns. updateOperation inserts a row holding just these when there is
     * none yet.
     */
    public void setVehicle(Vehicle vehicle) {
        ContentValues v = new ContentValues();
        putVehicle(v, vehicle);
        updateOperation(v);
    }

    public ShiftSchedule getShift() {
        Operation operation = getOperation();
        return operation == null ? null : operation.getShift();
    }

    /** The shift status (2 is off shift). */
    public int getShiftStatus() {
        // 0 when there is no Operation row, which isOnline reads as offline since it compares the
        // status with 1.
        Operation operation = getOperation();
        return operation == null ? 0 : operation.getStatus();
    }

    /**
     * Each of these updates one column of the Operation row, and creates the row with only that
     * column when it is missing. saveStars keeps the rating as JSON, which getOperation parses
     * back.
     */
    public void setShiftStatus(int status) { updateOperation("STATUS", status); }
    public void saveLike(Integer like) { updateOperation("LIKED", like); }
    public void saveStars(Operation.Rating stars) { updateOperation("rating", gson.toJson(stars)); }

    /** Whether the driver stands in a queue, which queue and at which position. */
    public void setQueue(boolean joined, String queueId, String position) {
        ContentValues v = new ContentValues();
        // The three queue columns are updated together, so the flag, the queue and the position
        // change at once.
        putQueue(v, joined, queueId, position);
        updateOperation(v);
    }

    public boolean isJoinedQueue() {
        Operation operation = getOperation();
        // false when there is no Operation row.
        return operation != null && operation.isJoinedQueue();
    }

    public AdConfig getQueueInfo() {
        Operation operation = getOperation();
        return operation == null ? null : operation.getQueueInfo();
    }

    /**
     * null stores SQL NULL, which getQueueInfo reads back as null.
     */
    public void setQueueInfo(AdConfig queueInfo) { updateOperation("queueInfo", queueInfo == null ? null : gson.toJson(queueInfo)); }

    // Bookings (Book table).

    public Booking getBook(String bookId) {
        // saveBook keeps one row per bookId, so at most one booking matches.
        List<Booking> books = books("SELECT * FROM Book WHERE bookId=?", new String[]{bookId});
        return books.isEmpty() ? null : books.get(0);
    }

    /**
     * rowid order, so a booking saved again moves behind the ones saved before it.
     */
    public List<Booking> getBooks() { return books("SELECT * FROM Book ORDER BY rowid", null); }

    /** limit of the driver's bookings (an offer, status 1, left out) after the first skip, in the order they were stored. */
    public List<Booking> getBooksInRange(int limit, int skip) {
        // With limit 20 and skip 40, this gives the 41st to 60th stored bookings whose status is
        // not 1.
        return books("SELECT * FROM Book WHERE status != ? ORDER BY rowid LIMIT ? OFFSET ?", new String[]{"1", String.valueOf(limit), String.valueOf(skip)});
    }

    /** Stores the booking, replacing a stored one with its id; true when it was not stored yet. */
    public boolean addBook(Booking book) {
        // Checked before saving, because saveBook deletes and reinserts the row, so a check made
        // afterwards would find the booking every time.
        boolean isNew = !isBookSaved(book.getBookId());
        saveBook(book);
        return isNew;
    }

    public void saveBooks(List<Booking> books) {
        // Each booking is saved on its own, in list order, each replacing any stored copy with its
        // id.
        for (Booking book : books) saveBook(book);
    }

    /**
     * Removes only the booking row; its messages, receipt and tracked positions stay.
     */
    public void removeBook(String bookId) { db().delete("Book", "bookId=?", new String[]{bookId}); }

    public boolean hasNoBookings() { return DatabaseUtils.queryNumEntries(db(), "Book") == 0; }

    /**
     * True when any row carries this bookId.
     */
    public boolean isBookSaved(String bookId) {
        return DatabaseUtils.queryNumEntries(db(), "Book", "bookId=?", new String[]{bookId}) > 0;
    }

    /** Whether the vehicle type takes marketplace bookings, as the fleet's vehicle types say (a marketplace row shows its total). */
    public boolean takesMarketplaceBookings(String vehicleType) {
        // Checks every stored type with the marketplace flag. Objects.equals also lets a null
        // vehicleType match a type stored with a null ty.
        for (VehicleType type : getVehicleTypes())
            if (type.getMarketplace() && Objects.equals(type.getTy(), vehicleType)) return true;
        return false;
    }

    /** Whether bookings for now of this vehicle type hide their destination (hideDesOD). */
    public boolean hidesNowDestination(String vehicleType) {
        VehicleType type = getVehicleType(vehicleType);
        // false when the vehicle type is not stored; the same holds for the two checks below.
        return type != null && type.getHideDesOD();
    }

    /** Whether reservations of this vehicle type hide their destination (hideDesRV). */
    public boolean hidesReservationDestination(String vehicleType) {
        VehicleType type = getVehicleType(vehicleType);
        return type != null && type.getHideDesRV();
    }

    /** Whether an accepted booking of this vehicle type shows its fare (etaAfterAccept). */
    public boolean isFareShown(String vehicleType) {
        VehicleType type = getVehicleType(vehicleType);
        return type != null && type.getEtaAfterAccept();
    }

    /** Sets the booking's status. */
    public void setBookStatus(String bookId, int status) { updateBook(bookId, "status", status); }

    public void updateBookStatus(String bookId, int status, int canceled) {
        ContentValues v = new ContentValues();
        // status and canceled change in one update, so both are written together.
        v.put("status", status);
        v.put("canceled", canceled);
        updateBook(bookId, v);
    }

    /** Marks the driver arrived (or not) with the no-show countdown the server gave. */
    public void setBookState(String bookId, boolean isArrived, Integer countdown) {
        ContentValues v = new ContentValues();
        // isArrived is stored as a flag. A null countdown is stored as SQL NULL, which books()
        // reads back as null through integer.
        v.put("isArrived", isArrived);
        v.put("durationCountdownNoshow", countdown);
        updateBook(bookId, v);
    }

    /** When the driver arrived at the pickup. */
    public long getArrivedTime(String bookId) {
        Booking book = getBook(bookId);
        // 0 when the booking is not stored. Otherwise it is the value setArrivedTime or saveBook
        // kept in "arrived".
        return book == null ? 0 : book.getArrivedTime();
    }

    /**
     * put stores the time through its Long branch, and books() reads it with getLong.
     */
    public void setArrivedTime(String bookId, long arrivedTime) { updateBook(bookId, "arrived", arrivedTime); }
    public void addBookNote(String bookId, String note) { updateBook(bookId, "note", note); }

    /** Sets the booking's destination. */
    public void setBookDestination(String bookId, BookingLocation destination) {
        ContentValues v = new ContentValues();
        // Writes the d_ columns. A destination without geo leaves the stored coordinates as they
        // were, since only the columns put in v change.
        putLocation(v, "d_", destination);
        updateBook(bookId, v);
    }

    /** Sets the booking's extra destinations. */
    public void setBookExtraDestinations(String bookId, List<BookingLocation> locations) { updateBook(bookId, "extraDestination", gson.toJson(locations)); }
    /**
     * The services are kept as JSON, which books() parses back as a list of ExtraService.
     */
    public void saveServices(String bookId, ArrayList<ExtraService> services) { updateBook(bookId, "additional_services", gson.toJson(services)); }
    public void setShareLocationTimeout(String bookId, boolean timeout) { updateBook(bookId, "shareTimeout", timeout); }

    /** The passenger's shared position; geo is [longitude, latitude] and may be null. */
    public void updateShareLocation(String bookId, boolean timeout, boolean shareLocation, double[] geo) {
        // Both flags are always written; the coordinates are written only when geo is given.
        ContentValues v = new ContentValues();
        v.put("shareTimeout", timeout);
        v.put("shareLocation", shareLocation);
        // A null geo keeps the stored coordinates, since update changes only the columns put in v.
        if (geo != null) {
            // The same order saveBook uses: index 0 is the longitude and index 1 the latitude.
            v.put("shareLocationLng", geo[0]);
            v.put("shareLocationLat", geo[1]);
        }
        updateBook(bookId, v);
    }

    /** Empties the bookings and their messages and receipts. */
    public void clearCachedData() {
        // LocationTrack, LocationTrackOTW, FleetSetting and the single-row tables are not touched
        // here.
        SQLiteDatabase db = db();
        db.delete("Book", null, null);
        db.delete("Message", null, null);
        db.delete("Receipt", null, null);
    }

    /**
     * Gson writes Long map keys as JSON strings, e.g. {42: 3.5} becomes {"42":3.5}, which is why
     * getPrice looks them up by a String id.
     */
    public void setPrices(HashMap<Long, Double> prices) { prefs.edit().putString("prices", gson.toJson(prices)).apply(); }

    public double getPrice(String id) {
        // Reads the map back with String keys; with nothing stored, the "{}" default gives an
        // empty map.
        HashMap<String, Double> prices = gson.fromJson(prefs.getString("prices", "{}"), new TypeToken<HashMap<String, Double>>() {}.getType());
        Double price = prices.get(id);
        // An id with no price gives 0.
        return price == null ? 0 : price;
    }

    // Tracked positions.

    /** Records a position tracked during a booking. */
    public void saveLocation(Location location, String bookId) {
        // Each call adds a row, and the rows of a booking make up its path in getBookInfo.
        ContentValues v = new ContentValues();
        v.put("trackingBookId", bookId);
        v.put("provider", location.getProvider());
        v.put("trackingLocationLat", location.getLatitude());
        v.put("trackingLocationLon", location.getLongitude());
        v.put("accuracy", location.getAccuracy());
        v.put("altitude", location.getAltitude());
        v.put("time", location.getTime());
        db().insert("LocationTrack", null, v);
    }

    /** The booking's distance and the positions tracked for it. */
    public BookingSummary getBookInfo(String bookId) {
        List<Location> locations = new ArrayList<>();
        // rowid order replays the positions in the order saveLocation recorded them.
        try (Cursor c = db().query("LocationTrack", null, "trackingBookId=?", new String[]{bookId}, null, null, "rowid")) {
            while (c.moveToNext()) {
                Location location = new Location(string(c, "provider"));
                location.setLatitude(c.getDouble(c.getColumnIndexOrThrow("trackingLocationLat")));
                location.setLongitude(c.getDouble(c.getColumnIndexOrThrow("trackingLocationLon")));
                location.setAccuracy(c.getFloat(c.getColumnIndexOrThrow("accuracy")));
                location.setAltitude(c.getDouble(c.getColumnIndexOrThrow("altitude")));
                location.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                locations.add(location);
            }
        }
        Booking book = getBook(bookId);
        // A booking that is no longer stored still returns its tracked positions, with a distance
        // of 0.
        return new BookingSummary(book == null ? 0 : book.getDistance(), locations);
    }

    /**
     * Removes only the booking's tracked path; the booking row stays.
     */
    public void clearBookHistory(String bookId) { db().delete("LocationTrack", "trackingBookId=?", new String[]{bookId}); }

    /** The driver's last position on the way to the booking's pickup. */
    public void updateLocation(Location location, String bookId) {
        SQLiteDatabase db = db();
        // Deleting first leaves the booking with a single row after each call: the latest position
        // on the way.
        db.delete("LocationTrackOTW", "trackingBookIdOTW=?", new String[]{bookId});
        ContentValues v = new ContentValues();
        v.put("trackingBookIdOTW", bookId);
        v.put("trackingLocationLatOTW", location.getLatitude());
        v.put("trackingLocationLonOTW", location.getLongitude());
        db.insert("LocationTrackOTW", null, v);
    }

    /** The device's last position. */
    public void setLocation(Location location) {
        ContentValues v = new ContentValues();
        v.put("lat", location.getLatitude());
        v.put("lng", location.getLongitude());
        v.put("provider", location.getProvider());
        v.put("accuracy", location.getAccuracy());
        v.put("altitude", location.getAltitude());
        v.put("time", location.getTime());
        // replace keeps trackLocation at one row, the last position set.
        replace("trackLocation", v);
    }

    /** The device's last position (what setLocation kept) as a summary with no distance. */
    public BookingSummary getLastLocation() {
        List<Location> locations = new ArrayList<>();
        try (Cursor c = db().query("trackLocation", null, null, null, null, null, null)) {
            // An empty list means no position has been kept yet.
            if (c.moveToFirst()) {
                Location location = new Location(string(c, "provider"));
                location.setLatitude(c.getDouble(c.getColumnIndexOrThrow("lat")));
                location.setLongitude(c.getDouble(c.getColumnIndexOrThrow("lng")));
                location.setAccuracy(c.getFloat(c.getColumnIndexOrThrow("accuracy")));
                location.setAltitude(c.getDouble(c.getColumnIndexOrThrow("altitude")));
                location.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                locations.add(location);
            }
        }
        return new BookingSummary(0, locations);
    }

    // Chat messages (Message table).

    public void saveMessage(Message message, String bookId) { db().insert("Message", null, messageValues(message, bookId)); }

    public void saveMessages(List<Message> messages) {
        // Each message is saved under the booking id it carries, where saveMessage takes the id as
        // an argument. Every insert adds a row, so changing a stored message goes through
        // updateMessage.
        for (Message message : messages) saveMessage(message, message.getBookId());
    }

    public void updateMessage(Message message, String bookId) {
        // Rewrites every column of the rows with this messageID, bookId included.
        db().update("Message", messageValues(message, bookId), "messageID=?", new String[]{message.getMessageID()});
    }

    public void setMessageStatus(String messageId, int status) {
        ContentValues v = new ContentValues();
        // Only the status column changes; the text and time stay.
        v.put("m_status", status);
        db().update("Message", v, "messageID=?", new String[]{messageId});
    }

    public ArrayList<Message> getMessages(String bookId) {
        ArrayList<Message> messages = new ArrayList<>();
        // rowid order gives the messages in the order they were inserted.
        try (Cursor c = db().query("Message", null, "bookId=?", new String[]{bookId}, null, null, "rowid")) {
            while (c.moveToNext()) {
                Message message = new Message();
                message.setBookId(string(c, "bookId"));
                message.setMessageID(string(c, "messageID"));
                message.setMessage(string(c, "message"));
                // isSender is stored as a flag and read back through bool.
                message.setSender(bool(c, "isSender"));
                message.setStatus(c.getInt(c.getColumnIndexOrThrow("m_status")));
                message.setTime(string(c, "time"));
                messages.add(message);
            }
        }
        return messages;
    }

    // Receipts (Receipt table).

    public void saveReceipt(Receipt receipt) {
        SQLiteDatabase db = db();
        // Deleting the booking's receipt first keeps at most one per booking, so getReceipt's
        // first row is the latest one.
        db.delete("Receipt", "bookId=?", new String[]{receipt.getBookId()});
        ContentValues v = new ContentValues();
        v.put("bookId", receipt.getBookId());
        v.put("completedTime", receipt.getCompletedTime());
        v.put("currencyISO", receipt.getCurrencyISO());
        v.put("paymentType", receipt.getPaymentType());
        v.put("fare", receipt.getFare());
        v.put("tip", receipt.getTip());
        v.put("tax", receipt.getTax());
        v.put("subTotal", receipt.getSubTotal());
        v.put("total", receipt.getTotal());
        v.put("promoCode", receipt.getPromoCode());
        v.put("promoAmount", receipt.getPromoAmount());
        v.put("paidBy", receipt.getPaidBy());
        v.put("paymentStatus", receipt.getPaymentStatus());
        v.put("transactionStatus", receipt.getTransactionStatus());
        db.insert("Receipt", null, v);
    }

    public Receipt getReceipt(String bookId) {
        // Looks up by bookId; null when no receipt is stored.
        try (Cursor c = db().query("Receipt", null, "bookId=?", new String[]{bookId}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            Receipt receipt = new Receipt();
            receipt.setBookId(string(c, "bookId"));
            receipt.setCompletedTime(string(c, "completedTime"));
            receipt.setCurrencyISO(string(c, "currencyISO"));
            // Numbers are read with getInt and getDouble, so an unset amount reads as a number,
            // not null.
            receipt.setPaymentType(c.getInt(c.getColumnIndexOrThrow("paymentType")));
            receipt.setFare(c.getDouble(c.getColumnIndexOrThrow("fare")));
            receipt.setTip(c.getDouble(c.getColumnIndexOrThrow("tip")));
            receipt.setTax(c.getDouble(c.getColumnIndexOrThrow("tax")));
            receipt.setSubTotal(c.getDouble(c.getColumnIndexOrThrow("subTotal")));
            receipt.setTotal(c.getDouble(c.getColumnIndexOrThrow("total")));
            receipt.setPromoCode(string(c, "promoCode"));
            receipt.setPromoAmount(c.getDouble(c.getColumnIndexOrThrow("promoAmount")));
            receipt.setPaidBy(string(c, "paidBy"));
            receipt.setPaymentStatus(string(c, "paymentStatus"));
            receipt.setTransactionStatus(string(c, "transactionStatus"));
            return receipt;
        }
    }

    // The driver's app settings (UserSetting table).

    /** The driver's app settings as last kept (the UserSetting row); empty when none are. */
    public ContentValues loadSettings() {
        ContentValues v = new ContentValues();
        try (Cursor c = db().query("UserSetting", null, null, null, null, null, null)) {
            // cursorRowToContentValues copies every column of the first row into v by column name.
            if (c.moveToFirst()) DatabaseUtils.cursorRowToContentValues(c, v);
        }
        return v;
    }

    /** Keeps settings as the driver's app settings (the UserSetting row). */
    public void applySettings(ContentValues settings) {
        // An empty set is skipped, so it leaves the kept settings in place instead of replacing
        // the row.
        if (settings.size() > 0) replace("UserSetting", settings);
    }

    // Inbox messages pushed to the driver, kept to be shown again after the next sign-in.

    public void addPendingNotification(Notification notification) {
        // Each call reads the whole list, appends the new notification and writes the list back as
        // JSON.
        List<Notification> pending = getPendingNotifications();
        pending.add(notification);
        prefs.edit().putString("pendingNotifications", gson.toJson(pending)).apply();
    }

    public List<Notification> getPendingNotifications() {
        // The "[]" default gives an empty ArrayList, which addPendingNotification appends to.
        return gson.fromJson(prefs.getString("pendingNotifications", "[]"), new TypeToken<ArrayList<Notification>>() {}.getType());
    }

    // Plain settings. Their callers give no more meaning than their names; setters with a getter
    // share its key.

    public boolean isPremium() { return prefs.getBoolean("premium", false); }
    /** Whether the driver is online: the status that going online or offline stores (1 online). */
    public boolean isOnline() { return getShiftStatus() == 1; }
    /**
     * Plain flags that default to false when never stored.
     */
    public boolean isOnboardingComplete() { return prefs.getBoolean("onboardingComplete", false); }
    /** The fleet's 24-hour setting (FleetInfo.format24Hour), as the screens that show times read it. */
    public boolean is24HourFormat() { FleetInfo fleet = getFleet(); return fleet != null && Boolean.TRUE.equals(fleet.getFormat24Hour()); }
    /**
     * Written by saveFleetInfo(FleetInfo) from the fleet's checkDriverBalance.
     */
    public boolean isCheckDriverBalance() { return prefs.getBoolean("checkDriverBalance", false); }
    public boolean isOffline() { return prefs.getBoolean("offline", false); }
    public void setOfflineMode(boolean offline) { prefs.edit().putBoolean("offline", offline).apply(); }
    public void setBookingPending(boolean pending) { prefs.edit().putBoolean("bookingPending", pending).apply(); }
    public boolean isFirstLaunch() { return prefs.getBoolean("firstLaunch", false); }
    public boolean isTabletMode() { return prefs.getBoolean("tabletMode", false); }
    public boolean isRegistered() { return prefs.getBoolean("registered", false); }
    public boolean isDebugMode() { return prefs.getBoolean("debugMode", false); }
    public boolean hasPurchased() { return prefs.getBoolean("purchased", false); }
    public boolean isPhoneVerified() { return prefs.getBoolean("phoneVerified", false); }
    public boolean isSyncing() { return prefs.getBoolean("syncing", false); }
    public boolean isDataReady() { return prefs.getBoolean("dataReady", false); }
    public boolean isSignUpPending() { return prefs.getBoolean("signUpPending", false); }
    public boolean isTermsAccepted() { return prefs.getBoolean("termsAccepted", false); }
    public boolean isPrivacyAccepted() { return prefs.getBoolean("privacyAccepted", false); }
    public boolean isSupported() { return prefs.getBoolean("supported", false); }
    public boolean isSyncEnabled() { return prefs.getBoolean("syncEnabled", false); }
    public void setSyncEnabled(boolean enabled) { prefs.edit().putBoolean("syncEnabled", enabled).apply(); }
    public boolean isSubscriptionActive() { return prefs.getBoolean("subscriptionActive", false); }
    public boolean isReadingMode() { return prefs.getBoolean("readingMode", false); }
    public boolean isLocked() { return prefs.getBoolean("locked", false); }
    public boolean isTutorialShown() { return prefs.getBoolean("tutorialShown", false); }
    public void setTutorialShown(boolean shown) { prefs.edit().putBoolean("tutorialShown", shown).apply(); }
    /** Whether the driver's vehicle type hides the payment method (hidePaymentMethod), as the running booking reads it. */
    public boolean isPaymentHidden() {
        // The vehicle comes from the Operation row; its type is then looked up among the stored
        // vehicle types.
        Vehicle vehicle = getVehicle();
        VehicleType type = vehicle == null ? null : getVehicleType(vehicle.getVehicleType());
        // false when there is no Operation row or the vehicle's type is not stored.
        return type != null && type.getHidePaymentMethod();
    }
    public boolean isDownloadAllowed() { return prefs.getBoolean("downloadAllowed", false); }
    public boolean isCompleted() { return prefs.getBoolean("completed", false); }
    /**
     * Written by saveFleetInfo(FleetInfo) from the fleet's bannerAds.
     */
    public boolean isBannerAds() { return prefs.getBoolean("bannerAds", false); }
    public boolean isFavorite() { return prefs.getBoolean("favorite", false); }
    /** Whether the driver's vehicle type takes marketplace bookings, as the fleet's vehicle types say (the Nearby tab). */
    public boolean takesMarketplaceBookings() {
        Vehicle vehicle = getVehicle();
        // false when there is no Operation row. Otherwise the vehicle's type goes through the
        // check by vehicle type above.
        return vehicle != null && takesMarketplaceBookings(vehicle.getVehicleType());
    }
    /**
     * Written by saveFleetInfo(FleetInfo) from the fleet's inbox flag.
     */
    public boolean isInbox() { return prefs.getBoolean("inbox", false); }
    public boolean isDirty() { return prefs.getBoolean("dirty", false); }
    public boolean isReadOnly() { return prefs.getBoolean("readOnly", false); }
    public boolean isLibraryLoaded() { return prefs.getBoolean("libraryLoaded", false); }
    public void setNotificationsEnabled(boolean enabled) { prefs.edit().putBoolean("notificationsEnabled", enabled).apply(); }

    /**
     * Counters that default to 0 when never stored.
     */
    public int getCartCount() { return prefs.getInt("cartCount", 0); }
    public int getVersionCode() { return prefs.getInt("versionCode", 0); }
    public int getLoginAttempts() { return prefs.getInt("loginAttempts", 0); }
    public void setLoginAttempts(int count) { prefs.edit().putInt("loginAttempts", count).apply(); }
    public int getNotificationCount() { return prefs.getInt("notificationCount", 0); }
    public int getUnreadCount() { return prefs.getInt("unreadCount", 0); }
    public int getReadingProgress() { return prefs.getInt("readingProgress", 0); }
    public int getSortMode() { return prefs.getInt("sortMode", 0); }
    public int getRetryCount() { return prefs.getInt("retryCount", 0); }
    public void setRetryCount(int count) { prefs.edit().putInt("retryCount", count).apply(); }
    /** The range MainViewModel sets with setRange. */
    public int getRange() { return prefs.getInt("range", 0); }
    /**
     * Read back by getRange; 0 until set.
     */
    public void setRange(int range) { prefs.edit().putInt("range", range).apply(); }
    /** -1 turns the reconnect check off. */
    public int getReconnectTimeout() { return prefs.getInt("reconnectTimeout", -1); }

    /**
     * String settings that default to "" when never stored.
     */
    public String getRegion() { return prefs.getString("region", ""); }
    public String getCountry() { return prefs.getString("country", ""); }
    public String getSessionId() { return prefs.getString("sessionId", ""); }
    public String getLastSyncTime() { return prefs.getString("lastSyncTime", ""); }
    /** The fleet's phone (FleetInfo.phone): the call dialog's number when there is no SOS number, and support's. */
    public String getFleetPhone() { FleetInfo fleet = getFleet(); return fleet == null || fleet.getPhone() == null ? "" : fleet.getPhone(); }
    public String getLastError() { return prefs.getString("lastError", ""); }
    public String getDeviceId() { return prefs.getString("deviceId", ""); }
    public String getRegistrationId() { return prefs.getString("registrationId", ""); }
    public String getLastName() { return prefs.getString("lastName", ""); }
    public String getFullName() { return prefs.getString("fullName", ""); }
    public String getThemeName() { return prefs.getString("themeName", ""); }
    /**
     * Stored under "mobile", the key getSosPhone reads.
     */
    public void saveSosPhone(String number) { prefs.edit().putString("mobile", number).apply(); }
    /** The fleet's SOS number, as "getSOSPhoneNumber" last answered it. */
    public String getSosPhone() { return prefs.getString("mobile", ""); }
    /**
     * on picks the key: true reads statusTextOn, false reads statusTextOff.
     */
    public String getStatusText(boolean on) { return prefs.getString(on ? "statusTextOn" : "statusTextOff", ""); }
    /**
     * syncState holds the noShow JSON saveFleetInfo(FleetInfo) wrote; null until then.
     */
    public CountdownState getNoShow() { return gson.fromJson(prefs.getString("syncState", null), CountdownState.class); }
    /**
     * Gives null until search results are stored under "searchResults".
     */
    public SearchResults getSearchResults() { return gson.fromJson(prefs.getString("searchResults", null), SearchResults.class); }
    /**
     * A missing set gives an empty array; the order of a stored set is not kept.
     */
    public String[] getFavoriteBookIds() { return prefs.getStringSet("favoriteBookIds", new HashSet<>()).toArray(new String[0]); }
    public String[] getTags() { return prefs.getStringSet("tags", new HashSet<>()).toArray(new String[0]); }
    public String[] getSupportedLocales() { return prefs.getStringSet("supportedLocales", new HashSet<>()).toArray(new String[0]); }

    // Table helpers.

    private SQLiteDatabase db() { return helper.getWritableDatabase(); }

    /** Makes v the one row of a single-row table. */
    private void replace(String table, ContentValues v) {
        // Deletes then inserts, so a reader that takes the first row sees only the new values.
        SQLiteDatabase db = db();
        db.delete(table, null, null);
        db.insert(table, null, v);
    }

    private void updateUser(String column, String value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        // Changes every User row, and saveUser keeps that to one; with no row nothing changes.
        db().update("User", v, null, null);
    }

    private void updateFleet(String column, Object value) {
        ContentValues v = new ContentValues();
        put(v, column, value);
        // Only updates. Before saveFleetInfo(FleetInfo) has created the row, the value is not
        // kept.
        db().update("FleetInfo", v, null, null);
    }

    /** Updates the Operation row, creating it when there is none yet. */
    private void updateOperation(ContentValues v) {
        // update returns the number of rows it changed, and 0 means there is no Operation row, so
        // the values are inserted as a new one. E.g. setShiftStatus(1) before any saveOperation
        // creates a row with only STATUS set.
        if (db().update("Operation", v, null, null) == 0) db().insert("Operation", null, v);
    }

    private void updateOperation(String column, Object value) {
        ContentValues v = new ContentValues();
        put(v, column, value);
        updateOperation(v);
    }

    /**
     * Only the stored booking with this id changes. A booking that is not stored stays absent;
     * nothing is inserted.
     */
    private void updateBook(String bookId, ContentValues v) { db().update("Book", v, "bookId=?", new String[]{bookId}); }

    private void updateBook(String bookId, String column, Object value) {
        ContentValues v = new ContentValues();
        put(v, column, value);
        updateBook(bookId, v);
    }

    private static void put(ContentValues v, String column, Object value) {
        // Uses the typed put for Boolean, Integer and Long. Anything else is stored as its
        // toString text, e.g. a Double 2.5 as "2.5", and a JSON string as itself.
        if (value == null) v.putNull(column);
        else if (value instanceof Boolean) v.put(column, (Boolean) value);
        else if (value instanceof Integer) v.put(column, (Integer) value);
        else if (value instanceof Long) v.put(column, (Long) value);
        else v.put(column, value.toString());
    }

    private static void putDriverConfig(ContentValues v, Boolean carHailing, Boolean licensePlate, Boolean standInQueue,
                                        Boolean hardwareMeter, Integer multipleOptions, Integer arrive, Boolean isArriveInMeter,
                                        Integer googleAddress, Boolean format24Hour, Boolean showEnterCard) {
        // Null arguments are put as null. saveFleetInfo(FleetInfo) keeps them as cleared columns,
        // while saveDriverConfig strips them before updating.
        v.put("carHailing", carHailing);
        v.put("licensePlate", licensePlate);
        v.put("standInQueue", standInQueue);
        v.put("hardwareMeter", hardwareMeter);
        v.put("multipleOptions", multipleOptions);
        // arrive goes to A_value and isArriveInMeter to A_isLimited, the columns getFleet reads
        // back as arriveValue and arriveLimited.
        v.put("A_value", arrive);
        v.put("A_isLimited", isArriveInMeter);
        v.put("googleAddress", googleAddress);
        v.put("format24Hour", format24Hour);
        v.put("showEnterCard", showEnterCard);
    }

    private static void putVehicle(ContentValues v, Vehicle vehicle) {
        // With no vehicle the V_ columns are left out of v entirely.
        if (vehicle == null) return;
        v.put("V_TYPE", vehicle.getVehicleType());
        v.put("V_VEHICLE_ID", vehicle.getVehicleId());
        v.put("V_PLATE_NUMBER", vehicle.getPlateNumber());
        v.put("V_VEHICLE_NUMBER", vehicle.getVehicleNumber());
        v.put("V_HW_METER", vehicle.getHwMeter());
    }

    private static void putQueue(ContentValues v, boolean joined, String queueId, String position) {
        // joined is stored as a flag and read back through bool.
        v.put("joined_queue", joined);
        v.put("queueId", queueId);
        v.put("position", position);
    }

    private List<Card> cards(String selection, String[] args) {
        List<Card> cards = new ArrayList<>();
        // selection and args narrow the rows, null for all. rowid order keeps the order saveCards
        // inserted.
        try (Cursor c = db().query("PaymentMethod", null, selection, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                Card card = new Card();
                card.setCardType(string(c, "P_type"));
                card.setGateway(string(c, "P_gateway"));
                card.setChargeExtraType(string(c, "chargeExtraType"));
                card.setChargeExtraAmount(c.getDouble(c.getColumnIndexOrThrow("chargeExtraAmount")));
                card.setRequireEmail(bool(c, "p_require_email"));
                card.setRequireName(bool(c, "p_require_name"));
                card.setZipCode(bool(c, "p_zipCode"));
                card.setActive(bool(c, "P_isActive"));
                cards.add(card);
            }
        }
        return cards;
    }

    private List<CurrencyInfo> currencies(String table, String isoColumn, String symbolColumn) {
        List<CurrencyInfo> currencies = new ArrayList<>();
        // Shared by both currency tables; only the column names differ per table.
        try (Cursor c = db().query(table, null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                CurrencyInfo currency = new CurrencyInfo();
                currency.setIso(string(c, isoColumn));
                currency.setSymbol(string(c, symbolColumn));
                currencies.add(currency);
            }
        }
        return currencies;
    }

    private ContentValues messageValues(Message message, String bookId) {
        ContentValues v = new ContentValues();
        // bookId comes from the argument, not from the message, so a message can be filed under
        // the id the caller passes.
        v.put("bookId", bookId);
        v.put("messageID", message.getMessageID());
        v.put("message", message.getMessage());
        v.put("isSender", message.isSender());
        v.put("m_status", message.getStatus());
        v.put("time", message.getTime());
        return v;
    }

    /** Replaces the stored copy of the booking with this one. */
    public void saveBook(Booking b) {
        ContentValues v = new ContentValues();
        v.put("bookId", b.getBookId());
        v.put("fleetId", b.getFleetId());
        v.put("status", b.getStatus());
        v.put("canceled", b.getCanceled());
        v.put("rank", b.getRank());
        v.put("type", b.getType());
        v.put("typeMode", b.getTypeMode());
        v.put("typeRate", b.getTypeRate());
        v.put("pricingType", b.getPricingType());
        v.put("paymentType", b.getPaymentType());
        v.put("vehicleType", b.getVehicleType());
        v.put("pickUpTime", b.getPickUpTime());
        putLocation(v, "p_", b.getPickup());
        // The zone id and timezone are kept only when there is a pickup, and books() restores them
        // only when a pickup location comes back.
        if (b.getPickup() != null) {
            v.put("p_zone_id", b.getPickup().getZoneId());
            v.put("p_timezone", b.getPickup().getTimezone());
        }
        putLocation(v, "d_", b.getDestination());
        // Extra destinations, instructions and services are kept as JSON; null stays SQL NULL.
        v.put("extraDestination", b.getExtraDestination() == null ? null : gson.toJson(b.getExtraDestination()));
        v.put("psgName", b.getPsgName());
        v.put("psgPhone", b.getPsgPhone());
        v.put("currencyISO", b.getCurrencyISO());
        v.put("totalWithoutPromo", b.getTotalWithoutPromo());
        // The fare goes to the estimate column, and books() reads it back into setFare.
        v.put("estimate", b.getFare());
        v.put("promoValue", b.getPromoValue());
        v.put("distance", b.getDistance());
        v.put("note", b.getNote());
        v.put("instructions", b.getInstructions() == null ? null : gson.toJson(b.getInstructions()));
        v.put("additional_services", b.getServices() == null ? null : gson.toJson(b.getServices()));
        v.put("packageRateName", b.getPackageRateName());
        v.put("bookFrom", b.getBookFrom());
        v.put("paxNumber", b.getPaxNumber());
        v.put("luggageNumber", b.getLuggageNumber());
        v.put("superHelper", b.getSuperHelper());
        v.put("isAssignedJob", b.isAssignedJob());
        v.put("isArrived", b.isArrived());
        v.put("reservation", b.isReservation());
        v.put("isStartTrip", b.getStartTrip());
        v.put("dispatchRideSharing", b.isDispatchRideSharing());
        v.put("durationCountdownNoshow", b.getCountdownDuration());
        v.put("arrived", b.getArrivedTime());
        v.put("airline", b.getAirline());
        v.put("flightNumber", b.getFlightNumber());
        v.put("ident", b.getIdent());
        v.put("departuretime", b.getDepartureTime());
        v.put("faFlightId", b.getFaFlightID());
        // geo is [longitude, latitude]: index 0 goes to shareLocationLng and index 1 to
        // shareLocationLat.
        if (b.getGeo() != null) {
            v.put("shareLocationLng", b.getGeo()[0]);
            v.put("shareLocationLat", b.getGeo()[1]);
        }
        v.put("shareLocation", b.isShareLocation());
        v.put("shareTimeout", b.isShareTimeout());
        SQLiteDatabase db = db();
        // Delete then insert by bookId keeps one row per booking. The new row gets a new rowid, so
        // a saved booking moves to the end of getBooks' order.
        db.delete("Book", "bookId=?", new String[]{b.getBookId()});
        db.insert("Book", null, v);
    }

    /**
     * Runs the given SQL and maps every row. The query must return all Book columns, since each
     * one is looked up by name.
     */
    private List<Booking> books(String sql, String[] args) {
        List<Booking> books = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                Booking b = new Booking();
                b.setBookId(string(c, "bookId"));
                b.setFleetId(string(c, "fleetId"));
                b.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                b.setCanceled(c.getInt(c.getColumnIndexOrThrow("canceled")));
                b.setRank(c.getInt(c.getColumnIndexOrThrow("rank")));
                // type, typeMode and typeRate go through integer so NULL stays null. status,
                // canceled, rank, pricingType and paymentType come back as ints.
                b.setType(integer(c, "type"));
                b.setTypeMode(integer(c, "typeMode"));
                b.setTypeRate(integer(c, "typeRate"));
                b.setPricingType(c.getInt(c.getColumnIndexOrThrow("pricingType")));
                b.setPaymentType(c.getInt(c.getColumnIndexOrThrow("paymentType")));
                b.setVehicleType(string(c, "vehicleType"));
                b.setPickUpTime(string(c, "pickUpTime"));
                // The pickup's zone id and timezone are set only when location() found a pickup.
                BookingLocation pickup = location(c, "p_");
                if (pickup != null) {
                    pickup.setZoneId(string(c, "p_zone_id"));
                    pickup.setTimezone(string(c, "p_timezone"));
                }
                b.setPickup(pickup);
                b.setDestination(location(c, "d_"));
                b.setExtraDestination(gson.fromJson(string(c, "extraDestination"), new TypeToken<ArrayList<BookingLocation>>() {}.getType()));
                b.setPsgName(string(c, "psgName"));
                b.setPsgPhone(string(c, "psgPhone"));
                b.setCurrencyISO(string(c, "currencyISO"));
                // isNull keeps an unset total or fare as null instead of reading 0.
                b.setTotalWithoutPromo(c.isNull(c.getColumnIndexOrThrow("totalWithoutPromo")) ? null : c.getDouble(c.getColumnIndexOrThrow("totalWithoutPromo")));
                b.setFare(c.isNull(c.getColumnIndexOrThrow("estimate")) ? null : c.getDouble(c.getColumnIndexOrThrow("estimate")));
                b.setPromoValue(string(c, "promoValue"));
                b.setDistance(c.getDouble(c.getColumnIndexOrThrow("distance")));
                b.setNote(string(c, "note"));
                b.setInstructions(gson.fromJson(string(c, "instructions"), BookingInstructions.class));
                b.setServices(gson.fromJson(string(c, "additional_services"), new TypeToken<ArrayList<ExtraService>>() {}.getType()));
                b.setPackageRateName(string(c, "packageRateName"));
                b.setBookFrom(string(c, "bookFrom"));
                b.setPaxNumber(integer(c, "paxNumber"));
                b.setLuggageNumber(integer(c, "luggageNumber"));
                b.setSuperHelper(bool(c, "superHelper"));
                b.setAssignedJob(bool(c, "isAssignedJob"));
                b.setArrived(bool(c, "isArrived"));
                b.setReservation(bool(c, "reservation"));
                b.setStartTrip(bool(c, "isStartTrip"));
                b.setDispatchRideSharing(bool(c, "dispatchRideSharing"));
                b.setCountdownDuration(integer(c, "durationCountdownNoshow"));
                b.setArrivedTime(c.getLong(c.getColumnIndexOrThrow("arrived")));
                b.setAirline(string(c, "airline"));
                b.setFlightNumber(string(c, "flightNumber"));
                b.setIdent(string(c, "ident"));
                // The departure time stays null when none was stored.
                b.setDepartureTime(c.isNull(c.getColumnIndexOrThrow("departuretime")) ? null : c.getLong(c.getColumnIndexOrThrow("departuretime")));
                b.setFaFlightID(string(c, "faFlightId"));
                // Coordinates are set only when a latitude was stored, in saveBook's [lng, lat]
                // order.
                if (!c.isNull(c.getColumnIndexOrThrow("shareLocationLat"))) {
                    b.setGeo(new double[]{c.getDouble(c.getColumnIndexOrThrow("shareLocationLng")), c.getDouble(c.getColumnIndexOrThrow("shareLocationLat"))});
                }
                b.setShareLocation(bool(c, "shareLocation"));
                b.setShareTimeout(bool(c, "shareTimeout"));
                books.add(b);
            }
        }
        return books;
    }

    /** Writes a location into the prefix_ columns of Book (p_ for the pickup, d_ for the destination). */
    private static void putLocation(ContentValues v, String prefix, BookingLocation location) {
        // A null location writes nothing, so its columns stay unset in a new row.
        if (location == null) return;
        v.put(prefix + "address", location.getAddress());
        v.put(prefix + "address_detail", location.getAddressDetails());
        v.put(prefix + "zip_code", location.getZipCode());
        // E.g. geo {106.7, 10.8} is stored as lng 106.7 and lat 10.8.
        if (location.getGeo() != null) {
            v.put(prefix + "lng", location.getGeo()[0]);
            v.put(prefix + "lat", location.getGeo()[1]);
        }
    }

    private static BookingLocation location(Cursor c, String prefix) {
        // No address and no latitude means no location was stored, so null comes back instead of
        // an empty location.
        if (string(c, prefix + "address") == null && c.isNull(c.getColumnIndexOrThrow(prefix + "lat"))) return null;
        BookingLocation location = new BookingLocation();
        location.setAddress(string(c, prefix + "address"));
        location.setAddressDetails(string(c, prefix + "address_detail"));
        location.setZipCode(string(c, prefix + "zip_code"));
        // geo is rebuilt only when a latitude was stored, as [longitude, latitude].
        if (!c.isNull(c.getColumnIndexOrThrow(prefix + "lat"))) {
            location.setGeo(new double[]{c.getDouble(c.getColumnIndexOrThrow(prefix + "lng")), c.getDouble(c.getColumnIndexOrThrow(prefix + "lat"))});
        }
        return location;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the column does not exist, so a
     * missing column fails here at once.
     */
    private static String string(Cursor c, String column) { return c.getString(c.getColumnIndexOrThrow(column)); }

    private static Integer integer(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        // Checks isNull first, so an unset column reads as null, not 0.
        return c.isNull(i) ? null : c.getInt(i);
    }

    /**
     * Booleans put through ContentValues are stored as 1 and 0. Any nonzero integer reads as true.
     */
    private static boolean bool(Cursor c, String column) { return c.getInt(c.getColumnIndexOrThrow(column)) != 0; }
}
