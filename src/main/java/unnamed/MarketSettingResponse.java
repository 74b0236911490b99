/*
 * Carries the marketplace zones in a two-level wrapper: getZones().getValue() gives the Zone list,
 * each zone with its id and display name. Either level may be null while unset, and setCurrentZone
 * lets the client flag a zone.
 */
package unnamed;

import java.util.List;

/** The marketplace's zones (REST marketplace/filter_setting). */
public class MarketSettingResponse {
    /**
     * Null until something fills it, so callers must check it before calling getValue.
     */
    private Zones zones;

    public Zones getZones() {
        return zones;
    }

    public static class Zones {
        private List<Zone> value;

        public List<Zone> getValue() {
            return value;
        }
    }

    public static class Zone {
        private boolean currentZone;
        private String zoneId;
        private String name;

        public String getZoneId() {
            return zoneId;
        }

        public String getName() {
            return name;
        }

        public void setCurrentZone(boolean currentZone) {
            this.currentZone = currentZone;
        }
    }
}
