/*
 * The hrpi entities whose fields make up the person info page.
 */
package kd.sdk.hr.hspm.common.enums;

public enum PersoninfoFieldEnum {

    HRPI_PERTSPROP("hrpi_pertsprop"),
    HRPI_PERREGION("hrpi_perregion"),
    HRPI_PERSON("hrpi_person");

    private final String formKey;

    PersoninfoFieldEnum(String formKey) {
        this.formKey = formKey;
    }

    public String getFormKey() {
        return formKey;
    }
}
