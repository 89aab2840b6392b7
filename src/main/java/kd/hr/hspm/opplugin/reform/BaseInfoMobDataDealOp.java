/*
 * Saves a person's basic info form by splitting it across three stored entities: hrpi_perregion,
 * hrpi_pertsprop and hrpi_person. Inside the operation transaction it loads each stored object
 * through the inherited getDbDynamicObject and saves them one after another. The overridden
 * getSingleDynamicObject maps the form's personinfo id to a person id and returns that person's
 * row for whichever entity the helper targets. When the person has no region or property row yet,
 * it first creates and saves an empty one. For any other entity it returns the personinfo row
 * merged with values from all three.
 */
package kd.hr.hspm.opplugin.reform;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.domian.repository.infoclassify.PersoninfoRepository;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;

/***
 * 基本信息单据数据处理operation
 *
 */
public class BaseInfoMobDataDealOp extends SingleLineMobDataDealOp{


    /**
     * Shared repository used for every lookup keyed by personinfo id or person id.
     */
    private final PersoninfoRepository personinfoRepository = PersoninfoRepository.getInstance();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        // The superclass runs first, so its transaction handling precedes the three entity saves
        // below.
        super.beginOperationTransaction(beginOperationTransactionArgs);
        // 获取从页面的到的数据变量
        DynamicObject dataEntity = beginOperationTransactionArgs.getDataEntities()[0];
        // 获取操作实体
        String entityName = dataEntity.getDataEntityType().getName();

        // 获取hrpi_perregion对象
        Tuple<Boolean, DynamicObject> boolDyRegion = getDbDynamicObject(dataEntity, "hrpi_perregion", getOriginNameByPageName(), false);
        // 获取hrpi_pertsprop对象
        Tuple<Boolean, DynamicObject> boolDyPertsprop = getDbDynamicObject(dataEntity, "hrpi_pertsprop", getOriginNameByPageName(), false);
        // 获取hrpi_person对象
        Tuple<Boolean, DynamicObject> boolDyPerson = getDbDynamicObject(dataEntity, "hrpi_person", getOriginNameByPageName(), false);

        // Only the object half of each tuple is used here; the Boolean flag is not read.
        DynamicObject dbPerregionDynamicObject = boolDyRegion.item2;
        DynamicObject dbPertspropDynamicObject = boolDyPertsprop.item2;
        DynamicObject dbPersonDynamicObject = boolDyPerson.item2;

