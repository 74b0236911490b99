package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in driver as the server's login answer describes it, with the credentials the app
 * signed in with. The User table keeps one.
 */
public class ResponseInfo {
    private String userId;
    private String fleetId;
    private String userName;
    private String password;
    private String deviceToken;
    private String imei;
    private String email;
    private Integer locationMode;
    private PhoneFormat phoneFormat;
    // The addresses a moved fleet hands over (code 14): dispatch (v2 for the socket v2), map, report and sign-up.
    private String dispatch;
    private String dispatchv2;
    private String map;
    private String report;
    private String driver_signup;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getFleetId() { return fleetId; }
    public void setFleetId(String fleetId) { this.fleetId = fleetId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getDeviceToken() { return deviceToken; }
    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public Integer getLocationMode() { return locationMode; }
    public void setLocationMode(Integer locationMode) { this.locationMode = locationMode; }
    public PhoneFormat getPhoneFormat() { return phoneFormat; }
    public void setPhoneFormat(PhoneFormat phoneFormat) { this.phoneFormat = phoneFormat; }
    public String getDispatch() { return dispatch; }
    public String getDispatchv2() { return dispatchv2; }
    public String getMap() { return map; }
    public String getReport() { return report; }
    public String getDriver_signup() { return driver_signup; }

    /**
     * The sign-in body ("register" or "registerUsername") for this stored driver, with the fields
     * the sign-in screen sends: the username or the phone, the password and the device.
     */
    public JSONObject getUserLogin(boolean isUsernameLogin, Context context) {
        try {
            JSONObject json = new JSONObject();
            if (isUsernameLogin) {
                json.put("username", userName);
            } else if (phoneFormat != null) {
                json.put("phone", new JSONObject().put("country", phoneFormat.getCountry()).put("number", phoneFormat.getNumber()));
            }
            json.put("password", password);
            json.put("fleetId", fleetId);
            json.put("deviceToken", deviceToken);
            json.put("appType", "driver");
            json.put("platform", "android");
            json.put("rv", "4.6.4312");
            json.put("appName", "wsilh_d");
            json.put("ime", imei);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone number with the ISO code of its country. */
    public static class PhoneFormat {
        private String number;
        private String country;

        public String getNumber() { return number; }
        public void setNumber(String number) { this.number = number; }
        public String getCountry() { return country; }
        public void setCountry(String country) { this.country = country; }
    }
}
