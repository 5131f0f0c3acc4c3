/*
 * Entity holding a single string identifier, which SafetyManagementInfoDao stores as the primary
 * key of a one-column table.
 */
package com.action.hzzq.sporter.greendao;

/**
 * 类描述：安全管理数据模型
 */
public class SafetyManagementInfo {

    /**
     * Must be set before saving, because the DAO binds it without a null check.
     */
    private String safety_management_id;

    public SafetyManagementInfo() {
    }

    public SafetyManagementInfo(String safety_management_id) {
        this.safety_management_id = safety_management_id;
    }

    public String getSafety_management_id() {
        return safety_management_id;
    }

    public void setSafety_management_id(String safety_management_id) {
        this.safety_management_id = safety_management_id;
    }

}
