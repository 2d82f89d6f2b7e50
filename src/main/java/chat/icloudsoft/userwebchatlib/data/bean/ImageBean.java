/*
 * Holds an image path and a string flag for its orientation.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

public class ImageBean  {
    public String path;
    public String imgPositionFlag;//图片方向标记

}
