/*
 * Stores reward and punishment records (hrpi_perrprecord): insert, update, delete, import, and
 * removal of their attachments.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.impl.infoclassify.PerrprecordServiceImpl;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * Callers obtain it through getInstance, so they work against the interface rather than the
 * singleton implementation.
 */
public interface IPerrprecordService {

    static IPerrprecordService getInstance() {
        return PerrprecordServiceImpl.getInstance();
    }

    /**
     * On success the stored record's id is written back into dataEntity.
     */
    HrpiServiceOperateResult insertPerrprecord(DynamicObject dataEntity);

    DynamicObject getPerrprecordByPkId(Long pkId);

    /**
     * The record with pkId is overwritten with dataEntity's matching fields.
     */
    HrpiServiceOperateResult updatePerrprecord(Long pkId, DynamicObject dataEntity);

    HrpiServiceOperateResult deletePerrprecord(List<Long> pkIds);

    /**
     * Answers which of the given ids still exist.
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIds);

    void removeAttachment(String entityNumber, List<Long> pkIds);

    /**
     * Mode "new" inserts every row as a new record; any other mode overwrites the records whose
     * ids the rows carry.
     */
    HrpiServiceOperateResult saveImportPerrprecord(String mode, DynamicObject[] dataEntities);
}
