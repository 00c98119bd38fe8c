package com.drarenor.dap.middleware.commons.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DatePattern;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.commons.util.EncryptUtils;
import com.drarenor.dap.middleware.domain.DapSign;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.VerifyUtils;

import java.security.KeyPair;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Round trips, signatures and tokens of the crypto helpers.
 */
class CryptoTest {

    @Test
    void aesModesRoundTripAndHexMatchesMysqlAesEncrypt() {
        // Non-ASCII characters must survive every mode.
        String text = "租户 tenant-1";
        String key = KeyConstant.OTHER;
        assertEquals(text, AES.decrypt(AES.encrypt(text, key), key));
        assertEquals(text, AES.decryptCBC(AES.encryptCBC(text, key), key));
        // This mode takes a free-form secret, here 21 characters.
        assertEquals(text, AES.decryptIvCBC(AES.encryptIvCBC(text, "any length app secret"), "any length app secret"));
        // HEX(AES_ENCRYPT('hello', 'e2///Zewof6FML1W')) on MariaDB
        assertEquals("FB376DDD357224D6499EA8C2CD89D76F", AES.encryptHex("hello", "e2///Kibvo0LOU8F"));
        // decryptHex reverses encryptHex.
        assertEquals("hello", AES.decryptHex("FB376DDD357224D6499EA8C2CD89D76F", "e2///Kibvo0LOU8F"));
        // Decrypting under another key throws a RuntimeException.
        assertThrows(RuntimeException.class, () -> AES.decrypt(AES.encrypt(text, key), KeyConstant.LOGIN));
    }

    @Test
    void clientPasswordIsReadWithThePlatformPrivateKey() {
        // A new client key pair on each run.
        KeyPair client = RSA.generateKeyPair(1024);
        String clientPublicKey = Base64.encode(client.getPublic().getEncoded());
        // the client sends its public key encrypted for the platform, and its password under the AES key
        String clientEncryptPublicKey = RSA.encrypt(clientPublicKey, KeyConstant.BASE64_PUBLIC_KEY);
        // The AES key is derived from the client public key alone.
        String aesKey = PwdUtils.getAesKey(clientPublicKey);
        // RSA round trip with the client's own pair.
        assertEquals(aesKey, RSA.decrypt(RSA.encrypt(aesKey, clientPublicKey),
                Base64.encode(client.getPrivate().getEncoded())));
        String passwordHash = AES.encrypt("s3cret!", aesKey);
        // Only the AES ciphertext and the encrypted public key travel. The platform private key
        // recovers the public key, and from it the AES key.
        assertEquals("s3cret!", PwdUtils.getPassWord(passwordHash, clientEncryptPublicKey, KeyConstant.BASE64_PRIVATE_KEY));
        // Another public key gives another AES key.
        assertNotEquals(aesKey, PwdUtils.getAesKey(Base64.encode(RSA.generateKeyPair(1024).getPublic().getEncoded())));
    }

    @Test
    void signedCallVerifiesOnlyWithItsSecretQueryAndBody() {
        // The sender's body has b before a. The receiver's body, passed through sortParam, has a
        // before b, so the signature must not depend on key order.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("b", 2);
        body.put("a", Collections.singletonMap("y", "z"));
        Map<String, String> query = Collections.singletonMap("q", "1");
        DapSign sign = DapSign.get(EncryptUtils.sign("secret", query, body));
        // With a fresh timestamp and nonce and a supplier answering true, the arguments pass.
        VerifyUtils.sign(sign, () -> true);
        Map<String, Object> info = JsonUtils.objToMap(sign);
        String receivedBody = SignUtils.sortParam("{\"a\":{\"y\":\"z\"},\"b\":2}");
        assertTrue(SignUtils.verify(info, "secret", query, receivedBody));
        // A wrong secret, query q 1 to 2, or body b 2 to 3 each fails verification.
        assertFalse(SignUtils.verify(info, "other", query, receivedBody));
        assertFalse(SignUtils.verify(info, "secret", Collections.singletonMap("q", "2"), receivedBody));
        assertFalse(SignUtils.verify(info, "secret", query, SignUtils.sortParam("{\"a\":{\"y\":\"z\"},\"b\":3}")));
    }

    @Test
    void signedFieldsAreVerifiedAfterTheReceiverSetsThem() {
        // Only "sql" is signed. The receiver sets the field after parsing, and verification reads
        // it back from the object, so another value fails.
        SqlSign sign = DapSign.get(EncryptUtils.sign("secret", Collections.singletonMap("sql", "select 1")), SqlSign.class);
        sign.setSql("select 1");
        assertTrue(SignUtils.verify(JsonUtils.objToMap(sign), "secret"));
        sign.setSql("delete from t");
        assertFalse(SignUtils.verify(JsonUtils.objToMap(sign), "secret"));
    }

    @Test
    void signatureArgumentsAreRejectedWhenOldReplayedOrIncomplete() {
        // The supplier answers false and the call is refused.
        DapSign sign = DapSign.get(EncryptUtils.sign("secret", Collections.emptyMap()));
        assertThrows(UnauthorizedException.class, () -> VerifyUtils.sign(sign, () -> false));
        // An hour-old timestamp is refused.
        sign.setTimestamp(LocalDateTime.now().minusHours(1).format(DatePattern.PURE_DATETIME_FORMATTER));
        assertThrows(UnauthorizedException.class, () -> VerifyUtils.sign(sign, () -> true));
        // Epoch milliseconds are refused. The timestamp must be in the pure date-time form.
        sign.setTimestamp(String.valueOf(System.currentTimeMillis()));
        assertThrows(UnauthorizedException.class, () -> VerifyUtils.sign(sign, () -> true));
        sign.setTimestamp(LocalDateTime.now().format(DatePattern.PURE_DATETIME_FORMATTER));
        // A missing nonce is refused even with a current timestamp.
        sign.setNonce(null);
        assertThrows(UnauthorizedException.class, () -> VerifyUtils.sign(sign, () -> true));
    }

    @Test
    void appTokenCarriesTheAppId() {
        // The app id is read back from the token without the key.
        String token = DigestUtils.getAppToken("app-1", KeyConstant.OTHER);
        assertEquals("app-1", com.drarenor.dap.middleware.auth.AuthoredSys.obtainAppId(token));
    }

    /**
     * Adds a sql field to the signed fields of DapSign.
     */
    public static class SqlSign extends DapSign {
        private String sql;

        public String getSql() {
            return sql;
        }

        public void setSql(String sql) {
            this.sql = sql;
        }
    }
}
