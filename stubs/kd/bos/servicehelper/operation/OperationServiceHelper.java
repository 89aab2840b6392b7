// Stand-in for the host platform's operation runner: raises a form operation's events on its plug-ins and validators.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OperationServiceHelper {
    /**
     * Runs the operation on the page entityNumber. plugIns are the operation plug-ins and validators that the
     * form's operation registers. Entities with validation errors leave the operation; an exception or a
     * cancelled transaction ends it as failed, with the store as it was before the transaction.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
                                                 OperateOption option, Object... plugIns) {
        OperationResult result = new OperationResult();
        EntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        BillEntityType billType = type instanceof BillEntityType ? (BillEntityType) type : new BillEntityType(entityNumber, null);
        // Here the plug-ins and validators come from the plugIns argument. The platform's
        // executeOperate takes only the operation key, entity number, entities and option, and
        // runs the plug-ins and validators that the form's operation registers.
        List<AbstractOperationServicePlugIn> ops = new ArrayList<>();
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
        for (Object plugIn : plugIns) {
            if (plugIn instanceof AbstractValidator) {
                addValidators.addValidator((AbstractValidator) plugIn);
            } else {
                AbstractOperationServicePlugIn op = (AbstractOperationServicePlugIn) plugIn;
                op.setContext(billType, option, result);
                ops.add(op);
            }
        }
        Object before = null;
        try {
            PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
            ops.forEach(op -> op.onPreparePropertys(prepare));
            ops.forEach(op -> op.onAddValidators(addValidators));
            ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
            for (int i = 0; i < dataEntities.length; i++) {
                extended[i] = new ExtendedDataEntity(dataEntities[i], i);
            }
            Set<DynamicObject> failed = Collections.newSetFromMap(new IdentityHashMap<>());
            for (AbstractValidator validator : addValidators.getValidators()) {
                validator.setContext(entityNumber, operationKey, option, extended);
                validator.initializeConfiguration();
                validator.validate();
                for (Map.Entry<ExtendedDataEntity, List<String>> error : validator.getErrors().entrySet()) {
                    failed.add(error.getKey().getDataEntity());
                    error.getValue().forEach(result::addMessage);
                }
            }
            DynamicObject[] valid = Arrays.stream(dataEntities).filter(dy -> !failed.contains(dy)).toArray(DynamicObject[]::new);
            result.setSuccess(failed.isEmpty());
            if (valid.length == 0) {
                result.setSuccess(false);
                return result;
            }
            // The store is rolled back by restoring this in-memory snapshot if a later step
            // throws. The platform uses a database transaction instead.
            before = HRBaseServiceHelper.snapshot();
            BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(operationKey, valid);
            for (AbstractOperationServicePlugIn op : ops) {
                op.beginOperationTransaction(begin);
                if (begin.isCancelOperation()) {
                    throw new KDBizException(result.getMessages().isEmpty() ? "operation cancelled" : null);
                }
            }
            EndOperationTransactionArgs end = new EndOperationTransactionArgs(operationKey, valid);
            ops.forEach(op -> op.endOperationTransaction(end));
            before = null;
            Arrays.stream(valid).forEach(dy -> result.getSuccessPkIds().add(dy.getPkValue()));
            AfterOperationArgs after = new AfterOperationArgs(operationKey, valid);
            ops.forEach(op -> op.afterExecuteOperationTransaction(after));
        } catch (RuntimeException e) {
            if (before != null) {
                HRBaseServiceHelper.restore(before);
            }
            result.setSuccess(false);
            result.getSuccessPkIds().clear();
            String message = e instanceof KDBizException || e.getMessage() != null ? e.getMessage() : e.toString();
            if (message != null) {
                result.addMessage(message);
            }
        }
        return result;
    }
}
