/*
 * Stand-in for the online product-code lookup service that utils/ApiUrls.BARCODE_URL names (a
 * hosted service, not to be had here). A plain JDK HTTP server on the loopback address: GET
 * /jhbar/bar?barcode=... looks the code up in a product data file (products.json beside this file)
 * and answers the JSON that model/BarCodeResult reads, built from that file and the request.
 *
 * Start: java -cp <classes and fastjson> barcodelookup.BarcodeLookupServer PORT [PRODUCT_FILE]
 * (the README has the Maven command); point the app at it with -Dbarcode.url=http://127.0.0.1:PORT/jhbar/bar
 */
package barcodelookup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BarcodeLookupServer {

    public static final String PATH = "/jhbar/bar";
    public static final String DEFAULT_PRODUCT_FILE = "stubs/barcodelookup/products.json";

    private final JSONObject products;
    private final HttpServer server;

    /** Starts serving on the loopback address; port 0 takes a free port. */
    public BarcodeLookupServer(int port, File productFile) throws IOException {
        products = JSON.parseObject(new String(Files.readAllBytes(productFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String barcode = parseQuery(exchange.getRequestURI().getRawQuery()).get("barcode");
        byte[] body = lookUp(barcode).toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject lookUp(String barcode) {
        JSONObject reply = new JSONObject();
        JSONObject product = barcode == null ? null : products.getJSONObject(barcode);
        if (barcode == null || barcode.isEmpty()) {
            reply.put("error_code", 10001);
            reply.put("reason", "缺少参数barcode");
        } else if (product == null) {
            reply.put("error_code", 10002);
            reply.put("reason", "未查询到条形码" + barcode + "的商品信息");
        } else {
            JSONArray shop = product.getJSONArray("shop");
            JSONArray eshop = product.getJSONArray("eshop");
            JSONObject summary = new JSONObject();
            summary.put("name", product.getString("name"));
            summary.put("barcode", barcode);
            summary.put("shopNum", shop.size());
            summary.put("eshopNum", eshop.size());
            summary.put("interval", priceInterval(shop, eshop));
            JSONObject dataResult = new JSONObject();
            dataResult.put("summary", summary);
            dataResult.put("shop", shop);
            dataResult.put("eshop", eshop);
            reply.put("error_code", 0);
            reply.put("reason", "查询成功");
            reply.put("dataResult", dataResult);
        }
        return reply;
    }

    /** The lowest and highest price of all offers, as "low-high". */
    private static String priceInterval(JSONArray... offerLists) {
        double low = Double.MAX_VALUE;
        double high = 0;
        for (JSONArray offers : offerLists) {
            for (int i = 0; i < offers.size(); i++) {
                double price = offers.getJSONObject(i).getDoubleValue("price");
                low = Math.min(low, price);
                high = Math.max(high, price);
            }
        }
        return low > high ? "" : String.format(Locale.US, "%.2f-%.2f", low, high);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        BarcodeLookupServer server = new BarcodeLookupServer(Integer.parseInt(args[0]),
                new File(args.length > 1 ? args[1] : DEFAULT_PRODUCT_FILE));
        System.out.println("Product lookup server at " + server.getUrl());
    }
}
