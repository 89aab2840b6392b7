/*
 * Registry of this application's info pages: each form key with its source hrpi entity and, where
 * the page has them, its import defaults.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.Collections;
import java.util.List;

/**
 * Each constant ties an info page's form key to the hrpi entity its data comes from. Several pages
 * share one source (PERCONTACT_PREF and PERCONTACT both read hrpi_percontact; BASEINFO_PREF and
 * PERSONINFO both read hrpi_pernontsprop), so a lookup runs only from form key to source, never
 * back.
 */
public enum InfoClassifyEntityKeyDTO {

    // Mobile employee-data pages (kd.hr.hspm.opplugin.reform)
    BASEINFO_PREF("hspm_baseinfo_pref", "hrpi_pernontsprop", null, Collections.emptyList()),
    BASELOCATION_PREF("hspm_baselocation_pref", "hrpi_baselocation", null, Collections.emptyList()),
    PERCONTACT_PREF("hspm_percontact_pref", "hrpi_percontact", null, Collections.emptyList()),
    PERSERLEN_PREF("hspm_perserlen_pref", "hrpi_perserlen", null, Collections.emptyList()),
    TRIALPERIOD_PREF("hspm_trialperiod_pref", "hrpi_trialperiod", null, Collections.emptyList()),
    EMPJOBREL_PREF("hspm_empjobrel_pref", "hrpi_empjobrel", null, Collections.emptyList()),
    EMPPOSORGREL_PREF("hspm_empposorgrel_pref", "hrpi_empposorgrel", null, Collections.emptyList()),
    EMRGCONTACT_PREF("hspm_emrgcontact_pref", "hrpi_emrgcontact", null, Collections.emptyList()),
    FAMILYMEMBER_PREF("hspm_familymember_pref", "hrpi_familymember", null, Collections.emptyList()),
    FERTILITYINFO_PREF("hspm_fertilityinfo_pref", "hrpi_fertilityinfo", null, Collections.emptyList()),
    LANGUAGESKILLS_PREF("hspm_languageskills_pref", "hrpi_languageskills", null, Collections.emptyList()),
    PERADDRESS_PREF("hspm_peraddress_pref", "hrpi_peraddress", null, Collections.emptyList()),
    PERHOBBY_PREF("hspm_perhobby_pref", "hrpi_perhobby", null, Collections.emptyList()),
    PERPROTITLE_PREF("hspm_perprotitle_pref", "hrpi_perprotitle", null, Collections.emptyList()),
    PREWORKEXP_PREF("hspm_preworkexp_pref", "hrpi_preworkexp", null, Collections.emptyList()),
    RSMPROSK_PREF("hspm_rsmprosk_pref", "hrpi_rsmprosk", null, Collections.emptyList()),
    PEREDUEXP_PREF("hspm_pereduexp_pref", "hrpi_pereduexp", null, Collections.emptyList()),
    PEREDUEXPCERT_PREF("hspm_pereduexpcert_pref", "hrpi_pereduexpcert", null, Collections.emptyList()),
    PERCRE_PREF("hspm_percre_pref", "hrpi_percre", null, Collections.emptyList()),
    PERCONTACT("hspm_percontact", "hrpi_percontact", null, Collections.emptyList()),
    PERCRE("hspm_percre", "hrpi_percre", null, Collections.emptyList()),
    /**
     * PERRPRECORD is the only constant with import defaults: type "new" and the single entry
     * "importtype". Every other constant carries null and an empty list.
     */
    PERRPRECORD("hspm_perrprecord", "hrpi_perrprecord", "new", Collections.singletonList("importtype")),
    PERSONINFO("hspm_personinfo", "hrpi_pernontsprop", null, Collections.emptyList());

    private final String formKey;
    private final String sourceKey;
    private final String defaultImportType;
    /**
     * The constants pass immutable lists from Collections, so a caller that tries to add to or
     * remove from the returned list gets an UnsupportedOperationException.
     */
    private final List<String> defaultLockUIs;

    InfoClassifyEntityKeyDTO(String formKey, String sourceKey, String defaultImportType,
            List<String> defaultLockUIs) {
        this.formKey = formKey;
        this.sourceKey = sourceKey;
        this.defaultImportType = defaultImportType;
        this.defaultLockUIs = defaultLockUIs;
    }

    /**
     * Scans values() in declaration order and returns the constant whose form key equals the
     * argument. The form keys are all distinct, so at most one can match. Matching is
     * case-sensitive, so "HSPM_PERCRE" gives null. A null or unknown key also gives null, so
     * callers must check the result.
     */
    public static InfoClassifyEntityKeyDTO getEntityKeyEnumByFormKey(String formKey) {
        for (InfoClassifyEntityKeyDTO value : values()) {
            if (value.formKey.equals(formKey)) {
                return value;
            }
        }
        return null;
    }

    public String getFormKey() {
        return formKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    /**
     * Null for every constant except PERRPRECORD, so callers must handle a missing default.
     */
    public String getDefaultImportType() {
        return defaultImportType;
    }

    public List<String> getDefaultLockUIs() {
        return defaultLockUIs;
    }
}
