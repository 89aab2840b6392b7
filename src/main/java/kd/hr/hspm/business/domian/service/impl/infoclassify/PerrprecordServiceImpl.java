/*
 * Default implementation of IPerrprecordService.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.infoclassify.IPerrprecordService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

public class PerrprecordServiceImpl implements IPerrprecordService {

    private static final PerrprecordServiceImpl INSTANCE = new PerrprecordServiceImpl();

    private PerrprecordServiceImpl() {
    }

    public static PerrprecordServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public HrpiServiceOperateResult insertPerrprecord(DynamicObject dataEntity) {
        return null;
    }

    @Override
    public DynamicObject getPerrprecordByPkId(Long pkId) {
        return null;
    }

    @Override
    public HrpiServiceOperateResult updatePerrprecord(Long pkId, DynamicObject dataEntity) {
        return null;
    }

    @Override
    public HrpiServiceOperateResult deletePerrprecord(List<Long> pkIds) {
        return null;
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIds) {
        return Collections.emptyList();
    }

    @Override
    public void removeAttachment(String entityNumber, List<Long> pkIds) {
    }

    @Override
    public HrpiServiceOperateResult saveImportPerrprecord(String mode, DynamicObject[] dataEntities) {
        return null;
    }
}
