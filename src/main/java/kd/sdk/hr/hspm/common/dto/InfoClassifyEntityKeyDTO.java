/*
 * Registry of this application's info pages: each form key with its source hrpi entity and, where
 * the page has them, its import defaults.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.Collections;
import java.util.List;

public enum InfoClassifyEntityKeyDTO {

    PERCONTACT("hspm_percontact", "hrpi_percontact", null, Collections.emptyList()),
    PERCRE("hspm_percre", "hrpi_percre", null, Collections.emptyList()),
    PERRPRECORD("hspm_perrprecord", "hrpi_perrprecord", "new", Collections.singletonList("importtype")),
    PERSONINFO("hspm_personinfo", "hrpi_pernontsprop", null, Collections.emptyList());

    private final String formKey;
    private final String sourceKey;
    private final String defaultImportType;
    private final List<String> defaultLockUIs;

    InfoClassifyEntityKeyDTO(String formKey, String sourceKey, String defaultImportType,
            List<String> defaultLockUIs) {
        this.formKey = formKey;
        this.sourceKey = sourceKey;
        this.defaultImportType = defaultImportType;
        this.defaultLockUIs = defaultLockUIs;
    }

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

    public String getDefaultImportType() {
        return defaultImportType;
    }

    public List<String> getDefaultLockUIs() {
        return defaultLockUIs;
    }
}
