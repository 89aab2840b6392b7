/*
 * Base validator for the info-classify pages: routes the entities to the hook for the running
 * save (import new, import override, import override-new by the option variable "importtype";
 * otherwise new for entities without an id and override for the others) and offers shared date
 * checks.
 */
package kd.sdk.hr.hspm.opplugin;

import java.util.Arrays;
import java.util.Date;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public abstract class InfoClassifyValidator extends AbstractValidator {

    @Override
    public void validate() {
        String importType = this.getOption().getVariableValue("importtype");
        if ("new".equals(importType)) {
            this.validateImportNew(this.dataEntities);
        } else if ("override".equals(importType)) {
            this.validateImportOverride(this.dataEntities);
        } else if ("overridenew".equals(importType)) {
            this.validateImportOverridenew(this.dataEntities);
        } else {
            ExtendedDataEntity[] newEntities = Arrays.stream(this.dataEntities)
                .filter(dataEntity -> dataEntity.getDataEntity().getLong("id") == 0L)
                .toArray(ExtendedDataEntity[]::new);
            ExtendedDataEntity[] overrideEntities = Arrays.stream(this.dataEntities)
                .filter(dataEntity -> dataEntity.getDataEntity().getLong("id") != 0L)
                .toArray(ExtendedDataEntity[]::new);
            if (newEntities.length > 0) {
                this.validateNew(newEntities);
            }
            if (overrideEntities.length > 0) {
                this.validateOverride(overrideEntities);
            }
        }
    }

    protected abstract void validateNew(ExtendedDataEntity[] dataEntities);

    protected abstract void validateOverride(ExtendedDataEntity[] dataEntities);

    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
    }

    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
    }

    protected void validateImportOverridenew(ExtendedDataEntity[] dataEntities) {
    }

    /** Adds errMsg unless value is before now. */
    protected void validateDateCompare(ExtendedDataEntity dataEntity, Date value, Date now, String errMsg) {
        if (!value.before(now)) {
            this.addFatalErrorMessage(dataEntity, errMsg);
        }
    }

    /** Adds errMsg when value is after now. */
    protected void validateDateCompareAllowEqual(ExtendedDataEntity dataEntity, Date value, Date now,
            String errMsg) {
        if (value.after(now)) {
            this.addFatalErrorMessage(dataEntity, errMsg);
        }
    }
}
