// Stand-in for the app's backend (the real one cannot be reached here), written from the app's callers:
// LoginActivity, webservice_url.SyncData, MyBroadcastReciever and the loading, QC, transfer and unloading fragments.
// JDK only. Run: java stubs/PosServer.java PORT   From tests: PosServer.start(0), port(), stop().

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class PosServer {
    /** A row; keys starting with "_" are the server's own and are never sent. */
    static class M extends LinkedHashMap<String, Object> {
        String s(String k) {
            Object o = get(k);
            return o == null ? null : o.toString();
        }
    }

    private static final String[] SETTINGS = {"en_Dashboard", "en_inner_sample", "en_half_reject", "en_confirm_unloading",
            "en_phone_status", "en_loading_field", "en_local_loading", "en_loading_qc", "en_internal_transfer_out",
            "en_internal_transfer_in", "en_about"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "PosServer");
        t.setDaemon(true);
        return t;
    });
    private final byte[] photo;
    private final long t0 = System.currentTimeMillis();
    private int seq = 1000;
    private final List<M> users = new ArrayList<>(), warehouses = new ArrayList<>(), galaas = new ArrayList<>(),
            locations = new ArrayList<>(), bagTypes = new ArrayList<>(), bagPackings = new ArrayList<>(),
            statuses = new ArrayList<>(), takenBy = new ArrayList<>(), trucks = new ArrayList<>(), samples = new ArrayList<>(),
            bags = new ArrayList<>(), loading = new ArrayList<>(), qc = new ArrayList<>(), transfers = new ArrayList<>(),
            unloading = new ArrayList<>(), sales = new ArrayList<>(), log = new ArrayList<>();

    private PosServer(int port) throws IOException {
        seed();
        photo = makePhoto();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static PosServer start(int port) throws IOException {
        return new PosServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        PosServer s = start(Integer.parseInt(args[0]));
        System.out.println("PosServer listening on port " + s.port());
        Thread.currentThread().join();
    }

    // ---- seed ----

    private void seed() {
        users.add(m("_user", "demo", "_pass", "demo1234", "empid", 7, "fname", "Demo", "lname", "User",
                "comp_name", "Demo Commodities Ltd", "cell", "0300-1234567", "phone", "021-5550101", "phone2", "021-5550102",
                "address", "12 Market Road", "city", "Harbour City", "state", "Coast", "country", "Demoland", "zip", "74000",
                "email_add", "demo@example.com"));
        users.add(m("_user", "clerk", "_pass", "clerk123", "empid", 8, "fname", "Sam", "lname", "Clerk",
                "comp_name", "Demo Commodities Ltd", "cell", "0300-7654321", "phone", "021-5550103", "phone2", "",
                "address", "3 Dock Lane", "city", "Harbour City", "state", "Coast", "country", "Demoland", "zip", "74001",
                "email_add", "clerk@example.com"));
        lookup(warehouses, "Main Warehouse", "North Warehouse");
        String[][] g = {{"Gala A1", "1"}, {"Gala A2", "1"}, {"Gala B1", "2"}, {"Gala B2", "2"}};
        for (int i = 0; i < g.length; i++) galaas.add(m("iid", "" + (i + 1), "iname", g[i][0], "warehouse_id", g[i][1]));
        lookup(locations, "Front Yard", "Back Yard");
        lookup(bagTypes, "Jute", "PP Woven");
        lookup(bagPackings, "50 KG", "100 KG");
        lookup(statuses, "Waiting for Sample", "Pending", "Rejected", "Half Rejected", "Unloaded");
        takenBy.add(m("bid", "1", "bname", "Lab Team"));
        takenBy.add(m("bid", "2", "bname", "Gate Supervisor"));

        truck(101, "LES-1101", 1, 1, 1, 1, "Arrived at gate", 5, null, null, "400", "Rice", null);
        truck(102, "LES-1102", 1, 1, 2, 2, null, 4, null, null, "350", "Rice", null);
        truck(103, "KHI-2203", 1, 2, 3, 1, "Tarpaulin torn", 3, null, null, "500", "Wheat", null);
        truck(104, "KHI-2204", 2, 2, 4, 2, "Sample sent to lab", 6, null, null, "420", "Wheat", null);
        truck(105, "LES-1105", 3, 1, 1, 1, "Held at gate", 8, "8.5", "14.2", "380", "Rice", "High moisture and broken grain");
        samples.add(m("sample_id", "1", "ticket_id", "104", "datetime", ago(5), "notes", "Inner sample, two probes", "taken_by", "1"));

        loading.add(m("id", "201", "type", "1", "spinner_text", "EX-201 MSKU1234565", "container_no", "MSKU1234565", "is_bulk", "0",
                "commodity_name", "Rice", "brand_name", "Golden Grain", "packing", "50 KG", "stuffing", "400",
                "background_color", "#E3F2FD", "_loaded", 0L));
        loading.add(m("id", "202", "type", "1", "spinner_text", "EX-202 TGHU7654321", "container_no", "TGHU7654321", "is_bulk", "1",
                "commodity_name", "Wheat", "brand_name", "Harvest", "packing", "100 KG", "stuffing", "500",
                "background_color", "#E3F2FD", "_loaded", 0L));
        sales.add(m("id", "1", "party_name", "City Foods", "commodity", "Rice", "warehouse", "Main Warehouse", "gaala", "Gala A1",
                "order_qty", "300", "dispatch_qty", "100", "balance_qty", "200"));
        sales.add(m("id", "2", "party_name", "Green Mart", "commodity", "Wheat", "warehouse", "North Warehouse", "gaala", "Gala B1",
                "order_qty", "150", "dispatch_qty", null, "balance_qty", "150"));
        loading.add(m("id", "203", "type", "2", "spinner_text", "LC-203 City Foods", "container_no", "", "commodity_name", "Rice",
                "brand_name", "Golden Grain", "packing", "50 KG", "stuffing", "300", "party_name", "City Foods", "transporter", null,
                "order_qty", "300", "warehouse", "Main Warehouse", "galaa", "Gala A1", "dispatch_qty", "100", "balance_qty", "200",
                "background_color", "#FFF3E0", "_so", "1"));

        qc.add(m("id", "301", "type", "1", "spinner_text", "QC-301 MSKU5550001", "container_no", "MSKU5550001", "commodity_name", "Rice",
                "brand_name", "Golden Grain", "packing", "50 KG", "stuffing", "400"));
        qc.add(m("id", "302", "type", "2", "spinner_text", "QC-302 Green Mart", "container_no", "", "commodity_name", "Wheat",
                "brand_name", "Harvest", "packing", "100 KG", "stuffing", "150", "party_name", "Green Mart", "transporter", "Fast Movers",
                "order_qty", "150", "warehouse", "North Warehouse", "galaa", "Gala B1", "dispatch_qty", "0", "balance_qty", "150"));

        transfer(401, 1, 2, "Rice", 5, detail(4011, "TRK-2201", "60", "50", "1", "1"), detail(4012, "TRK-2202", "40", "50", "1", "2"));
        transfer(402, 2, 1, "Wheat", 2, detail(4021, "TRK-2301", "80", "100", "2", "3"));

        unloading.add(unloadTicket(501, "TRK-3301", ago(3).substring(0, 16), "1", "2", "2", "Rice", "120", "1"));
        unloading.add(unloadTicket(502, "TRK-3302", ago(1).substring(0, 16), "2", "4", "1", "Wheat", "75", "2"));
    }

    private void lookup(List<M> l, String... names) {
        for (int i = 0; i < names.length; i++) l.add(m("iid", "" + (i + 1), "iname", names[i]));
    }

    private void truck(int id, String no, int status, int wh, int gala, int loc, String comments, int hours, String broken,
                       String moisture, String loaded, String commodity, String qcRemarks) {
        trucks.add(m("cid", "" + id, "truck_no", no, "status", "" + status, "warehouse", "" + wh, "galaa", "" + gala,
                "location_type", "" + loc, "comments", comments, "datetime", ago(hours), "search_id", "" + id, "broken", broken,
                "moisture", moisture, "loaded_bags", loaded, "commodity", commodity, "qc_remarks", qcRemarks));
    }

    private M detail(int id, String truckNo, String bags, String packing, String bagType, String gala) {
        return m("id", "" + id, "truck_no", truckNo, "no_of_bags", bags, "packing", packing, "bulk", "", "bag_type", bagType,
                "from_galaa", gala);
    }

    private void transfer(int id, int from, int to, String commodity, int hours, M... details) {
        String at = ago(hours);
        transfers.add(m("id", "" + id, "spinner_text", "TR-" + id + " " + name(warehouses, "" + from) + " to " + name(warehouses, "" + to),
                "from_warehouse", "" + from, "from_warahouse_name", name(warehouses, "" + from),
                "from_warehouse_name", name(warehouses, "" + from), "to_warehouse", "" + to, "to_warehouse_name", name(warehouses, "" + to),
                "commodity_name", commodity, "formatted_datetime", at.substring(0, 16), "background_color", "#E8F5E9",
                "details", new ArrayList<>(Arrays.asList(details)), "_datetime", at));
    }

    private M unloadTicket(int id, String truckNo, String shown, String from, String fromGala, String to, String commodity,
                           String bagsCount, String bagType) {
        return m("id", "" + id, "spinner_text", "UL-" + id + " " + truckNo, "formatted_datetime", shown,
                "from_warehouse_name", name(warehouses, from), "from_galaa_name", name(galaas, fromGala),
                "to_warehouse", to, "to_warehouse_name", name(warehouses, to), "commodity_name", commodity,
                "no_of_bags", bagsCount, "bag_type_name", name(bagTypes, bagType), "background_color", "#FCE4EC");
    }

    // ---- http ----

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (path.endsWith("/photo.png")) {
                // A generic type: the app reads the photo with URL.getContent(), which on a plain JVM
                // turns image/* into an ImageProducer instead of the stream a device hands back.
                reply(x, 200, "application/octet-stream", photo);
                return;
            }
            Map<String, String> f = form(x.getRequestURI().getRawQuery());
            try (InputStream in = x.getRequestBody()) {
                f.putAll(form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            String host = x.getRequestHeaders().getFirst("Host");
            String out;
            synchronized (this) {
                if (path.endsWith("check_user.php")) out = checkUser(f, host == null ? "localhost:" + port() : host);
                else if (path.endsWith("sync_everything.php")) out = syncEverything(f);
                else if (path.endsWith("sync_export_loading.php")) out = exportLoading(f);
                else if (path.endsWith("sync_qc.php")) out = qcScript(f);
                else if (path.endsWith("sync_unloading.php")) out = unloadingScript(f);
                else if (path.endsWith("sync_internal_transfer.php")) out = transferScript(f);
                else out = null;
            }
            if (out == null) reply(x, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            else reply(x, 200, "application/json; charset=utf-8", (out + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(x, 500, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }

    private static Map<String, String> form(String q) {
        Map<String, String> f = new HashMap<>();
        if (q == null) return f;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            f.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return f;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---- scripts ----

    private String checkUser(Map<String, String> f, String host) {
        M u = find(users, "_user", f.get("user"));
        if (u == null || !Objects.equals(u.get("_pass"), f.get("pass"))) return code(0);
        M row = new M();
        row.putAll(u);
        row.put("profile_photo", "http://" + host + "/photo.png");
        log.add(m("script", "check_user", "user", f.get("user"), "imei", f.get("imei"), "time", now()));
        return json(m("code", 1, "company_name", u.s("comp_name"), "values", List.of(row)));
    }

    private String syncEverything(Map<String, String> f) {
        if (find(users, "empid", f.get("emp_id")) == null) return code(0);
        List<String> gotSamples = new ArrayList<>(), gotTrucks = new ArrayList<>(), gotBags = new ArrayList<>();
        for (String[] r : records(f.get("innersample_val"))) if (r.length == 5) applySample(r, gotSamples);
        for (String[] r : records(f.get("truck_val"))) if (r.length == 14 || r.length == 15) applyTruck(r, gotTrucks);
        Set<String> cleared = new HashSet<>();
        for (String[] r : records(f.get("multiple_bag_values"))) if (r.length == 5) applyBag(r, cleared, gotBags);

        List<M> openTrucks = new ArrayList<>(), openSamples = new ArrayList<>(), settings = new ArrayList<>();
        for (M t : trucks) if (!t.containsKey("_closed")) openTrucks.add(t);
        for (M s : samples) if (openTrucks.contains(find(trucks, "cid", s.s("ticket_id")))) openSamples.add(s);
        for (int i = 0; i < SETTINGS.length; i++) settings.add(m("id", "" + (i + 1), "key", SETTINGS[i], "value", "1"));
        List<M> openSales = new ArrayList<>(), stock = new ArrayList<>(), stockDetails = new ArrayList<>();
        for (M s : sales) if (num(s.s("balance_qty")) > 0) openSales.add(s);
        for (M t : transfers) {
            List<M> d = details(t);
            long qty = 0;
            for (M r : d) {
                qty += num(r.s("no_of_bags"));
                stockDetails.add(m("id", r.s("id"), "transfer_id", t.s("id"), "truck_no", r.s("truck_no"), "no_of_bags", r.s("no_of_bags"),
                        "packing", r.s("packing"), "bag_type", r.s("bag_type"), "bulk", r.s("bulk"), "creation_time", t.s("_datetime"),
                        "created_by", "admin"));
            }
            stock.add(m("id", t.s("id"), "datetime", t.s("_datetime"), "commodity", t.s("commodity_name"),
                    "from_warehouse", t.s("from_warehouse"), "from_galaa", d.isEmpty() ? "" : d.get(0).s("from_galaa"),
                    "to_warehouse", t.s("to_warehouse"), "to_galaa", "", "qty", "" + qty,
                    "memo", t.containsKey("_sent") ? "Sent " + t.s("_sent") : "Open", "creation_time", t.s("_datetime"), "created_by", "admin"));
        }
        return json(m("code", 1, "update_date", now(), "dashboard_refresh", "5", "background_refresh", "15",
                "net_oid", String.join(",", gotSamples), "idChkAnd", String.join(",", gotTrucks), "idChk", String.join(",", gotBags),
                "values_truck", openTrucks, "values_takenby", takenBy, "values_innersample", openSamples, "values_status", statuses,
                "values_warehouse", warehouses, "values_galaa", galaas, "values_location", locations, "values_bagtype", bagTypes,
                "values_bagpacking", bagPackings, "values_loading", loading, "value_transfer", openTransfers(),
                "value_unloading", unloading, "qc_trucks", qc, "values_dashboard", openSales, "values_app_settings", settings,
                "en_loading", "1", "stock_transfer", stock, "stock_transfer_details", stockDetails));
    }

    /** Splits GetValues' output: records end in "##", fields are joined by "@@". */
    private static List<String[]> records(String s) {
        List<String[]> out = new ArrayList<>();
        if (s == null) return out;
        for (String r : s.split("##")) {
            if (!r.isEmpty()) out.add(r.split("@@", -1));
        }
        return out;
    }

    /** is_id, is_ticket_id, is_notes, is_taken_by, is_datetime: the sample is kept and its truck becomes pending (2). */
    private void applySample(String[] r, List<String> got) {
        M t = find(trucks, "cid", r[1]);
        if (t == null || t.containsKey("_closed") || find(takenBy, "bid", r[3]) == null) return;
        got.add(r[0]);
        for (M s : samples) if (r[1].equals(s.s("ticket_id")) && r[4].equals(s.s("datetime"))) return;
        samples.add(m("sample_id", "" + (++seq), "ticket_id", r[1], "datetime", r[4], "notes", nul(r[2]) == null ? "" : r[2], "taken_by", r[3]));
        t.put("status", "2");
    }

    /**
     * tr_id, hr comments/datetime/done, cu comments/datetime/done, bag type, packing, filling, total, amanat, gala, location
     * and (from SyncData, not MyBroadcastReciever) condition. A half reject leaves the truck at status 4, a confirmed
     * unloading at 5 (Unloaded); either way its work is done and it leaves the trucks list.
     */
    private void applyTruck(String[] r, List<String> got) {
        M t = find(trucks, "cid", r[0]);
        boolean hr = "1".equals(r[3]), cu = "1".equals(r[6]);
        if (t == null || t.containsKey("_closed") || !(hr || cu)) return;
        String[] k = {"id", "hr_comments", "hr_datetime", "hr_done", "cu_comments", "cu_datetime", "cu_done", "bag_type", "bag_packing",
                "filling_bags", "total_bags", "amanat", "gala", "location", "condition"};
        for (int i = 1; i < r.length; i++) t.put("_" + k[i], nul(r[i]));
        if (find(galaas, "iid", r[12]) != null) t.put("galaa", r[12]);
        if (find(locations, "iid", r[13]) != null) t.put("location_type", r[13]);
        t.put("status", hr ? "4" : "5");
        t.put("_closed", now());
        got.add(r[0]);
    }

    /** multiple_bag_truck_id, type, packing, total, condition: a truck's bag rows are replaced by the ones sent. */
    private void applyBag(String[] r, Set<String> cleared, List<String> got) {
        if (find(trucks, "cid", r[0]) == null || find(bagTypes, "iid", r[1]) == null || find(bagPackings, "iid", r[2]) == null
                || !r[3].matches("\\d+") || !r[4].matches("[01]")) return;
        if (cleared.add(r[0])) {
            bags.removeIf(b -> r[0].equals(b.s("truck_id")));
            got.add(r[0]);
        }
        bags.add(m("truck_id", r[0], "bag_type", r[1], "bag_packing", r[2], "total", r[3], "condition", r[4]));
    }

    private String exportLoading(Map<String, String> f) {
        if (find(users, "empid", f.get("emp_id")) == null) return code(0);
        M t = find(loading, "id", f.get("truck_id"));
        if (t == null) return code(2);
        long n = bagSum(f.get("total_bags"));
        if (n <= 0) return code(0);
        boolean done;
        if ("1".equals(t.s("type"))) {
            long left = num(t.s("stuffing")) - (Long) t.get("_loaded");
            if ("0".equals(t.s("is_bulk")) && n != left) return code(0);
            t.put("_loaded", (Long) t.get("_loaded") + n);
            done = n >= left;
        } else {
            M so = find(sales, "id", t.s("_so"));
            long bal = num(so.s("balance_qty"));
            if (n > bal) return code(0);
            so.put("dispatch_qty", "" + (num(so.s("dispatch_qty")) + n));
            so.put("balance_qty", "" + (bal - n));
            t.put("dispatch_qty", so.s("dispatch_qty"));
            t.put("balance_qty", so.s("balance_qty"));
            done = n == bal;
        }
        log.add(m("script", "sync_export_loading", "emp_id", f.get("emp_id"), "ticket", t.s("id"), "bags", n,
                "remarks", f.get("remarks"), "time", now()));
        if (done) {
            loading.remove(t);
            qc.add(t);
        }
        return json(m("code", 1, "values_loading", loading));
    }

    private String qcScript(Map<String, String> f) {
        if (find(users, "empid", f.get("emp_id")) == null) return code(0);
        M t = find(qc, "id", f.get("ticket_id"));
        if (t == null) return code(2);
        String rejected = f.get("rejected");
        int images = 0;
        try {
            for (Object o : (List<?>) parse(f.get("images_list"))) {
                if (Base64.getDecoder().decode((String) o).length == 0) return code(0);
                images++;
            }
        } catch (RuntimeException e) {
            return code(0);
        }
        if (!"0".equals(rejected) && !"1".equals(rejected)) return code(0);
        log.add(m("script", "sync_qc", "emp_id", f.get("emp_id"), "ticket", t.s("id"), "remarks", f.get("remarks"),
                "images", images, "rejected", rejected, "time", now()));
        qc.remove(t);
        return json(m("code", 1, "qc_trucks", qc));
    }

    private String unloadingScript(Map<String, String> f) {
        if (find(users, "empid", f.get("emp_id")) == null) return code(0);
        M t = find(unloading, "id", f.get("ticket_id"));
        if (t == null) return code(2);
        long n = bagSum(f.get("total_bags")), have = num(t.s("no_of_bags"));
        M g = find(galaas, "iid", f.get("gala_value"));
        if (n <= 0 || n > have || g == null || !g.s("warehouse_id").equals(t.s("to_warehouse"))) return code(0);
        log.add(m("script", "sync_unloading", "emp_id", f.get("emp_id"), "ticket", t.s("id"), "bags", n, "gala", g.s("iid"),
                "time", now()));
        if (n == have) unloading.remove(t);
        else t.put("no_of_bags", "" + (have - n));
        return json(m("code", 1, "value_unloading", unloading));
    }

    private String transferScript(Map<String, String> f) {
        if (find(users, "empid", f.get("emp_id")) == null) return code(0);
        M t = find(openTransfers(), "id", f.get("ticket_id"));
        if (t == null) return code(2);
        String date = f.get("selected_date");
        if (date == null || date.isEmpty()) date = now().substring(0, 10);
        List<M> d = details(t), rows = new ArrayList<>();
        try {
            for (Object o : (List<?>) parse(f.get("truck_info"))) rows.add((M) o);
        } catch (RuntimeException e) {
            return code(0);
        }
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || rows.isEmpty() || rows.size() != d.size()) return code(0);
        for (M r : rows) {
            M g = find(galaas, "iid", r.s("from_galaa"));
            if (r.s("no_of_bags") == null || !r.s("no_of_bags").matches("0*[1-9]\\d{0,8}") || find(bagTypes, "iid", r.s("bag_type")) == null
                    || g == null || !g.s("warehouse_id").equals(t.s("from_warehouse")) || r.s("packing") == null || r.s("packing").isEmpty())
                return code(0);
        }
        for (int i = 0; i < rows.size(); i++) {
            M r = rows.get(i), row = d.get(i);
            for (String k : new String[]{"no_of_bags", "bag_type", "packing", "from_galaa"}) row.put(k, r.s(k));
            row.put("bulk", r.s("bulk") == null ? "" : r.s("bulk"));
            int id = ++seq;
            unloading.add(unloadTicket(id, row.s("truck_no"), date, t.s("from_warehouse"), row.s("from_galaa"), t.s("to_warehouse"),
                    t.s("commodity_name"), "" + num(row.s("no_of_bags")), row.s("bag_type")));
        }
        t.put("_sent", date);
        log.add(m("script", "sync_internal_transfer", "emp_id", f.get("emp_id"), "ticket", t.s("id"), "date", date, "time", now()));
        return json(m("code", 1, "value_transfer", openTransfers()));
    }

    /** Transfers not yet sent, with the summary fields the dashboard list shows worked out from their detail rows. */
    private List<M> openTransfers() {
        List<M> out = new ArrayList<>();
        for (M t : transfers) {
            if (t.containsKey("_sent")) continue;
            long total = 0;
            List<String> galas = new ArrayList<>();
            for (M r : details(t)) {
                total += num(r.s("no_of_bags"));
                String g = name(galaas, r.s("from_galaa"));
                if (!galas.contains(g)) galas.add(g);
            }
            List<M> d = details(t);
            t.put("no_of_bags", "" + total);
            t.put("bag_type_name", d.isEmpty() ? "" : name(bagTypes, d.get(0).s("bag_type")));
            t.put("from_galaa_name", String.join(", ", galas));
            out.add(t);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<M> details(M t) {
        return (List<M>) t.get("details");
    }

    // ---- helpers ----

    private static M m(Object... kv) {
        M r = new M();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static M find(List<M> l, String k, String v) {
        if (v != null) for (M r : l) if (v.equals(r.s(k))) return r;
        return null;
    }

    private static String name(List<M> l, String id) {
        M r = find(l, "iid", id);
        return r == null ? "" : r.s("iname");
    }

    private static Long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    private static String nul(String s) {
        return s == null || s.equals("null") ? null : s;
    }

    /** Sum of a JSON array of bag counts such as ["10","5"]; -1 when it is not one. */
    private static long bagSum(String s) {
        try {
            long sum = 0;
            for (Object o : (List<?>) parse(s)) {
                long v = Long.parseLong(o.toString().trim());
                if (v < 0) return -1;
                sum += v;
            }
            return sum;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String code(int c) {
        return json(m("code", c));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String ago(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t0 - hours * 3600_000L));
    }

    /** A plain round avatar, made here so the profile_photo URL serves a real PNG. */
    private static byte[] makePhoto() {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++)
            for (int x = 0; x < 96; x++) {
                int dx = x - 48, hy = y - 36, by = y - 96;
                boolean head = dx * dx + hy * hy < 18 * 18, body = dx * dx + by * by < 36 * 36;
                img.setRGB(x, y, head || body ? 0xE8EAF6 : 0x3F51B5);
            }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.toByteArray();
    }

    // ---- JSON ----

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (e.getKey().toString().startsWith("_")) continue;
                b.append(sep);
                quote(b, e.getKey().toString());
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            String sep = "";
            for (Object v : (List<?>) o) {
                b.append(sep);
                write(b, v);
                sep = ",";
            }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            quote(b, o.toString());
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }

    /** Reads the JSON the scripts receive: objects become M, arrays lists, numbers their text. Throws on bad input. */
    static Object parse(String s) {
        int[] i = {0};
        Object v = value(s, i);
        space(s, i);
        if (i[0] != s.length()) throw new IllegalArgumentException("trailing text");
        return v;
    }

    private static void space(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++;
    }

    private static Object value(String s, int[] i) {
        space(s, i);
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            boolean obj = c == '{';
            char end = obj ? '}' : ']';
            M o = new M();
            List<Object> a = new ArrayList<>();
            i[0]++;
            space(s, i);
            if (s.charAt(i[0]) == end) {
                i[0]++;
                return obj ? o : a;
            }
            while (true) {
                if (obj) {
                    space(s, i);
                    if (s.charAt(i[0]) != '"') throw new IllegalArgumentException("key expected");
                    String k = (String) value(s, i);
                    space(s, i);
                    if (s.charAt(i[0]++) != ':') throw new IllegalArgumentException("':' expected");
                    o.put(k, value(s, i));
                } else {
                    a.add(value(s, i));
                }
                space(s, i);
                char d = s.charAt(i[0]++);
                if (d == end) return obj ? o : a;
                if (d != ',') throw new IllegalArgumentException("',' expected");
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            i[0]++;
            for (char d; (d = s.charAt(i[0]++)) != '"'; ) {
                if (d != '\\') {
                    b.append(d);
                    continue;
                }
                d = s.charAt(i[0]++);
                if (d == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16));
                    i[0] += 4;
                } else {
                    b.append(d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d);
                }
            }
            return b.toString();
        }
        int j = i[0];
        while (j < s.length() && "+-.0123456789eEtruefalsn".indexOf(s.charAt(j)) >= 0) j++;
        String t = s.substring(i[0], j);
        i[0] = j;
        if (t.equals("null")) return null;
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        new java.math.BigDecimal(t);
        return t;
    }
}
