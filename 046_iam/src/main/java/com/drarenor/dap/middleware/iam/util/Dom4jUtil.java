/*
 * Checks a user's AD credentials against a SOAP service chosen by region and turns the service's
 * XML reply into AdExecution objects. A check method takes a CXF dynamic client from CLIENT_MAP,
 * which is built once per region from WSDL_MAP. It then builds the request XML for that region,
 * invokes the service and returns the raw reply string, or null on any failure. Callers pass a
 * non-null reply to getAdExecution. Clients are cached on first use, so setWsdlUrl only affects
 * regions whose client has not been created yet.
 */
package com.drarenor.dap.middleware.iam.util;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain.AdExecution;
import com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain.AdInfo;
import com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain.AdStatus;

import java.io.StringReader;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * dom4j解析xml文件工具类
 *
 */
public class Dom4jUtil {
    private static final Logger logger = LoggerFactory.getLogger(Dom4jUtil.class);
    /**
     * Holds one client per region key, created lazily by computeIfAbsent and reused for every
     * later call in that region.
     */
    private static final Map<String, Client> CLIENT_MAP = new ConcurrentHashMap<>();
    private static final String REGION_ALIYUN = "ALIYUN";
    private static final String REGION_CN = "CN";
    private static final String REGION_TW = "TW";

    /**
     * Maps each region name to its WSDL address. It is held in a ConcurrentHashMap so setWsdlUrl
     * can rewrite entries while client creation reads them.
     */
    private static final Map<String, String> WSDL_MAP;

    static {
        Map<String, String> map = new HashMap<>();
        map.put(REGION_ALIYUN, "http://203.0.113.10/ADauth/ADauth.asmx?WSDL");
        map.put(REGION_CN, "http://mobile2.ad-auth.example:8081/ADauth/ADauth.asmx?WSDL");
        map.put(REGION_TW, "http://misws.ad-auth.example/ADauth/ADauth.asmx?WSDL");
        WSDL_MAP = new ConcurrentHashMap<>(map);
    }

    /**
     * Points every region at the AD service of this deployment (setting dap.middleware.iam.ad.wsdl).
     */
    public static void setWsdlUrl(String wsdlUrl) {
        // Every region gets the same address. A null argument makes ConcurrentHashMap throw
        // NullPointerException, since it accepts no null values.
        WSDL_MAP.replaceAll((region, url) -> wsdlUrl);
    }

    public static String checkLdapAliyun(String username, String password) {
        return checkLdap(REGION_ALIYUN, username, password, false);
    }

    public static String checkLdapCn(String username, String password) {
        return checkLdap(REGION_CN, username, password, false);
    }

    public static String checkLdapTw(String username, String password) {
        return checkLdap(REGION_TW, username, password, false);
    }

    /**
     * If encryption fails, the service is never called and null is returned. Otherwise the
     * encrypted flag selects the Check_ActDirec operation and the PassMiddleware app name.
     */
    public static String checkLdapTwEncrypted(String username, String password) {
        String encryptedPassword = encryptPassword(password);
        return encryptedPassword != null ? checkLdap(REGION_TW, username, encryptedPassword, true) : null;
    }

    /**
     * Every exception, whether from client creation, request building or the call itself, is
     * logged and turned into null. A reply that rejects the user still comes back as a string, and
     * getAdExecution reads its status code.
     */
    public static String checkLdap(String region, String username, String password, boolean encrypted) {
        try {
            long start = System.currentTimeMillis();
            logger.info("check AD [{}]", region);
            Client client = getJaxWsDynamicClient(region);
            String requestXml = getRequestXml(region, username, password, encrypted);
            String method = encrypted ? "Check_ActDirec" : "Check_Account";
            Object[] objects = client.invoke(method, requestXml);
            logger.info("check AD [{}] encrypted {} success, took: {}ms", region, encrypted, System.currentTimeMillis() - start);
            // Only the first return value of the operation is used, and its string form is the
            // reply XML.
            return objects[0].toString();
        } catch (Exception e) {
            logger.error("[{}] 服务器AD校验失败: {}", region, e.getMessage(), e);
            return null;
        }
    }

