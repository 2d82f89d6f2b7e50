/*
 * Holds a file path and its size, stored as a long.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

public class FileBean {

    public String path;//文件地址
    public long size;//文件大小
}
