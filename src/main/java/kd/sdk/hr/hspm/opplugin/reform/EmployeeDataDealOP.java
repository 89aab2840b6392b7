/*
 * Base operation plug-in for the mobile employee-data pages: saves a page's record into its source
 * hrpi entity, handling new, temporary and existing records through the shared helpers below.
 */
package kd.sdk.hr.hspm.opplugin.reform;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;

public class EmployeeDataDealOP extends AbstractOperationServicePlugIn {

    protected AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
    }

    protected void save(BeginOperationTransactionArgs args) {
    }

    protected Tuple<Boolean, DynamicObject> getDbDynamicObject(DynamicObject dataEntity, String entityName,
            String originName, boolean isNew) {
        return null;
    }

    protected String getOriginNameByPageName() {
        return null;
    }

    protected void invokeSaveOrUpdate(BeginOperationTransactionArgs args, DynamicObject dataEntity,
            String entityName, String originName, DynamicObject dbDy) {
    }

    protected void invokeSaveOrUpdate(BeginOperationTransactionArgs args, DynamicObject dataEntity,
            String entityName, String originName, DynamicObject dbDy, boolean flag) {
    }

    public DynamicObject getSingleDynamicObject(DynamicObject dataEntity, HRBaseServiceHelper serviceHelper) {
        return null;
    }

    protected void updateTempData(BeginOperationTransactionArgs args, DynamicObject dataEntity, String originName) {
    }

    protected Map<String, Object> buildPersonModelId(OperateOption operateOption) {
        return Collections.emptyMap();
    }
}
