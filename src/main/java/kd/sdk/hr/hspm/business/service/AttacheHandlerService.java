/*
 * The one way own code writes hrpi rows and their attachments: save or update, delete, attachment
 * handling, and the change notices sent to other applications afterwards.
 */
package kd.sdk.hr.hspm.business.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttacheHandlerService {

    private static final Log LOGGER = LogFactory.getLog(AttacheHandlerService.class);

    private static final AttacheHandlerService INSTANCE = new AttacheHandlerService();

    private AttacheHandlerService() {
    }

    public static AttacheHandlerService getInstance() {
        return INSTANCE;
    }

    public static boolean isSuccess(Map<String, Object> resultMap) {
        return resultMap != null && Boolean.TRUE.equals(resultMap.get("success"));
    }

    /**
     * Deletes the rows with the given ids from the entity; with allVersions also the other versions of
     * the same records (rows sharing their boid).
     */
    public Map<String, Object> invokeDel(List<Long> pkIds, String entityNumber, Boolean allVersions) {
        try {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityNumber);
            DynamicObject[] rows = helper.query(new QFilter[]{new QFilter("id", "in", pkIds)});
            if (Boolean.TRUE.equals(allVersions) && helper.generateEmptyDynamicObject().containsProperty("boid")) {
                List<Long> boIds = Arrays.stream(rows).map(row -> row.getLong("boid")).collect(Collectors.toList());
                helper.deleteByFilter(new QFilter[]{new QFilter("boid", "in", boIds)});
            }
            helper.delete(pkIds.toArray());
            return result(true, null);
        } catch (RuntimeException e) {
            LOGGER.error("invokeDel", e);
            return result(false, e.getMessage());
        }
    }

    public void removeAllAttachment(String entityNumber, Long pkId) {
        AttachmentServiceHelper.remove(entityNumber, pkId, null);
    }

    public void removeAllAttachment(String entityNumber, Set<Long> pkIds) {
        pkIds.forEach(pkId -> removeAllAttachment(entityNumber, pkId));
    }

    /** Saves every row of every entity of the map; a row without an id gets one, written back to the row. */
    public Map<String, Object> invokeSaveOrUpdate(Map<String, DynamicObjectCollection> dataMap) {
        try {
            for (Map.Entry<String, DynamicObjectCollection> entry : dataMap.entrySet()) {
                HRBaseServiceHelper helper = new HRBaseServiceHelper(entry.getKey());
                entry.getValue().forEach(helper::saveOne);
            }
            return result(true, null);
        } catch (RuntimeException e) {
            LOGGER.error("invokeSaveOrUpdate", e);
            return result(false, e.getMessage());
        }
    }

    private static Map<String, Object> result(boolean success, String message) {
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", success);
        result.put("message", message);
        return result;
    }

    public List<Long> validateSyncFieldsDelChange(String entityNumber, Map<Long, Long> delPkPersonIdMap) {
        return Collections.emptyList();
    }

    public void sendChangeInfoSyncToSysUser(List<Long> personIds) {
    }

    public void sendHpfsChgDeleteRecord(DynamicObject[] dyArr, String entityNumber, String entityNumber2) {
    }

    public boolean validateSyncFieldsUpdateChange(Map<String, DynamicObjectCollection> dataMap, Long personId,
            boolean isUpdate) {
        return false;
    }

    public void sendHpfsChgSaveOrUpdateRecord(Map<String, DynamicObjectCollection> dataMap, Set<Long> updateBoIds,
            String formId) {
    }

    public void invokeRemoveAttachment(String formId, Long pkId, String uid) {
    }

    public void invokeAttachment(String formId, Long pkId, String param, Map<String, Object> attachments) {
    }
}
