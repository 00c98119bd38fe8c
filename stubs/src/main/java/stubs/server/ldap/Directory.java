package stubs.server.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldif.LDIFReader;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.springframework.web.util.HtmlUtils;

/**
 * Stands in for a tenant's Active Directory (IAM's LDAP settings, AD log-in and AD sync) with the
 * served UnboundID in-memory directory server: base DN stubs.ldap.base-dn, the entries of the LDIF
 * file stubs.ldap.ldif, on stubs.ldap.port. It checks no schema, so entries carry AD's attributes
 * (sAMAccountName, objectCategory, distinguishedName, userAccountControl, ...) as the LDIF gives
 * them; a simple bind checks an entry's userPassword. Its accounts are also the ones the sign-in
 * stand-ins (AD account check, CAS, SAML, the OAuth servers) log in, and EMC's WeCom, DingTalk and other app users.
 */
@Component
public class Directory {

    private static final Logger LOGGER = LoggerFactory.getLogger(Directory.class);

    private final InMemoryDirectoryServer server;
    private final String baseDn;

    public Directory(@Value("${stubs.ldap.port}") int port, @Value("${stubs.ldap.base-dn}") String baseDn,
                     @Value("${stubs.ldap.ldif}") Resource ldif) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", port));
        server = new InMemoryDirectoryServer(config);
        try (InputStream entries = ldif.getInputStream()) {
            server.importFromLDIF(true, new LDIFReader(entries));
        }
        server.startListening();
        this.baseDn = baseDn;
        LOGGER.info("Directory stand-in (UnboundID in memory) on ldap://localhost:{}/{}: {} entries of {}", port(), baseDn,
                server.countEntries(), ldif);
    }

    public int port() {
        return server.getListenPort();
    }

    /**
     * The attributes (values joined by commas, no userPassword) of the account whose
     * sAMAccountName, uid or mail is the one given, if the password binds it; null otherwise.
     */
    public Map<String, String> authenticate(String account, String password) {
        Map<String, String> attributes = password == null || password.isEmpty() ? null : find(account);
        if (attributes == null) {
            return null;
        }
        try (LDAPConnection connection = server.getConnection()) {
            connection.bind(attributes.get("dn"), password);
            return attributes;
        } catch (LDAPException e) {
            return null;
        }
    }

    /** The attributes (with its dn, no userPassword) of the account whose sAMAccountName, uid or mail is the one given; null if none. */
    public Map<String, String> find(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        try (LDAPConnection connection = server.getConnection()) {
            SearchResultEntry entry = connection.searchForEntry(baseDn, SearchScope.SUB, Filter.createORFilter(
                    Filter.createEqualityFilter("sAMAccountName", account), Filter.createEqualityFilter("uid", account),
                    Filter.createEqualityFilter("mail", account)));
            if (entry == null) {
                return null;
            }
            Map<String, String> attributes = new LinkedHashMap<>();
            attributes.put("dn", entry.getDN());
            for (Attribute attribute : entry.getAttributes()) {
                if (!"userPassword".equalsIgnoreCase(attribute.getName())) {
                    attributes.put(attribute.getName(), String.join(",", attribute.getValues()));
                }
            }
            return attributes;
        } catch (LDAPException e) {
            return null;
        }
    }

    /** The account names (sAMAccountName, else uid) of the directory's accounts. */
    public List<String> accounts() {
        try (LDAPConnection connection = server.getConnection()) {
            return connection.search(baseDn, SearchScope.SUB, Filter.createORFilter(Filter.createPresenceFilter("sAMAccountName"),
                    Filter.createPresenceFilter("uid")), "sAMAccountName", "uid").getSearchEntries().stream()
                    .map(entry -> entry.hasAttribute("sAMAccountName") ? entry.getAttributeValue("sAMAccountName") : entry.getAttributeValue("uid"))
                    .collect(Collectors.toList());
        } catch (LDAPException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account name of authenticated attributes: sAMAccountName, else uid. */
    public static String account(Map<String, String> attributes) {
        return attributes.getOrDefault("sAMAccountName", attributes.get("uid"));
    }

    /** A stable pseudonymous id of the parts (such as an app and an entry's DN), as providers give open ids. */
    public static String id(String... parts) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.join("\n", parts).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest).substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The log-in page of a sign-in stand-in: account and password, posted to the action with the hidden fields. */
    public static String loginPage(String title, String action, Map<String, String> hidden, boolean failed) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><h1>").append(HtmlUtils.htmlEscape(title)).append("</h1>");
        if (failed) {
            page.append("<p>The account or the password is wrong.</p>");
        }
        page.append("<form method=\"post\" action=\"").append(HtmlUtils.htmlEscape(action)).append("\">");
        hidden.forEach((name, value) -> {
            if (value != null) {
                page.append("<input type=\"hidden\" name=\"").append(HtmlUtils.htmlEscape(name)).append("\" value=\"")
                        .append(HtmlUtils.htmlEscape(value)).append("\">");
            }
        });
        return page.append("<label>Account <input name=\"username\"></label> <label>Password <input type=\"password\" name=\"password\"></label>")
                .append(" <button>Sign in</button></form></body></html>").toString();
    }

    @PreDestroy
    public void stop() {
        server.shutDown(true);
    }
}
