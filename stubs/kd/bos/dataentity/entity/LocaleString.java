// Stand-in for the host platform's multi-language text: one value per language.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocaleString {
    public static final String LOCALE = "zh_CN";
    public static final String GLANG = "GLang";
    protected final Map<String, String> items = new LinkedHashMap<>();

    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    /**
     * This stub always reads zh_CN, then GLang, while the platform's LocaleString uses the
     * language of the current request.
     */
    public String getLocaleValue() {
        String value = items.get(LOCALE);
        return value != null ? value : items.get(GLANG);
    }

    public void setLocaleValue(String value) {
        items.put(LOCALE, value);
    }

    public void setItem(String locale, String value) {
        items.put(locale, value);
    }

    public String getItem(String locale) {
        return items.get(locale);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleString && items.equals(((LocaleString) other).items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        String value = getLocaleValue();
        return value == null ? "" : value;
    }
}
