package stubs.server.cas;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.UriComponentsBuilder;

import stubs.server.ldap.Directory;

/**
 * Stand-in for the CAS server a tenant's CAS settings name (ssoUrl {stand-in}/cas/login, validateUrl
 * {stand-in}/cas/serviceValidate, logoutUrl {stand-in}/cas/logout): the log-in page checks an account
 * of the directory stand-in and redirects to the service with a service ticket, valid once, for that
 * service, within five minutes; serviceValidate answers the CAS 2.0 XML with the account's
 * sAMAccountName as user and its entry's attributes. No single sign-on session is kept: each log-in
 * asks for the password.
 */
@RestController
@RequestMapping("/cas")
public class CasServer {

    private static final String NS = "http://www.yale.edu/tp/cas";

    private final Directory directory;
    private final SecureRandom random = new SecureRandom();
    /** ticket -> service, account attributes, expiry */
    private final Map<String, Object[]> tickets = new ConcurrentHashMap<>();

    public CasServer(Directory directory) {
        this.directory = directory;
    }

    /**
     * The service parameter is required here, so a log-in page opened without one gets 400; a CAS
     * server also shows its log-in page when no service is given.
     */
    @GetMapping(value = "/login", produces = MediaType.TEXT_HTML_VALUE)
    public String loginPage(@RequestParam String service) {
        return Directory.loginPage("CAS", "login", Collections.singletonMap("service", service), false);
    }

    @PostMapping(value = "/login", produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> login(@RequestParam String service, @RequestParam String username, @RequestParam String password) {
        Map<String, String> account = directory.authenticate(username, password);
        if (account == null) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED)
                    .body(Directory.loginPage("CAS", "login", Collections.singletonMap("service", service), true));
        }
        String ticket = "ST-" + Math.abs(random.nextLong());
        tickets.put(ticket, new Object[] {service, account, Instant.now().plusSeconds(300)});
        return ResponseEntity.status(HttpStatus.FOUND).header(HttpHeaders.LOCATION,
                UriComponentsBuilder.fromUriString(service).queryParam("ticket", ticket).build().toUriString()).build();
    }

    /** The ticket's account when the ticket was issued for this service and is still valid; it is used up either way. */
    @SuppressWarnings("unchecked")
    @GetMapping(value = "/serviceValidate", produces = MediaType.APPLICATION_XML_VALUE)
    public String serviceValidate(@RequestParam String service, @RequestParam String ticket) {
        Object[] issued = tickets.remove(ticket);
        // A ticket issued for another service gets INVALID_TICKET here, where CAS answers
        // INVALID_SERVICE; in both cases the ticket is used up.
        if (issued == null || !service.equals(issued[0]) || Instant.now().isAfter((Instant) issued[2])) {
            return "<cas:serviceResponse xmlns:cas=\"" + NS + "\"><cas:authenticationFailure code=\"INVALID_TICKET\">Ticket "
                    + HtmlUtils.htmlEscape(ticket) + " not recognized for this service</cas:authenticationFailure></cas:serviceResponse>";
        }
        Map<String, String> account = (Map<String, String>) issued[1];
        StringBuilder attributes = new StringBuilder();
        account.forEach((name, value) -> {
            if (name.matches("[A-Za-z][A-Za-z0-9]*")) {
                attributes.append("<cas:").append(name).append('>').append(HtmlUtils.htmlEscape(value)).append("</cas:").append(name).append('>');
            }
        });
        return "<cas:serviceResponse xmlns:cas=\"" + NS + "\"><cas:authenticationSuccess><cas:user>"
                + HtmlUtils.htmlEscape(Directory.account(account)) + "</cas:user><cas:attributes>" + attributes
                + "</cas:attributes></cas:authenticationSuccess></cas:serviceResponse>";
    }

    /** Ends the log-in (none is kept) and goes back to the service. */
    @GetMapping("/logout")
    public ResponseEntity<Void> logout(@RequestParam String service) {
        return ResponseEntity.status(HttpStatus.FOUND).header(HttpHeaders.LOCATION, service).build();
    }
}