        // 保存批量插入数据
        invokeSaveOrUpdate(beginOperationTransactionArgs,dataEntity,entityName,"hrpi_perregion",dbPerregionDynamicObject,false);
        // The saves run in the fixed order region, properties, person, each with the final flag
        // false.
        invokeSaveOrUpdate(beginOperationTransactionArgs,dataEntity,entityName,"hrpi_pertsprop",dbPertspropDynamicObject,false);
        invokeSaveOrUpdate(beginOperationTransactionArgs,dataEntity,entityName,"hrpi_person",dbPersonDynamicObject,false);
    }

    /**
     * Resolves the stored row for the helper's entity. The form's id is a personinfo key, which is
     * first mapped to a person id, and that person id then selects the region, property or person
     * row.
     */
    @Override
    public DynamicObject getSingleDynamicObject(DynamicObject dataEntity,HRBaseServiceHelper serviceHelper){
        // 获取主键id
        long pkId = dataEntity.getLong("id");
        // 获取主表信息
        DynamicObject personinfoDy = personinfoRepository.getPerNonInfo(pkId, "");
        // 获取主表id
        long personId = personinfoDy.getLong("person.id");
        // 判断entityName的名字
        if (serviceHelper.getEntityName().equals("hrpi_perregion")){

            // When the person has no region row yet, one is created and saved, and the query is
            // repeated so the caller receives the stored object rather than the generated one.
            DynamicObject dy = personinfoRepository.getPerregionByPersonid(personId,"");
            if (dy == null){
                generateNewDy(serviceHelper);
            }
            return personinfoRepository.getPerregionByPersonid(personId,"");

        } else if (serviceHelper.getEntityName().equals("hrpi_pertsprop")) {
            // Same create-then-requery sequence as for region rows.
            DynamicObject dy = personinfoRepository.getPertspropByPersonid(personId,"");
            if (dy == null){
                generateNewDy(serviceHelper);
            }
            return personinfoRepository.getPertspropByPersonid(personId,"");
        } else if (serviceHelper.getEntityName().equals("hrpi_person")) {
            // Person rows are only read here; there is no create step for them.
            return personinfoRepository.getPersonById(personId,"");
        }else {
            // Any other entity gets the merged personinfo view built by getPersonInfo.
            return getPersonInfo(dataEntity);
        }

    }

    /**
     * Creates and saves an empty row for the helper's entity, linked to the person through the ids
     * carried in operateOption. It returns nothing, so callers must query again to obtain the row.
     */
    private void generateNewDy(HRBaseServiceHelper serviceHelper){
        DynamicObject dbDy = serviceHelper.generateEmptyDynamicObject();
        // operateOption中获取人员主键、人员信息主键、人员模型主键，并赋值给动态对象
        Map<String, Object> perIdMap = buildPersonModelId(operateOption);
        PersonModelUtil.setPersonModelValue(dbDy,perIdMap);
        // initstatus is set only on entity types that declare that property; other types are left
        // without it.
        if(dbDy.getDataEntityType().getProperties().containsKey("initstatus")){
            // 构建初始化状态
            dbDy.set("initstatus", "2");
        }
        // The attachment service takes a map from entity name to rows; here it holds a single
        // entry with one row.
        Map<String, DynamicObjectCollection> attachMap = new HashMap<>(16);
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.add(dbDy);
        attachMap.put(serviceHelper.getEntityName(), collection);
        attacheHandlerService.invokeSaveOrUpdate(attachMap);
    }

    // 做查询拼接
    private DynamicObject getPersonInfo(DynamicObject dataEntity) {
        // Copies values from the three related rows in the order properties, region, person, so a
        // property name present in several ends with the last copy. For example, a field shared by
        // hrpi_pertsprop and hrpi_person keeps the hrpi_person value.
        long pkId = dataEntity.getLong("id");
        // 获取主表信息
        DynamicObject personinfoDy = personinfoRepository.getPerNonInfo(pkId, "");
        // 获取主表id
        long personId = personinfoDy.getLong("person.id");
        // 获取人员属性集合
        DataEntityPropertyCollection mainProperties = personinfoDy.getDynamicObjectType().getProperties();
        // 获取人员属性信息hrpi_pertsprop
        DynamicObject pertspropDy = personinfoRepository.getPertspropByPersonid(personId);
        // 将pertspropDy中的属性值设置到personinfoDy中
        setPersoninfoPropertyValue(personinfoDy, mainProperties, pertspropDy);
        // 获取地区信息hrpi_perregion
        DynamicObject perregionDy = personinfoRepository.getPerregionByPersonid(personId);
        // 将perregionDy中的属性值设置到personinfoDy中
        setPersoninfoPropertyValue(personinfoDy, mainProperties, perregionDy);
        // 获取人员基本信息hrpi_person
        DynamicObject personDy = personinfoRepository.getPersonById(personId);
        // 将personDy中的属性值设置到personinfoDy中
        setPersoninfoPropertyValue(personinfoDy, mainProperties, personDy);
        // The returned object is the personinfo row changed in place; nothing here saves the
        // merged values.
        return personinfoDy;
    }

    /**
     * 将关联对象中同名属性的值拷贝到主对象（多语言文本除外）
     */
    private void setPersoninfoPropertyValue(DynamicObject personinfoDy,
                                            DataEntityPropertyCollection mainProperties,
                                            DynamicObject relateDy) {
        // An empty related row is skipped, leaving the personinfo values as they were.
        if (!HRObjectUtils.isEmpty(relateDy)) {
            for (IDataEntityProperty property : relateDy.getDynamicObjectType().getProperties()) {
                String propName = property.getName();
                // Only names that the personinfo type also declares are copied, and
                // multilanguagetext is always excluded, so other related values are dropped.
                if (mainProperties.containsKey(propName) && !HRStringUtils.equals(propName, "multilanguagetext")) {
                    personinfoDy.set(propName,relateDy.get(propName));
                }
            }
        }
    }
}
