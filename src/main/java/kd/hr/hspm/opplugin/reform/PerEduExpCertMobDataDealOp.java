/*
 * Looks up the file view configuration named by the operation's cnfid variable through the hr.hspm
 * IFileViewConfigService and returns the main entry whose pagenumber is hspm_pereduexp_pref. An
 * empty map comes back when the response has no data, no entries, or no matching entry.
 */
package kd.hr.hspm.opplugin.reform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/***
 * 证书列表数据处理operation
 */
public class PerEduExpCertMobDataDealOp extends MulLineMobDataDealOp{


    /***
     * 获取tab页签中信息
     */
    public Map<String,Object> getTabList(){
        // 调用档案视图配置服务查询配置信息
        String cnfid = getOption().getVariableValue("cnfid");
        Map<String, Object> tabList = new HashMap<>();
        HashMap<Object, Object> hashMap = new HashMap<>();
        // Long.parseLong throws a NumberFormatException when cnfid is absent or not numeric.
        hashMap.put("configId",Long.parseLong(cnfid));
        hashMap.put("employeeself","1");
        Object invokeBizService = HRMServiceHelper.invokeBizService("hr", "hspm", "IFileViewConfigService", "getFileViewById", hashMap);
        HashMap<String,Object> data = (HashMap<String, Object>) ((HashMap<String, Object>) invokeBizService).get("data");
        // A null or empty data map ends the lookup with an empty result.
        if (data == null || data.size() == 0){
            return tabList;
        }
        List<Map<String,Object>> mainentryList = (List<Map<String, Object>>) data.get("mainentry");
        if (mainentryList == null || mainentryList.size() == 0){
            return tabList;
        }
        // Only the first matching entry is returned; later duplicates are ignored.
        Optional<Map<String, Object>> first = mainentryList.stream()
                .filter(mainentry -> mainentry.get("pagenumber").equals("hspm_pereduexp_pref"))
                .findFirst();
        if(first.isPresent()){
            tabList = first.get();
        }

        return tabList;
    }

}
