/*
 * Configures Excel import for the reward and punishment form. The default import type, locked UIs
 * and bill form id all come from the key enum registered for hspm_perrprecord. The override and
 * match fields are fixed to boid and person.
 */
package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/**
 * @desc: 奖惩信息导入插件
 */
public class PerrprecordImportPlugin extends InfoclassifyImportPlugin {


    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perrprecord").getDefaultImportType();
    }

    /**
     * 默认导入进行锁定的UI
     */
    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perrprecord").getDefaultLockUIs();
    }

    /**
     * 覆盖导入下，判断同一信息是否存在时，覆盖指定字段。
     */
    @Override
    public List<ComboItem> getOverrideFieldsConfig() {

        // Keys are the fields overwritten in override import. boid has no display label, while
        // person is shown with the localized employee-number label; the capacity of 16 only
        // presizes the map.
        Map<String, LocaleString> itemMap = new HashMap<>(16);
        itemMap.put("boid", null);
        itemMap.put("person", new LocaleString(ResManager.loadKDString("工号", "PercontactImportPlugin_0", "hr-hspm-opplugin")));
        return getOverrideFieldsConfig(itemMap);
    }

    /**
     * 覆盖及插入导入下，判断同一信息是否存在时的匹配字段。
     */
    @Override
    public String getDefaultKeyFields() {
        // Comma-separated, so an imported row counts as the same record only when both boid and
        // person match a stored one.
        return "boid,person";
    }

    /**
     * 单据模型标识
     */
    @Override
    public String getBillFormId() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perrprecord").getFormKey();
    }

}