    private static Client getJaxWsDynamicClient(String region) {
        // If creating the client throws, computeIfAbsent records no entry, so the next call for
        // that region tries again.
        return CLIENT_MAP.computeIfAbsent(region, key -> {
            String wsdlUrl = WSDL_MAP.get(region);
            try {
                JaxWsDynamicClientFactory factory = JaxWsDynamicClientFactory.newInstance();
                Client client = factory.createClient(wsdlUrl);

                // 配置 HTTP 超时
                HTTPConduit conduit = (HTTPConduit) client.getConduit();
                // Connect and receive waits are each capped at 15000 ms, so a stalled server ends
                // in an exception, which checkLdap turns into null.
                HTTPClientPolicy policy = new HTTPClientPolicy();
                policy.setConnectionTimeout(15000); // 15秒
                policy.setReceiveTimeout(15000);    // 15秒
                policy.setAllowChunking(false);     // 可选：禁用分块编码
                conduit.setClient(policy);

                logger.info("成功初始化 [{}] WSDL Client：{}", region, wsdlUrl);
                return client;
            } catch (Exception e) {
                logger.error("初始化 [{}] Client 失败：{}", region, wsdlUrl, e);
                throw new RuntimeException("创建 WSDL Client 失败: " + wsdlUrl, e);
            }
        });
    }

    private static String getRequestXml(String region, String username, String password, boolean encrypted) {
        // Only the three known regions have a request shape. REGION_CN and the other non-TW region
        // share the DsInfo app, while TW picks its app by the encrypted flag.
        switch (region) {
            case REGION_CN:
            case REGION_ALIYUN:
                return buildRequestXml("DsInfo", username, password);
            case REGION_TW:
                return buildRequestXml(encrypted ? "PassMiddleware" : "DMobileCAC", username, password);
            default:
                throw new IllegalArgumentException("未知区域: " + region);
        }
    }

    private static String buildRequestXml(String app, String authuser, String authpsw) {
        // Username and password are XML-escaped before they go into attribute values, so user a"b
        // becomes a&quot;b. The app value is one of the fixed names and goes in as is.
        return String.format(
                "<Request> \n" +
                        "<Access>  \n" +
                        "<App value=\"%s\"/> \n" +
                        "<AuthUser value=\"%s\"/> \n" +
                        "<AuthPSW value=\"%s\"/> \n" +
                        "<GetInfo value=\"true\"/>  \n" +
                        "</Access>  \n" +
                        "</Request>", app, escapeXmlAttribute(authuser), escapeXmlAttribute(authpsw));
    }

