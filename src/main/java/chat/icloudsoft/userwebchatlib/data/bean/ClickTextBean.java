/*
 * Holds a clickable entry's title, hint text, click type and click payload.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

public class ClickTextBean {
    public String title;    // 标题名称
    public String desc;     //用于描述及提示
    public String clickType;//响应点击的类型
    public String click;    //响应点击的内容
}
