/*
 * Holds only a personal_folder_id string, which PersonalFolderInfoDao uses as the primary key of
 * its one-column table; the no-argument constructor leaves it null.
 */
package com.action.hzzq.sporter.greendao;

/**
 * 类描述：个人文件夹数据模型
 */
public class PersonalFolderInfo {

    private String personal_folder_id;

    public PersonalFolderInfo() {
    }

    public PersonalFolderInfo(String personal_folder_id) {
        this.personal_folder_id = personal_folder_id;
    }

    public String getPersonal_folder_id() {
        return personal_folder_id;
    }

    public void setPersonal_folder_id(String personal_folder_id) {
        this.personal_folder_id = personal_folder_id;
    }

}
