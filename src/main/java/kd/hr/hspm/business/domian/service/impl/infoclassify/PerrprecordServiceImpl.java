/*
 * Default implementation of IPerrprecordService: the page's rows (hspm_perrprecord) are stored as
 * hrpi_perrprecord rows through AttacheHandlerService, and the stored ids are written back to them.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.infoclassify.IPerrprecordService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * Writes go through AttacheHandlerService, and reads go straight to hrpi_perrprecord. Every write
 * path ends in toResult, so callers get only a success flag and a message.
 */
public class PerrprecordServiceImpl implements IPerrprecordService {

    private static final String ENTITY_NAME = "hrpi_perrprecord";

    private static final PerrprecordServiceImpl INSTANCE = new PerrprecordServiceImpl();

    /**
     * One shared handler instance serves every call on the singleton.
     */
    private final AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();

    private PerrprecordServiceImpl() {
    }

    public static PerrprecordServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public HrpiServiceOperateResult insertPerrprecord(DynamicObject dataEntity) {
        // Id 0 makes save treat the row as a new record and zero its boid.
        return save(new DynamicObject[]{dataEntity}, new long[]{0L});
    }

    @Override
    public DynamicObject getPerrprecordByPkId(Long pkId) {
        return new HRBaseServiceHelper(ENTITY_NAME).queryOne(pkId);
    }

    @Override
    public HrpiServiceOperateResult updatePerrprecord(Long pkId, DynamicObject dataEntity) {
        // The given pkId, not any id already held by dataEntity, decides which stored record is
        // overwritten.
        return save(new DynamicObject[]{dataEntity}, new long[]{pkId});
    }

    @Override
    public HrpiServiceOperateResult deletePerrprecord(List<Long> pkIds) {
        return toResult(attacheHandlerService.invokeDel(pkIds, ENTITY_NAME, Boolean.TRUE));
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIds) {
        // Selects only the id field. The result holds the subset of pkIds that still exist, in
        // query order rather than input order.
        DynamicObject[] rows = new HRBaseServiceHelper(ENTITY_NAME).query("id",
                new QFilter[]{new QFilter("id", "in", pkIds)});
        return Arrays.stream(rows).map(row -> row.getLong("id")).collect(Collectors.toList());
    }

    @Override
    public void removeAttachment(String entityNumber, List<Long> pkIds) {
        // The list is turned into a set, so duplicate ids are passed once.
        attacheHandlerService.removeAllAttachment(entityNumber, new HashSet<>(pkIds));
    }

    /** Mode "new" stores the rows as new records; another mode stores them over the records of their ids. */
    @Override
    public HrpiServiceOperateResult saveImportPerrprecord(String mode, DynamicObject[] dataEntities) {
        // For example, rows with ids 5 and 7 give {0, 0} in mode "new" and {5, 7} in any other
        // mode.
        long[] ids = Arrays.stream(dataEntities).mapToLong(dy -> "new".equals(mode) ? 0L : dy.getLong("id")).toArray();
        return save(dataEntities, ids);
    }

    /** Stores each row as an hrpi_perrprecord row with the given id (0: a new record, boid too) and writes the stored id back. */
    private HrpiServiceOperateResult save(DynamicObject[] dataEntities, long[] ids) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(ENTITY_NAME);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (int i = 0; i < dataEntities.length; i++) {
            DynamicObject row = helper.generateEmptyDynamicObject();
            // Copies only the properties that both the empty hrpi_perrprecord row and the source
            // row have; the others keep the empty row's values.
            for (IDataEntityProperty property : row.getDataEntityType().getProperties()) {
                if (dataEntities[i].containsProperty(property.getName())) {
                    row.set(property.getName(), dataEntities[i].get(property.getName()));
                }
            }
            // Set after the copy so that it overrides any id copied from the source row.
            row.set("id", ids[i]);
            if (ids[i] == 0L) {
                // Clears a boid copied from the source so a new record does not carry over an
                // existing one.
                row.set("boid", 0L);
            }
            rows.add(row);
        }
        Map<String, DynamicObjectCollection> dataMap = new HashMap<>(1);
        dataMap.put(ENTITY_NAME, rows);
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(dataMap);
        // Ids are written back only on success. Row i in rows came from dataEntities[i] because
        // rows were added in array order.
        if (AttacheHandlerService.isSuccess(resultMap)) {
            for (int i = 0; i < dataEntities.length; i++) {
                dataEntities[i].set("id", rows.get(i).getLong("id"));
            }
        }
        return toResult(resultMap);
    }

    private static HrpiServiceOperateResult toResult(Map<String, Object> resultMap) {
        // Success is read again from the same map, and the message is taken from its "message"
        // entry.
        return new HrpiServiceOperateResult(AttacheHandlerService.isSuccess(resultMap), (String) resultMap.get("message"));
    }
}
