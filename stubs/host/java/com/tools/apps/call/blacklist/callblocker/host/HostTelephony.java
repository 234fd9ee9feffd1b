// Stands in for the device's hidden ITelephony.endCall(): a Robolectric shadow of
// TelephonyManager (use with @Config(shadows = HostTelephony.class)) whose private static
// getITelephony() returns a proxy that records endCall() instead of ending a real call.
package com.tools.apps.call.blacklist.callblocker.host;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class HostTelephony extends ShadowTelephonyManager {
    /** The method ITelephony no longer declares on SDK 35. */
    public interface EndCall {
        boolean endCall();
    }

    private static int endCalls;
    private static Object countedFor; // the application the count belongs to

    @Implementation
    protected static Object getITelephony() {
        return Proxy.newProxyInstance(HostTelephony.class.getClassLoader(),
                new Class<?>[] {ITelephony.class, EndCall.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "endCall":
                            synchronized (HostTelephony.class) {
                                endCalls = endCallCount() + 1;
                                countedFor = RuntimeEnvironment.getApplication();
                            }
                            // Always true here, while the real endCall() reports whether a call
                            // was ended.
                            return true;
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            // Other methods do nothing, giving zero, false or null.
                            Class<?> type = method.getReturnType();
                            return type.isPrimitive() && type != void.class
                                    ? Array.get(Array.newInstance(type, 1), 0) : null;
                    }
                });
    }

    /** How many times endCall() was called in the current test (0 again in the next test). */
    public static synchronized int endCallCount() {
        return countedFor == RuntimeEnvironment.getApplication() ? endCalls : 0;
    }

    public static synchronized void resetEndCalls() {
        endCalls = 0;
    }
}
