/*
 * Checks which cookie domains DomainCookiePolicy accepts for an HTTPS request host.
 */
package com.zensazo.android.common.network.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpCookie;
import java.net.URI;
import org.junit.Test;

public class DomainCookiePolicyTest {
    private final DomainCookiePolicy policy = new DomainCookiePolicy();

    /**
     * Sets the cookie's Domain attribute and asks the policy about a request to the root path of
     * host.
     */
    private boolean accepts(String host, String domain) {
        HttpCookie cookie = new HttpCookie("sess", "v");
        cookie.setDomain(domain);
        return policy.shouldAccept(URI.create("https://" + host + "/"), cookie);
    }

    @Test
    public void cookieIsAcceptedOnlyForHostsInsideItsDomain() {
        assertTrue(accepts("api.example.com", ".example.com"));
        // A bare host matches its own leading-dot domain.
        assertTrue(accepts("example.com", ".example.com"));
        assertFalse(accepts("api.other.com", ".example.com"));
    }

    @Test
    public void domainWithoutInnerDotIsRejected() {
        // Neither has a dot between two labels: .com only starts with one, example. only ends with
        // one.
        assertFalse(accepts("example.com", ".com"));
        assertFalse(accepts("example.com", "example."));
    }
}
