/*
 * Fills exported person info rows with values from related entities. After the base handling, it
 * locates for each row the entity keys containing hspm_personinfo and the pertsprop, perregion and
 * person form keys, and takes the first record of each. It then copies fields whose name and
 * property type match onto the person info record. The copy order is pertsprop, perregion, then
 * person, so a later source overwrites an earlier one for the same field.
 */
package kd.hr.hspm.opplugin.infoclassify.personinfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.BillEntityType;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;
import kd.sdk.hr.hspm.common.enums.PersoninfoFieldEnum;

/**
 * @desc: 人员导出插件
 */
public class PersoninfoHRExportPlugin extends InfoClassifyHRExportPlugin {

    /**
     * 监听数据查询后事件
     *
     * @param args 数据查询后事件参数
     */
    @Override
    public void afterQueryData(AfterQueryDataEventArgs args) {
        super.afterQueryData(args);
        List<Map<String, Map<Object, DynamicObject>>> queryDataList = args.getQueryDataList();
        String personInfoNumber = null, pertspropNumber = null, perregionNumber = null, personNumber = null;
        for (Map<String, Map<Object, DynamicObject>> entitydata : queryDataList) {
            // Key lookup runs only while no person info key has been found, so normally it runs
            // once on the first row and is reused for the rest. If several entity keys contain the
            // same form key, the last one seen wins.
            if (personInfoNumber == null) {
                Set<String> entityNumbers = entitydata.keySet();
                for (String entityNumber : entityNumbers) {
                    if (entityNumber.contains("hspm_personinfo")) {
                        personInfoNumber = entityNumber;
                    }
                    if (entityNumber.contains(PersoninfoFieldEnum.HRPI_PERTSPROP.getFormKey())) {
                        pertspropNumber = entityNumber;
                    }
                    if (entityNumber.contains(PersoninfoFieldEnum.HRPI_PERREGION.getFormKey())) {
                        perregionNumber = entityNumber;
                    }
                    if (entityNumber.contains(PersoninfoFieldEnum.HRPI_PERSON.getFormKey())) {
                        personNumber = entityNumber;
                    }
                }
            }

            // A missing entity, or an empty map for it, yields null, and copyForNull then does
            // nothing for that source.
            DynamicObject personInfoDyn = getEntityDyn(entitydata, personInfoNumber);
            DynamicObject pertspropDyn = getEntityDyn(entitydata, pertspropNumber);
            DynamicObject perregionDyn = getEntityDyn(entitydata, perregionNumber);
            DynamicObject personDyn = getEntityDyn(entitydata, personNumber);
            copyForNull(pertspropDyn, personInfoDyn);
            copyForNull(perregionDyn, personInfoDyn);
            copyForNull(personDyn, personInfoDyn);
        }
    }

    /**
     * 将来源实体中同名同类型的字段值复制到人员信息中。
     *
     * @param sourceDyn 来源实体数据
     * @param targetDyn 人员信息数据
     */
    private void copyForNull(DynamicObject sourceDyn, DynamicObject targetDyn) {
        // For matching fields the value is copied even when it is null, so a null in the source
        // clears the target field.
        if (sourceDyn == null || targetDyn == null) {
            return;
        }

        BillEntityType sourceType = (BillEntityType) sourceDyn.getDynamicObjectType();
        BillEntityType targetType = (BillEntityType) targetDyn.getDynamicObjectType();

        // 得到动态属性
        DataEntityPropertyCollection sourceDynProperties = sourceType.getProperties();
        DataEntityPropertyCollection targetDynProperties = targetType.getProperties();

        for (IDataEntityProperty sourceDynProperty : sourceDynProperties) {
            String propName = sourceDynProperty.getName();
            // 仅复制同名同类型字段，排除多语言和描述字段
            if (targetDynProperties.containsKey(propName)
                    && targetDynProperties.get(propName).getPropertyType().equals(sourceDynProperty.getPropertyType())
                    && !HRStringUtils.equals(propName, "multilanguagetext")
                    && !HRStringUtils.equals(propName, "description")) {
                // For example, a field declared in both entities with the same property type is
                // copied, while a same-named field of a different type is left untouched.
                targetDyn.set(propName, sourceDyn.get(propName));
            }
        }
    }

    private DynamicObject getEntityDyn(Map<String, Map<Object, DynamicObject>> entitydata, String entityNumber) {
        DynamicObject entityDyn = null;
        Map<Object, DynamicObject> entityMap = entitydata.get(entityNumber);
        if (entityMap != null && !entityMap.isEmpty()) {
            // Each entity map is keyed by pk, and only the first value in iteration order is used;
            // any other records for that entity in the row are ignored.
            entityDyn = entityMap.values().stream().findFirst().orElse(null);
        }
        return entityDyn;
    }
}
