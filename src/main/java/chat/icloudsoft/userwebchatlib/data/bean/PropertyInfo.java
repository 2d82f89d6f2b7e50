package chat.icloudsoft.userwebchatlib.data.bean;

import java.io.Serializable;

/**
 * Serializable so it can be put in an Intent or Bundle; params is kept as a single string.
 */
public class PropertyInfo implements Serializable{

    public String imUserNick;//昵称
    public String phone;//电话
    public String imUserIP;//用户IP地址
    public String imUserBirthday;//生日
    public String imUserCityId;//城市ID
    public String imUserGender;//性别
    public String strIMUserheadimgurl;//头像
    public String params;

}
