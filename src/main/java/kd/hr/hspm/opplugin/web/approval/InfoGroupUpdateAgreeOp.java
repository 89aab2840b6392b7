/*
 * Applies an approved personnel-information change bill to the stored personnel records once the
 * approval operation's transaction ends. Each detail row of the bill names an entity, a record id
 * (dataid), a field with its type and new value, and isnew/isdel flags. endOperationTransaction
 * resets the bill's own rows, switches the request context to the bill creator, and appends
 * derived rows for education certificates and certificate major flags. updateAuditFieldInfo then
 * groups the rows per entity and record, sorts them into adds, deletes and updates, keeps one
 * highest-degree education and one major certificate per person, and runs handleAdd, handleDel and
 * handleUpdate. The shared fields personId and billNo are filled by updateEntityInfo, so that
 * method must run before every later step.
 */
package kd.hr.hspm.opplugin.web.approval;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.schedule.utils.RequestContextUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.NoLineTimeHisVersionChangeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.InfoGroupApprovalUtil;

/**
 * Operation plugin whose two instance fields carry state between the steps of one
 * endOperationTransaction call, so every helper below depends on updateEntityInfo having run first
 * in that call.
 */
public class InfoGroupUpdateAgreeOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(InfoGroupUpdateAgreeOp.class);
    /**
     * Helper for the approval bill entity "hspm_infoapproval", used to reload the bill and rewrite
     * its detail rows.
     */
    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");
    /**
     * Helper for "hrpi_pereduexp", used to read the parent education record of a certificate row
     * when deciding whether extra parent rows are needed.
     */
    private static final HRBaseServiceHelper PEREDUEXP_HELPER = new HRBaseServiceHelper("hrpi_pereduexp");
    /**
     * Person of the bill, read from the stored bill by updateEntityInfo; it is the person filter
     * in dealWithSpecial and the person passed to every sync and delete call, and it stays null
     * until updateEntityInfo runs.
     */
    Long personId;
    /**
     * Bill number read by updateEntityInfo; used only in the messages of the KDBizExceptions
     * thrown by handleUpdate and handleAttachField.
     */
    String billNo;


    /**
     * Registers the header and detail fields that the later events read: creator for the context
     * switch, billno for logging, and each entryentity subfield used to build adds, updates and
     * deletes.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().add("creator");
        evt.getFieldKeys().add("billno");
        evt.getFieldKeys().add("person");
        evt.getFieldKeys().add("entryentity");
        evt.getFieldKeys().add("entryentity.entityname");
        evt.getFieldKeys().add("entryentity.fieldname");
        evt.getFieldKeys().add("entryentity.fieldtype");
        evt.getFieldKeys().add("entryentity.newvalue");
        evt.getFieldKeys().add("entryentity.oldvalue");
        evt.getFieldKeys().add("entryentity.status");
        evt.getFieldKeys().add("entryentity.reason");
        evt.getFieldKeys().add("entryentity.isnew");
        evt.getFieldKeys().add("entryentity.isdel");
        evt.getFieldKeys().add("entryentity.dataid");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        super.endOperationTransaction(args);
        DynamicObject[] datas = args.getDataEntities();
        // Only the first bill in the argument array is processed.
        DynamicObject dynamicObject = datas[0];
        LOGGER.info(MessageFormat.format("agree_op---->{0}", dynamicObject.get("billno")));
        DynamicObjectCollection dynamicObjects = (DynamicObjectCollection) dynamicObject.get("entryentity");
        // A bill without detail rows returns here, before its own rows are reset and before any
        // record is touched.
        if (CollectionUtils.isEmpty(dynamicObjects)) {
            return;
        }
        // Must come first, because it sets personId and billNo, which all later steps read.
        updateEntityInfo(dynamicObject);
        RequestContext requestContext = RequestContext.getOrCreate();
        DynamicObject creator = dynamicObject.getDynamicObject("creator");
        // When the bill has a creator, a request context is built for that user before any record
        // is written; without a creator the current context is left as it is.
        if (!HRObjectUtils.isEmpty(creator)) {
            replaceRequestContext(requestContext, creator);
        }

        // Education rows are expanded before the certificate major rows; both methods append to
        // the same collection, so updateAuditFieldInfo also sees every derived row.
        addExtraDataForEduCert(dynamicObjects);
        addExtraDataForOtherCert(dynamicObjects);

        updateAuditFieldInfo(dynamicObjects);

    }

    /**
     * 证书的主要标识变更时，为非排除类型的证书补充主要标识明细
     *
     * @param dynamicObjects 明细集合
     */
    private void addExtraDataForOtherCert(DynamicObjectCollection dynamicObjects) {
        // Collects the record ids of all certificate rows in the bill, whatever field they change.
        Set<Long> longs = dynamicObjects.stream().filter(dy -> dy.getString("entityname").equals("hrpi_percre"))
                .map(dy -> dy.getLong("dataid")).collect(Collectors.toSet());
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_percre");
        QFilter qFilter = new QFilter("id", "in", longs);
        // Credential types in this list get no extra major row; only certificates of other types
        // are queried below.
        List<Long> excludedTypeIds = Arrays.asList(HspmCommonConstants.NUMBER_1010_ID, HspmCommonConstants.NUMBER_1020_ID, HspmCommonConstants.NUMBER_1030_ID, HspmCommonConstants.NUMBER_1040_ID, HspmCommonConstants.NUMBER_1050_ID, HspmCommonConstants.NUMBER_1060_ID, HspmCommonConstants.NUMBER_1070_ID, HspmCommonConstants.NUMBER_1080_ID, HspmCommonConstants.NUMBER_1090_ID, HspmCommonConstants.NUMBER_1100_ID, HspmCommonConstants.NUMBER_1110_ID, HspmCommonConstants.NUMBER_1120_ID, HspmCommonConstants.NUMBER_1130_ID, HspmCommonConstants.NUMBER_1140_ID);
        QFilter typeFilter = new QFilter("credentialstype.id", "not in", excludedTypeIds);
        // The extra rows are added only when at least one certificate row changes "ismajor".
        Set<DynamicObject> collect = dynamicObjects.stream()
                .filter(dy -> dy.getString("entityname").equals("hrpi_percre")
                        && dy.getString("fieldname").equals("ismajor")).collect(Collectors.toSet());
        if (collect.size() == 0) {
            return;
        }
        // Loads the certificates of this bill whose credential type is outside the list above.
        DynamicObject[] objects = helper.query("credentialstype,ismajor",
                new QFilter[]{qFilter, typeFilter});
        if (objects == null || objects.length == 0) {
            return;
        }
        // For each loaded certificate, the first bill row with the same dataid is cloned into a
        // new row that sets "ismajor" from "0" to "0". setValue later parses "0" with
        // Boolean.parseBoolean, which gives false. Example: the bill changes the name of
        // certificate 7 and the major flag of certificate 8, and neither type is in the list; then
        // one "ismajor" row is appended for each of 7 and 8.
        for (DynamicObject object : objects) {
            for (DynamicObject entry : dynamicObjects) {
                if (object.getLong("id") != entry.getLong("dataid")) {
                    continue;
                }
                DynamicObject addNew = dynamicObjects.addNew();
                HRDynamicObjectUtils.copy(entry, addNew);
                addNew.set("fieldname", "ismajor");
                addNew.set("fieldtype", FieldTypeEnum.BOOLEAN.getType());
                addNew.set("dataid", object.getPkValue());
                addNew.set("newvalue", "0");
                addNew.set("oldvalue", "0");
                // The break comes right after addNew, so the inner loop stops before iterating
                // further over the collection it has just enlarged, and each certificate gets at
                // most one extra row.
                break;
            }
        }
    }

    /**
     * @param dynamicObjects 明细集合
     */
    private void addExtraDataForEduCert(DynamicObjectCollection dynamicObjects) {
        // Ids of the education records that already have rows in the bill; parents in this set are
        // never given an extra row.
        Set<Long> longs = dynamicObjects.stream().filter(dy -> dy.getString("entityname").equals("hrpi_pereduexp"))
                .map(dy -> dy.getLong("dataid")).collect(Collectors.toSet());
        // First pass: picks certificate rows whose parent education record (0 means none was
        // found) has no row of its own in the bill and is stored with datastatus "-3".
        List<DynamicObject> collect = dynamicObjects.stream().filter(dy -> {
            if (dy.getString("entityname").equals("hrpi_pereduexpcert")) {
                long eduExpId = BusinessUtils.getEduexpByEduCertId(dy.getLong("dataid"));
                DynamicObject eduDy;
                if (eduExpId != 0 && !longs.contains(eduExpId) && (eduDy = PEREDUEXP_HELPER.queryOne(eduExpId)) != null && "-3".equals(eduDy.getString("datastatus"))) {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toList());
        // For each certificate picked, appends an isnew row for the parent education record with
        // fieldname "id" and its own pk as value, so updateAuditFieldInfo sends the parent down
        // its add path. Two certificates of one parent append two rows, which collapse into one
        // record because they share a dataid.
        for (int i = 0; i < collect.size(); i++) {
            DynamicObject dy = collect.get(i);
            if (dy.getString("entityname").equals("hrpi_pereduexpcert")) {
                Long eduExpId = BusinessUtils.getEduexpByEduCertId(dy.getLong("dataid"));
                DynamicObject eduDy;
                if (eduExpId != null && (eduDy = PEREDUEXP_HELPER.queryOne(eduExpId)) != null && "-3".equals(eduDy.getString("datastatus"))) {
                    DynamicObject addNew = dynamicObjects.addNew();
                    addNew.set("entityname", "hrpi_pereduexp");
                    addNew.set("fieldname", "id");
                    addNew.set("fieldtype", FieldTypeEnum.LONG.getType());
                    addNew.set("isnew", true);
                    addNew.set("dataid", eduDy.getPkValue());
                    addNew.set("newvalue", eduDy.getPkValue());
                }
            }
        }
        // Second pass: picks deleted certificate rows whose parent education record has no row of
        // its own in the bill and is stored with datastatus "1".
        List<DynamicObject> collectDel = dynamicObjects.stream().filter(dy -> {
            if (dy.getString("entityname").equals("hrpi_pereduexpcert") && dy.getBoolean("isdel")) {
                long eduExpId = BusinessUtils.getEduexpByEduCertId(dy.getLong("dataid"));
                DynamicObject eduDy;
                if (eduExpId != 0 && !longs.contains(eduExpId) && (eduDy = PEREDUEXP_HELPER.queryOne(eduExpId)) != null && "1".equals(eduDy.getString("datastatus"))) {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toList());
        // Appends a delete row for each such parent education record. The noneMatch check runs
        // against the live collection, so a second deleted certificate of the same parent adds
        // nothing more.
        for (int i = 0; i < collectDel.size(); i++) {
            DynamicObject dy = collectDel.get(i);
            if (dy.getString("entityname").equals("hrpi_pereduexpcert")) {
                Long eduExpId = BusinessUtils.getEduexpByEduCertId(dy.getLong("dataid"));
                DynamicObject eduDy;
                if (eduExpId != null && (eduDy = PEREDUEXP_HELPER.queryOne(eduExpId)) != null && "1".equals(eduDy.getString("datastatus")) && dynamicObjects.stream().noneMatch(arg -> arg.getLong("dataid") == eduExpId && arg.getString("entityname").equals("hrpi_pereduexp"))) {
                    DynamicObject addNew = dynamicObjects.addNew();
                    addNew.set("entityname", "hrpi_pereduexp");
                    addNew.set("fieldname", "id");
                    addNew.set("fieldtype", FieldTypeEnum.LONG.getType());
                    addNew.set("isdel", true);
                    addNew.set("dataid", eduDy.getPkValue());
                    addNew.set("newvalue", eduDy.getPkValue());

                }
            }
        }
        // Third pass: runs after the rows above were appended, so it also sees the parent delete
        // rows just added, and picks every deleted education row that still has certificates.
        List<DynamicObject> collectDelForCert = dynamicObjects.stream().filter(dy -> {
            if (dy.getString("entityname").equals("hrpi_pereduexp") && dy.getBoolean("isdel")) {
                List<Long> certIdByEduIds = BusinessUtils.getEduCertIdByEduId(dy.getLong("dataid"));
                if (!CollectionUtils.isEmpty(certIdByEduIds)) {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toList());
        // Appends a delete row, with a null value, for each certificate of a deleted education
        // record that has no row yet. Example: education 50 is deleted and has certificates 61 and
        // 62; the bill already holds a row for 61, so only 62 gets a new delete row.
        for (int i = 0; i < collectDelForCert.size(); i++) {
            DynamicObject dy = collectDelForCert.get(i);
            if (dy.getString("entityname").equals("hrpi_pereduexp")) {
                List<Long> certIds = BusinessUtils.getEduCertIdByEduId(dy.getLong("dataid"));
                if (!CollectionUtils.isEmpty(certIds)) {
                    for (Long certId : certIds) {
                        if (dynamicObjects.stream().noneMatch(arg -> arg.getLong("dataid") == certId && arg.getString("entityname").equals("hrpi_pereduexpcert"))) {
                            DynamicObject addNew = dynamicObjects.addNew();
                            addNew.set("entityname", "hrpi_pereduexpcert");
                            addNew.set("fieldname", "id");
                            addNew.set("fieldtype", FieldTypeEnum.LONG.getType());
                            addNew.set("isdel", true);
                            addNew.set("dataid", certId);
                            addNew.set("newvalue", null);

                        }
                    }
                }
            }
        }
    }

    /**
     * 以申请单创建人的身份创建请求上下文
     *
     * @param requestContext 上下文信息
     * @param creator        申请单的申请人
     */
    private void replaceRequestContext(RequestContext requestContext, DynamicObject creator) {
        // Keeps the tenant and account of the current context and passes the creator's id,
        // converted to a string, as the user.
        RequestContextUtils.createRequestContext(requestContext.getTenantId(), requestContext.getAccountId(), String.valueOf(creator.getLong("id")));
    }

    /**
     * 更新单据中需要更新的字段信息
     *
     * @param dynamicObjects 明细集合
     */
    private void updateAuditFieldInfo(DynamicObjectCollection dynamicObjects) {
        // Groups all rows by entity name, so every row must carry an entityname; toString on a
        // missing value throws.
        Map<String, List<DynamicObject>> entityMap = dynamicObjects.stream().collect(Collectors.groupingBy(val -> val.get("entityname").toString()));
        // Collects the queued updates of every entity so they can be saved together at the end.
        // BusinessUtils.changeBeginServiceDateAfterAudit also receives this map and may add
        // entries to it.
        Map<String, DynamicObjectCollection> updateAttachMap = new HashMap<>(entityMap.size());
        //构建对应操作参数
        for (Map.Entry<String, List<DynamicObject>> entry : entityMap.entrySet()) {
            String entityName = entry.getKey();
            // Groups the rows of one entity by record id; the cast requires dataid to be held as a
            // Long.
            Map<Long, List<DynamicObject>> dataMap = entry.getValue().stream().collect(Collectors.groupingBy(val -> (Long) val.get("dataid")));
            HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(entityName);
            DynamicObjectCollection addCollection = new DynamicObjectCollection();
            DynamicObjectCollection updateCollection = new DynamicObjectCollection();
            // Maps each record to be deleted to the bill's person; handleDel and the delete sync
            // read it.
            Map<Long, Long> delPkPersonIdMap = new HashMap<>(16);
            //用来保存最后修改的最高学历教育经历的id
            long lastEduId = 0L;
            //用来保存最后修改的主要证书的id
            long lastPerId = 0L;
            // For education records, only one row that sets ishighestdegree to "1" may win. The
            // stored record with the latest modifytime among them is kept, and every other such
            // row is rewritten to "0". Example: the bill sets "1" on records 10 and 11, and record
            // 11 was modified later, so lastEduId is 11 and the row for 10 now carries "0".
            if (entityName.equals("hrpi_pereduexp")) {
                List<Long> longList = entry.getValue().stream().filter(dy -> "1".equals(dy.getString("newvalue")) && dy.getString("fieldname").equals("ishighestdegree")).map(dy -> dy.getLong("dataid")).collect(Collectors.toList());
                QFilter qFilter = new QFilter("id", "in", longList);
                DynamicObject[] edus = baseServiceHelper.query("id", new QFilter[]{qFilter}, "modifytime desc", 1);
                if (edus != null && edus.length > 0) {
                    lastEduId = edus[0].getLong("id");
                }
                if (lastEduId != 0L) {
                    for (DynamicObject dynamicObject : entry.getValue()) {
                        if ("1".equals(dynamicObject.getString("newvalue")) && dynamicObject.getString("fieldname").equals("ishighestdegree") && dynamicObject.getLong("dataid") != lastEduId) {
                            dynamicObject.set("newvalue", "0");
                        }
                    }
                }
                dataMap = entry.getValue().stream().collect(Collectors.groupingBy(val -> (Long) val.get("dataid")));
            }

            // The same reduction for certificates, using a boolean newvalue on "ismajor"; losing
            // rows are set to false and lastPerId keeps the winner.
            if (entityName.equals("hrpi_percre")) {
                List<Long> longList = entry.getValue().stream().filter(dy -> dy.getBoolean("newvalue") && dy.getString("fieldname").equals("ismajor")).map(dy -> dy.getLong("dataid")).collect(Collectors.toList());
                QFilter qFilter = new QFilter("id", "in", longList);
                DynamicObject[] percres = baseServiceHelper.query("id", new QFilter[]{qFilter}, "modifytime desc", 1);
                if (percres != null && percres.length > 0) {
                    lastPerId = percres[0].getLong("id");
                }
                if (lastPerId != 0L) {
                    for (DynamicObject dynamicObject : entry.getValue()) {
                        if (dynamicObject.getBoolean("newvalue") && dynamicObject.getString("fieldname").equals("ismajor") && dynamicObject.getLong("dataid") != lastPerId) {
                            dynamicObject.set("newvalue", false);
                        }
                    }
                }
                dataMap = entry.getValue().stream().collect(Collectors.groupingBy(val -> (Long) val.get("dataid")));
            }
            for (Map.Entry<Long, List<DynamicObject>> dataEntry : dataMap.entrySet()) {
                List<DynamicObject> fields = dataEntry.getValue();
                // Each record is loaded by its dataid. A missing record throws KDBizException,
                // which stops the whole approval.
                DynamicObject oldDy = baseServiceHelper.queryOne(dataEntry.getKey());
                if (HRObjectUtils.isEmpty(oldDy)) {
                    throw new KDBizException(MessageFormat.format(ResManager.loadKDString("找不到该数据 dataid:{0}", "InfoGroupUpdateApprovalOp_3", "hr-hspm-opplugin"), dataEntry.getKey()));
                }
                // Logs the stored bsed/bsled dates of time-sequenced properties, so they can be
                // compared with the updated values logged later.
                if ("hrpi_pertsprop".equals(entityName)) {
                    Date effStartDate = oldDy.getDate("bsed");
                    Date effEndDate = oldDy.getDate("bsled");
                    LOGGER.info(MessageFormat.format("oldDy时序属性生效时间：{0}；失效时间：{1};id:{2}", effStartDate != null ? HRDateTimeUtils.formatDate(effStartDate) : "", effEndDate != null ? HRDateTimeUtils.formatDate(effEndDate) : "", oldDy.getLong("id")));
                }

                // When "isnofixedterm" turns true on a certificate or an occupational
                // qualification, expirationdate is set to the system maximum date on the loaded
                // record, if the entity has that property. Both the update copy and the add path
                // take their values from this record, so the change reaches either path.
                if ("hrpi_percre".equals(entityName) || "hrpi_perocpqual".equals(entityName)) {
                    for (DynamicObject field : fields) {
                        if (field.getString("fieldname").equals("isnofixedterm") && field.getBoolean("newvalue") && oldDy.getDataEntityType().getProperties().containsKey("expirationdate")) {
                            oldDy.set("expirationdate", HRDateTimeUtils.getSysMaxDate());
                        }
                    }
                }
                //判断集合 是否有附件
                List<DynamicObject> attachFieldList = fields.stream().filter(val -> InfoGroupApprovalUtil.isAttach(val)).collect(Collectors.toList());
                if (attachFieldList != null && attachFieldList.size() > 0) {
                    for (DynamicObject attachmentDy : attachFieldList) {
                        handleAttachField(attachmentDy);
                    }
                    fields = fields.stream().filter(val -> !InfoGroupApprovalUtil.isAttach(val)).collect(Collectors.toList());

                }
                boolean onlyAttachmentWhenNew = false;
                // A record with only attachment rows is skipped unless it is stored with
                // datastatus "-3". In that case it still goes down the add path, through
                // onlyAttachmentWhenNew.
                if (CollectionUtils.isEmpty(fields)) {
                    if (!"-3".equals(oldDy.getString("datastatus"))) {
                        continue;
                    } else {
                        onlyAttachmentWhenNew = true;
                    }
                }
                //修改或删除已有数据；新增数据（含只有附件的新增）走新增处理
                if (!onlyAttachmentWhenNew && !fields.get(0).getBoolean("isnew")) {
                    // A delete ignores the other rows of the record; the record is only queued
                    // here and is deleted later in handleDel.
                    if (fields.get(0).getBoolean("isdel")) {
                        delPkPersonIdMap.put(dataEntry.getKey(), personId);
                        continue;
                    }

                    // The update is built on a fresh object that holds a copy of the stored
                    // values, so the loaded record itself is left unchanged while each field row
                    // is applied.
                    DynamicObject updateDy = baseServiceHelper.generateEmptyDynamicObject();
                    HRDynamicObjectUtils.copy(oldDy, updateDy);
                    for (DynamicObject field : fields) {
                        setValue(updateDy, field);
                        // Person non-time-sequenced properties need derived values. A
                        // beginservicedate change is passed to BusinessUtils with the shared
                        // update map, and a birthday change (epoch milliseconds as text)
                        // recomputes age as the "yyyy" difference up to now. An empty birthday
                        // sets age to zero.
                        if ("hrpi_pernontsprop".equals(entityName)) {
                            if (field.getString("fieldname").equals("beginservicedate")) {
                                BusinessUtils.changeBeginServiceDateAfterAudit(oldDy, updateDy, updateAttachMap, field);
                            }
                            if (field.getString("fieldname").equals("birthday")) {
                                String birthday = field.getString("newvalue");
                                Date date = HRStringUtils.isEmpty(birthday) ? null : new Date(Long.parseLong(birthday));
                                BigDecimal age = date == null ? BigDecimal.ZERO : BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", date, new Date()));
                                updateDy.set("age", age);
                            }
                        }
                    }
                    // If this record was already queued by openMajor, closeMajor or the degree
                    // helpers while handling another record, the new values are copied onto that
                    // queued object, so the record is never saved twice. The match compares boid
                    // with the record id, so boid must be a Long.
                    boolean isExist = false;
                    for (DynamicObject dynamicObject : updateCollection) {
                        if (dynamicObject.get("boid").equals(oldDy.getLong("id"))) {
                            HRDynamicObjectUtils.copy(updateDy, dynamicObject);
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        updateCollection.add(updateDy);
                        if ("hrpi_pertsprop".equals(entityName)) {
                            Date effStartDate = updateDy.getDate("bsed");
                            Date effEndDate = updateDy.getDate("bsled");
                            LOGGER.info(MessageFormat.format("updateDy时序属性生效时间：{0}；失效时间：{1};id:{2};boid:{3}", effStartDate != null ? HRDateTimeUtils.formatDate(effStartDate) : "", effEndDate != null ? HRDateTimeUtils.formatDate(effEndDate) : "", updateDy.getLong("id"), updateDy.getLong("boid")));
                        }
                    }
                    // When a certificate loses its major flag and no row of this entity turns
                    // another one on, closeMajor promotes the most recently created non-major
                    // certificate. When a certificate gains the flag, openMajor queues every other
                    // current major certificate as non-major.
                    if ("hrpi_percre".equals(entityName)) {
                        if (oldDy.getBoolean("ismajor") && !updateDy.getBoolean("ismajor")) {
                            //本次另有数据被设为主要，不处理
                            boolean anyMatch = entry.getValue().stream().anyMatch(dy -> dy.getString("fieldname").equals("ismajor") && dy.getBoolean("newvalue"));
                            if (anyMatch) {
                                continue;
                            }
                            closeMajor(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                        } else if (!oldDy.getBoolean("ismajor") && updateDy.getBoolean("ismajor")) {
                            openMajor(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                        }
                    }
                    // The same rules for education records and ishighestdegree, using the string
                    // values "1" and "0".
                    if ("hrpi_pereduexp".equals(entityName)) {
                        if (oldDy.getBoolean("ishighestdegree") && !updateDy.getBoolean("ishighestdegree")) {
                            //本次另有数据被设为最高学历，不处理
                            boolean anyMatch = entry.getValue().stream().anyMatch(dy -> dy.getString("fieldname").equals("ishighestdegree") && dy.getString("newvalue").equals("1"));
                            if (anyMatch) {
                                continue;
                            }
                            closeHighestDegree(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                        } else if (!oldDy.getBoolean("ishighestdegree") && updateDy.getBoolean("ishighestdegree")) {
                            openHighestDegree(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                        }
                    }
                } else {
                    // The add path queues the loaded record itself, not a copy, and setValue is
                    // never called for it. Only values already on the stored record, plus the flag
                    // changes below, are saved.
                    addIfNotExist(addCollection, oldDy);
                    if ("hrpi_percre".equals(entityName)) {
                        if (oldDy.getBoolean("ismajor")) {
                            // A new major certificate that lost to lastPerId is cleared before the
                            // existing current majors are queued as non-major.
                            if (lastPerId != 0L && oldDy.getLong("id") != lastPerId) {
                                oldDy.set("ismajor", false);
                            }
                            openMajor(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                        }
                    }
                    if ("hrpi_pereduexp".equals(entityName)) {
                        // ishighestdegree is compared as the string "1" here, matching the string
                        // values used for this entity.
                        if ("1".equals(oldDy.getString("ishighestdegree"))) {
                            if (lastEduId != 0L && oldDy.getLong("id") != lastEduId) {
                                oldDy.set("ishighestdegree", "0");
                            }
                            openHighestDegree(baseServiceHelper, oldDy.getLong("person.id"), updateCollection);
                        }
                    }
                }
            }
            // Evens out the flags across the adds and updates of this entity before anything is
            // saved.
            dealWithSpecial(entityName, baseServiceHelper, addCollection, updateCollection);

            handleAdd(entityName, addCollection);
            handleDel(entityName, baseServiceHelper, delPkPersonIdMap);

            if (!CollectionUtils.isEmpty(updateCollection)) {
                if (!delPkPersonIdMap.isEmpty()) {
                    Set<Long> delPkIds = delPkPersonIdMap.keySet();
                    // An update queued for a record that this bill also deletes is dropped; for
                    // example, openMajor may have queued a record that the bill deletes.
                    updateCollection.removeIf(next -> delPkIds.contains(next.getLong("boid")));
                }
                if (!CollectionUtils.isEmpty(updateCollection)) {
                    updateAttachMap.put(entityName, updateCollection);
                }
            }
        }
        //组织操作参数完毕

        //开始更新
        if (!CollectionUtils.isEmpty(updateAttachMap)) {
            // Updates for all entities are saved in a single call, after every entity's adds and
            // deletes have run.
            handleUpdate(updateAttachMap);
        }
    }

    /**
     * 处理删除操作
     */
    private void handleDel(String entityName, HRBaseServiceHelper baseServiceHelper, Map<Long, Long> delPkPersonIdMap) {
        if (delPkPersonIdMap.isEmpty()) {
            return;
        }
        // Reads person, boid and sourcevid of the records before the delete runs; the deletion
        // record below is sent from this data.
        DynamicObject[] dyArr = baseServiceHelper.queryOriginalArray("person.id,boid,sourcevid", new QFilter[]{new QFilter("id", "in", delPkPersonIdMap.keySet())});
        //执行删除
        Map<String, Object> resultMap = AttacheHandlerService.getInstance().invokeDel(new ArrayList<>(delPkPersonIdMap.keySet()), entityName, Boolean.TRUE);
        // The person sync, the deletion record and the removal of attachments run only when
        // invokeDel reports success.
        if (AttacheHandlerService.isSuccess(resultMap)) {
            //同步人员信息
            List<Long> personIds = AttacheHandlerService.getInstance().validateSyncFieldsDelChange(entityName, delPkPersonIdMap);
            if (personIds != null && personIds.size() > 0) {
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(personIds);
            }
            //发送使用方记录
            if (dyArr != null) {
                AttacheHandlerService.getInstance().sendHpfsChgDeleteRecord(dyArr, entityName, entityName);
            }
            AttacheHandlerService.getInstance().removeAllAttachment(entityName, delPkPersonIdMap.keySet());
        }
    }

    /**
     * 有可能会存在重复数据，需要判断是否包含
     */
    private void addIfNotExist(DynamicObjectCollection addCollection, DynamicObject oldDy) {
        // A candidate counts as already queued when a queued object's boid equals the candidate's
        // id.
        boolean match = addCollection.stream().anyMatch(dynamicObject -> dynamicObject.get("boid").equals(oldDy.getLong("id")));
        if (!match) {
            addCollection.add(oldDy);
        }
    }

    /**
     * 额外处理一些特殊的实体
     *
     * @param entityName        实体名称
     * @param baseServiceHelper 实体helper
     * @param addCollection     新增数据
     * @param updateCollection  修改数据
     */
    private void dealWithSpecial(String entityName, HRBaseServiceHelper baseServiceHelper, DynamicObjectCollection addCollection, DynamicObjectCollection updateCollection) {
        // Only education records and certificates carry a one-per-person flag; all other entities
        // return at once.
        if (!"hrpi_pereduexp".equals(entityName) && !"hrpi_percre".equals(entityName)) {
            return;
        }
        // Education stores its flag as the strings "1"/"0", and certificates store it as booleans,
        // so the values to write are chosen per entity.
        String keyField = "";
        Object trueValue = null;
        Object falseValue = null;
        if ("hrpi_pereduexp".equals(entityName)) {
            keyField = "ishighestdegree";
            trueValue = "1";
            falseValue = "0";
        }
        if ("hrpi_percre".equals(entityName)) {
            keyField = "ismajor";
            trueValue = true;
            falseValue = false;
        }
        //将新增数据与修改数据合并起来一起判断
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        dynamicObjectCollection.addAll(addCollection);
        dynamicObjectCollection.addAll(updateCollection);
        String finalKeyField = keyField;
        long count = dynamicObjectCollection.stream().filter(dy -> dy.getBoolean(finalKeyField)).count();
        List<Long> longList = dynamicObjectCollection.stream().map(dy -> dy.getLong("boid")).collect(Collectors.toList());
        //查询该人员当前已开启标识的数据
        QFilter qFilter = new QFilter("person", "=", personId).and(new QFilter("iscurrentversion", "=", "1")).and(new QFilter("datastatus", "=", "1")).and(new QFilter(keyField, "=", trueValue));
        DynamicObject[] edus = baseServiceHelper.loadDynamicObjectArray(new QFilter[]{qFilter});
        // With no flagged object in this batch, the flag goes to the queued object with the latest
        // createtime. This happens only if storage has no flagged record or its first one is
        // itself in the batch. Example: A and B are queued, B was created later, and the stored
        // flagged record is A's boid, so B gets the flag. createtime must be non-null on every
        // queued object.
        if (count == 0) {
            // 本次没有开启状态的数据：库中也无开启数据或开启数据在本次处理中时，开启创建时间最近的一条
            if (edus == null || edus.length == 0 || longList.contains(edus[0].getLong("id"))) {
                Optional<Long> first = dynamicObjectCollection.stream().max(Comparator.comparing(dy -> dy.getDate("createtime"))).map(dy -> dy.getLong("boid"));
                if (first.isPresent()) {
                    for (DynamicObject dynamicObject : dynamicObjectCollection) {
                        if (dynamicObject.getLong("boid") == first.get()) {
                            dynamicObject.set(keyField, trueValue);
                        }
                    }
                }
            }

        } else {
            // 本次有开启状态的数据：只保留最近修改的一条，其余置为关闭
            Optional<Long> first = dynamicObjectCollection.stream().filter(dy -> dy.getBoolean(finalKeyField)).sorted(Comparator.comparing(dy -> dy.getDate("modifytime"), Comparator.reverseOrder())).map(dy -> dy.getLong("id")).findFirst();
            if (first.isPresent()) {
                for (DynamicObject dynamicObject : dynamicObjectCollection) {
                    if (dynamicObject.getLong("id") != first.get()) {
                        dynamicObject.set(keyField, falseValue);
                    }
                }
            }
        }

    }

    private void handleUpdate(Map<String, DynamicObjectCollection> attachMap) {
        // The keys are copied to an array first, because putNewDyToMap may add entries to the map
        // during this loop; iterating the key set directly would then fail. Entities added this
        // way are not passed to putNewDyToMap themselves.
        Object[] entityNames = attachMap.keySet().toArray();
        for (Object entityName : entityNames) {
            putNewDyToMap(entityName.toString(), attachMap.get(entityName), attachMap);
            if ("hrpi_pertsprop".equals(entityName)) {
                DynamicObjectCollection collection = attachMap.get(entityName);
                if (collection != null && collection.size() > 0) {
                    for (DynamicObject dynamicObject : collection) {
                        Date effStartDate = dynamicObject.getDate("bsed");
                        Date effEndDate = dynamicObject.getDate("bsled");
                        LOGGER.info(MessageFormat.format("dynamicObject时序属性生效时间：{0}；失效时间：{1};id:{2};boid:{3}", effStartDate != null ? HRDateTimeUtils.formatDate(effStartDate) : "", effEndDate != null ? HRDateTimeUtils.formatDate(effEndDate) : "", dynamicObject.getLong("id"), dynamicObject.getLong("boid")));
                    }
                }
            }
        }
        // hpfs使用方数据变更同步
        Set<Long> updateBoIds = BusinessUtils.getUpdateBoIdGenPkId(attachMap, false);
        //数据检查
        boolean syncFlag = AttacheHandlerService.getInstance().validateSyncFieldsUpdateChange(attachMap, personId, true);
        //business check
        Map<String, Object> resultMap = AttacheHandlerService.getInstance().invokeSaveOrUpdate(attachMap);
        LOGGER.info(MessageFormat.format("update-->invokeSaveOrUpdate result:[{0}]", resultMap));

        // The result map must hold a boolean "success". False throws KDBizException with the bill
        // number, so the sync and the change record below are then never sent.
        if (!(boolean) resultMap.get("success")) {
            throw new KDBizException(MessageFormat.format(" billno:[{0}] update failed", billNo));
        }
        if (syncFlag) {
            AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(personId));
        }
        //发送hpfs变更记录
        AttacheHandlerService.getInstance().sendHpfsChgSaveOrUpdateRecord(attachMap, updateBoIds, "hspm_infoapproval");
    }

    private void handleAdd(String entityName, DynamicObjectCollection addCollection) {
        // Nothing happens for an entity without added records.
        if (!CollectionUtils.isEmpty(addCollection)) {
            DynamicObject[] dyArray = new DynamicObject[addCollection.size()];
            addCollection.toArray(dyArray);
            // All queued records of the entity are saved together as a history version of type
            // NO_TIME_SAVE_VERSION that takes effect at once.
            HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
            hisVersionParamBo.setEffImmediately(true);
            hisVersionParamBo.setEntityNumber(entityName);
            hisVersionParamBo.setHisDyns(dyArray);
            hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
            NoLineTimeHisVersionChangeService.getInstance().handleNoLineData(hisVersionParamBo);
            Map<String, DynamicObjectCollection> attachMap = new HashMap<>(2);
            attachMap.put(entityName, addCollection);
            //数据检查
            boolean syncFlag = AttacheHandlerService.getInstance().validateSyncFieldsUpdateChange(attachMap, personId, false);
            if (syncFlag) {
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(personId));
            }
            //发送hpfs变更记录
            AttacheHandlerService.getInstance().sendHpfsChgSaveOrUpdateRecord(attachMap, new HashSet<>(), "hspm_infoapproval");
        }
    }

    private void handleAttachField(DynamicObject attachmentDy) {
        boolean success = true;
        String formId = attachmentDy.getString("entityname");
        Long pkId = attachmentDy.getLong("dataid");
        String attachKey = attachmentDy.getString("fieldname");
        String value = attachmentDy.getString("newvalue");
        AttacheHandlerService attachmentHandler = AttacheHandlerService.getInstance();
        // Each attachment field runs in its own new transaction. An exception marks it for
        // rollback, and after the transaction is closed a KDBizException with the bill number is
        // thrown. The early returns below also close it through the finally block, without a
        // rollback.
        TXHandle txHandle = TX.requiresNew();
        try {
            // All existing attachments of this field on the record are removed first, so an empty
            // newvalue simply clears the field.
            List<Map<String, Object>> list = AttachmentServiceHelper.getAttachments(formId, pkId + "", attachKey);
            if (!CollectionUtils.isEmpty(list)) {
                for (Map<String, Object> map : list) {
                    attachmentHandler.invokeRemoveAttachment(formId, pkId, map.get("uid") + "");
                }
            }
            if (HRStringUtils.isEmpty(value)) {
                return;
            }
            // newvalue is used as the pk under the same form to fetch the attachments to copy. If
            // none are found, only a warning is logged and the field stays empty.
            List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(formId, value, attachKey);
            if (CollectionUtils.isEmpty(attachments)) {
                LOGGER.warn("attachments is empty");
                return;
            }
            List<Map<String, Object>> newAttachments = new ArrayList<>(attachments.size());

            for (Map<String, Object> map : attachments) {
                // Each attachment is expanded through BusinessUtils.getTempUrl, which can yield
                // several entries, and all of them are attached under the field key.
                List<Map<String, Object>> mapList = BusinessUtils.getTempUrl(formId, map);
                newAttachments.addAll(mapList);
            }
            Map<String, Object> attachmentMap = new HashMap<>(2);
            attachmentMap.put(attachKey, newAttachments);
            attachmentHandler.invokeAttachment(formId, pkId, "", attachmentMap);
        } catch (Exception ex) {
            txHandle.markRollback();
            LOGGER.error("handleAttachField_ex", ex);
            success = false;
        } finally {
            txHandle.close();
        }
        if (!success) {
            throw new KDBizException(MessageFormat.format(" billno:[{0}] handleAttachField failed", billNo));
        }
    }

    /**
     * 开启主要证书时，将该人员其他当前主要证书置为非主要
     **/
    private void openMajor(HRBaseServiceHelper helper, Long personId, DynamicObjectCollection updateCollection) {
        // Loads the person's current, datastatus "1" major certificates and queues a non-major
        // copy of each one not yet queued. A certificate that is already queued keeps its queued
        // values. Example: certificates 3 and 4 are stored as major and 4 is already queued, so
        // only a copy of 3 with ismajor false is added.
        QFilter qFilter = new QFilter("person", "=", personId).and(new QFilter("iscurrentversion", "=", "1")).and(new QFilter("datastatus", "=", "1")).and(new QFilter("ismajor", "=", true));
        DynamicObject[] mainPercres = helper.loadDynamicObjectArray(new QFilter[]{qFilter});
        for (DynamicObject mainPercre : mainPercres) {
            boolean match = updateCollection.stream().anyMatch(dynamicObject -> dynamicObject.get("boid").equals(mainPercre.getLong("id")));
            if (!match) {
                DynamicObject newDy = getNewDynamicObject(helper, mainPercre);
                newDy.set("ismajor", false);
                updateCollection.add(newDy);
            }
        }
    }

    /**
     * 开启最高学历时，将该人员其他当前最高学历置为非最高学历
     **/
    private void openHighestDegree(HRBaseServiceHelper helper, Long personId, DynamicObjectCollection updateCollection) {
        // The education version of openMajor. Each current, datastatus "1" record with
        // ishighestdegree "1" that is not yet queued gets a queued copy set to "0".
        QFilter qFilter = new QFilter("person", "=", personId).and(new QFilter("iscurrentversion", "=", "1")).and(new QFilter("datastatus", "=", "1")).and(new QFilter("ishighestdegree", "=", "1"));
        DynamicObject[] edus = helper.loadDynamicObjectArray(new QFilter[]{qFilter});
        for (DynamicObject edu : edus) {
            boolean match = updateCollection.stream().anyMatch(dynamicObject -> dynamicObject.get("boid").equals(edu.getLong("id")));
            if (!match) {
                DynamicObject newDy = getNewDynamicObject(helper, edu);
                newDy.set("ishighestdegree", "0");
                updateCollection.add(newDy);
            }
        }
    }

    /**
     * 关闭最高学历时，将最近创建的一条非最高学历设为最高学历
     **/
    private void closeHighestDegree(HRBaseServiceHelper helper, Long personId, DynamicObjectCollection updateCollection) {
        // Picks the person's most recently created current, datastatus "1" education record that
        // is not highest. If it is already queued, only the queued object is changed to "1";
        // otherwise a copy is loaded, set to "1" and queued. When no such record exists, nothing
        // is queued.
        QFilter qFilter = new QFilter("person", "=", personId).and(new QFilter("iscurrentversion", "=", "1")).and(new QFilter("datastatus", "=", "1")).and(new QFilter("ishighestdegree", "=", "0"));
        DynamicObject[] edus = helper.query("id", new QFilter[]{qFilter}, "createtime desc", 1);
        if (edus.length > 0) {
            for (DynamicObject dynamicObject : updateCollection) {
                if (dynamicObject.get("boid").equals(edus[0].getLong("id"))) {
                    dynamicObject.set("ishighestdegree", "1");
                    return;
                }
            }
            DynamicObject newDy = getNewDynamicObject(helper, helper.loadSingle(edus[0].getLong("id")));
            newDy.set("ishighestdegree", "1");
            updateCollection.add(newDy);
        }
    }

    /**
     * 关闭主要证书时，将最近创建的一条非主要证书设为主要证书
     **/
    private void closeMajor(HRBaseServiceHelper helper, Long personId, DynamicObjectCollection updateCollection) {
        // The certificate version of closeHighestDegree: the most recently created current
        // non-major certificate becomes major, either on its queued object or on a new queued
        // copy.
        QFilter qFilter = new QFilter("person", "=", personId).and(new QFilter("iscurrentversion", "=", "1")).and(new QFilter("datastatus", "=", "1")).and(new QFilter("ismajor", "=", false));
        DynamicObject[] percres = helper.query("id", new QFilter[]{qFilter}, "createtime desc", 1);
        if (percres.length > 0) {
            for (DynamicObject dynamicObject : updateCollection) {
                if (dynamicObject.get("boid").equals(percres[0].getLong("id"))) {
                    dynamicObject.set("ismajor", true);
                    return;
                }
            }
            DynamicObject newDy = getNewDynamicObject(helper, helper.loadSingle(percres[0].getLong("id")));
            newDy.set("ismajor", true);
            updateCollection.add(newDy);
        }
    }

    /**
     * Copies the record into a fresh empty object of the same entity, so a queued change never
     * alters the loaded instance.
     */
    private DynamicObject getNewDynamicObject(HRBaseServiceHelper helper, DynamicObject oldDy) {
        DynamicObject newDy = helper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(oldDy, newDy);
        return newDy;
    }

    private void putNewDyToMap(String entityName, DynamicObjectCollection updateCollection, Map<String, DynamicObjectCollection> attachMap) {
        // A name change on person non-time-sequenced properties is copied to the name of
        // "hrpi_person" and "hspm_ermanfile" for the same person.
        if (entityName.equals("hrpi_pernontsprop")) {
            for (DynamicObject object : updateCollection) {
                String name = object.getString("name");
                Long personid = object.getLong("person.id");
                putNew(attachMap, name, personid, "hrpi_person", "name");
                putNew(attachMap, name, personid, "hspm_ermanfile", "name");
            }
        }
        // A headsculpture change on "hrpi_person" is copied to "hrpi_pernontsprop"; there the
        // person id is the record's boid, not "person.id".
        if (entityName.equals("hrpi_person")) {
            for (DynamicObject object : updateCollection) {
                String headsculpture = object.getString("headsculpture");
                Long personid = object.getLong("boid");
                putNew(attachMap, headsculpture, personid, "hrpi_pernontsprop", "headsculpture");
            }
        }
    }

    private void putNew(Map<String, DynamicObjectCollection> attachMap, String value, Long personid, String entityName, String fieldName) {
        HRBaseServiceHelper personHelper = new HRBaseServiceHelper(entityName);
        // Loads the current, datastatus "1" records of the target entity. "hrpi_person" is matched
        // on its own id, and every other entity on "person.id".
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        QFilter idFilter;
        if (entityName.equals("hrpi_person")) {
            idFilter = new QFilter("id", "=", personid);
        } else {
            idFilter = new QFilter("person.id", "=", personid);
        }
        DynamicObject[] dbDyArray = personHelper.loadDynamicObjectArray(new QFilter[]{qFilter, statusFilter, idFilter});
        if (dbDyArray != null && dbDyArray.length > 0) {
            DynamicObjectCollection objectCollection = attachMap.get(entityName);
            if (objectCollection == null) {
                objectCollection = new DynamicObjectCollection();
            }
            for (DynamicObject dbDy : dbDyArray) {
                // A record that already holds the value is skipped, so an unchanged value queues
                // no update.
                if (HRStringUtils.equals(value, dbDy.getString(fieldName))) {
                    continue;
                }
                DynamicObject dbObj = null;
                // A record already queued for that entity, matched by boid, receives the value in
                // place; otherwise a copy of the stored record is queued.
                for (DynamicObject dynamicObject : objectCollection) {
                    if (dynamicObject.getLong("boid") == dbDy.getLong("boid")) {
                        dbObj = dynamicObject;
                        break;
                    }
                }
                if (dbObj == null) {
                    dbObj = personHelper.generateEmptyDynamicObject();
                    HRDynamicObjectUtils.copy(dbDy, dbObj);
                    objectCollection.add(dbObj);
                }
                dbObj.set(fieldName, value);
            }
            // A new collection is added to the map only when it gained at least one object; an
            // existing collection was already changed in place.
            if (!attachMap.containsKey(entityName) && objectCollection.size() > 0) {
                attachMap.put(entityName, objectCollection);
            }
        }
    }

    private void updateEntityInfo(DynamicObject dynamicObject) {
        // Reloads the bill from storage by id, so the bill must exist. Every row's status is reset
        // to false and its reason text is cleared; updateOne then saves these changes.
        DynamicObject dbDy = INFOAPPROVAL_HELPER.queryOne(dynamicObject.getLong("id"));
        DynamicObjectCollection dbDys = (DynamicObjectCollection) dbDy.get("entryentity");
        for (DynamicObject dy : dbDys) {
            if (dy.getBoolean("status")) {
                dy.set("status", Boolean.FALSE);
            }
            if (dy.get("reason") instanceof OrmLocaleValue) {
                OrmLocaleValue ormLocaleValue = (OrmLocaleValue) dy.get("reason");
                ormLocaleValue.setLocaleValue(null);
            }
        }
        INFOAPPROVAL_HELPER.updateOne(dbDy);
        // personId and billNo come from the stored bill, not from the entity passed into the
        // operation.
        personId = dbDy.getLong("person.id");
        billNo = dbDy.getString("billno");
    }

    private void setValue(DynamicObject updateDy, DynamicObject field) {
        String fieldName = field.getString("fieldname");
        String fieldType = field.getString("fieldtype");
        // A field type that FieldTypeEnum cannot resolve is logged and throws KDBizException,
        // which stops the approval.
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.geCodeByFieldType(fieldType);
        if (fieldTypeEnum == null) {
            LOGGER.error(MessageFormat.format("cant not found the fieldtype[{0}]", fieldType));
            throw new KDBizException(ResManager.loadKDString("找不到该数据类型", "InfoGroupUpdateApprovalOp_0", "hr-hspm-opplugin"));
        }
        // The new value is always stored as text in the row and is converted here according to the
        // field type.
        String newValue = field.getString("newvalue");
        try {
            switch (fieldTypeEnum) {

                // Multilingual text writes the same text as the current locale value and as the
                // "GLang" item. A field with no value object on the record fails here and surfaces
                // as the conversion error below.
                case MULILANG_TEXT: {
                    OrmLocaleValue ormLocaleValue = (OrmLocaleValue) updateDy.get(fieldName);
                    ormLocaleValue.setLocaleValue(newValue);
                    ormLocaleValue.setItem("GLang", newValue);
                    updateDy.set(fieldName, ormLocaleValue);
                    break;
                }
                case TEXT: {
                    updateDy.set(fieldName, newValue);
                    break;
                }
                case COMBO: {
                    updateDy.set(fieldName, newValue);
                    break;
                }
                // Boolean.parseBoolean returns true only for "true" in any case. Example: "1" and
                // "0" both become false.
                case BOOLEAN: {
                    updateDy.set(fieldName, Boolean.parseBoolean(newValue));
                    break;
                }
                case DATE:
                case DATE_TIME: {
                    // Dates arrive as epoch milliseconds in text; an empty value clears the field.
                    updateDy.set(fieldName, HRStringUtils.isEmpty(newValue) ? null : new Timestamp(Long.parseLong(newValue)));
                    break;
                }
                case LONG:
                case BIG_INT: {
                    // An empty or non-numeric value throws here and is reported through the
                    // conversion error.
                    updateDy.set(fieldName, Long.parseLong(newValue));
                    break;
                }
                case INTEGER: {
                    // A value outside the int range, such as "3000000000", throws and is reported
                    // as a conversion error.
                    updateDy.set(fieldName, Integer.parseInt(newValue));
                    break;
                }
                case DECIMAL: {
                    updateDy.set(fieldName, new BigDecimal(newValue));
                    break;
                }
                case AMOUNTPROP: {
                    updateDy.set(fieldName, newValue);
                    break;
                }
                case BASE_DATA:
                case CREATER:
                case MODIFIER:
                case USER:
                case CITY:
                case MAIN_ORG:
                case Currency:
                case ORGPROP:
                case QueryProp:
                case ADDRESSPROP: {
                    // Reference-type fields receive the referenced id twice: once on the field
                    // itself and once on its "_id" companion property.
                    updateDy.set(fieldName, Long.valueOf(newValue));
                    updateDy.set(fieldName + "_id", Long.valueOf(newValue));
                    break;
                }
                case MULBASEDATAPROP: {
                    // Multi-select base data is turned into a collection by ValueConvertHelper
                    // from the record, the field name and the text value.
                    updateDy.set(fieldName, ValueConvertHelper.getMulBaseDataCollection(updateDy, fieldName, newValue));
                    break;
                }
                case PICTURE: {
                    updateDy.set(fieldName, newValue);
                    break;
                }
                default:
                    updateDy.set(fieldName, newValue);
                    break;
            }
        } catch (Exception exception) {
            // Any conversion failure is logged and turned into a KDBizException that names the
            // field, so the whole approval stops.
            LOGGER.error(exception);
            throw new KDBizException(MessageFormat.format(ResManager.loadKDString("数据转换失败或者不支持改类型的数据修改 fieldName:{0}", "InfoGroupUpdateApprovalOp_2", "hr-hspm-opplugin"), fieldName));
        }
    }

}
