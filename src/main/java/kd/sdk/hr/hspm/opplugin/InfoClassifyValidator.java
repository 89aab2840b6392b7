/*
 * Base validator for the info-classify pages: routes each check to the hook for the running
 * operation (new, override, import new, import override) and offers shared date checks.
 */
package kd.sdk.hr.hspm.opplugin;

import java.util.Date;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public abstract class InfoClassifyValidator extends AbstractValidator {

    @Override
    public void validate() {
    }

    protected abstract void validateNew(ExtendedDataEntity[] dataEntities);

    protected abstract void validateOverride(ExtendedDataEntity[] dataEntities);

    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
    }

    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
    }

    protected void validateImportOverridenew(ExtendedDataEntity[] dataEntities) {
    }

    protected void validateDateCompare(ExtendedDataEntity dataEntity, Date value, Date now, String errMsg) {
    }

    protected void validateDateCompareAllowEqual(ExtendedDataEntity dataEntity, Date value, Date now,
            String errMsg) {
    }
}
