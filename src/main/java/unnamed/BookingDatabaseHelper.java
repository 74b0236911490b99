/*
 * Creates and maintains the app's local SQLite store. On first creation every table is built once.
 * On any version change, in either direction, fourteen cache tables are dropped and recreated
 * empty. The four user and location tables keep their rows and are passed with their column lists
 * to SchemaHelper.upgradeTable. Reads and writes go through overridden getters that reopen the
 * same file by path when the inherited helper returns a closed handle.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BookingDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Single shared instance of the nested holder, which has no members and so carries no state.
     */
    public static final Companion Companion = new Companion();
    
    public BookingDatabaseHelper(Context context) {
        // Opens the file QUp.db with the default cursor factory. When the version stored in the
        // file differs from 464301, the inherited helper calls onUpgrade if the stored value is
        // lower and onDowngrade if it is higher. Both paths do the same rebuild, so changing this
        // number either way empties the cache tables.
        super(context, "QUp.db", null, 464301);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only table creation runs here. createSchema is not needed because on a fresh file the IF
        // NOT EXISTS statements already give the four kept tables their full column lists.
        createTables(db);
    }
    
    // Cached tables are dropped and rebuilt; the kept tables are brought up to their current columns.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping must come first because the fourteen cache tables are created with plain CREATE
        // TABLE, which fails if a table is still there. The four kept tables are not in the drop
        // list, so createTables' IF NOT EXISTS statements skip them and their rows survive.
        dropTables(db);
        createTables(db);
        // Runs after createTables so that each kept table exists before SchemaHelper receives it,
        // whether it was just created or carried over from the older file.
        createSchema(db);
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overridden because the inherited onDowngrade throws when the stored version is higher
        // than the requested one. Here a downgrade gets the same drop, create and upgrade sequence
        // as an upgrade.
        dropTables(db);
        createTables(db);
        createSchema(db);
    }
    
    private final void createSchema(SQLiteDatabase database) {
        // The column text passed for each table must match its definition in createTables. User
        // shares UserTable's list, but the other three are repeated literals, so editing only one
        // copy leaves fresh installs and upgraded files with different columns.
        SchemaHelper.upgradeTable(database, "User", UserTable.Companion.getColumns());
        SchemaHelper.upgradeTable(database, "LocationTrack", "trackingBookId TEXT,provider TEXT,trackingLocationLat DOUBLE,trackingLocationLon DOUBLE,accuracy DOUBLE,altitude DOUBLE,time LONG");
        SchemaHelper.upgradeTable(database, "LocationTrackOTW", "trackingBookIdOTW TEXT, trackingLocationLatOTW DOUBLE, trackingLocationLonOTW DOUBLE");
        SchemaHelper.upgradeTable(database, "trackLocation", "isInChina LONG, lat DOUBLE, lng DOUBLE,provider TEXT,accuracy DOUBLE,altitude DOUBLE,time LONG");
    }
    
    private final void createTables(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS User (" + UserTable.Companion.getColumns() + ')');
        // Column types follow SQLite affinity rules. DOUBLE contains DOUB and gets REAL affinity.
        // LONG matches none of the keywords and gets NUMERIC, so a time value such as 1500 is
        // still stored as an integer.
        database.execSQL("CREATE TABLE IF NOT EXISTS LocationTrack (trackingBookId TEXT,provider TEXT,trackingLocationLat DOUBLE,trackingLocationLon DOUBLE,accuracy DOUBLE,altitude DOUBLE,time LONG)");
        database.execSQL("CREATE TABLE IF NOT EXISTS LocationTrackOTW (trackingBookIdOTW TEXT, trackingLocationLatOTW DOUBLE, trackingLocationLonOTW DOUBLE)");
        database.execSQL("CREATE TABLE IF NOT EXISTS trackLocation (isInChina LONG, lat DOUBLE, lng DOUBLE,provider TEXT,accuracy DOUBLE,altitude DOUBLE,time LONG)");
        // From here on the tables have no IF NOT EXISTS guard, so running createTables on a file
        // that still holds them throws. onCreate works because the file is new, and the
        // version-change paths rely on dropTables running first.
        database.execSQL("CREATE TABLE Banner(applyTo TEXT,banners TEXT)");
        database.execSQL("CREATE TABLE Book(bookId TEXT,fleetId TEXT,psgFleetId TEXT,isArrived TEXT,preMode TEXT,pickUpTime TEXT,duration LONG,time_update_duration LONG,receivedTime LONG,canceled INTEGER,rank INTEGER,paymentType INTEGER,typeRate INTEGER,vehicleType TEXT,note TEXT,offerInterval TEXT,p_address TEXT,p_address_detail TEXT,p_zone_id TEXT,p_lat DOUBLE,totalWithoutPromo DOUBLE,basicFare DOUBLE,estimate DOUBLE,etaDistance DOUBLE,dispatchRideSharing INTEGER,p_lng DOUBLE,p_zip_code TEXT,p_timezone TEXT,psgName TEXT,psgPhone TEXT,currencyISO TEXT,hourly INTEGER,tip DOUBLE,type INTEGER,typeMode INTEGER,pricingType INTEGER,luggageNumber TEXT,paxNumber TEXT,psgAvatar TEXT,status TEXT,packageRateName TEXT,isAssignedJob TEXT,bookFrom TEXT,isStartTrip TEXT,reservation TEXT,airline TEXT,flightNumber TEXT,departuretime LONG,arrivaltime LONG,creditInfo TEXT,d_address TEXT,d_address_detail TEXT,d_lat DOUBLE,d_lng DOUBLE,durationCountdownNoshow INTEGER,d_zip_code TEXT,psgUserId TEXT,ident TEXT,extraDestination TEXT,distance DOUBLE,h_address TEXT,h_lat DOUBLE,h_lng DOUBLE,h_zip_code TEXT,h_city TEXT,faFlightId TEXT,isShortTrip INTEGER,shareTimeout INTEGER,shareLocationLat DOUBLE,shareLocationLng DOUBLE,shareLocation INTEGER,superHelper INTEGER,instructions TEXT,isShowNavigate INTEGER,arrived LONG,service_active INTEGER,additional_services TEXT,latPickUp DOUBLE,lonPickUp DOUBLE,promoValue TEXT)");
        database.execSQL("CREATE TABLE Message(bookId TEXT,messageID TEXT,message TEXT,isSender INTEGER,m_status INTEGER,time TEXT)");
        database.execSQL("CREATE TABLE FleetInfo(fleetId TEXT,name TEXT,unitDistance TEXT,accept TEXT,driverAppAlert DOUBLE,staticKeyQUp TEXT,phone TEXT,maskedPhoneNumber TEXT,licensePlate TEXT,format24Hour TEXT,staticKey TEXT,multiGateway TEXT,rounding TEXT,forceOpen TEXT,carHailing TEXT,hardwareMeter TEXT,standInQueue TEXT,editAvatar TEXT,multipleOptions INTEGER,A_value INTEGER,forceOpenValue INTEGER,SMSMarketing TEXT,referralModel TEXT,referralInfoModel TEXT,referralActive TEXT,A_isLimited TEXT,googleAddress INTEGER,switchMap INTEGER,showEnterCard TEXT,driverSettlement TEXT,googleKey TEXT,generalSetting TEXT,minimumByCurrencies TEXT,SOSDefault TEXT,heatMap TEXT,noShow TEXT,paymentLimit TEXT,documentMenu TEXT,drvRating INTEGER,banking_setting TEXT,cash_wallet_setting TEXT,cancelWOD TEXT,drvCallPaxBookConfirmReservation TEXT,aboutSetting TEXT,enableTransactionFee TEXT,localNotify TEXT,enableDriverDeduc TEXT,default_screen TEXT,marketplace_fleet INTEGER,showPromo INTEGER,referralEnable INTEGER)");
        database.execSQL("CREATE TABLE PaymentMethod(P_type TEXT,P_gateway TEXT,chargeExtraType TEXT,chargeExtraAmount DOUBLE,p_require_email INTEGER,p_require_name INTEGER,p_zipCode INTEGER,P_isActive INTEGER)");
        database.execSQL("CREATE TABLE Currencies(C_symbol TEXT,C_iso TEXT)");
        database.execSQL("CREATE TABLE CurrenciesFleet(C_symbol_fleet TEXT,C_iso_fleet TEXT)");
        database.execSQL("CREATE TABLE CurrenciesCompleted(C_symbol TEXT,C_iso TEXT)");
        database.execSQL("CREATE TABLE Operation(queueInfo TEXT,TIME_ZONE TEXT,STATUS INTEGER,LIKED INTEGER,DISLIKED INTEGER,V_TYPE TEXT,V_VEHICLE_ID TEXT,V_PLATE_NUMBER TEXT,V_HW_METER TEXT, s_shiftId TEXT,s_name TEXT,s_full INTEGER,s_Mon TEXT,s_Tue TEXT,s_Wed TEXT,s_Thu TEXT,s_Fri TEXT,evpExpiryDate TEXT,evpNumber TEXT,s_Sat TEXT,s_Sun TEXT,rating TEXT,queueId TEXT,joined_queue TEXT,position TEXT,time LONG,time_update_duration LONG,V_VEHICLE_NUMBER TEXT)");
        database.execSQL("CREATE TABLE Vehicle(ty TEXT,hidePaymentMethod TEXT, hideDesRV TEXT,travelMode TEXT, carHailing TEXT, etaBeforeAccept TEXT, etaAfterAccept TEXT,  marketplace TEXT, hideDesOD TEXT, hp TEXT)");
        database.execSQL("CREATE TABLE VehiclePlate(vp_id TEXT, vp_plate_number TEXT, vp_type TEXT,VP_VEHICLE_NUMBER TEXT)");
        database.execSQL("CREATE TABLE FleetSetting(fleetId TEXT,vehicleType INTEGER,fareFlat INTEGER,fleetFare INTEGER,fleetInfo INTEGER,fareLocation INTEGER,fareNormal INTEGER)");
        database.execSQL("CREATE TABLE UserSetting(userInfo INTEGER,operation INTEGER,maskedPhoneNumber INTEGER,version TEXT,inbox INTEGER,inboxExpire LONG)");
        database.execSQL("CREATE TABLE Receipt(bookId TEXT,completedTime TEXT,total DOUBLE,distanceTour DOUBLE,serviceFee DOUBLE,dynamicSurcharge DOUBLE,fare DOUBLE,tip DOUBLE,taxValue DOUBLE,techFeeType TEXT,techFeeValue DOUBLE,airportSurcharge DOUBLE,rushHour DOUBLE,totalCharged DOUBLE,heavyTraffic DOUBLE,partnerCommissionType TEXT,partnerCommissionValue DOUBLE,promoCode TEXT,carTypeService TEXT,couponType TEXT,promoAmount DOUBLE,authAmount DOUBLE,couponValue DOUBLE,paidBy TEXT,bookFrom TEXT, TEXT,createdTime TEXT,customerName TEXT,receiptComment TEXT,token TEXT,paymentStatus TEXT,transactionStatus TEXT,creditInfo TEXT,pickup TEXT,destination TEXT,exDestination TEXT,currencyISO TEXT,paymentType INTEGER,airportActive INTEGER,taxActive INTEGER,bookingFeeActive INTEGER,heavyTrafficActive INTEGER,isHeavyTraffic INTEGER,travellerSignature INTEGER,rating INTEGER,trackingLog INTEGER,subTotal DOUBLE,tax DOUBLE,techFee DOUBLE,editBasicFare INTEGER,editTip INTEGER,editOtherFees INTEGER,otherFeeDetail TEXT,pricingType INTEGER,otherFeeActive INTEGER,otherFee DOUBLE,shortTripChanged INTEGER,isPending INTEGER,rushHourActive INTEGER,minimum DOUBLE,psgEmail TEXT,approvalCode TEXT,techFeeActive INTEGER,meetDriverActive INTEGER,isMinimum INTEGER,tollFeeLimitActive INTEGER,otherFeeLimitActive INTEGER,tollFeeLimit DOUBLE,otherFeeLimit DOUBLE,surchargeParam DOUBLE,meetDriverFee DOUBLE,tipActive INTEGER,bookingFee DOUBLE,taxFee DOUBLE,tipFee DOUBLE,actualFare INTEGER,canceller TEXT,paxAvatar TEXT,surchargeFee DOUBLE,surchargeType TEXT,editTax INTEGER,addNote INTEGER,otherFeesDetails TEXT,tollFeeActive INTEGER,tollFee DOUBLE,qrImage TEXT,qrName TEXT)");
    }
    
    private final void dropTables(SQLiteDatabase database) {
        // Each statement uses IF EXISTS, so it succeeds even when the table was never created. A
        // new cache table must be added both here and in createTables, or the next version change
        // fails on the duplicate CREATE TABLE.
        database.execSQL("DROP TABLE IF EXISTS Banner");
        database.execSQL("DROP TABLE IF EXISTS Book");
        database.execSQL("DROP TABLE IF EXISTS Message");
        database.execSQL("DROP TABLE IF EXISTS FleetInfo");
        database.execSQL("DROP TABLE IF EXISTS PaymentMethod");
        database.execSQL("DROP TABLE IF EXISTS Currencies");
        database.execSQL("DROP TABLE IF EXISTS CurrenciesFleet");
        database.execSQL("DROP TABLE IF EXISTS CurrenciesCompleted");
        database.execSQL("DROP TABLE IF EXISTS Operation");
        database.execSQL("DROP TABLE IF EXISTS Vehicle");
        database.execSQL("DROP TABLE IF EXISTS VehiclePlate");
        database.execSQL("DROP TABLE IF EXISTS FleetSetting");
        database.execSQL("DROP TABLE IF EXISTS UserSetting");
        database.execSQL("DROP TABLE IF EXISTS Receipt");
    }
    
    // Reopens the database file if the helper hands back a closed instance.
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase readableDatabase = super.getReadableDatabase();
        if (!readableDatabase.isOpen()) {
            // The path is read from the closed handle so the same file is opened again, and the
            // null factory selects the default cursor factory. openOrCreateDatabase opens the file
            // read-write, so this fallback handle can also write.
            readableDatabase = SQLiteDatabase.openOrCreateDatabase(readableDatabase.getPath(), null);
        }
        return readableDatabase;
    }
    
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Same fallback as the readable getter: if the inherited call returns a closed handle, the
        // file at its path is reopened directly instead of being returned closed.
        SQLiteDatabase writableDatabase = super.getWritableDatabase();
        if (!writableDatabase.isOpen()) {
            writableDatabase = SQLiteDatabase.openOrCreateDatabase(writableDatabase.getPath(), null);
        }
        return writableDatabase;
    }
    
    public static final class Companion {
        /**
         * The private constructor leaves the static field in the outer class as the only place an
         * instance is made.
         */
        private Companion() {
        }
    }
}
