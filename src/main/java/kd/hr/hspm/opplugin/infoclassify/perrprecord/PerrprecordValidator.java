/*
 * Validator for reward and punishment saves that adds no checks of its own. The hooks for new,
 * override and import-new saves only write a debug log, leaving all real validation to
 * InfoClassifyValidator.
 */
package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * @desc: 奖惩信息保存前校验操作插件
 */
public class PerrprecordValidator extends InfoClassifyValidator {
    private static final Log LOGGER = LogFactory.getLog(PerrprecordValidator.class);

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        // not special validate
        LOGGER.debug("not special validate.");
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // not special validate
        LOGGER.debug("not special validate.");
    }

    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        // not special validate
        LOGGER.debug("not special validate.");
    }

}
