/*
 * Blocks the agree action on an info-group change request when any detail row failed field
 * validation, or when a changed phone, ID number or personal email would clash for uniqueness. It
 * reads only the first data entity and walks its entryentity rows in order. It stops at the first
 * fatal error, so rows after a failing one are never checked. The uniqueness test itself is
 * delegated to UniquenessCheckUtil, whose Tuple result carries a pass flag and the message to
 * show.
 */
package kd.hr.hspm.opplugin.multiviewconfig.validator;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hr.hspm.business.util.UniquenessCheckUtil;

/**
 * 同意校验器
 */
public class InfoGroupUpdateAgreeValidator extends HRDataBaseValidator {

    /**
     * Shared helper for hrpi_percre, used to load the stored credential row so that its
     * credentials type can be passed to the ID number check.
     */
    private static final HRBaseServiceHelper PERCRE_HELPER = new HRBaseServiceHelper("hrpi_percre");
    @Override
    public void validate() {
        super.validate();
        // Only the first entity is validated; any further entities in the batch get no messages
        // from this validator.
        ExtendedDataEntity dataEntity = this.dataEntities[0];
        DynamicObjectCollection collection = (DynamicObjectCollection) dataEntity.getDataEntity().get("entryentity");
        // 根据变更明细中，更改字段的值来做唯一性校验
        if(!CollectionUtils.isEmpty(collection)){
            for (DynamicObject dynamicObject : collection) {
                // 获取字段校验结果,如果有失败的，终止
                boolean status = dynamicObject.getBoolean("status");
                // A true status on any row counts as a failed field check. It aborts the whole
                // validation with one fatal error, before that row's new value is looked at.
                if(status){
                    this.addFatalErrorMessage(dataEntity,ResManager.loadKDString("操作“同意”失败：字段校验未通过。", "InfoGroupUpdateAgreeValidator_0", "hr-hspm-opplugin"));
                    return;
                }
                // 获取此行数据的来源实体标识
                String entityName = dynamicObject.getString("entityname");
                // 获取此行数据的要编辑的字段
                String fieldName = dynamicObject.getString("fieldname");
                // 获取编辑后字符串
                String newValue = dynamicObject.getString("newvalue");
                // Empty new values skip all three uniqueness checks.
                if(HRStringUtils.isNotEmpty(newValue)){
                    // 人员个人联系信息手机号码唯一性校验
                    if("hrpi_percontact".equals(entityName) && "phone".equals(fieldName)){
                        // The person id is taken from the entity itself, not from the row, so
                        // every phone row is checked against the same person.
                        long personId = dataEntity.getDataEntity().getLong("person.id");
                        Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkPhone(personId, newValue, true);
                        if(!checkResult.item1){
                            this.addFatalErrorMessage(dataEntity,checkResult.item2);
                            return;
                        }
                    }
                    // 人员证件号码唯一性校验
                    if("hrpi_percre".equals(entityName) && "number".equals(fieldName)){
                        long dataId = dynamicObject.getLong("dataid");
                        // For a row flagged isnew the id handed to the check is 0, otherwise it is
                        // the row's own dataid; for example, dataid 1001 with isnew false passes
                        // 1001.
                        Long percreId = dynamicObject.getBoolean("isnew")?0L:dataId;
                        // The stored row is always looked up by dataid, even for new rows; when
                        // nothing is found, the ID number check is skipped for that row.
                        DynamicObject percreDy = PERCRE_HELPER.queryOne(dataId);
                        if(percreDy!=null){
                            long credentialsTypeId = percreDy.getLong("credentialstype.id");
                            Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkCardNo(percreId, credentialsTypeId,newValue ,true);
                            if(!checkResult.item1){
                                this.addFatalErrorMessage(dataEntity,checkResult.item2);
                                return;
                            }
                        }
                    }
                    // 人员电子邮箱唯一性校验
                    if("hrpi_percontact".equals(entityName) && "peremail".equals(fieldName)){
                        // Email is checked like phone, against the entity's person; the three
                        // branches test different entity and field pairs, so a row can match at
                        // most one of them.
                        long personId = dataEntity.getDataEntity().getLong("person.id");
                        Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkPerEmail(personId, newValue, true);
                        if(!checkResult.item1){
                            this.addFatalErrorMessage(dataEntity,checkResult.item2);
                            return;
                        }
                    }
                }
            }
        }
    }
}
