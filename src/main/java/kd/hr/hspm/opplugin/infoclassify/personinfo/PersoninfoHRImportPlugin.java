/*
 * Adjusts person info import in two phases. Before loading, filters on person.number are rewritten
 * as person.id filters, using the ids of effective hrpi_person records found for those numbers.
 * After loading, each loaded person info record is filled with non-null values from that person's
 * pertsprop, perregion and hrpi_person records, for fields that person info also declares. The
 * fill order is pertsprop, perregion, then person, so the person record wins where fields overlap.
 */
package kd.hr.hspm.opplugin.infoclassify.personinfo;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.domian.repository.infoclassify.PersoninfoRepository;
import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRImportPlugin;
import kd.hr.impt.common.plugin.AfterLoadEntityEventArgs;
import kd.hr.impt.common.plugin.BeforeLoadEntityEventArgs;
import kd.hrmp.hrpi.common.util.HRPIDynamicObjectUtil;

/**
 * @desc: 人员导入插件
 */
public class PersoninfoHRImportPlugin extends InfoClassifyHRImportPlugin {

    /**
     * Repository used after loading to fetch pertsprop, perregion and person records by person id.
     */
    private final PersoninfoRepository personinfoRepository = PersoninfoRepository.getInstance();

    private static final Log LOGGER = LogFactory.getLog(PersoninfoHRImportPlugin.class);


    /**
     * 导入数据查询时的过滤条件构建前
     *
     * @param args 导入数据查询加载Entity, 可以拿到所有属性字段的过滤条件进行修改或条件新增
     */
    @Override
    public void beforeLoadEntity(BeforeLoadEntityEventArgs args) {
        super.beforeLoadEntity(args);
        List<QFilter> qFilters = args.getqFilters();

        //根据number获取人员id
        List<String> numberList = getNumberList(qFilters);
        // Numbers come only from person.number filters. The person query and getEffectPersonList
        // narrow them to effective records before each number is mapped to its id.
        DynamicObject[] personDynArr = getPersonDataByNumber(numberList);
        List<DynamicObject> effectPersonList = super.getEffectPersonList(personDynArr);
        // toMap expects one effective person per number; two with the same number make it throw
        // IllegalStateException.
        Map<String, Long> numberVsIdMap = effectPersonList.stream().collect(Collectors.toMap(dyn -> dyn.getString("number"), dyn -> dyn.getLong("id")));

        // Uses an index-based loop so each matching filter can be replaced in place in the event's
        // list, keeping the other filters and their order.
        for (int i = 0; i < qFilters.size(); i++) {
            QFilter qFilter = qFilters.get(i);
            //获取number的filter进行修改
            boolean isNumberFilter = HRStringUtils.equals("person.number", qFilter.getProperty());
            // For example, a filter person.number = 1001 becomes person.id = the id mapped to
            // 1001. A number with no effective person maps to null.
            if (isNumberFilter) {
                Object value = qFilter.getValue();
                //替换number的过滤条件为id过滤条件
                qFilters.set(i, new QFilter("person.id", "=", numberVsIdMap.get(value)));
            }
        }

    }


