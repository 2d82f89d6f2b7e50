/*
 * A static hand-off: the sender sets mImageList before starting the preview, which then reads it
 * back.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.data.bean.ImageBean;

import java.util.List;

/**
 * Images handed from the chat list to the preview screen.
 */
public class DataTemp {
    public static List<ImageBean> mImageList;
}
