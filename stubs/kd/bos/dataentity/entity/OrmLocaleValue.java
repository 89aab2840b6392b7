// Stand-in for the host platform's stored multi-language field value.
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {
    public OrmLocaleValue() {
    }

    public OrmLocaleValue(String value) {
        super(value);
    }

    public String getDefaultItem() {
        return getLocaleValue();
    }

    public OrmLocaleValue copy() {
        OrmLocaleValue copy = new OrmLocaleValue();
        copy.items.putAll(items);
        return copy;
    }
}
