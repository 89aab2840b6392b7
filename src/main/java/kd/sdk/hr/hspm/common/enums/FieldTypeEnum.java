/*
 * Field types of the info-change approval rows: tells how a stored old or new value is turned back
 * into a field value.
 */
package kd.sdk.hr.hspm.common.enums;

public enum FieldTypeEnum {

    MULILANG_TEXT("mulilang_text"),
    TEXT("text"),
    COMBO("combo"),
    BOOLEAN("boolean"),
    DATE("date"),
    DATE_TIME("date_time"),
    LONG("long"),
    INTEGER("integer"),
    BIG_INT("big_int"),
    DECIMAL("decimal"),
    AMOUNTPROP("amountprop"),
    BASE_DATA("base_data"),
    CREATER("creater"),
    MODIFIER("modifier"),
    USER("user"),
    CITY("city"),
    MAIN_ORG("main_org"),
    Currency("currency"),
    ORGPROP("orgprop"),
    QueryProp("queryprop"),
    ADDRESSPROP("addressprop"),
    MULBASEDATAPROP("mulbasedataprop"),
    PICTURE("picture");

    private final String type;

    FieldTypeEnum(String type) {
        this.type = type;
    }

    public static FieldTypeEnum geCodeByFieldType(String fieldType) {
        for (FieldTypeEnum value : values()) {
            if (value.type.equals(fieldType)) {
                return value;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }
}
