// The stand-in fleet backend for the tests and the README: the REST paths of AppApi over FleetServer's state.
package server;

import static server.FleetServer.asMap;
import static server.FleetServer.list;
import static server.FleetServer.map;
import static server.FleetServer.num;
import static server.FleetServer.status;
import static server.FleetServer.str;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Answers with HTTP 200 and the code's JSON, most as {"returnCode": 200, "response": ...}. A call
 * that names no userId acts for its token's driver, or without a token for the driver that signed
 * in last on the socket. A stale token gets HTTP 401 {"error": "invalid_request"}.
 */
final class FleetRest implements HttpHandler {
    private final FleetServer s;

    FleetRest(FleetServer s) {
        this.s = s;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, Object> q = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            Object body = FleetServer.GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), Object.class);
            if (body instanceof Map) q.putAll(asMap(body));
            else q.put("body", body);
        }
        String path = ex.getRequestURI().getPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? null : auth.substring(auth.indexOf(' ') + 1);
        int code = 200;
        Object reply;
        try {
            synchronized (s) {
                // A token this server did not hand out (expired, or from an earlier run) is refused,
                // except where a new one is asked for.
                if (token != null && !s.tokens.containsKey(token) && !path.equals("/oauth/app/token")) {
                    code = 401;
                    reply = map("error", "invalid_request");
                } else {
                    reply = route(path, q, token);
                }
            }
        } catch (RuntimeException e) {
            // For instance a driver's call before any driver signed in.
            code = 500;
            reply = map("error", String.valueOf(e));
        }
        if (reply instanceof Integer) {
            code = (Integer) reply;
            reply = code == 404 ? map("error", "not_found") : code == 400 ? map("error", "invalid_grant") : null;
        }
        byte[] out = reply == null ? new byte[0] : FleetServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
        s.flush();
    }

    /** The JSON answer, or an Integer for an HTTP status without the usual body. */
    Object route(String path, Map<String, Object> q, String token) {
        Map<String, Object> me = s.drivers.get(q.containsKey("userId") ? str(q, "userId")
                : token != null ? s.tokens.get(token) : s.lastDriverId);
        Map<String, Object> f = q.containsKey("fleetId") ? s.fleets.get(str(q, "fleetId"))
                : me != null ? s.fleetOf(me) : s.fleets.values().iterator().next();
        if (path.startsWith("/api/v1/object/InboxContent/")) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            for (Object m : list(me, "inbox"))
                if (id.equals(asMap(m).get("id"))) {
                    asMap(m).put("read", true);
                    return ok(m);
                }
            return map("returnCode", 404);
        }
        // The map service refuses a key that is not the fleet's map token.
        if (path.startsWith("/map/") && !String.valueOf(f.get("tokenMapProvider")).equals(String.valueOf(q.get("key"))))
            return map("error", "2001 invalid key");
        // It also refuses a search text of over 100 characters.
        if (path.equals("/map/search") && str(q, "input").length() > 100) return map("error", "2002 input too long");
        switch (path) {
            case "/api/report": // the app's diagnostic events (ReportManager)
                return map("returnCode", 200);
            case "/api/fleet/info":
                if (f == null) return map("returnCode", 404, "fleetId", q.get("fleetId"));
                Map<String, Object> info = map("returnCode", 200);
                for (String k : new String[] {"fleetId", "name", "isPassword", "isSmsVerifyDriver", "regBy", "isActive",
                        "country", "countryCode", "isShowSignUpLink", "termAndPolicy"})
                    info.put(k, f.get(k));
                return info;
            case "/api/log_level":
                return map("level", f.get("logLevel"));
            case "/api/setting/default_value_topup":
                return map("returnCode", 200, "driverApp", f.get("topupValues"));
            case "/api/v2/resetPassword":
                for (Map<String, Object> d : s.drivers.values())
                    if (Objects.equals(asMap(d.get("phone")).get("number"), str(q.get("phone"), "number"))
                            && d.get("fleetId").equals(q.get("fleetId")))
                        return map("returnCode", 200, "message", "A reset code was sent to the driver's phone");
                return map("returnCode", 404, "message", "No driver with this phone");
            case "/oauth/app/token":
                for (Map<String, Object> d : s.drivers.values()) {
                    boolean match = "password".equals(q.get("grant_type"))
                            ? Objects.equals(d.get("username"), q.get("username")) && Objects.equals(d.get("password"), q.get("password"))
                            : Objects.equals(asMap(d.get("phone")).get("number"), str(q.get("phone"), "number"));
                    if (match) {
                        String issued = s.newId("t-" + d.get("userId") + "-");
                        s.tokens.put(issued, (String) d.get("userId"));
                        return map("access_token", issued, "token_type", "Bearer", "expires_in", 3600);
                    }
                }
                return 400;
            case "/api/v3/booking/accept":
            case "/api/v3/booking/accept_pre":
            case "/api/v3/marketplace/accept_booking":
                return s.accept(me, str(q, "bookId"));
            case "/api/v3/booking/get_info": {
                Map<String, Object> b = s.bookings.get(str(q, "bookId"));
                return b == null ? map("returnCode", 404, "bookId", q.get("bookId")) : ok(b);
            }
            case "/api/v1/report/list-tickets-by-driver":
            case "/api/v1/report/list-tickets-by-driver-and-status":
            case "/api/v1/report/get-settlement-history":
                return ok(map("list", receipts(me)));
            case "/api/v1/report/get-report-settlement":
            case "/api/v1/report/driver-earning": {
                String currency = q.containsKey("currencyISO") ? str(q, "currencyISO") : str(me, "currencyISO");
                double total = 0;
                int trips = 0;
                for (Map<String, Object> r : receipts(me))
                    if (currency.equals(r.get("currencyISO"))) {
                        total += num(r.get("total"));
                        trips++;
                    }
                Map<String, Object> sum = map("currencyISO", currency, "total", total, "trips", trips);
                if (path.endsWith("settlement")) return ok(sum);
                sum.put("returnCode", 200);
                return sum;
            }
            case "/api/v3/about/get_content":
                return ok(map("content", f.get("about")));
            case "/api/v1/report/get-inbox-app":
                return ok(map("list", list(me, "inbox")));
            case "/api/v1/report/inbox-notification": {
                int unread = 0;
                for (Object m : list(me, "inbox")) if (!Boolean.TRUE.equals(asMap(m).get("read"))) unread++;
                return map("returnCode", 200, "unread", unread);
            }
            case "/api/v1/report/driver-deposit-mobile":
            case "/api/v1/report/transaction-history":
                return ok(map("list", list(me, "transactions")));
            case "/api/v3/referral/edited_code":
                me.put("referralCodeEdited", true);
                return ok(map("referralCode", me.get("referralCode")));
            case "/api/v3/referral/edit_code":
                me.put("referralCode", q.get("code"));
                return ok(map("referralCode", me.get("referralCode")));
            case "/api/setting/referral_social":
                return ok(map("content", "Sign up to " + f.get("name") + " with the code " + q.get("code") + " " + q.get("promo")));
            case "/api/v3/referral/get_histories":
                return ok(map("list", list(me, "referrals")));
            case "/api/v1/report/referral-earning":
                return ok(map("total", 0, "list", list(me, "referrals")));
            case "/api/v3/tracking/distance_time":
                // The tracked distance and time are not kept here. The bare Integer 200 becomes an
                // HTTP 200 with no body in handle.
                return 200;
            case "/api/v3/check_stripe_ACHToken":
                return ok(map("status", me.get("bankProfile") != null ? "verified" : "none"));
            case "/api/v3/update_bank_profile": {
                Map<String, Object> profile = new LinkedHashMap<>(q);
                profile.remove("userId");
                me.put("bankProfile", profile);
                return ok(profile);
            }
            case "/api/v3/remove_bank_profile":
                me.remove("bankProfile");
                return ok(null);
            case "/api/v2/get_required_fields":
                return ok(f.get("bankRequiredFields"));
            case "/api/v3/gateway_file_id":
                me.put("gatewayFileId", q.get("fileId"));
                return ok(map("fileId", q.get("fileId")));
            case "/api/v3/withdrawal_request": {
                double amount = num(q.get("amount"));
                if (amount > num(me.get("cashBalance"))) return map("returnCode", 400, "message", "The amount is more than the cash wallet holds");
                me.put("cashBalance", num(me.get("cashBalance")) - amount);
                list(me, "transactions").add(map("type", "withdrawal", "amount", -amount, "currencyISO", me.get("currencyISO"), "date", Instant.now().toString()));
                return ok(map("balance", me.get("cashBalance")));
            }
            case "/api/v3/get_wallet_info":
                return ok(map("creditWallet", map("currencyISO", me.get("currencyISO"), "value", me.get("creditBalance")),
                        "cashWallet", map("currencyISO", me.get("currencyISO"), "value", me.get("cashBalance"))));
            case "/api/v3/topup_by_wallet": {
                double amount = num(q.get("amount"));
                // The top-up adds to the credit wallet at once, and no payment is taken. The deep
                // link points to a /wallet/ path that this server answers with 404.
                String id = s.newId("W");
                me.put("creditBalance", num(me.get("creditBalance")) + amount);
                list(me, "transactions").add(map("type", "topup", "amount", amount, "currencyISO", me.get("currencyISO"), "date", Instant.now().toString()));
                s.push((String) me.get("userId"), "topupSuccessful",
                        map("id", id, "amount", amount, "currencyISO", me.get("currencyISO"), "balance", me.get("creditBalance")));
                return ok(map("transactionId", id, "deepLinkUrl", s.httpUrl() + "/wallet/" + id));
            }
            case "/api/v3/emergency/get_contacts":
                return ok(list(me, "contacts"));
            case "/api/v3/emergency/add_contact": {
                Map<String, Object> contact = map("id", s.newId("contact"), "name", q.get("name"), "phone", map("full", q.get("phone")));
                list(me, "contacts").add(contact);
                return ok(contact);
            }
            case "/api/v3/emergency/update_contact":
                for (Object c : list(me, "contacts"))
                    if (asMap(c).get("id").equals(q.get("id"))) {
                        if (q.containsKey("name")) asMap(c).put("name", q.get("name"));
                        if (q.containsKey("phone")) asMap(c).put("phone", map("full", q.get("phone")));
                        return ok(c);
                    }
                return map("returnCode", 404);
            case "/api/v3/emergency/remove_contact":
                list(me, "contacts").removeIf(c -> asMap(c).get("id").equals(q.get("id")));
                return ok(null);
            case "/api/v3/emergency/send_sms":
                // The contacts are texted about the booking, which keeps how many were.
                if (s.bookings.containsKey(str(q, "bookId"))) s.bookings.get(str(q, "bookId")).put("smsSent", list(me, "contacts").size());
                return ok(map("bookId", q.get("bookId"), "sent", list(me, "contacts").size()));
            case "/api/v3/setting/get_banner_ads":
                return f.get("banners");
            case "/api/v3/payment/get_client_secret":
                // The secret is built from the local id counter and a fixed suffix, not issued by
                // any payment gateway, so it can't be used with one.
                return ok(map("clientSecret", s.newId("seti_") + "_secret"));
            case "/api/v3/heatmap_advance": {
                List<Object> points = new ArrayList<>();
                // The waiting passengers between the region's south-west and north-east corners, or all without one.
                List<Object> southWest = q.containsKey("southWest") ? list(q, "southWest") : null, northEast = q.containsKey("northEast") ? list(q, "northEast") : null;
                for (Map<String, Object> b : s.bookings.values()) {
                    List<Object> geo = list(asMap(b.get("pickup")), "geo");
                    if (status(b) == 0 && (southWest == null || between(num(geo.get(0)), num(southWest.get(0)), num(northEast.get(0)))
                            && between(num(geo.get(1)), num(southWest.get(1)), num(northEast.get(1))))) points.add(geo);
                }
                return ok(points);
            }
            case "/api/v3/logchat": {
                // In the shape of the app's Message; the driver's own messages are the sent ones.
                List<Object> log = new ArrayList<>();
                for (Object m : s.chats.getOrDefault(str(q, "bookId"), new ArrayList<>()))
                    log.add(map("bookId", asMap(m).get("bookId"), "messageID", asMap(m).get("id"), "message", asMap(m).get("message"),
                            "isSender", "driver".equals(asMap(m).get("from")), "time", asMap(m).get("createdDate")));
                return log;
            }
            case "/api/v3/marketplace/get_bookings": {
                List<Object> market = new ArrayList<>();
                // Those for the vehicle type asked for, as status 9, each with the straight-line distance (m) from the
                // driver to its pickup and the time (s) it takes at 30 km/h, from the position the query
                // or the driver last sent.
                List<Object> from = q.get("geo") instanceof List ? list(q, "geo")
                        : me != null && me.get("lastPosition") instanceof List ? list(me, "lastPosition") : null;
                for (Map<String, Object> b : s.bookings.values())
                    if (Boolean.TRUE.equals(b.get("market")) && status(b) == 0
                            && (!q.containsKey("vehicleType") || Objects.equals(q.get("vehicleType"), b.get("vehicleType")))) {
                        List<Object> to = list(asMap(b.get("pickup")), "geo");
                        double metres = from == null ? 0 : metres(num(from.get(1)), num(from.get(0)), num(to.get(1)), num(to.get(0)));
                        Map<String, Object> row = new LinkedHashMap<>(b);
                        row.put("distanceMarket", metres);
                        row.put("estimateMarket", Math.round(metres / (30 / 3.6)));
                        row.put("status", 9);
                        market.add(row);
                    }
                return ok(market);
            }
            case "/api/v3/marketplace/filter_setting":
                return map("returnCode", 200, "zones", map("value", f.get("zones")));
            case "/api/location/f1":
                me.put("lastPosition", q.get("geo"));
                return ok(null);
            // Only the fleet's seeded places can be found here, unlike a geocoding service. The
            // limit compares squared degree differences: 0.02 degrees is roughly 2 km of latitude,
            // and it is less in longitude away from the equator.
            case "/map/geocode": {
                // The map service: the fleet's place nearest to "latitude,longitude", within about 2 km.
                String[] ll = str(q, "latlng").split(",");
                double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
                Object nearest = null;
                double best = 0.02 * 0.02;
                for (Object p : list(f, "places")) {
                    List<Object> geo = list(asMap(p), "geo");
                    double dLng = num(geo.get(0)) - lng, dLat = num(geo.get(1)) - lat, d = dLng * dLng + dLat * dLat;
                    if (d < best) {
                        best = d;
                        nearest = p;
                    }
                }
                return map("results", nearest == null ? List.of() : List.of(nearest));
            }
            case "/map/search": {
                // The map service's suggestions: the fleet's places whose address holds "input", nearest to "location" first.
                String[] ll = str(q, "location").split(",");
                double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
                List<Map<String, Object>> found = new ArrayList<>();
                for (Object p : list(f, "places"))
                    if (str(p, "address").toLowerCase().contains(str(q, "input").toLowerCase())) found.add(asMap(p));
                found.sort(Comparator.comparingDouble(p -> metres(lat, lng, num(list(p, "geo").get(1)), num(list(p, "geo").get(0)))));
                List<Object> predictions = new ArrayList<>();
                for (Map<String, Object> p : found) predictions.add(map("placeId", p.get("placeId"), "description", p.get("address")));
                return map("predictions", predictions);
            }
            case "/map/place": {
                for (Object p : list(f, "places"))
                    if (str(q, "placeid").equals(str(p, "placeId"))) return map("results", List.of(p));
                return map("results", List.of());
            }
            case "/map/route": {
                // The map service's route between two "latitude,longitude" points: its straight-line length (m).
                String[] a = str(q, "origin").split(","), b = str(q, "destination").split(",");
                // This gives the great-circle distance from metres, not a distance along roads as
                // a routing service measures it, and no travel time.
                return map("distance", metres(Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim()),
                        Double.parseDouble(b[0].trim()), Double.parseDouble(b[1].trim())));
            }
            case "/api/v3/chat/upload":
                // No image is received or stored. The returned /images/chat/ URL falls through
                // route to 404 on this server.
                return List.of(s.httpUrl() + "/images/chat/" + s.newId("P") + ".jpg");
            default:
                return 404;
        }
    }

    private List<Map<String, Object>> receipts(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : s.bookings.values())
            if (me.get("userId").equals(b.get("driverId")) && s.receipts.containsKey(b.get("bookId"))) out.add(s.receipts.get(b.get("bookId")));
        return out;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean between(double v, double low, double high) {
        return v >= low && v <= high;
    }

    private static Map<String, Object> ok(Object response) {
        return map("returnCode", 200, "response", response);
    }
}
