// The stand-in fleet backend for the tests and the README: socket.io dispatch and REST over in-memory state from seed.json.
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpServer;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Booking statuses: 0 waiting for a driver, 1 offered, 2 accepted (a reservation not started yet),
 * 3 on the way (arrived once "arrive_booking" sets isArrived), 4 engaged, 5 dropped, 6 completed,
 * 7 cancelled, 8 no-show; the marketplace lists a waiting booking that it holds as 9, open in the
 * marketplace, for "accept_booking" to take. A request's reply goes back as an event of the request's name, except
 * "cancel" (cancelResult), "driver_cancel" (driver_cancel_result), "complete" (completeResult) and
 * "chat" (the ack: null, message).
 */
public final class FleetServer {
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    final Map<String, Map<String, Object>> fleets = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> drivers = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> bookings = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> flights = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> receipts = new HashMap<>();
    final Map<String, List<Object>> chats = new HashMap<>();
    /** The REST access tokens handed out, each to its driver's userId. */
    final Map<String, String> tokens = new HashMap<>();
    private final Map<UUID, String> sessions = new HashMap<>();
    private final Map<String, SocketIOClient> clients = new HashMap<>();
    private final List<Object[]> outbox = new ArrayList<>();
    /** The driver that signed in last; REST calls that name no userId act for this driver. */
    String lastDriverId;
    private int nextId = 1;
    private final SocketIOServer io;
    private final ScheduledExecutorService upgrades = Executors.newSingleThreadScheduledExecutor();
    private final HttpServer http;

    private interface Handler {
        Object handle(Map<String, Object> me, Object data);
    }