    /**
     * 导入数据查询后，对查询的数据做自定义处理
     *
     * @param args 包括查询的主实体数据
     */
    @Override
    public void afterLoadEntity(AfterLoadEntityEventArgs args) {
        List<DynamicObject[]> listDys = args.getListDys();
        // There is nothing to fill when no arrays were loaded. Only the first array, holding the
        // main entity records, is processed.
        if (null == listDys || listDys.size() == 0) {
            return;
        }
        DynamicObject[] personInfoArr = listDys.get(0);
        // An empty main array is logged and skipped. Otherwise its first element supplies the
        // property set used for every record, so all records are treated as sharing that type.
        if (HRArrayUtils.isEmpty(personInfoArr)) {
            LOGGER.warn("personInfoArr is empty");
            return;
        }

        //获取人员id集合
        List<Long> personIds = Arrays.stream(personInfoArr)
                .map(personInfo -> HRPIDynamicObjectUtil.getBasicDataValue(personInfo, "person"))
                .collect(Collectors.toList());
        //获取主要属性集合
        DataEntityPropertyCollection mainProperties = personInfoArr[0].getDynamicObjectType().getProperties();

        //获取导入人员对应的pertsprop信息
        DynamicObject[] pertspropDys = this.personinfoRepository.listPertspropByPersonIds(personIds);
        // A person may have several pertsprop or perregion records. The merge function keeps the
        // first one returned, so only that record is copied.
        Map<Long, DynamicObject> personIdPertspropDyMap = Arrays.stream(pertspropDys)
                .collect(Collectors.toMap(pertsprop -> HRPIDynamicObjectUtil.getBasicDataValue(pertsprop, "person"),
                        Function.identity(), (pertsprop1, pertsprop2) -> pertsprop1));

        //获取导入人员对应的perregion信息
        DynamicObject[] perregionDys = this.personinfoRepository.listPerregionByPersonIds(personIds);
        Map<Long, DynamicObject> personIdPerregionDyMap = Arrays.stream(perregionDys)
                .collect(Collectors.toMap(perregion -> HRPIDynamicObjectUtil.getBasicDataValue(perregion, "person"),
                        Function.identity(), (perregion1, perregion2) -> perregion1));

        //获取人员基本信息
        DynamicObject[] personDys = this.personinfoRepository.listPersonByIds(personIds);
        // Person records are keyed by their own id with no merge function, so the ids returned by
        // listPersonByIds must be unique.
        Map<Long, DynamicObject> personIdPersonDyMap = Arrays.stream(personDys)
                .collect(Collectors.toMap(person -> person.getLong("id"), Function.identity()));


        // 将pertsprop/perregion/人员基本信息中对应的字段值存入到人员信息中
        Arrays.stream(personInfoArr).forEach(personInfo ->
        {
            // Each record looks up its person id in the three maps. A missing entry gives null,
            // which setPersoninfoPropertyValue ignores.
            long personId = HRPIDynamicObjectUtil.getBasicDataValue(personInfo, "person");

            DynamicObject pertspropDy = personIdPertspropDyMap.get(personId);
            setPersoninfoPropertyValue(personInfo, mainProperties, pertspropDy);

            DynamicObject perregionDy = personIdPerregionDyMap.get(personId);
            setPersoninfoPropertyValue(personInfo, mainProperties, perregionDy);

            DynamicObject personDy = personIdPersonDyMap.get(personId);
            // Applied last, so person values overwrite same-named values taken from pertsprop and
            // perregion.
            setPersoninfoPropertyValue(personInfo, mainProperties, personDy);
        });

    }


    /**
     * 将其他表单的动态表单中对应动态字段值赋值给人员信息表单
     *
     * @param personinfoDy   人员信息动态实体对象
     * @param mainProperties 人员信息的主要属性
     * @param relateDy       关联的其他实体的动态实体对象
     */
    private void setPersoninfoPropertyValue(DynamicObject personinfoDy, DataEntityPropertyCollection mainProperties, DynamicObject relateDy) {
        // Unlike the export copy, there is no property type check here: a field is copied whenever
        // person info declares the same name.
        if (HRObjectUtils.isEmpty(relateDy)) {
            return;
        }
        for (IDataEntityProperty property : relateDy.getDynamicObjectType().getProperties()) {
            String propName = property.getName();
            //id字段不需要赋值
            if (HRStringUtils.equals("id", propName)) {
                continue;
            }
            // Null source values are skipped, so they never clear a value already on the person
            // info record.
            if (null == relateDy.get(propName)) {
                continue;
            }
            //多语言的字段不需要赋值
            if (HRStringUtils.equals(propName, "multilanguagetext")) {
                continue;
            }
            if (!mainProperties.containsKey(propName)) {
                continue;
            }
            personinfoDy.set(propName, relateDy.get(propName));
        }

    }


    //获取过滤器中所有number
    private List<String> getNumberList(List<QFilter> qFilters) {
        // Collects the non-null values of person.number filters, cast to String. Other filters are
        // ignored, and the list is empty when none match.
        List<String> numberList = Lists.newArrayListWithExpectedSize(qFilters.size());
        for (QFilter qFilter : qFilters) {
            //获取number的filter
            boolean isNumberFilter = HRStringUtils.equals("person.number", qFilter.getProperty());
            if (isNumberFilter) {
                Object value = qFilter.getValue();
                if (Objects.nonNull(value)) {
                    numberList.add((String) value);
                }
            }
        }
        return numberList;
    }

    // 根据人员编号集合获取人员信息
    private DynamicObject[] getPersonDataByNumber(List<String> numberList) {
        HRBaseServiceHelper personHelper = new HRBaseServiceHelper("hrpi_person");
        // Returns only records whose number is in the list and that pass all three status filters,
        // with the status codes used exactly as given.
        QFilter isCurrentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter dataStatusFilter = new QFilter("datastatus", "=", "1");
        QFilter initStatusFilter = new QFilter("initstatus", "=", "2");
        QFilter numberFilter = new QFilter("number", "in", numberList);
        return personHelper.query(new QFilter[]{isCurrentVersionFilter, dataStatusFilter, initStatusFilter, numberFilter});
    }


}
