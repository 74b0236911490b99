/*
 * Holds the driver, operation, vehicle types, completed currencies, fleet settings and five
 * loosely typed extras in one object that offers only getters. No setter or logic exists here, so
 * the fields keep whatever was put into them, and each is null until filled. The list getters hand
 * out the stored lists themselves.
 */
package unnamed;

import java.util.List;

/** The server's answer to "getDriverInfo": the driver, the operation and the fleet's data for the app. */
public class DriverInfoResponse {
    private ResponseInfo userInfo;
    private Operation operation;
    private List<VehicleType> vehicleTypes;
    private List<CurrencyInfo> currenciesCompleted;
    private FleetInfo fleetInfo;
    /**
     * These five parts are typed Object, so readers must check the runtime type before casting.
     */
    private Object referral;
    private Object referralInfo;
    private Object smsMarketing;
    private Object bankingInfo;
    private Object driverCashWallet;

    public ResponseInfo getUserInfo() { return userInfo; }
    public Operation getOperation() { return operation; }
    public List<VehicleType> getVehicleTypes() { return vehicleTypes; }
    public List<CurrencyInfo> getCurrenciesCompleted() { return currenciesCompleted; }
    public FleetInfo getFleetInfo() { return fleetInfo; }
    public Object getReferral() { return referral; }
    public Object getReferralInfo() { return referralInfo; }
    public Object getSmsMarketing() { return smsMarketing; }
    public Object getBankingInfo() { return bankingInfo; }
    public Object getDriverCashWallet() { return driverCashWallet; }
}
