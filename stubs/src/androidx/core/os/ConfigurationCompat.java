/*
 * Stand-in for androidx.core (served only as an Android archive): hands on to the platform call.
 */
package androidx.core.os;

import android.content.res.Configuration;

public final class ConfigurationCompat {
    public static LocaleListCompat getLocales(Configuration configuration) {
        return new LocaleListCompat(configuration.getLocales());
    }
}
