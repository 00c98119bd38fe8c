package stubs.server.pay;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Stand-in for the DwPay payment gateway (a billing service, not to be had here). Keeps the
 * trades in memory. A trade opened by /trade/pay stays WAIT_BUYER_PAY: no request pays it, only a
 * test calling {@link #buyerPays} on the server's bean. Callers name their app in the digi-middleware-auth-app header; the app must be listed
 * in stubs.pay.apps (token: secret), and the data of each answer is AES-CBC encrypted with the
 * app's secret (random IV ahead of the data, Base64), as the client SDK reads it.
 */
@RestController
@RequestMapping("/api/dwpay")
public class PayServer {

    private static final String APP_TOKEN = "digi-middleware-auth-app";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, String> apps;
    private final ObjectMapper json;
    private final Map<String, Map<String, Object>> trades = new ConcurrentHashMap<>();

    public PayServer(@Value("#{${stubs.pay.apps}}") Map<String, String> apps, ObjectMapper json) {
        this.apps = apps;
        this.json = json;
    }

    /** Opens the trade (or reopens an unpaid one) and answers the cashier page URL. */
    @PostMapping("/trade/pay")
    public Map<String, Object> pay(@RequestHeader(APP_TOKEN) String app, @RequestBody Map<String, Object> body) {
        String secret = secret(app);
        String outTradeNo = (String) body.get("outTradeNo");
        Map<String, Object> trade = trades.get(outTradeNo);
        if (trade != null && !"WAIT_BUYER_PAY".equals(trade.get("tradeStatus"))) {
            return answer(400, "trade " + outTradeNo + " is " + trade.get("tradeStatus"), null);
        }
        trade = new LinkedHashMap<>();
        trade.put("outTradeNo", outTradeNo);
        trade.put("tradeNo", UUID.randomUUID().toString().replace("-", ""));
        trade.put("tradeStatus", "WAIT_BUYER_PAY");
        String payType = String.valueOf(body.get("payType"));
        trade.put("paymentType", payType.startsWith("MPG") ? "mpg" : payType.toLowerCase());
        trade.put("totalAmount", body.get("amount"));
        trade.put("subject", body.get("subject"));
        trade.put("totalPeriods", body.get("totalPeriods"));
        trade.put("app", app);
        trades.put(outTradeNo, trade);
        String url = ServletUriComponentsBuilder.fromCurrentContextPath().path("/api/dwpay/cashier/{no}").buildAndExpand(outTradeNo).toUriString();
        return answer(200, "success", encrypt(url, secret));
    }

    /** The trade as JSON, encrypted; no data when the trade is unknown. */
    @PostMapping("/trade/query")
    public Map<String, Object> query(@RequestHeader(APP_TOKEN) String app, @RequestBody Map<String, Object> body) throws Exception {
        String secret = secret(app);
        Map<String, Object> trade = trades.get((String) body.get("outTradeNo"));
        return answer(200, "success", trade == null ? null : encrypt(json.writeValueAsString(trade), secret));
    }

    /** Suspends, terminates or restarts a periodic trade; the answer is not encrypted. */
    @PostMapping("/trade/mpg/period/alter/status")
    public Map<String, Object> alterStatus(@RequestHeader(APP_TOKEN) String app, @RequestBody Map<String, Object> body) {
        secret(app);
        Map<String, Object> trade = trades.get((String) body.get("outTradeNo"));
        if (trade == null || trade.get("totalPeriods") == null) {
            return answer(404, "no periodic trade " + body.get("outTradeNo"), null);
        }
        trade.put("periodStatus", body.get("alterType"));
        return answer(200, "success", null);
    }

    /** The cashier page: what the buyer would pay. */
    @GetMapping("/cashier/{outTradeNo}")
    public Map<String, Object> cashier(@PathVariable String outTradeNo) {
        return trade(outTradeNo);
    }

    /** The buyer pays (payMethod e.g. CREDIT, VACC); for tests only, no route leads here. */
    public Map<String, Object> buyerPays(String outTradeNo, String payMethod) {
        Map<String, Object> trade = trade(outTradeNo);
        trade.put("tradeStatus", "TRADE_SUCCESS");
        trade.put("payMethod", payMethod);
        trade.put("payDate", LocalDateTime.now().format(DATE_TIME));
        return trade;
    }

    @GetMapping("/health")
    public Map<String, Object> health() {
        return answer(200, "UP", null);
    }

    private Map<String, Object> trade(String outTradeNo) {
        Map<String, Object> trade = trades.get(outTradeNo);
        if (trade == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "no trade " + outTradeNo);
        }
        return trade;
    }

    private String secret(String app) {
        String secret = apps.get(app);
        if (secret == null) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "unknown app " + app);
        }
        return secret;
    }

    private static Map<String, Object> answer(int code, String message, String data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("success", code == 200);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    static String encrypt(String text, String secret) {
        byte[] key = new byte[16];
        byte[] secretBytes = secret.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < secretBytes.length; i++) {
            key[i % 16] ^= secretBytes[i];
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + data.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(data, 0, out, 16, data.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
