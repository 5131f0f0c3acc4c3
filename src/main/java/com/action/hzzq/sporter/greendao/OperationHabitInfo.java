/*
 * Entity for one row of the OPERATION_HABIT_INFO table that OperationHabitInfoDao reads and
 * writes. It holds a text primary key, a login user guid, a for_activity_name value, five
 * general-purpose text slots and a timestamp string, all as plain fields with getters and setters.
 */
package com.action.hzzq.sporter.greendao;

/**   
 * 类描述：用户的操作习惯
 */

public class OperationHabitInfo {

    /**
     * Used as the table's primary key, which is declared NOT NULL, so it must be set before the
     * DAO binds this object. The no-argument constructor leaves it null.
     */
    private String operationhabit_id;
    private String login_user_guid;
    private String for_activity_name;
    /**
     * key_1 to key_5 map to columns KEY_1 to KEY_5, and each may be null, which the DAO stores as
     * SQL NULL.
     */
    private String key_1;
    private String key_2;
    private String key_3;
    private String key_4;
    private String key_5;
    private String add_timestamp;

    public OperationHabitInfo() {
    }

    public OperationHabitInfo(String operationhabit_id) {
        this.operationhabit_id = operationhabit_id;
    }

    /**
     * Argument order matches the column order, indexes 0 to 8, that the DAO's readEntity passes
     * in.
     */
    public OperationHabitInfo(String operationhabit_id, String login_user_guid,
                              String for_activity_name, String key_1, String key_2,
                              String key_3, String key_4, String key_5, String add_timestamp) {
        this.operationhabit_id = operationhabit_id;
        this.login_user_guid = login_user_guid;
        this.for_activity_name = for_activity_name;
        this.key_1 = key_1;
        this.key_2 = key_2;
        this.key_3 = key_3;
        this.key_4 = key_4;
        this.key_5 = key_5;
        this.add_timestamp = add_timestamp;
    }

    public String getOperationhabit_id() {
        return operationhabit_id;
    }

    /**
     * Changing the id of an object already in the table makes later updates target the row with
     * the new key, not the old one.
     */
    public void setOperationhabit_id(String operationhabit_id) {
        this.operationhabit_id = operationhabit_id;
    }

    public String getLogin_user_guid() {
        return login_user_guid;
    }

    public void setLogin_user_guid(String login_user_guid) {
        this.login_user_guid = login_user_guid;
    }

    public String getFor_activity_name() {
        return for_activity_name;
    }

    public void setFor_activity_name(String for_activity_name) {
        this.for_activity_name = for_activity_name;
    }

    public String getKey_1() {
        return key_1;
    }

    public void setKey_1(String key_1) {
        this.key_1 = key_1;
    }

    public String getKey_2() {
        return key_2;
    }

    public void setKey_2(String key_2) {
        this.key_2 = key_2;
    }

    public String getKey_3() {
        return key_3;
    }

    public void setKey_3(String key_3) {
        this.key_3 = key_3;
    }

    public String getKey_4() {
        return key_4;
    }

    public void setKey_4(String key_4) {
        this.key_4 = key_4;
    }

    public String getKey_5() {
        return key_5;
    }

    public void setKey_5(String key_5) {
        this.key_5 = key_5;
    }

    public String getAdd_timestamp() {
        return add_timestamp;
    }

    public void setAdd_timestamp(String add_timestamp) {
        this.add_timestamp = add_timestamp;
    }
}
