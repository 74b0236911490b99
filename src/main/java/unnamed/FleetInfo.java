/*
 * Holds a fleet's sign-in check result and its driver app settings in private fields, with plain
 * getters and setters and no logic or validation. The setters let a caller adjust or fill an
 * instance field by field. Five fields have getters only: returnCode, noShow, inbox, bannerAds and
 * checkDriverBalance. Those are set only when the fields themselves are written, and no method
 * shown here changes them.
 */
package unnamed;

import java.util.List;

/**
 * A fleet: what its sign-in check answers (password or SMS sign-in, sign-up link, terms), kept
 * with the server it came from, and the fleet's settings for the driver app that the FleetInfo
 * table keeps. paymentClearanceHouses go to the PaymentMethod table.
 */
public class FleetInfo {
    /** The fleet check's answer code; 200 is a known fleet. */
    private int returnCode;
    /**
     * fleetId and baseUrl together name the fleet and the server its check came from. Nothing here
     * ties them together, so a caller that changes one through its setter must keep the other
     * matching.
     */
    private String fleetId;
    private String baseUrl;
    /**
     * The getter keeps the field name isPassword() while the setter is setPassword(). Under
     * JavaBeans naming the property is therefore "password", not "isPassword". The same holds for
     * isSmsVerifyDriver, isActive and isShowSignUpLink.
     */
    private boolean isPassword;
    private boolean isSmsVerifyDriver;
    /**
     * This setting and multipleOptions, arriveValue and googleAddress are boxed Integers, so they
     * are null when never set. Callers must null-check them before unboxing into an int.
     */
    private Integer regBy;
    private boolean isActive;
    private String country;
    private String countryCode;
    private boolean isShowSignUpLink;
    private String termAndPolicy;

    private String name;
    private String unitDistance;
    private String phone;
    /**
     * From here on the Boolean settings are boxed and start as null, unlike the primitive flags
     * above, which default to false. A test such as if (getCarHailing()) throws a
     * NullPointerException when the value was never set. Compare with Boolean.TRUE.equals(...)
     * instead.
     */
    private Boolean format24Hour;
    private Boolean carHailing;
    private Boolean licensePlate;
    private Boolean standInQueue;
    private Boolean hardwareMeter;
    private Integer multipleOptions;
    private Integer arriveValue;
    private Boolean arriveLimited;
    private Integer googleAddress;
    private Boolean showEnterCard;
    /**
     * The getter returns this same list, not a copy, so a caller's changes to it show up in this
     * FleetInfo.
     */
    private List<Card> paymentClearanceHouses;
    /** The no-show control: whether it shows after arrival, and whether after the booking's countdown. */
    private CountdownState noShow;
    /** Whether the fleet offers its drivers the inbox, banner ads, and the credit balance check on their position. */
    private boolean inbox;
    /**
     * These two primitive flags default to false, like inbox, when never set.
     */
    private boolean bannerAds;
    private boolean checkDriverBalance;

    /**
     * returnCode has no setter, so this object's callers can only read the check result.
     */
    public int getReturnCode() { return returnCode; }
    public String getFleetId() { return fleetId; }
    public void setFleetId(String fleetId) { this.fleetId = fleetId; }
    public String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public boolean isPassword() { return isPassword; }
    public void setPassword(boolean password) { isPassword = password; }
    public boolean isSmsVerifyDriver() { return isSmsVerifyDriver; }
    public void setSmsVerifyDriver(boolean smsVerifyDriver) { isSmsVerifyDriver = smsVerifyDriver; }
    public Integer getRegBy() { return regBy; }
    public void setRegBy(Integer regBy) { this.regBy = regBy; }
    public boolean isActive() { return isActive; }
    public void setActive(boolean active) { isActive = active; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public boolean isShowSignUpLink() { return isShowSignUpLink; }
    public void setShowSignUpLink(boolean showSignUpLink) { isShowSignUpLink = showSignUpLink; }
    public String getTermAndPolicy() { return termAndPolicy; }
    public void setTermAndPolicy(String termAndPolicy) { this.termAndPolicy = termAndPolicy; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUnitDistance() { return unitDistance; }
    public void setUnitDistance(String unitDistance) { this.unitDistance = unitDistance; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public Boolean getFormat24Hour() { return format24Hour; }
    public void setFormat24Hour(Boolean format24Hour) { this.format24Hour = format24Hour; }
    public Boolean getCarHailing() { return carHailing; }
    public void setCarHailing(Boolean carHailing) { this.carHailing = carHailing; }
    public Boolean getLicensePlate() { return licensePlate; }
    public void setLicensePlate(Boolean licensePlate) { this.licensePlate = licensePlate; }
    public Boolean getStandInQueue() { return standInQueue; }
    public void setStandInQueue(Boolean standInQueue) { this.standInQueue = standInQueue; }
    public Boolean getHardwareMeter() { return hardwareMeter; }
    public void setHardwareMeter(Boolean hardwareMeter) { this.hardwareMeter = hardwareMeter; }
    public Integer getMultipleOptions() { return multipleOptions; }
    public void setMultipleOptions(Integer multipleOptions) { this.multipleOptions = multipleOptions; }
    public Integer getArriveValue() { return arriveValue; }
    public void setArriveValue(Integer arriveValue) { this.arriveValue = arriveValue; }
    public Boolean getArriveLimited() { return arriveLimited; }
    public void setArriveLimited(Boolean arriveLimited) { this.arriveLimited = arriveLimited; }
    public Integer getGoogleAddress() { return googleAddress; }
    public void setGoogleAddress(Integer googleAddress) { this.googleAddress = googleAddress; }
    public Boolean getShowEnterCard() { return showEnterCard; }
    public void setShowEnterCard(Boolean showEnterCard) { this.showEnterCard = showEnterCard; }
    public List<Card> getPaymentClearanceHouses() { return paymentClearanceHouses; }
    public void setPaymentClearanceHouses(List<Card> paymentClearanceHouses) { this.paymentClearanceHouses = paymentClearanceHouses; }
    public CountdownState getNoShow() { return noShow; }
    public boolean isInbox() { return inbox; }
    public boolean isBannerAds() { return bannerAds; }
    public boolean isCheckDriverBalance() { return checkDriverBalance; }
}
