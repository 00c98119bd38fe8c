/*
 * A Spring component that implements ICompressionAlgorithm with the JDK GZIP streams. compress
 * encodes a string as UTF-8 and gzips it, and unCompress gunzips bytes back to raw bytes, leaving
 * the caller to decode them. Both methods keep no state, return null for null or empty input, and
 * log exceptions instead of throwing them. On failure the caller gets whatever bytes were written
 * before the error. main only prints the compressed bytes of a sample request text.
 */
package com.drarenor.dap.middleware.lmc.util.compression.algorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name gzipCompressionAlgorithm, so other beans can inject it by that
 * name.
 */
@Component("gzipCompressionAlgorithm")
public class GZIPCompressionAlgorithm implements ICompressionAlgorithm{

    private static final Logger LOGGER = LoggerFactory.getLogger(GZIPCompressionAlgorithm.class);

    /**
     * The charset compress encodes with; text from unCompress must be decoded with the same
     * charset to round-trip.
     */
    public static final String GZIP_ENCODE_UTF_8 = "UTF-8";
    public static final String GZIP_ENCODE_ISO_8859_1 = "ISO-8859-1";

    /**
     * 将String按照GZIP压缩
     *
     * @param str 待压缩的str
     * @return 压缩后的二进制
     */
    @Override
    public byte[] compress(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(GZIP_ENCODE_UTF_8));
            // close finishes the deflater and writes the GZIP trailer into out. Reading out before
            // this would give an incomplete stream.
            gzip.close();
        } catch (Exception e) {
            LOGGER.error("gzip compress exception:{}", e);
        }
        // If an exception was thrown, this returns the partial or empty output rather than null.
        return out.toByteArray();
    }

    /**
     * 将二进制数组进行解压
     *
     * @param bytes 经过gzip压缩的二进制数组
     * @return 解压后的数据
     */
    @Override
    public byte[] unCompress(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            GZIPInputStream unGzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at end of stream; copying in 256-byte chunks lets output of any size
            // build up in out.
            while ((n = unGzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            LOGGER.error("gzip unCompress exception:{}", e);
        }
        // Corrupt or non-GZIP input is logged and yields the bytes decoded so far, possibly an
        // empty array; this path never returns null.
        return out.toByteArray();
    }

    /**
     * A manual check that prints the compressed form of a sample HTTP request text as a list of
     * byte values.
     */
    public static void main(String[] args) {
        GZIPCompressionAlgorithm compressionAlgorithm = new GZIPCompressionAlgorithm();
        String str="POST http://esp.example/CROSS/RESTful\n" +
                "\n" +
                "content-length: 135\n" +
                "x-forwarded-port: 80\n" +
                "locale: zh_TW\n" +
                "x-forwarded-host: esp.example\n" +
                "host: esp.example\n" +
                "content-type: application/json; charset=UTF-8\n" +
                "digi-host: {\"prod\":\"BM-SOSC\",\"ver\":\"1.0\",\"ip\":\"\",\"timestamp\":\"20231009131959773\",\"lang\":\"zh_TW\",\"eoc_acct\":\"athena\",\"acct\":\"DS\"}\n" +
                "innertoken: <INNER_TOKEN>\n" +
                "digi-eocmap: {\"eoc_company_id\":\"SampleCo\"}\n" +
                "x-request-id: 5a9e6b600d8be3bb775e2ed8c8c04bf8\n" +
                "security-token: <SECURITY_TOKEN>\n" +
                "x-forwarded-proto: http\n" +
                "digi-datakey: {\"CompanyId\":\"SampleCo\"}\n" +
                "digi-service: {\"prod\":\"WFGP\",\"tenant_id\":\"43102587\",\"name\":\"project.budget.contract.data.get\",\"uid\":\"WFGP_859\"}\n" +
                "digi-middleware-auth-app: <AUTH_APP_TOKEN>\n" +
                "x-forwarded-for: 172.16.4.26\n" +
                "token: <TOKEN>\n" +
                "x-real-ip: 172.16.4.26\n" +
                "x-forwarded-scheme: http\n" +
                "digi-type: async\n" +
                "digi-ommap: {\"om_company_id\":\"SampleCo\"}\n" +
                "x-scheme: http\n" +
                "digi-key: <DIGI_KEY>\n" +
                "routerkey: 43102587\n" +
                "accept-encoding: gzip,deflate\n" +
                "user-agent: Apache-HttpClient/4.5.5 (Java/1.8.0_212)\n" +
                "\n" +
                "{\"std_data\":{\"parameter\":{\"enterprise_no\":\"\",\"site_no\":\"\",\"project_info\":[{\"project_no\":\"SA-23022101\"},{\"project_no\":\"SA-23011201\"}]}}}\n";
        System.out.println(Arrays.toString(compressionAlgorithm.compress(str)));
    }
}
