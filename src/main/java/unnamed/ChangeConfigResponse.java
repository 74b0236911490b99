package unnamed;

/** The "changeConfigDrv" push: the fleet's new settings for the driver app. */
public class ChangeConfigResponse {
    private Boolean carHailing;
    private Boolean licensePlate;
    private Boolean standInQueue;
    private Boolean hardwareMeter;
    private Boolean format24Hour;
    private Integer multipleOptions;
    private Integer googleAddress;
    private Arrive arrive;
    private Boolean showEnterCard;

    public Boolean getCarHailing() { return carHailing; }
    public Boolean getLicensePlate() { return licensePlate; }
    public Boolean getStandInQueue() { return standInQueue; }
    public Boolean getHardwareMeter() { return hardwareMeter; }
    public Boolean getFormat24Hour() { return format24Hour; }
    public Integer getMultipleOptions() { return multipleOptions; }
    public Integer getGoogleAddress() { return googleAddress; }
    public Arrive getArrive() { return arrive; }
    public Boolean getShowEnterCard() { return showEnterCard; }

    /** How near the pickup the driver must be to arrive, and whether that limit applies. */
    public static class Arrive {
        private Integer value;
        private Boolean limited;

        public Integer getValue() { return value; }
        public Boolean isLimited() { return limited; }
    }
}
