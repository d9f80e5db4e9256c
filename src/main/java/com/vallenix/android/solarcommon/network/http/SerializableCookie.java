/*
 * Lets an OkHttp Cookie pass through Java serialization by writing its fields by hand, since both
 * cookie fields are transient. writeObject emits name, value, expiry millis, domain, path and four
 * flags; readObject accepts that layout and also another one carrying a pattern string, a Date
 * expiry, an int and one secure flag. The rebuilt cookie goes into clientCookies, which getCookies
 * prefers over the cookie passed to the constructor.
 */
package com.vallenix.android.solarcommon.network.http;

import com.vallenix.android.solarcommon.util.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Date;

import okhttp3.Cookie;

public class SerializableCookie implements Serializable {

    /**
     * Must stay fixed so that stored streams still match this class when read.
     */
    private static final long serialVersionUID = 6374381828722046732L;

    /**
     * Set only by the constructor; after deserialization it is null and getCookies returns
     * clientCookies instead.
     */
    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableCookie(Cookie cookie) {
        this.cookies = cookie;
    }

    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    /**
     * Field order here must match the catch branch of readObject exactly.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();

        try {
            // If the next item is the long written by writeObject, readObject throws
            // OptionalDataException without consuming it, and the catch branch reads the current
            // layout.
            String pattern = (String) in.readObject();
            // just to write compatible code, do not use this field.

            String domain = (String) in.readObject();
            // Example: ".example.com" becomes "example.com" before being given to the builder.
            domain = domain.trim();
            if (StringUtils.isNotEmpty(domain) && domain.startsWith(".")) {
                domain = domain.substring(1);
            }

            Date expiresAt = (Date) in.readObject();
            String path = (String) in.readObject();

            // Consumed only to advance to the secure flag that follows.
            int secure = in.readInt();

            boolean secureCookie = in.readBoolean();

            // create
            Cookie.Builder builder = new Cookie.Builder();
            builder.name(name).value(value).domain(domain).path(path);
            // With no Date stored, the builder keeps its default expiry.
            if (expiresAt != null) {
                builder = builder.expiresAt(expiresAt.getTime());
            }
            if (secureCookie) {
                builder = builder.secure();
            }
            clientCookies = builder.build();
        } catch (OptionalDataException ex) {
            long expiresAt = in.readLong();
            String domain = (String) in.readObject();
            domain = domain.trim();
            if (StringUtils.isNotEmpty(domain) && domain.startsWith(".")) {
                domain = domain.substring(1);
            }

            String path = (String) in.readObject();
            boolean secure = in.readBoolean();
            boolean httpOnly = in.readBoolean();
            boolean hostOnly = in.readBoolean();
            boolean persistent = in.readBoolean();

            // create
            Cookie.Builder builder = new Cookie.Builder().name(name).value(value);
            // The stored millis apply only when persistent was written true; otherwise the
            // builder's default expiry stays.
            if (persistent) {
                builder = builder.expiresAt(expiresAt);
            }
            // hostOnly restores exact-host matching; the else branch lets subdomains match as
            // well.
            if (hostOnly) {
                builder = builder.hostOnlyDomain(domain);
            } else {
                builder = builder.domain(domain);
            }
            builder = builder.path(path);
            if (secure) {
                builder = builder.secure();
            }
            if (httpOnly) {
                builder = builder.httpOnly();
            }
            clientCookies = builder.build();
        }
    }
}
