package chat.icloudsoft.userwebchatlib.data.bean;

/**
 * One named parameter passed as a key and value pair.
 */
public class PropertyBean {
    public String key;//参数名称
    public String value;//参数信息
}