    private FleetServer(int socketPort, int httpPort) throws IOException {
        try (Reader in = new InputStreamReader(FleetServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            Map<String, Object> seed = asMap(GSON.fromJson(in, Object.class));
            list(seed, "fleets").forEach(f -> fleets.put(str(f, "fleetId"), asMap(f)));
            list(seed, "drivers").forEach(d -> drivers.put(str(d, "userId"), asMap(d)));
            list(seed, "bookings").forEach(b -> bookings.put(str(b, "bookId"), asMap(b)));
            list(seed, "flights").forEach(f -> flights.put(str(f, "ident"), asMap(f)));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        FleetRest rest = new FleetRest(this);
        http.createContext("/", rest);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort != 0 ? socketPort : freePort());
        io = new SocketIOServer(config);
        // The app posts its fleet check to the socket.io address (<server>/api/fleet/info).
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(AUTHORIZE_HANDLER, "fleetCheck", new ChannelInboundHandlerAdapter() {
                    @Override
                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                        if (!(msg instanceof FullHttpRequest)
                                || !new QueryStringDecoder(((FullHttpRequest) msg).uri()).path().equals("/api/fleet/info")) {
                            ctx.fireChannelRead(msg);
                            return;
                        }
                        FullHttpRequest request = (FullHttpRequest) msg;
                        Object reply;
                        synchronized (FleetServer.this) {
                            reply = rest.route("/api/fleet/info", asMap(GSON.fromJson(request.content().toString(StandardCharsets.UTF_8), Object.class)), null);
                        }
                        request.release();
                        DefaultFullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
                                Unpooled.copiedBuffer(GSON.toJson(reply), StandardCharsets.UTF_8));
                        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8")
                                .setInt(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
                        ctx.writeAndFlush(response);
                    }
                });
            }
        });
        // The client's websocket probe comes as a ping while it still polls. netty-socketio ends the
        // pending poll with one NOOP; a client that reads it before the probe's answer (a busy machine)
        // polls again, then waits for that poll to end before it upgrades, sending nothing meanwhile, and
        // its read timeout (10 s) failed the connection. As engine.io's own server does, the polls get a
        // NOOP every 100 ms until the client has upgraded.
        io.addPingListener(c -> endPolls(((NamespaceClient) c).getBaseClient(), config.getUpgradeTimeout() / 100));
        io.addDisconnectListener(c -> {
            synchronized (this) {
                String id = sessions.remove(c.getSessionId());
                if (id != null && clients.get(id) == c) clients.remove(id);
            }
        });
        handlers();
    }

    /** Starts both servers on 127.0.0.1; a port of 0 takes a free one. */
    public static FleetServer start(int socketPort, int httpPort) throws IOException {
        FleetServer server = new FleetServer(socketPort, httpPort);
        server.http.start();
        server.io.start();
        return server;
    }

    private void endPolls(ClientHead client, int times) {
        if (times == 0 || !client.isConnected() || client.getCurrentTransport() != Transport.POLLING) return;
        client.send(new Packet(PacketType.NOOP), Transport.POLLING);
        upgrades.schedule(() -> endPolls(client, times - 1), 100, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        upgrades.shutdownNow();
        io.stop();
        http.stop(0);
    }

    public int socketPort() {
        return io.getConfiguration().getPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + httpPort();
    }

    /** A booking as the server holds it now, or null. */
    public synchronized Map<String, Object> booking(String bookId) {
        return bookings.get(bookId);
    }

    /** A driver as the server holds it now, or null. */
    public synchronized Map<String, Object> driver(String userId) {
        return drivers.get(userId);
    }

    public static void main(String[] args) throws IOException {
        FleetServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000,
                args.length > 1 ? Integer.parseInt(args[1]) : 3001);
        System.out.println("Fleet stand-in: socket.io on 127.0.0.1:" + server.socketPort() + ", REST on " + server.httpUrl());
    }

    // Outside events a running fleet has: a booking offered to a driver, a passenger cancelling,
    // the driver at the head of a queue being dispatched.

    /** Offers a waiting booking to a driver ("rqJob", or "rqJobPre" for a reservation). */
    public synchronized void offer(String bookId, String driverId) {
        offer(bookings.get(bookId), drivers.get(driverId));
        flush();
    }

    /** The passenger cancels: the booking is cancelled and its driver gets the "cancel" push. */
    public synchronized void passengerCancel(String bookId) {
        Map<String, Object> b = bookings.get(bookId);
        b.put("status", 7);
        push((String) b.get("driverId"), "cancel", map("id", newId("N"), "bookId", bookId, "msg", "The passenger cancelled the booking"));
        flush();
    }

    /**
     * The fleet changes a setting: each of its signed-in drivers gets it in "changeConfigDrv", and
     * "forceUpdate" when the driver's app is older than the fleet's minRevSupport.
     */
    public synchronized void changeFleet(String fleetId, String key, Object value) {
        fleets.get(fleetId).put(key, value);
        for (Map<String, Object> d : drivers.values())
            if (fleetId.equals(d.get("fleetId")) && clients.containsKey(d.get("userId"))) {
                push((String) d.get("userId"), "changeConfigDrv", map(key, value));
                checkRevision(d);
            }
        flush();
    }

    private void checkRevision(Map<String, Object> d) {
        Map<String, Object> f = fleetOf(d);
        if (newer(str(f, "minRevSupport"), str(d, "rv")))
            push((String) d.get("userId"), "forceUpdate", map("minRevSupport", f.get("minRevSupport"), "packageId", f.get("packageId"), "whatIsNew", f.get("whatIsNew")));
    }

    /** The driver at the head of the queue leaves it, so the others move up one place. */
    public synchronized void advanceQueue(String queueId) {
        for (Map<String, Object> f : fleets.values())
            for (Object q : list(f, "queues"))
                if (queueId.equals(asMap(q).get("queueId")) && !list(asMap(q), "drivers").isEmpty())
                    list(asMap(q), "drivers").remove(0);
    }

    private void handlers() {
        io.addEventListener("register", Object.class, (c, d, ack) -> reply(c, "register", register(c, asMap(d), false)));
        io.addEventListener("registerUsername", Object.class, (c, d, ack) -> reply(c, "registerUsername", register(c, asMap(d), true)));
        io.addEventListener("ack", Object.class, (c, d, ack) -> { });
        io.addEventListener("chat", Object.class, (c, d, ack) -> {
            Map<String, Object> msg;
            synchronized (this) {
                Map<String, Object> q = asMap(d);
                msg = map("id", newId("M"), "bookId", q.get("bookId"), "message", q.get("message"),
                        "from", "driver", "userId", sessions.get(c.getSessionId()), "createdDate", Instant.now().toString());
                chats.computeIfAbsent(str(q, "bookId"), k -> new ArrayList<>()).add(msg);
            }
            // Messages are only logged for /api/v3/logchat, and no passenger side exists to
            // receive them. The ack carries the stored message back to the sender.
            ack.sendAckData(null, msg);
        });
        on("getDriverInfo", "getDriverInfo", (me, d) -> {
            Map<String, Object> f = fleetOf(me);
            return map("returnCode", 1, "userInfo", info(me), "operation", operation(me),
                    "vehicleTypes", f.get("vehicleTypes"), "currenciesCompleted", f.get("currencies"), "fleetInfo", f,
                    "driverCashWallet", map("currencyISO", me.get("currencyISO"), "value", me.get("cashBalance")),
                    "bankingInfo", me.get("bankProfile"));
        });
        on("getMyTrips", "getMyTrips", (me, d) -> {
            Map<String, Object> q = asMap(d);
            int skip = (int) num(q.get("skip")), limit = q.containsKey("limit") ? (int) num(q.get("limit")) : 20;
            List<Object> trips = new ArrayList<>();
            for (Map<String, Object> b : bookings.values())
                if (me.get("userId").equals(b.get("driverId")) && status(b) >= 2 && status(b) <= 5) trips.add(b);
            return trips.subList(Math.min(skip, trips.size()), Math.min(skip + limit, trips.size()));
        });
        on("logout", "logout", (me, d) -> {
            me.put("online", false);
            clients.remove(me.get("userId"));
            sessions.values().remove(me.get("userId"));
            return map("returnCode", 1);
        });
        on("getTokenMapProvider", "getTokenMapProvider", (me, d) -> map("returnCode", 1, "tokenMapProvider", fleetOf(me).get("tokenMapProvider")));
        on("f1", "f1", (me, d) -> {
            me.put("lastPosition", d);
            return map("returnCode", 1);
        });
        on("bookIn", "bookIn", (me, d) -> {
            me.put("online", true);
            for (Map<String, Object> b : bookings.values())
                if (status(b) == 0 && b.get("driverId") == null && !Boolean.TRUE.equals(b.get("market"))
                        && b.get("fleetId").equals(me.get("fleetId"))) {
                    offer(b, me);
                    break;
                }
            return 1;
        });
        on("bookOff", "bookOff", (me, d) -> {
            me.put("online", false);
            return 1;
        });
        on("editProfile", "editProfile", (me, d) -> {
            Map<String, Object> q = asMap(d);
            for (String k : new String[] {"firstName", "lastName", "email"}) if (q.containsKey(k)) me.put(k, q.get(k));
            return map("returnCode", 1, "userInfo", info(me));
        });
        on("changePassword", "changePassword", (me, d) -> {
            Map<String, Object> q = asMap(d);
            if (!Objects.equals(q.get("oldPassword"), me.get("password"))) return map("returnCode", 2);
            me.put("password", q.get("newPassword"));
            return map("returnCode", 1);
        });
        on("deny", "deny", (me, d) -> {
            Map<String, Object> b = bookings.get(str(d, "bookId"));
            if (b == null || status(b) != 1 || !me.get("userId").equals(b.get("driverId"))) return map("returnCode", 0);
            b.put("status", 0);
            b.remove("driverId");
            return map("returnCode", 1, "bookId", b.get("bookId"));
        });
        on("received", "received", (me, d) -> map("returnCode", 1, "bookId", str(d, "bookId")));
        on("checkDriverBalance", "checkDriverBalance", (me, d) ->
                map("returnCode", 1, "balance", me.get("creditBalance"), "currencyISO", me.get("currencyISO")));
        on("accept", "accept", (me, d) -> accept(me, str(d, "bookId")));
        on("acceptPre", "acceptPre", (me, d) -> accept(me, str(d, "bookId")));
        on("getMaskedPhoneNumber", "getMaskedPhoneNumber", (me, d) -> {
            Map<String, Object> f = d instanceof String && fleets.containsKey(d) ? fleets.get(d) : fleetOf(me);
            return f.get("maskedPhoneNumbers");
        });
        on("startTrip", "startTrip", (me, d) -> move(me, d, 2, 3));
        on("arrive_booking", "arrive_booking", (me, d) -> {
            Map<String, Object> b = mine(me, d);
            if (b == null || status(b) != 3) return map("returnCode", 2, "bookId", str(d, "bookId"));
            b.put("isArrived", true);
            b.put("durationCountdownNoshow", fleetOf(me).get("noShowCountdown"));
            return map("returnCode", 1, "bookId", b.get("bookId"), "durationCountdownNoshow", b.get("durationCountdownNoshow"));
        });
        on("pickup", "pickup", (me, d) -> move(me, d, 3, 4));
        on("drop", "drop", (me, d) -> drop(me, asMap(d)));
        on("dropExtraDestination", "dropExtraDestination", (me, d) -> {
            Map<String, Object> b = mine(me, d);
            if (b != null && status(b) == 4)
                for (Object e : list(b, "extraDestination"))
                    if (!Boolean.TRUE.equals(asMap(e).get("isDropped"))) {
                        asMap(e).put("isDropped", true);
                        return map("code", 1, "returnCode", 1, "bookId", b.get("bookId"));
                    }
            return map("code", 2, "returnCode", 2, "bookId", str(d, "bookId"));
        });
        on("noShow", "noShow", (me, d) -> {
            Map<String, Object> b = mine(me, d);
            if (b == null || status(b) != 3 || !Boolean.TRUE.equals(b.get("isArrived"))) return map("returnCode", 0, "bookId", str(d, "bookId"));
            b.put("status", 8);
            return map("returnCode", 1, "bookId", b.get("bookId"), "onShift", online(me));
        });
        on("cancel", "cancelResult", this::cancel);
        on("driver_cancel", "driver_cancel_result", this::cancel);
        on("ticketDetail", "ticketDetail", (me, d) -> {
            Map<String, Object> r = receipts.get(str(d, "bookId"));
            return r == null ? map("returnCode", 404, "bookId", str(d, "bookId")) : map("returnCode", 200, "response", r);
        });
        on("complete", "completeResult", (me, d) -> {
            Map<String, Object> b = mine(me, d);
            if (b == null || status(b) != 5) return map("returnCode", 2, "bookId", str(d, "bookId"), "message", "The booking is not waiting for its payment");
            Map<String, Object> r = receipts.get(b.get("bookId"));
            if (asMap(d).get("totalAmount") != null) r.put("total", num(asMap(d).get("totalAmount")));
            b.put("status", 6);
            return map("returnCode", 1, "bookId", b.get("bookId"), "total", r.get("total"));
        });
        on("request_change_payment_method", "request_change_payment_method", (me, d) -> {
            Map<String, Object> b = mine(me, d);
            if (b == null) return map("returnCode", 0);
            // The type asked for, else the other of cash (1) and card (2).
            b.put("paymentType", asMap(d).containsKey("paymentType") ? asMap(d).get("paymentType") : num(b.get("paymentType")) == 2 ? 1 : 2);
            return map("returnCode", 1, "bookId", b.get("bookId"), "paymentType", b.get("paymentType"));
        });
        on("sendMailApp", "sendMailApp", (me, d) ->
                map("returnCode", receipts.containsKey(str(d, "bookId")) ? 1 : 0, "bookId", str(d, "bookId")));
        on("deleteListInbox", "deleteListInbox", (me, d) -> {
            List<Object> ids = list(asMap(d), "ids");
            list(me, "inbox").removeIf(m -> ids.contains(asMap(m).get("id")));
            return map("returnCode", 1);
        });
        on("readInbox", "readInbox", (me, d) -> {
            for (Object m : list(me, "inbox")) if (asMap(m).get("id").equals(str(d, "id"))) asMap(m).put("read", true);
            return map("returnCode", 1);
        });
        on("sos", "sos", (me, d) -> {
            Map<String, Object> b = mine(me, d);
            if (b != null) b.put("sos", true);
            return map("returnCode", 1, "bookId", str(d, "bookId"));
        });
        on("getSOSPhoneNumber", "getSOSPhoneNumber", (me, d) -> map("returnCode", 1, "sosPhoneNumber", fleetOf(me).get("sosPhoneNumber")));
        on("getListCard", "getListCard", (me, d) -> {
            String currency = str(d, "currencyISO");
            List<Object> cards = new ArrayList<>();
            for (Object c : list(me, "cards")) if (currency == null || currency.equals(asMap(c).get("currencyISO"))) cards.add(c);
            return map("returnCode", 1, "credits", cards, "paymentClearanceHouses", fleetOf(me).get("gateways"));
        });
        // The credit balance grows by the amount at once with no card charged, and only a
        // transaction row records it.
        on("topupDriverBalance", "topupDriverBalance", (me, d) -> {
            double amount = num(asMap(d).get("amount"));
            me.put("creditBalance", num(me.get("creditBalance")) + amount);
            list(me, "transactions").add(map("type", "topup", "amount", amount, "currencyISO", me.get("currencyISO"), "date", Instant.now().toString()));
            return map("returnCode", 200, "response", map("balance", me.get("creditBalance"), "currencyISO", me.get("currencyISO")));
        });
        on("createCreditToken", "createCreditToken", (me, d) -> {
            Map<String, Object> q = asMap(d);
            String number = str(q, "cardNumber");
            // No card gateway is involved: the only check is a length of at least 12, the brand
            // comes from the leading digits alone, and the mask keeps the last four digits.
            if (number == null || number.length() < 12) return map("returnCode", 406, "message", "The card number is not valid");
            Map<String, Object> card = map("_id", newId("card"), "cardType", brand(number),
                    "cardMask", "XXXXXXXXXXXX" + number.substring(number.length() - 4), "cardHolder", q.get("cardHolder"),
                    "currencyISO", q.containsKey("currencyISO") ? q.get("currencyISO") : me.get("currencyISO"));
            list(me, "cards").add(card);
            return map("returnCode", 200, "credit", card);
        });
        on("deleteListCreditToken", "deleteListCreditToken", (me, d) -> {
            List<String> ids = new ArrayList<>();
            for (Object c : list(asMap(d), "listCard")) ids.add(c instanceof Map ? str(c, "_id") : String.valueOf(c));
            list(me, "cards").removeIf(c -> ids.contains(asMap(c).get("_id")));
            return map("returnCode", 200, "credits", me.get("cards"));
        });
        on("getFleetInfo", "getFleetInfo", (me, d) -> map("returnCode", 1, "isEditDestination", fleetOf(me).get("isEditDestination")));
        on("updateBDestination", "updateBDestination", (me, d) -> {
            Map<String, Object> b = mine(me, d);
            if (b == null) return map("returnCode", 0);
            Map<String, Object> destination = new LinkedHashMap<>(asMap(d));
            destination.keySet().removeAll(List.of("bookId", "fleetId", "x-request-id"));
            b.put("destination", destination);
            return map("returnCode", 1, "bookId", b.get("bookId"), "destination", destination);
        });
        on("get_documents", "get_documents", (me, d) -> list(me, "documents"));
        on("joinQueue", "joinQueue", (me, d) -> {
            Map<String, Object> queue = null;
            for (Object q : list(fleetOf(me), "queues")) if (asMap(q).get("queueId").equals(str(d, "queueId"))) queue = asMap(q);
            if (queue == null) return map("returnCode", 2);
            leaveQueues(me);
            List<Object> inQueue = list(queue, "drivers");
            inQueue.add(me.get("userId"));
            return map("returnCode", 1, "queueId", queue.get("queueId"), "position", inQueue.size(),
                    "queueInfo", map("queueId", queue.get("queueId"), "name", queue.get("name"), "range", queue.get("range")));
        });
        on("leaveQueue", "leaveQueue", (me, d) -> map("returnCode", leaveQueues(me) ? 1 : 0));
        on("getListQueue", "getListQueue", (me, d) -> {
            List<Object> queues = new ArrayList<>();
            for (Object q : list(fleetOf(me), "queues"))
                queues.add(map("queueId", asMap(q).get("queueId"), "name", asMap(q).get("name"), "geo", asMap(q).get("geo"),
                        "total", list(asMap(q), "drivers").size()));
            return queues;
        });
        on("getPosition", "getPosition", (me, d) -> {
            for (Object q : list(fleetOf(me), "queues")) {
                List<Object> inQueue = list(asMap(q), "drivers");
                if (inQueue.contains(me.get("userId"))) return (inQueue.indexOf(me.get("userId")) + 1) + "/" + inQueue.size();
            }
            return "0/0";
        });
        on("cabHailing", "cabHailing", (me, d) -> {
            Map<String, Object> f = fleetOf(me);
            if (!Boolean.TRUE.equals(f.get("carHailing"))) return map("code", 2);
            Map<String, Object> q = asMap(d);
            Map<String, Object> b = map("bookId", newId("H"), "fleetId", f.get("fleetId"), "driverId", me.get("userId"),
                    "status", 4, "reservation", false, "pickUpTime", Instant.now().toString(), "currencyISO", f.get("currencyISO"),
                    "paymentType", 1, "pickup", q.get("pickup"), "destination", q.get("destination"));
            bookings.put((String) b.get("bookId"), b);
            Map<String, Object> reply = new LinkedHashMap<>(b);
            reply.put("code", 1);
            return reply;
        });
        on("getCars", "getCars", (me, d) -> fleetOf(me).get("vehicles"));
        on("setVehicle", "setVehicle", (me, d) -> {
            for (Object v : list(fleetOf(me), "vehicles"))
                if (asMap(v).get("vehicleId").equals(d instanceof String ? d : str(d, "vehicleId"))) {
                    me.put("vehicleId", asMap(v).get("vehicleId"));
                    return map("returnCode", 1, "vehicle", v);
                }
            return map("returnCode", 2);
        });
        // Flight data comes from the fixed seed.json entries keyed by ident, not from a live
        // flight feed, so any other ident answers returnCode 0.
        on("getFlightInfo", "getFlightInfo", (me, d) -> {
            Map<String, Object> flight = flights.get(str(d, "ident"));
            if (flight == null) return map("returnCode", 0, "ident", str(d, "ident"));
            Map<String, Object> reply = new LinkedHashMap<>(flight);
            reply.put("returnCode", 1);
            return reply;
        });
    }

    /** A request from a signed-in driver; its answer goes back as replyEvent and in its ack (null, answer). */
    private void on(String event, String replyEvent, Handler handler) {
        io.addEventListener(event, Object.class, (c, data, ack) -> {
            Object reply;
            synchronized (this) {
                Map<String, Object> me = drivers.get(sessions.get(c.getSessionId()));
                // A request before register is not answered: the app sends none then.
                reply = me == null ? null : handler.handle(me, data);
            }
            if (reply != null) ack.sendAckData(null, reply);
            reply(c, replyEvent, reply);
        });
    }

    private void reply(SocketIOClient c, String event, Object reply) {
        if (reply != null) c.sendEvent(event, reply);
        flush();
    }

    private synchronized Map<String, Object> register(SocketIOClient c, Map<String, Object> q, boolean byUsername) {
        Map<String, Object> me = null;
        Map<String, Object> phone = asMap(q.get("phone"));
        for (Map<String, Object> d : drivers.values()) {
            boolean match = byUsername ? Objects.equals(d.get("username"), q.get("username"))
                    : phone != null && Objects.equals(asMap(d.get("phone")).get("number"), phone.get("number"))
                    && Objects.equals(asMap(d.get("phone")).get("country"), phone.get("country"));
            if (match && (q.get("fleetId") == null || q.get("fleetId").equals(d.get("fleetId")))) me = d;
        }
        // Sign-up (2) is by phone: an unknown user name is answered as a wrong password is (3).
        if (me == null) return map("returnCode", byUsername ? 3 : 2, "msg", "No driver account matches this sign-in");
        if (q.containsKey("password") && !Objects.equals(q.get("password"), me.get("password")))
            return map("returnCode", 3, "msg", "Wrong password");
        String id = (String) me.get("userId");
        sessions.put(c.getSessionId(), id);
        clients.put(id, c);
        lastDriverId = id;
        Map<String, Object> f = fleetOf(me);
        me.put("rv", q.get("rv"));
        checkRevision(me);
        return map("returnCode", 1, "info", info(me), "currentRev", f.get("currentRev"), "isDriver", true,
                "imagesUrl", httpUrl() + "/images", "mapUrl", httpUrl() + "/map", "tokenMapProvider", f.get("tokenMapProvider"),
                "rvsSetting", map("currentRev", f.get("currentRev")), "operation", operation(me));
    }

    /**
     * 301 when the booking is no longer the driver's to take; 302 (reservations) and 303 (bookings
     * for now) when the driver already holds the fleet's limit of them; 304 when the driver's
     * vehicle is of another type.
     */
    Map<String, Object> accept(Map<String, Object> me, String bookId) {
        Map<String, Object> b = bookings.get(bookId);
        boolean marketOpen = b != null && Boolean.TRUE.equals(b.get("market")) && status(b) == 0;
        if (b == null || !(marketOpen || status(b) == 1 && me.get("userId").equals(b.get("driverId"))))
            return map("returnCode", 301, "bookId", bookId);
        boolean reservation = Boolean.TRUE.equals(b.get("reservation"));
        Object limit = fleetOf(me).get(reservation ? "reservationLimit" : "bookingLimit");
        int held = 0;
        for (Map<String, Object> o : bookings.values())
            if (me.get("userId").equals(o.get("driverId")) && Boolean.TRUE.equals(o.get("reservation")) == reservation
                    && status(o) >= 2 && status(o) <= 4) held++;
        if (limit != null && held >= num(limit))
            return map("returnCode", reservation ? 302 : 303, "bookId", bookId, "limit", limit);
        Map<String, Object> vehicle = asMap(operation(me).get("vehicle"));
        if (vehicle != null && b.get("vehicleType") != null && !b.get("vehicleType").equals(vehicle.get("vehicleType")))
            return map("returnCode", 304, "bookId", bookId);
        b.put("driverId", me.get("userId"));
        b.put("status", Boolean.TRUE.equals(b.get("reservation")) ? 2 : 3);
        leaveQueues(me);
        return map("returnCode", 200, "bookId", bookId, "info", b);
    }

    private Object move(Map<String, Object> me, Object d, int from, int to) {
        Map<String, Object> b = mine(me, d);
        if (b == null || status(b) != from) return map("returnCode", 2, "bookId", str(d, "bookId"));
        b.put("status", to);
        return map("returnCode", 1, "bookId", b.get("bookId"));
    }

    private Object drop(Map<String, Object> me, Map<String, Object> q) {
        Map<String, Object> b = mine(me, q);
        if (b == null || status(b) != 4) return map("returnCode", 2, "bookId", q.get("bookId"));
        if (q.get("address") != null) b.put("destination", map("address", q.get("address"), "geo", q.get("geo")));
        b.put("status", 5);
        Map<String, Object> r = map("bookId", b.get("bookId"), "currencyISO", b.get("currencyISO"), "fare", b.get("fare"),
                "total", b.get("fare"), "distance", q.containsKey("distanceGG") ? q.get("distanceGG") : b.get("distance"),
                "paymentType", b.get("paymentType"), "pickup", b.get("pickup"), "destination", b.get("destination"),
                "date", Instant.now().toString());
        receipts.put((String) b.get("bookId"), r);
        // A card booking (payment type 2) is charged at once, so it completes with the "complete" push.
        if (num(b.get("paymentType")) == 2) {
            b.put("status", 6);
            push((String) me.get("userId"), "complete", map("id", newId("N"), "bookId", b.get("bookId"), "returnCode", 1, "total", r.get("total")));
        }
        return map("returnCode", 200, "bookId", b.get("bookId"), "response", r, "onShift", online(me));
    }

    /** Answers 4 when cancelled, 2 when the booking is another driver's, 3 when it cannot be cancelled. */
    private Object cancel(Map<String, Object> me, Object d) {
        Map<String, Object> b = bookings.get(str(d, "bookId"));
        if (b != null && !me.get("userId").equals(b.get("driverId"))) return map("returnCode", 2, "bookId", str(d, "bookId"), "onShift", online(me));
        if (b == null || status(b) < 2 || status(b) > 4) return map("returnCode", 3, "bookId", str(d, "bookId"), "onShift", online(me));
        b.put("status", 7);
        return map("returnCode", 4, "bookId", b.get("bookId"), "onShift", online(me));
    }

    private void offer(Map<String, Object> b, Map<String, Object> driver) {
        b.put("status", 1);
        b.put("driverId", driver.get("userId"));
        boolean reservation = Boolean.TRUE.equals(b.get("reservation"));
        if (!reservation) b.put("pickUpTime", Instant.now().toString());
        push((String) driver.get("userId"), reservation ? "rqJobPre" : "rqJob", b);
    }

    boolean leaveQueues(Map<String, Object> me) {
        boolean left = false;
        for (Object q : list(fleetOf(me), "queues")) left |= list(asMap(q), "drivers").remove(me.get("userId"));
        return left;
    }

    /** Queues a push to a driver's socket; it is sent after the current reply. */
    void push(String driverId, String event, Object payload) {
        outbox.add(new Object[] {driverId, event, payload});
    }

    void flush() {
        List<Object[]> out = new ArrayList<>();
        synchronized (this) {
            for (Object[] p : outbox) if (clients.containsKey(p[0])) out.add(new Object[] {clients.get(p[0]), p[1], p[2]});
            outbox.clear();
        }
        for (Object[] p : out) ((SocketIOClient) p[0]).sendEvent((String) p[1], p[2]);
    }

    private Map<String, Object> mine(Map<String, Object> me, Object d) {
        Map<String, Object> b = bookings.get(str(d, "bookId"));
        return b != null && me.get("userId").equals(b.get("driverId")) ? b : null;
    }

    Map<String, Object> fleetOf(Map<String, Object> driver) {
        return fleets.get(driver.get("fleetId"));
    }

    Map<String, Object> info(Map<String, Object> d) {
        return map("userId", d.get("userId"), "fleetId", d.get("fleetId"), "userName", d.get("username"),
                "firstName", d.get("firstName"), "lastName", d.get("lastName"), "email", d.get("email"),
                "phoneFormat", d.get("phone"), "currencyISO", d.get("currencyISO"));
    }

    private Map<String, Object> operation(Map<String, Object> d) {
        Map<String, Object> vehicle = null;
        for (Object v : list(fleetOf(d), "vehicles")) if (asMap(v).get("vehicleId").equals(d.get("vehicleId"))) vehicle = asMap(v);
        return map("status", online(d) ? 1 : 2, "vehicle", vehicle, "shift", d.get("shift"));
    }

    private static boolean online(Map<String, Object> d) {
        return Boolean.TRUE.equals(d.get("online"));
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    private static String brand(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.startsWith("5")) return "MasterCard";
        if (number.startsWith("34") || number.startsWith("37")) return "AmericanExpress";
        return "Discover";
    }

    /** Whether dotted version a is newer than b, e.g. "4.6.5000" than "4.6.4312". */
    private static boolean newer(String a, String b) {
        if (a == null || b == null) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    static int status(Map<String, Object> b) {
        return (int) num(b.get("status"));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    /** The list under key, created empty in m when it is missing. */
    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        return (List<Object>) m.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static String str(Object m, String key) {
        Object v = m instanceof Map ? ((Map<?, ?>) m).get(key) : null;
        return v == null ? null : String.valueOf(v);
    }

    static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : o == null ? 0 : Double.parseDouble(o.toString());
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }
}
