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
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

public class AttacheHandlerService {

    private static final Log LOGGER = LogFactory.getLog(AttacheHandlerService.class);

    private static final AttacheHandlerService INSTANCE = new AttacheHandlerService();

    /** The fields of each entity that the person's user account mirrors: name, mobile phone, e-mail, head picture. */
    private static final Map<String, List<String>> SYNC_FIELDS = new HashMap<>(4);

    static {
        SYNC_FIELDS.put("hrpi_person", Arrays.asList("name", "headsculpture"));
        SYNC_FIELDS.put("hrpi_pernontsprop", Arrays.asList("name", "headsculpture"));
        SYNC_FIELDS.put("hrpi_percontact", Arrays.asList("phone", "peremail"));
    }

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

    /**
     * Saves every row of every entity of the map; a row without an id gets one, written back to the row,
     * and becomes the current version, effective unless it carries a data status.
     */
    public Map<String, Object> invokeSaveOrUpdate(Map<String, DynamicObjectCollection> dataMap) {
        try {
            for (Map.Entry<String, DynamicObjectCollection> entry : dataMap.entrySet()) {
                HRBaseServiceHelper helper = new HRBaseServiceHelper(entry.getKey());
                for (DynamicObject row : entry.getValue()) {
                    if (row.getLong("id") == 0L && row.containsProperty("iscurrentversion")) {
                        row.set("iscurrentversion", Boolean.TRUE);
                    }
                    if (row.getLong("id") == 0L && row.containsProperty("datastatus") && HRStringUtils.isEmpty(row.getString("datastatus"))) {
                        row.set("datastatus", "1");
                    }
                    helper.saveOne(row);
                }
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

    /** The persons (values of the map) whose user account loses mirrored fields by the deleted rows of the entity. */
    public List<Long> validateSyncFieldsDelChange(String entityNumber, Map<Long, Long> delPkPersonIdMap) {
        if (!SYNC_FIELDS.containsKey(entityNumber)) {
            return Collections.emptyList();
        }
        return delPkPersonIdMap.values().stream().distinct().collect(Collectors.toList());
    }

    /** Hands the persons to the user application, which brings their user accounts in line. */
    public void sendChangeInfoSyncToSysUser(List<Long> personIds) {
        HRMServiceHelper.invokeBizService("base", "user", "IUserSyncService", "syncUserByPersonIds", personIds);
    }

    /** Hands the deleted rows to the personnel-file change-record application. */
    public void sendHpfsChgDeleteRecord(DynamicObject[] dyArr, String entityNumber, String formId) {
        HRMServiceHelper.invokeBizService("hr", "hpfs", "IHpfsChgRecordService", "deleteChgRecord", dyArr,
                entityNumber, formId);
    }

    /**
     * Whether the rows give a mirrored field another value: added rows (isUpdate false) when they fill
     * one, updated rows when it differs from the stored row.
     */
    public boolean validateSyncFieldsUpdateChange(Map<String, DynamicObjectCollection> dataMap, Long personId,
            boolean isUpdate) {
        for (Map.Entry<String, DynamicObjectCollection> entry : dataMap.entrySet()) {
            List<String> fields = SYNC_FIELDS.get(entry.getKey());
            if (fields == null) {
                continue;
            }
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entry.getKey());
            for (DynamicObject row : entry.getValue()) {
                DynamicObject dbRow = isUpdate ? helper.queryOne(row.getLong("id")) : null;
                for (String field : fields) {
                    String oldValue = dbRow == null ? "" : Objects.toString(dbRow.getString(field), "");
                    if (!oldValue.equals(Objects.toString(row.getString(field), ""))) {
                        LOGGER.info("{} of person {} changes on {}", field, personId, entry.getKey());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Hands the saved rows to the personnel-file change-record application; rows whose boid is listed were updates. */
    public void sendHpfsChgSaveOrUpdateRecord(Map<String, DynamicObjectCollection> dataMap, Set<Long> updateBoIds,
            String formId) {
        HRMServiceHelper.invokeBizService("hr", "hpfs", "IHpfsChgRecordService", "saveOrUpdateChgRecord", dataMap,
                updateBoIds, formId);
    }

    public void invokeRemoveAttachment(String formId, Long pkId, String uid) {
        AttachmentServiceHelper.remove(formId, pkId, uid);
    }

    /** Attaches the entries of each attachment key of the map to the record. */
    @SuppressWarnings("unchecked")
    public void invokeAttachment(String formId, Long pkId, String appId, Map<String, Object> attachments) {
        attachments.forEach((attachKey, entries) ->
                AttachmentServiceHelper.upload(formId, pkId, attachKey, (List<Map<String, Object>>) entries));
    }
}
