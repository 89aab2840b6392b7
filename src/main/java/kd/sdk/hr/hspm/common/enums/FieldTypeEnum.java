/*
 * Field types of the info-change approval rows: each constant carries the type code a detail row
 * stores in "fieldtype" (the name of the field's property kind), which tells how its old and new
 * values, held as text, are turned back into a field value.
 */
package kd.sdk.hr.hspm.common.enums;

public enum FieldTypeEnum {

    MULILANG_TEXT("MuliLangTextProp"),
    TEXT("TextProp"),
    COMBO("ComboProp"),
    BOOLEAN("BooleanProp"),
    DATE("DateProp"),
    DATE_TIME("DateTimeProp"),
    LONG("LongProp"),
    INTEGER("IntegerProp"),
    BIG_INT("BigIntProp"),
    DECIMAL("DecimalProp"),
    AMOUNTPROP("AmountProp"),
    BASE_DATA("BasedataProp"),
    CREATER("CreaterProp"),
    MODIFIER("ModifierProp"),
    USER("UserProp"),
    CITY("CityProp"),
    MAIN_ORG("MainOrgProp"),
    Currency("CurrencyProp"),
    ORGPROP("OrgProp"),
    QueryProp("QueryProp"),
    ADDRESSPROP("AddressProp"),
    MULBASEDATAPROP("MulBasedataProp"),
    PICTURE("PictureProp"),
    ATTACHMENTPROP("AttachmentProp");

    private final String type;

    FieldTypeEnum(String type) {
        this.type = type;
    }

    /** The constant of a type code, or null for a code no constant carries. */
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
