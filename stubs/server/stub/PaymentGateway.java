// Stand-in for the card payment gateway that ActivityPayment posts charges to (createTransactionRequest JSON in, transaction JSON out).
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Every charge is declined unless a test called setApprove(true) (all charges until
 * setApprove(false)). The answer always carries transactionResponse and
 * messages{resultCode, message[0].text}; an approval has resultCode "Ok", responseCode "1", a new
 * transId, an authCode and transactionResponse.messages[0].code. Malformed requests (bad amount
 * or card number) are refused whatever the approval setting.
 */
public class PaymentGateway {

    /** One record per charge request: request, approved, transId, amount, response. */
    public final List<JsonObject> charges = new ArrayList<>();

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private boolean approveAll;
    private long nextTransId = 60000000001L;

    private PaymentGateway(HttpServer http) {
        this.http = http;
    }

    public static PaymentGateway start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        PaymentGateway gateway = new PaymentGateway(http);
        http.createContext("/", gateway::handle);
        http.start();
        return gateway;
    }

    /** The URL to give the app (system property payment.gateway.url). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/xml/v1/request.api";
    }

    public void stop() {
        http.stop(0);
    }

    /** Approve (true) or decline (false) every well-formed charge from now on. */
    public synchronized void setApprove(boolean approve) {
        approveAll = approve;
    }

    public synchronized List<JsonObject> charges() {
        return charges;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] in = Request.readAll(ex.getRequestBody());
        int status = 200;
        JsonObject answer;
        if (!ex.getRequestMethod().equalsIgnoreCase("POST")) {
            status = 405;
            answer = new JsonObject();
            answer.addProperty("message", "POST only");
        } else {
            answer = charge(new String(in, StandardCharsets.UTF_8));
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
        ex.close();
    }

    private synchronized JsonObject charge(String body) {
        JsonObject request = null;
        String refId = "", amount = "", card = "", merchant = "";
        try {
            request = new JsonParser().parse(body).getAsJsonObject();
            JsonObject ctr = request.getAsJsonObject("createTransactionRequest");
            refId = str(ctr, "refId");
            // The merchant login is only read and recorded here, and the transaction key is never
            // read, so any credentials or none pass; a real card gateway rejects a request whose
            // merchant authentication is wrong before it charges anything.
            merchant = str(ctr.getAsJsonObject("merchantAuthentication"), "name");
            JsonObject tr = ctr.getAsJsonObject("transactionRequest");
            amount = str(tr, "amount");
            card = str(tr.getAsJsonObject("payment").getAsJsonObject("creditCard"), "cardNumber");
        } catch (RuntimeException e) {
            request = null;
        }
        String error = null;
        if (request == null) error = "The request is invalid.";
        else if (!validAmount(amount)) error = "A valid amount is required.";
        else if (!card.matches("\\d{13,19}")) error = "The credit card number is invalid.";

        // Approval here rests only on the setApprove flag once amount and card number are well
        // formed, so the expiry date and the card's own funds or status play no part; a real
        // gateway decides per card and can decline one charge while approving the next.
        boolean approved = error == null && approveAll;
        String transId = error == null ? String.valueOf(nextTransId++) : "0";
        String last4 = card.length() >= 4 ? card.substring(card.length() - 4) : card;

        JsonObject tx = new JsonObject();
        tx.addProperty("responseCode", approved ? "1" : error == null ? "2" : "3");
        tx.addProperty("authCode", approved ? authCode() : "");
        tx.addProperty("transId", transId);
        tx.addProperty("refTransID", "");
        tx.addProperty("accountNumber", "XXXX" + last4);
        tx.addProperty("accountType", brand(card));
        tx.addProperty("amount", amount);
        if (approved) {
            tx.add("messages", list("code", "1", "description", "This transaction has been approved."));
        } else {
            tx.add("errors", list("errorCode", error == null ? "2" : "33", "errorText", error == null ? "This transaction has been declined." : error));
        }
        JsonObject messages = new JsonObject();
        messages.addProperty("resultCode", approved ? "Ok" : "Error");
        messages.add("message", approved ? list("code", "I00001", "text", "Successful.")
                : list("code", error == null ? "E00027" : "E00003", "text", error == null ? "The transaction was unsuccessful." : error));
        JsonObject answer = new JsonObject();
        answer.add("transactionResponse", tx);
        answer.addProperty("refId", refId);
        answer.add("messages", messages);

        JsonObject record = new JsonObject();
        record.add("request", request);
        record.addProperty("merchant", merchant);
        record.addProperty("amount", amount);
        record.addProperty("last4", last4);
        record.addProperty("approved", approved);
        record.addProperty("transId", transId);
        record.add("response", answer);
        charges.add(record);
        return answer;
    }

    private static boolean validAmount(String amount) {
        try {
            return new BigDecimal(amount.trim()).signum() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String brand(String card) {
        if (card.startsWith("4")) return "Visa";
        if (card.startsWith("5") || card.startsWith("2")) return "MasterCard";
        if (card.startsWith("34") || card.startsWith("37")) return "AmericanExpress";
        if (card.startsWith("6")) return "Discover";
        return "Unknown";
    }

    private String authCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static JsonArray list(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
