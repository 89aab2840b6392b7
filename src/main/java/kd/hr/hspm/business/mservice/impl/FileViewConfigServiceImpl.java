/*
 * Default implementation of IFileViewConfigService: reads the configuration from
 * hspm_fileviewconfig and answers its fields and entry rows as maps.
 */
package kd.hr.hspm.business.mservice.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.mservice.IFileViewConfigService;

/**
 * Stateless singleton; the configuration is read again on every call.
 */
public class FileViewConfigServiceImpl implements IFileViewConfigService {

    private static final FileViewConfigServiceImpl INSTANCE = new FileViewConfigServiceImpl();

    private FileViewConfigServiceImpl() {
    }

    public static FileViewConfigServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Map<String, Object> getFileViewById(Map<String, Object> params) {
        // The "configId" value of params is used as the configuration's primary key.
        DynamicObject config = new HRBaseServiceHelper("hspm_fileviewconfig").queryOne(params.get("configId"));
        HashMap<String, Object> result = new HashMap<>(4);
        // The result always holds "data". When no configuration matches it is an empty map, so
        // callers need no null check.
        result.put("data", config == null ? new HashMap<String, Object>(4) : toMap(config));
        return result;
    }

    /** The row's values by field; an entry becomes a list of such maps. */
    private static HashMap<String, Object> toMap(DynamicObject row) {
        HashMap<String, Object> map = new HashMap<>(16);
        // Walks every property of the row's type, so the map keys are the entity's field names.
        for (IDataEntityProperty property : row.getDataEntityType().getProperties()) {
            Object value = row.get(property.getName());
            // Each entry row is converted by this same method, so entries nested inside entry rows
            // become nested lists. For example, a "mainentry" with two rows becomes a list of two
            // maps.
            if (value instanceof DynamicObjectCollection) {
                List<Map<String, Object>> rows = new ArrayList<>();
                ((DynamicObjectCollection) value).forEach(entryRow -> rows.add(toMap(entryRow)));
                value = rows;
            }
            // Values other than entry collections are stored as they are, referenced objects
            // included.
            map.put(property.getName(), value);
        }
        return map;
    }
}
