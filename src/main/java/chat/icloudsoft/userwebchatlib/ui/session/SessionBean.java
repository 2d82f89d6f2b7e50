/*
 * Holds one chat user's session attributes as plain strings, with fields matching those the
 * network server exchanges. The property list is kept only as a JSON string: the setter serializes
 * a list into it and the getter parses a fresh list from it on every call. So the Serializable
 * bean carries just strings, and a list returned by the getter stays detached from the bean until
 * it is passed back to the setter.
 */
package chat.icloudsoft.userwebchatlib.ui.session;

import chat.icloudsoft.userwebchatlib.data.bean.PropertyBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 session bean,与网络服务器接口对应
 */

public class SessionBean implements Serializable {
    /**
     * 会话id
     */
    private String attrHostNum;
    /**
     * 用户id 座席为桶id
     */
    private String attrUserId;
    /**
     * 用户昵称
     */
    private String attrNickName;
    /**
     * 性别
     */
    private String attrGender;
    /**
     * 生日
     */
    private String attrBirthday;
    /**
     * 城市
     */
    private String attrUserCity;
    /**
     * 本地ip
     */
    private String attrLocalIP;
    /**
     * 头像地址
     */
    private String attrAvatarUrl;
    /**
     * 消息标记
     */
    private String attrMessageFlag;

    /**
     * 属性参数JSON<br>
     * 格式:<br>
     * { "propertyId": "属性唯一ID", "attrName": "属性名称", "attrValue": "属性值" }
     */
    private String attrParams;

    public String getAttrHostNum() {
        return attrHostNum;
    }

    public void setAttrHostNum(String attrHostNum) {
        this.attrHostNum = attrHostNum;
    }

    public String getAttrUserId() {
        return attrUserId;
    }

    public void setAttrUserId(String attrUserId) {
        this.attrUserId = attrUserId;
    }

    public String getAttrNickName() {
        return attrNickName;
    }

    public void setAttrNickName(String attrNickName) {
        this.attrNickName = attrNickName;
    }

    public String getAttrGender() {
        return attrGender;
    }

    public void setAttrGender(String attrGender) {
        this.attrGender = attrGender;
    }

    public String getAttrBirthday() {
        return attrBirthday;
    }

    public void setAttrBirthday(String attrBirthday) {
        this.attrBirthday = attrBirthday;
    }

    public String getAttrUserCity() {
        return attrUserCity;
    }

    public void setAttrUserCity(String attrUserCity) {
        this.attrUserCity = attrUserCity;
    }

    public String getAttrLocalIP() {
        return attrLocalIP;
    }

    public void setAttrLocalIP(String attrLocalIP) {
        this.attrLocalIP = attrLocalIP;
    }

    public String getAttrAvatarUrl() {
        return attrAvatarUrl;
    }

    public void setAttrAvatarUrl(String attrAvatarUrl) {
        this.attrAvatarUrl = attrAvatarUrl;
    }

    public String getAttrMessageFlag() {
        return attrMessageFlag;
    }

    public void setAttrMessageFlag(String attrMessageFlag) {
        this.attrMessageFlag = attrMessageFlag;
    }

    /**
     * Parses attrParams anew on each call, so changing the returned list does not change the bean;
     * call setAttrParams to store changes.
     */
    public List<PropertyBean> getAttrParams() {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds PropertyBean elements instead of generic maps.
        Type type = new TypeToken<ArrayList<PropertyBean>>() {
        }.getType();
        return new Gson().fromJson(attrParams, type);
    }

    public void setAttrParams(List<PropertyBean> attrParams) {
        // Replaces the whole stored JSON; a list of two beans becomes a two-element JSON array of
        // objects.
        this.attrParams = new Gson().toJson(attrParams);
    }
}
