/*
 * Builds server endpoint addresses from one base URL and lists fixed web page addresses. The base
 * is read from the sporter.url system property when the class loads and falls back to the built-in
 * default, so every URL_* value below is fixed at that moment and setting the property later
 * changes nothing.
 */
package com.action.hzzq.sporter.util;

public class UrlUtil {


    public static final String URL  = System.getProperty("sporter.url", "https://api.sportapp.example/v2.1");
    public static final String URL_HOMEPAGEAD = URL + "/activity.php";
    public static final String URL_ACTIVITY = URL + "/activity.php";
    public static final String URL_FORUM = URL + "/forum.php";
    public static final String URL_MESSAGE = URL + "/message.php";
    public static final String URL_TEAM = URL + "/team.php";
    public static final String URL_AD = URL + "/ad.php";
    public static final String URL_USER = URL + "/user.php";
    public static final String URL_INSURANCE = URL + "/insurance.php";
    public static final String URL_SETTING = URL + "/setting.php";
    public static final String URL_MINEINFORMATION= URL + "/mine.php";
    public static final String URL_CIRCLE = URL + "/hot.php";
    public static final String URL_UPPHOTO= URL + "/img.php";
    public static final String URL_UPLOAD= URL + "/upload.php";



    public static final String URL_LEVEL = "http://www.sportapp.example/appweb/level/";
    public static final String URL_FUWUXIEYI = "http://www.baidu.com";
    public static final String URL_XUKEXIEYI = "http://www.baidu.com";
    public static final String URL_YINSISHENGMING = "http://www.sportapp.example/app/privacy.html";
    public static final String URL_SHARE = "http://www.sportapp.example/dl/";

    //内部程序
    public static final String BASKETBALL_URL = "http://api.sportapp.example/bsapi/mini/basketball/v1.2/main.php";
    public static final int BASKETBALL_VERSIONCODE = 4;



}
