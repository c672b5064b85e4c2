/*
 * Resolves host names for OkHttp. It first uses a substitute host remembered for the name in a
 * class-wide map, otherwise the name itself. If that lookup throws, it tries each fallback entry
 * in order and remembers the first that resolves as the substitute for later calls. All reads and
 * writes of the shared map take the class lock. A failed remembered substitute is dropped, so the
 * next call tries the original name again.
 */
package app.dns;

import android.net.Uri;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

/**
 * Resolves a host directly and, if that fails, through a list of fallback hosts.
 * A working fallback is remembered per original host.
 */
public class HostOverrideDns implements Dns {
    /**
     * Maps an original host to the fallback host that last resolved for it. It is created lazily
     * on the first fallback success and stays null until then.
     */
    public static Map<String, String> hostOverrides;
    public List<String> fallbackHosts;
    /**
     * Overwritten by every lookup call. When a remembered substitute exists it is set before that
     * lookup is tried.
     */
    public String resolvedHost;

    public HostOverrideDns(List<String> fallbackHosts) {
        this.fallbackHosts = fallbackHosts;
    }

    /**
     * With no fallbacks there is nothing to fall back to, so the plain system resolver is returned
     * instead.
     */
    public static Dns createWithFallbacks(List<String> fallbackHosts) {
        if (fallbackHosts == null || fallbackHosts.size() == 0) {
            return Dns.SYSTEM;
        }
        return new HostOverrideDns(fallbackHosts);
    }

    public String getResolvedHost() {
        return resolvedHost;
    }

    @Override
    public List<InetAddress> lookup(String originHost) throws UnknownHostException {
        if (originHost == null)
            throw new UnknownHostException("hostname == null");
        List<InetAddress> inetAddresses = null;
        Throwable lookupError = null;
        String validHost;
        String overrideHost;
        synchronized (HostOverrideDns.class) {
            overrideHost = hostOverrides != null ? hostOverrides.get(originHost) : null;
        }
        resolvedHost = overrideHost;
        // When a substitute is remembered, the original name is not looked up at all in this call.
        if (overrideHost != null) {
            try {
                inetAddresses = Arrays.asList(InetAddress.getAllByName(overrideHost));
            } catch (Throwable ex) {
                lookupError = ex;
                // the remembered fallback no longer resolves, forget it
                synchronized (HostOverrideDns.class) {
                    // The map cannot be null here, because the substitute was just read from it.
                    HostOverrideDns.hostOverrides.remove(originHost);
                }
            }
        } else {
            try {
                inetAddresses = Arrays.asList(InetAddress.getAllByName(originHost));
                resolvedHost = originHost;
            } catch (Throwable ex) {
                lookupError = ex;
            }
        }

        // A null list here means the earlier lookup threw.
        if (inetAddresses == null && fallbackHosts != null && fallbackHosts.size() > 0) {
            for (String fallbackHost : fallbackHosts) {
                Uri uri = Uri.parse(fallbackHost);
                String fallUriHost = uri.getHost();
                validHost = fallUriHost != null ? fallUriHost : fallbackHost;
                try {
                    inetAddresses = Arrays.asList(InetAddress.getAllByName(validHost));
                } catch (Throwable ex) {
                    // Each failure replaces the previous one, so the final exception's cause is
                    // the last attempt's error.
                    lookupError = ex;
                }
                if (inetAddresses != null && inetAddresses.size() > 0) {
                    // Double-checked creation under the class lock, so concurrent first successes
                    // build only one map.
                    if (hostOverrides == null) {
                        synchronized (HostOverrideDns.class) {
                            if (hostOverrides == null)
                                hostOverrides = new HashMap<String, String>();
                        }
                    }
                    synchronized (HostOverrideDns.class) {
                        resolvedHost = validHost;
                        hostOverrides.put(originHost, validHost);
                    }
                    break;
                }
            }
        }

        // Also covers the case where no fallbacks were configured and the first lookup failed.
        if (inetAddresses == null || inetAddresses.size() == 0) {
            UnknownHostException exception = new UnknownHostException("Broken system behaviour for dns lookup of " + originHost);
            if (lookupError != null) {
                exception.initCause(lookupError);
            }
            throw exception;
        }

        return inetAddresses;
    }
}
