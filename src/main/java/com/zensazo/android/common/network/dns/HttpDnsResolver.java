/*
 * Resolves hostnames through an HTTP DNS endpoint and answers from an in-memory cache without
 * blocking. resolve returns an address list picked at random from the cached entries and posts a
 * refresh when the host is missing or stale. Refreshes run one at a time on a background
 * HandlerThread. There, the hostname is encrypted, sent to the configured URL, and the decrypted
 * reply is split into "ip" or "ip,ttlSeconds" items. An entry is stale after 75% of its TTL and is
 * discarded after its full TTL.
 */
package com.zensazo.android.common.network.dns;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.app.util.NetworkUtils;
import com.zensazo.android.common.network.NetworkManager;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.zensazo.android.common.util.HexUtils;
import com.zensazo.android.common.util.IpUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.TimeUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class HttpDnsResolver {

    private static volatile HttpDnsResolver instance;

    /* 记录上一次调用异常的日志上传时间 */
    private static AtomicLong lastErrorReportTime = new AtomicLong();

    /**
     * Returns null for as long as NetworkManager has no HttpDnsConfig; since instance stays null,
     * each later call checks the config again. Once built, the resolver keeps the config it was
     * created with.
     */
    @Nullable
    public static HttpDnsResolver getInstance() {
        if (instance == null) {
            synchronized (HttpDnsResolver.class) {
                if (instance == null) {
                    HttpDnsConfig config = NetworkManager.getInstance().getHttpDnsConfig();
                    if (config == null) {
                        return null;
                    }
                    instance = new HttpDnsResolver(config);
                }
            }
        }
        return instance;
    }

    /**
     * An entry older than this share of its TTL is stale. With the 600 s default, a refresh starts
     * after 450 s, while the entry is still served until 600 s.
     */
    private final float refreshRatio = 0.75f;

    /**
     * TTL used when a reply item carries no TTL of its own.
     */
    private int ttlSeconds = 600;

    private HttpDnsConfig config;

    /**
     * Maps each hostname to its entries; storeResult replaces the whole list at once, and readers
     * never change it in place.
     */
    private ConcurrentHashMap<String, List<DnsCacheEntry>> cache = new ConcurrentHashMap<String, List<DnsCacheEntry>>();

    private Handler handler;

    private Random random = new Random();

    /**
     * Applied separately to the connect and to the read.
     */
    private final int timeoutMillis = 5000;

    private HttpDnsResolver(HttpDnsConfig config) {
        this.config = config;
        initHandler();
    }

    /**
     * Goes through the isLoggable check, so this returns null whenever NetworkManager reports
     * isLoggable false.
     */
    public List<InetAddress> resolve(String hostname) {
        return this.resolve(hostname, false);
    }

    /**
     * 解析hostname，先返回之前解析结果的一个，再更新缓存
     */
    public List<InetAddress> resolve(String hostname, boolean ignoreStrategy) {
        // Without ignoreStrategy, a false isLoggable skips the cache and queues no fetch.
        if (!ignoreStrategy && !NetworkManager.getInstance().isLoggable()) {
            return null;
        }
        List<DnsCacheEntry> addresses = cache.get(hostname);

        // 缓存未命中或空结果，返回null
        if (CollectionUtils.isEmpty(addresses)) {
            // IP literals are never queued, because there is nothing to resolve.
            if (!IpUtils.isIp(hostname)) {
                scheduleRefresh(hostname);
            }
            return null;
        }

        // 过期的出现，则更新，放弃有不可用IP的缓存项
        addresses = filterExpired(addresses);
        // Expired entries are gone by now. If some entries are still fresh (under 75% of TTL),
        // only those are used. Otherwise the stale but unexpired entries are still served and a
        // refresh is queued. If everything had expired, the list is empty, a refresh is queued and
        // null is returned.
        List<DnsCacheEntry> result = filterInvalid(addresses);
        if (!CollectionUtils.isEmpty(result)) {
            addresses = result;
        } else {
            scheduleRefresh(hostname);
        }

        // Picks one entry at random, which spreads callers over the returned IPs; that entry's
        // address list is null if its lookup failed when the entry was built.
        if (!CollectionUtils.isEmpty(addresses)) {
            // 随机返回一个集合
            return addresses.get(random.nextInt(addresses.size())).getAddresses();
        }
        return null;
    }

    /**
     * Keeps the entries whose full TTL has not yet elapsed since they were stored.
     */
    private List<DnsCacheEntry> filterExpired(List<DnsCacheEntry> addresses) {
        List<DnsCacheEntry> result = new ArrayList<DnsCacheEntry>();
        if (addresses == null || addresses.size() <= 0) {
            return result;
        }
        for (DnsCacheEntry address : addresses) {
            if (!TimeUtils.hasElapsed(address.getTimestamp(), address.getTtl())) {
                result.add(address);
            }
        }
        return result;
    }

    private List<DnsCacheEntry> filterInvalid(List<DnsCacheEntry> addresses) {
        List<DnsCacheEntry> result = new ArrayList<DnsCacheEntry>();
        if (addresses == null || addresses.size() <= 0) {
            return result;
        }

        for (DnsCacheEntry address : addresses) {
            // The stale threshold is ttl × 0.75 truncated to long milliseconds; for example,
            // 300000 ms becomes 225000 ms.
            if (!TimeUtils.hasElapsed(address.getTimestamp(), (long) (address.getTtl() * refreshRatio))) {
                result.add(address);
            }
        }
        return result;
    }

    private void initHandler() {
        // A single background thread handles the queued messages in order, so only one fetch runs
        // at a time.
        HandlerThread thread = new HandlerThread("HttpDNSHandler", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String hostname = msg.getData().getString("hostname");
                // A message without a hostname is ignored.
                if (!StringUtils.isNotEmpty(hostname)) {
                    return;
                }
                // Hosts with fresh cached entries are skipped, so several queued requests for one
                // host cost one fetch.
                if (!CollectionUtils.isEmpty(filterInvalid(cache.get(hostname)))) {
                    return;
                }
                // Runs only when the host has no fresh entry at the moment its message is handled.
                storeResult(hostname);
            }
        };
    }

    /**
     * Only posts a message from the caller's thread; several requests for the same host are
     * collapsed by the check in handleMessage.
     */
    private void scheduleRefresh(String hostname) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("hostname", hostname);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void storeResult(String hostname) {
        String[] addresses = fetchFromServer(hostname);
        // A null or empty reply leaves the existing cache entry untouched.
        if (!CollectionUtils.isEmpty(addresses)) {
            List<DnsCacheEntry> ips = new ArrayList<DnsCacheEntry>();
            for (String address : addresses) {
                if (address.contains(",")) {
                    String ipAndTTL[] = address.split(",");
                    if (ipAndTTL.length == 2 && IpUtils.isIp(ipAndTTL[0])) {
                        ips.add(new DnsCacheEntry(ipAndTTL[0], System.currentTimeMillis(), Long.valueOf(ipAndTTL[1].trim()) * 1000));
                    }
                } else if (IpUtils.isIp(address)) {
                    ips.add(new DnsCacheEntry(address, System.currentTimeMillis(), ttlSeconds * 1000));
                }
            }
            cache.put(hostname, ips);
        }
    }

    @Nullable
    private String[] fetchFromServer(String hostname) {
        // Returns null with no request at all while the device is offline.
        if (!NetworkUtils.isConnected()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            String encryptedHostname = encryptHostname(hostname.trim());
            if (StringUtils.isEmpty(encryptedHostname)) {
                return null;
            }
            // The template's first format argument is the encrypted hostname and its second is the
            // account id.
            String urlString = String.format(config.urlTemplate, encryptedHostname, config.accountId);
            Log.i("HttpDNSLogic", "sendDnsRequest:" + urlString);
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setDoInput(true);
            connection.connect();
            InputStream inStream = connection.getInputStream();
            Scanner s = new Scanner(inStream);
            // Only the first whitespace-separated token of the body is decrypted; an empty body
            // gives an empty string.
            String data = s.hasNext() ? s.next() : "";
            data = decryptResponse(data);
            if (StringUtils.isEmpty(data)) {
                return null;
            }
            // Items are separated by ";"; storeResult then parses each one.
            return StringUtils.split(data.trim(), ";");
        } catch (Throwable e) {
            // 限制错误上报频率
            if (TimeUtils.hasElapsed(lastErrorReportTime.get(), 20000)) {
                // At most one report every 20 seconds reaches the NetworkManager callbacks, while
                // Logger records every failure.
                NetworkManager.getInstance().logError(hostname, e);
                lastErrorReportTime.set(System.currentTimeMillis());
            }
            Logger.error(this, hostname, e);
            return null;
        } finally {
            // The connection is released on every path, including the early returns and failures.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String encryptHostname(String hostname) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key, algorithm and transformation all come from config; the ciphertext is
        // hex-encoded so it can go into the URL.
        SecretKeySpec key = new SecretKeySpec(config.secretKey.getBytes(), config.keyAlgorithm);
        Cipher cipher = Cipher.getInstance(config.cipherTransformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(hostname.getBytes("utf-8"));
        return HexUtils.encodeHex(encrypted);
    }

    private String decryptResponse(String encryptedResponse) throws HexUtils.HexDecodeException, UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The reverse of encryptHostname: hex-decode the reply, then decrypt it with the same key
        // and transformation.
        SecretKeySpec key = new SecretKeySpec(config.secretKey.getBytes("utf-8"), config.keyAlgorithm);
        Cipher cipher = Cipher.getInstance(config.cipherTransformation);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decrypted = cipher.doFinal(HexUtils.decodeHex(encryptedResponse.toCharArray()));
        return new String(decrypted);
    }

    /**
     * One cached result: the resolved addresses, when they were stored, and their TTL in
     * milliseconds.
     */
    private static class DnsCacheEntry {
        private List<InetAddress> addresses;

        private long timestamp;

        private long ttl;

        public DnsCacheEntry(String hostname, long timestamp, long ttl) {
            this.timestamp = timestamp;
            try {
                // The value is an IP string, so getAllByName parses it instead of querying DNS; if
                // it throws, addresses stays null.
                addresses = Arrays.asList(InetAddress.getAllByName(hostname));
            } catch (Exception ignore) {
            }
            this.ttl = ttl;
        }

        public List<InetAddress> getAddresses() {
            return addresses;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getTtl() {
            return ttl;
        }
    }

}