    private static String escapeXmlAttribute(String value) {
        // A null value stays null, which String.format then writes as the text "null".
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // All five XML special characters are replaced, so a value cannot close the attribute
            // quote or open a new element.
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Parses a reply with a SAX reader and copies the attributes of Execution/Status and
     * Execution/Info into an AdExecution.
     */
    public static AdExecution getAdExecution(String xmlStr) {
        Document doc;
        try {
            // 禁止加载外部实体与外部DTD
            SAXReader reader = new SAXReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc = reader.read(new StringReader(xmlStr));
        } catch (Exception e) {
            logger.error("AD验证结果解析失败", e);
            throw new BusinessException(I18nError.AD_RESULT_PARSE_FAILED);
        }
        // A missing Execution or Status element, or a missing Code or Message attribute, surfaces
        // as a NullPointerException rather than a BusinessException.
        Element root = doc.getRootElement();
        Element execution = root.element("Execution");
        Element status = execution.element("Status");
        Element info = execution.element("Info");
        AdExecution adExecution = new AdExecution();
        AdStatus adStatus = new AdStatus();
        adStatus.setCode(status.attribute("Code").getValue());
        adStatus.setMessage(status.attribute("Message").getValue());
        adExecution.setStatus(adStatus);
        // Code "0" is the only success value. Any other code is logged with the whole reply and
        // returned with a status but no info.
        if (!"0".equals(adStatus.getCode())) {
            logger.error("AD验证结果失败{}", doc.asXML());
        } else {
            AdInfo adInfo = new AdInfo();
            // On success, an absent Info element or Name attribute raises a BusinessException. The
            // remaining attributes are read without checks, so each must be present.
            if (null == info) {
                throw new BusinessException(I18nError.AD_RESULT_PARSE_USER_IS_NULL, xmlStr);
            }
            Attribute name = info.attribute("Name");
            if (name == null) {
                throw new BusinessException(I18nError.AD_RESULT_PARSE_USER_NAME_IS_NULL);
            }
            adInfo.setName(name.getValue());
            adInfo.setMail(info.attribute("Mail").getValue());
            adInfo.setjCode(info.attribute("JCode").getValue());
            adInfo.setExt(info.attribute("Ext").getValue());
            adInfo.setDept(info.attribute("Dept").getValue());
            adInfo.setArea(info.attribute("Area").getValue());
            adInfo.setFloor(info.attribute("Floor").getValue());
            adInfo.setEmpType(info.attribute("EmpType").getValue());
            adInfo.setJobTitle(info.attribute("JobTitle").getValue());
            adInfo.setDeptName(info.attribute("DeptName").getValue());
            adInfo.setDeptName2(info.attribute("DeptName2").getValue());
            adInfo.setAreaCode(info.attribute("AreaCode").getValue());
            adExecution.setInfo(adInfo);
        }
        return adExecution;
    }

    private static String encryptPassword(String password) {
        try {
            // The modulus and exponent are unsigned big-endian bytes, which is why BigInteger gets
            // signum 1. Together they form a fixed RSA public key.
            byte[] modulusBytes = Base64.getDecoder().decode("46EepihKdYvQWMlgQsD8jBYgZOTAadv9F1C8uAEtRhFzYmli2E3O5o9bW/J5dGrxvvZ+MmnOCttTn0Or5wngXoNSwdaWsp2lFnaZByy7IbLLy5BFZTKAyvKZZl+dy75IpyzrMGEPjjUFUwrW5dQoeJDApfHzhhRKQ0RwTIWUHV0=");
            byte[] exponentBytes = Base64.getDecoder().decode("AQAB");
            BigInteger modulus = new BigInteger(1, modulusBytes);
            BigInteger exponent = new BigInteger(1, exponentBytes);
            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = factory.generatePublic(spec);

            // PKCS#1 v1.5 padding is randomized, so the same password encrypts to a different
            // Base64 string on each call.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // getBytes uses the platform default charset. A null password, or one too long for the
            // key, makes this throw, and the catch returns null.
            byte[] encryptedBytes = cipher.doFinal(password.getBytes());
            return Base64.getEncoder().encodeToString(encryptedBytes);
        } catch (Exception e) {
            logger.error("AD密码加密失败", e);
            return null;
        }
    }

    /**
     * Runs all four checks with sample credentials, parses each non-null reply and prints the
     * results.
     */
    public static void main(String[] args) throws Exception {
        String username = "testuser";
        String password = "***";

        String ldapAliyun = Dom4jUtil.checkLdapAliyun(username, password);
        String ldapCn = Dom4jUtil.checkLdapCn(username, password);
        String ldapTw = Dom4jUtil.checkLdapTw(username, password);
        String ldapTwEncrypted = Dom4jUtil.checkLdapTwEncrypted(username, password);

        AdExecution aliyun = ldapAliyun == null ? null : Dom4jUtil.getAdExecution(ldapAliyun);
        AdExecution cn = ldapCn == null ? null : Dom4jUtil.getAdExecution(ldapCn);
        AdExecution tw = ldapTw == null ? null : Dom4jUtil.getAdExecution(ldapTw);
        AdExecution twEncrypted = ldapTwEncrypted == null ? null : Dom4jUtil.getAdExecution(ldapTwEncrypted);

        System.out.println("aliyun wsdl check result:\n" + aliyun);
        System.out.println("cn wsdl check result:\n" + cn);
        System.out.println("tw wsdl check result:\n" + tw);
        System.out.println("tw encrypt wsdl check result:\n" + twEncrypted);
    }
}
