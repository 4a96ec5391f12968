/*
 * Stand-in for androidx.core (served only as an Android archive): wraps the platform LocaleList.
 */
package androidx.core.os;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    private final LocaleList mLocales;

    LocaleListCompat(LocaleList locales) {
        mLocales = locales;
    }

    public Locale get(int index) {
        return mLocales.get(index);
    }
}
