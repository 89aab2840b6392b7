/*
 * Rejects a save when two rows of the "detailshowentity" collection share the same default-locale
 * display alias. For each such clash it builds one fatal message that lists the entity names
 * owning the clashing fields. Those names come from the query entity named by the "reportpage"
 * option variable, read once before the data entities are looped. That lookup maps each
 * select-field alias to the display name of its join entity, or to a fixed default entity name.
 */
package kd.hr.hspm.opplugin.web.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.list.JoinEntity;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.validate.AbstractValidator;

public class ReportDisplayaliasValidator extends AbstractValidator {
    @Override
    public void initializeConfiguration() {
        super.initializeConfiguration();
    }

    @Override
    public void validate() {
        // Built once per validate call and shared by all data entities, since every entity is
        // checked against the same report page.
        Map<String, String> fieldAliasEntityNameMap = queryFieldAliasEntityNameMap();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObjectCollection detailshowentityCollection = extendedDataEntity.getDataEntity().getDynamicObjectCollection("detailshowentity");
            // Rows are grouped only by the default item of the locale value, so aliases that
            // differ only in other languages still count as duplicates.
            Map<String, List<DynamicObject>> displayaliasDyListMap = detailshowentityCollection.stream().collect(Collectors.groupingBy(dy -> {
                OrmLocaleValue displayAliasOrmLocaleValue = (OrmLocaleValue) dy.getLocaleString("displayalias");
                return displayAliasOrmLocaleValue.getDefaultItem();
            }));
            for (Map.Entry<String, List<DynamicObject>> entry : displayaliasDyListMap.entrySet()) {
                List<DynamicObject> dataEntityList = entry.getValue();
                // A group of one row is a unique alias; only groups of two or more produce an
                // error.
                if (dataEntityList.size() > 1) {
                    // 重复的显示名
                    String displayalias = entry.getKey();
                    // The row's "shownodeid" is looked up as a select-field alias in the
                    // entity-name map. distinct() lists each field once even if several rows point
                    // to it.
                    List<String> shownodeidList = dataEntityList.stream().map(dataEntity -> dataEntity.getString("shownodeid")).distinct().collect(Collectors.toList());
                    StringBuilder errMsgBuilder = new StringBuilder();
                    for (int i = 0; i < shownodeidList.size(); i++) {
                        errMsgBuilder.append(String.format(ResManager.loadKDString("“%s”", "ReportDisplayaliasValidator_0", "hr-hspm-opplugin"),fieldAliasEntityNameMap.get(shownodeidList.get(i))));
                        // 实体名之间用逗号分隔，最后两个之间用“与”连接
                        if (i != shownodeidList.size() - 1) {
                            // For three ids A, B, C this yields “A”,“B”与“C”: a comma after every
                            // name but the last two, and the localized "与" before the last one.
                            if (i != shownodeidList.size() - 2) {
                                errMsgBuilder.append(',');
                            } else {
                                errMsgBuilder.append(ResManager.loadKDString("与", "ReportDisplayaliasValidator_1", "hr-hspm-opplugin")); // “与“
                            }
                        }
                    }
                    String errMsgOne = ResManager.loadKDString("的", "ReportDisplayaliasValidator_5", "hr-hspm-opplugin");  // 的
                    String errMsgTwo = ResManager.loadKDString("%s重复，请前往高级设置修改字段显示名。", "ReportDisplayaliasValidator_2", "hr-hspm-opplugin", displayalias); // %s重复，请前往高级设置修改字段显示名。
                    errMsgBuilder.append(errMsgOne).append(errMsgTwo);
                    // Fatal, so this entity's save is stopped; one message is added per clashing
                    // alias.
                    addFatalErrorMessage(extendedDataEntity, errMsgBuilder.toString());
                }
            }
        }
    }

    /**
     * Keys are the full select-field aliases, the same strings stored in "shownodeid". Values are
     * the display names shown in the error text.
     */
    private Map<String, String> queryFieldAliasEntityNameMap() {
        String reportpage = this.getOption().getVariableValue("reportpage");
        // The "reportpage" option value must name a query entity, otherwise the cast fails.
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(reportpage);
        List<QuerySelectField> fields = queryEntityType.getSelectFields();
        List<JoinEntity> joinEntityList = queryEntityType.getJoinEntitys();
        // Join entities are keyed by alias so each field's prefix can be resolved to a display
        // name.
        Map<String, String> joinEntityAliasMap = joinEntityList.stream().collect(Collectors.toMap(JoinEntity::getAlias, JoinEntity::getDisplayName));
        Map<String, String> fieldAliasEntityNameMap = new HashMap<>(16);
        for (QuerySelectField querySelectField : fields) {
            // Default name used for fields whose prefix matches no join entity.
            String entityName = ResManager.loadKDString("人事业务档案", "ReportDisplayaliasValidator_3", "hr-hspm-opplugin");   // 人事业务档案
            // The entity alias is the text before the first dot; for "a.b.c" it is "a", and an
            // alias without a dot is used whole.
            String entityAlias = querySelectField.getAlias().split("\\.")[0];
            if (joinEntityAliasMap.containsKey(entityAlias)) {
                entityName = joinEntityAliasMap.get(entityAlias);
                // 移除基础页面
                String basePage = ResManager.loadKDString("基础页面", "ReportDisplayaliasValidator_4", "hr-hspm-opplugin");  // 基础页面
                if (entityName.endsWith(basePage)) {
                    // replace drops every occurrence of the base-page text, not only the trailing
                    // one that the endsWith test found.
                    entityName = entityName.replace(basePage, "");
                }
            }
            fieldAliasEntityNameMap.put(querySelectField.getAlias(), entityName);
        }
        return fieldAliasEntityNameMap;
    }
}
