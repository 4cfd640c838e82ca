/*
 * Wraps a LocaleListImpl around an Android LocaleList, built by parse from a comma-separated list
 * of language tags. Null or empty input yields the shared EMPTY instance. equals compares the
 * wrapped LocaleListImpl objects, while hashCode, toString, getLocale and isEmpty go straight to
 * the inner LocaleList.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class AppLocaleList {
    /**
     * Built once over a zero-length Locale array and returned by parse for null or empty input.
     */
    public static final AppLocaleList EMPTY = new AppLocaleList(new LocaleListImpl(new LocaleList(new Locale[0])));
    public final LocaleListImpl list;

    public AppLocaleList(LocaleListImpl list) {
        this.list = list;
    }

    public static AppLocaleList parse(String string) {
        if (string == null || string.isEmpty()) {
            return EMPTY;
        }
        // The split keeps trailing empty parts and tags are not trimmed, so "en,fr," yields three
        // entries. LocaleList drops repeated locales on API 35; older releases threw
        // IllegalArgumentException.
        String[] tags = string.split(",", -1);
        int length = tags.length;
        Locale[] locales = new Locale[length];
        for (int i = 0; i < length; i++) {
            String tag = tags[i];
            locales[i] = Locale.forLanguageTag(tag);
        }
        return new AppLocaleList(new LocaleListImpl(new LocaleList(locales)));
    }

    public final Locale getLocale(int index) {
        return list.list.get(index);
    }

    public final boolean isEmpty() {
        return list.list.isEmpty();
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof AppLocaleList)) {
            return false;
        }
        // Any object that is not an AppLocaleList, including null, compares unequal.
        return list.equals(((AppLocaleList) object).list);
    }

    @Override
    public final int hashCode() {
        return this.list.list.hashCode();
    }

    @Override
    public final String toString() {
        return this.list.list.toString();
    }
}
