/*
 * Decides whether a cookie is stored by matching its Domain attribute against the request host. A
 * cookie without a Domain attribute has a null domain and is rejected. The domain must contain a
 * dot that is not at the start or the end, except for ".local". The host may equal the domain, end
 * with it after a dot boundary, or equal it without its leading dot.
 */
package com.zensazo.android.common.network.api;

import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;

/**
 * Accepts a cookie only when its domain matches the request host.
 */
public class DomainCookiePolicy implements CookiePolicy {

    @Override
    public boolean shouldAccept(URI requestUri, HttpCookie httpCookie) {
        return matchDomain(httpCookie.getDomain(), requestUri.getHost());
    }

    /**
     * Check if host matches domain.
     * @param domain set-cookie domain
     * @param host require cookie host
     * @return match result
     */
    private static boolean matchDomain(String domain, String host) {
        if (domain == null || host == null) {
            return false;
        }

        boolean isLocal = ".local".equalsIgnoreCase(domain);
        // Skips a leading dot before looking for the embedded dot. For example, ".com" gives -1
        // and is rejected, and "example." ends in its only dot and is rejected too.
        int i = domain.indexOf('.');
        if (i == 0) {
            i = domain.indexOf('.', 1);
        }
        if (!isLocal && (i == -1 || i == (domain.length() - 1))) {
            return false;
        }

        // ".local" accepts any dotless host, e.g. "printer".
        if ((host.indexOf('.') == -1) && isLocal) {
            return true;
        }

        int domainLength = domain.length();
        int lengthDiff = host.length() - domainLength;
        if (lengthDiff == 0) {
            return host.equalsIgnoreCase(domain);
        } else if (lengthDiff > 0) {
            String H = host.substring(0, lengthDiff);
            String D = host.substring(lengthDiff);

            return (D.equalsIgnoreCase(domain)
                    && (domain.charAt(0) == '.' || H.endsWith("."))
                    && (hasInnerDot(domain, 1) || isLocal));
        } else if (lengthDiff == -1) {
            // Host one character shorter: domain ".example.com" matches host "example.com".
            if (domain.charAt(0) == '.') {
                String D = domain.substring(1);
                return host.equalsIgnoreCase(D);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Looks for a dot after position begin+1 that is not the last character.
     */
    private static boolean hasInnerDot(String domain, int begin) {
        int dotPos = domain.indexOf('.', begin + 1);
        // there is another dot inside the domain, not at its end
        if ((dotPos != -1) && (dotPos < (domain.length() - 1))) {
            return true;
        } else {
            return false;
        }
    }
}
