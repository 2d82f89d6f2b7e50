/*
 * Persists chat messages in the transport table and reads them back through the Android SQLite
 * API. Each static method opens its own UccOpenHelper on the context from ContextHelper, runs one
 * statement and closes the database before returning, so no connection or state is kept between
 * calls. AddMT flattens the nested MessBean (imcc, command, request, message) into one row, and
 * the two query methods rebuild that nesting from the columns by position. The judge methods count
 * matching rows to tell whether a message is already stored, while the update and remove methods
 * pick rows by msgID.
 */
package chat.icloudsoft.userwebchatlib.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DbMessTransUtils {

    /**
     * Tag for the update results logged through LogUtil.
     */
    private static final String TAG = "DbMessTransUtils";

    /**
     * 新增一条数据到传输消息表中
     */
    public static void AddMT(MessBean data) {
        // A fresh helper is made on each call, and getWritableDatabase creates or upgrades the
        // database on first use, so the table and both voice columns exist before the insert.
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        //得到一个可写的数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        //往ContentValues对象存放数据，键-值对模式
        values.put("command", data.getImcc().getCommand().getCode());
        values.put("custimnumber", data.getImcc().getRequest().getCustimnumber());
        values.put("hostimnumber", data.getImcc().getRequest().getHostimnumber());
        values.put("msgID", data.getImcc().getRequest().getmsgID());
        values.put("sessionticket", data.getImcc().getRequest().getSessionticket());
        values.put("content", data.getImcc().getRequest().getMessage().getContent());
        values.put("datetime", data.getImcc().getRequest().getMessage().getDatetime());
        values.put("messagetype", data.getImcc().getRequest().getMessage().getMessagetype());
        values.put("msgflag", data.getImcc().getRequest().getMessage().getMsgflag());
        values.put("sequence", data.getImcc().getRequest().getSequence());
        values.put("positionFlag", data.getImcc().getRequest().getpositionFlag());
        values.put("imgPath", data.getImcc().getRequest().getimgPath());
        values.put("sendStatus", data.getImcc().getRequest().getsendStatus());
        values.put("voiceLeng", data.getImcc().getRequest().getvoiceLeng());
        values.put("voiceReadFlag", data.getImcc().getRequest().getvoiceReadFlag());
        //调用insert()方法插入数据
        db.insert(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, null, values);
        db.close();
    }

    /**
     * Returns every stored message in insertion order, or an empty list when the table has no
     * rows.
     */
    public static List<MessBean> QueryAllData() {
        List<MessBean> bean = new ArrayList<>();
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        //得到一个可读的数据库
        SQLiteDatabase db = helper.getReadableDatabase();
        //查找数据
        String sql = "select * from " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY + " order by _id asc";
        Cursor c = db.rawQuery(sql, null);
        // moveToNext starts before the first row, so the loop visits each row once and an empty
        // result skips the body.
        while (c.moveToNext()) {
            MessBean data = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
            // Columns are read by index to match the table layout: 0 is _id (skipped), 1 to 13
            // follow the CREATE statement, 14 is voiceLeng and 15 is voiceReadFlag, both added by
            // the ALTERs.
            command.setCode(c.getString(1));
            request.setCustimnumber(c.getString(2));
            request.setHostimnumber(c.getString(3));
            request.setmsgID(c.getString(4));
            request.setSessionticket(c.getString(5));
            message.setContent(c.getString(6));
            message.setDatetime(c.getString(7));
            message.setMessagetype(c.getString(8));
            message.setMsgflag(c.getString(9));
            request.setSequence(c.getString(10));
            request.setpositionFlag(c.getString(11));
            request.setimgPath(c.getString(12));
            request.setsendStatus(c.getString(13));
            request.setvoiceLeng(c.getString(14));
            request.setvoiceReadFlag(c.getString(15));
            // The beans are wired bottom-up so the returned MessBean has the same nesting that
            // AddMT reads from.
            request.setMessage(message);
            imcc.setCommand(command);
            imcc.setRequest(request);
            data.setImcc(imcc);
            bean.add(data);
        }
        c.close();
        db.close();
        return bean;
    }

    /**
     * Same row-to-bean rebuild as QueryAllData, limited to one customer and host pair.
     */
    public static List<MessBean> QueryCustIdData(String custId, String hostId) {
        List<MessBean> bean = new ArrayList<>();
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        //得到一个可读的数据库
        SQLiteDatabase db = helper.getReadableDatabase();
        //查找数据
        String sql = "select * from " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY
                + " where custimnumber like? and hostimnumber=? order by _id asc";
        // custimnumber is compared with LIKE, so any % or _ in custId works as a wildcard, while
        // hostimnumber must equal hostId.
        Cursor c = db.rawQuery(sql, new String[]{custId, hostId});
        while (c.moveToNext()) {
            MessBean data = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
            command.setCode(c.getString(1));
            request.setCustimnumber(c.getString(2));
            request.setHostimnumber(c.getString(3));
            request.setmsgID(c.getString(4));
            request.setSessionticket(c.getString(5));
            message.setContent(c.getString(6));
            message.setDatetime(c.getString(7));
            message.setMessagetype(c.getString(8));
            message.setMsgflag(c.getString(9));
            request.setSequence(c.getString(10));
            request.setpositionFlag(c.getString(11));
            request.setimgPath(c.getString(12));
            request.setsendStatus(c.getString(13));
            request.setvoiceLeng(c.getString(14));
            request.setvoiceReadFlag(c.getString(15));
            request.setMessage(message);
            imcc.setCommand(command);
            imcc.setRequest(request);
            data.setImcc(imcc);
            bean.add(data);
        }
        c.close();
        db.close();
        return bean;
    }


    /**
     * 判断当前获取到的数据是否是新消息
     */
    public static boolean judgeRepeatData(String datetime, String sequence) {
        List<MessBean> bean = new ArrayList<>();
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        //得到一个可读的数据库
        SQLiteDatabase db = helper.getReadableDatabase();
        //查找数据
        String sql = "select * from " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY
                + " where datetime like? and sequence=? order by _id asc";
        // datetime is matched with LIKE and sequence by equality, and only the number of matching
        // rows is used, not their contents.
        Cursor c = db.rawQuery(sql, new String[]{datetime, sequence});
        //获取搜寻数据量
        int getCount = c.getCount();
        c.close();
        db.close();
        // True means the pair is new: 0 matching rows gives true, and 1 or more gives false.
        return getCount <= 0;
    }

    /**
     * 判断当前服务器发来的数据量是否重复
     */
    public static boolean judgeRepeatServer(String datetime, String sequence) {
        List<MessBean> bean = new ArrayList<>();
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        //得到一个可读的数据库
        SQLiteDatabase db = helper.getReadableDatabase();
        //查找数据
        String sql = "select * from " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY
                + " where datetime like? and sequence=? order by _id asc";
        Cursor c = db.rawQuery(sql, new String[]{datetime, sequence});
        //获取搜寻数据量
        int getCount = c.getCount();
        c.close();
        db.close();
        // Allows one existing row, so a message already saved once still passes: 0 or 1 match
        // gives true, 2 gives false.
        return getCount <= 1;
    }

    /**
     * 判断表中是否还没有该MessageID的数据
     */
    public static boolean judgeMessageStautsData(String msgId) {
        List<MessBean> bean = new ArrayList<>();
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        //得到一个可读的数据库
        SQLiteDatabase db = helper.getReadableDatabase();
        //查找数据
        String sql = "select * from " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY
                + " where msgID like?  order by _id asc";
        // msgID is matched with LIKE, so a pattern character in msgId can match other ids.
        Cursor c = db.rawQuery(sql, new String[]{msgId});
        //获取搜寻数据量
        int getCount = c.getCount();
        c.close();
        db.close();
        // True when no row has this msgID, meaning the message has not been stored yet.
        return getCount <= 0;
    }

    /**
     * 根据MessageID更新客户发送状态
     */
    public static boolean UpdateUserSendStatus(String msgID, String value) {
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        //更新sendStatus属性
        values.put("sendStatus", value);
        // SQLite column names are case-insensitive, so "msgid" here names the same msgID column as
        // in the other methods, and every row with that id is updated.
        int result = db.update(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, values, "msgid =?", new String[]{msgID});
        db.close();
        LogUtil.showLogI(TAG, "result:" + result);
        // True when at least one row changed; an unknown msgID gives 0 and false.
        return result >= 1 ? true : false;
    }

    /**
     * 根据MessageID更新播放状态
     */
    public static boolean UpdateUserVoiceReadFlag(String msgID, String value) {
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        //更新voiceReadFlag属性
        values.put("voiceReadFlag", value);
        // Sets the flag on every row with this msgID, and the changed-row count decides the result
        // as in UpdateUserSendStatus.
        int result = db.update(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, values, "msgid =?", new String[]{msgID});
        db.close();
        LogUtil.showLogI(TAG, "result:" + result);
        return result >= 1 ? true : false;
    }

    /**
     * 根据MessageID更新内容本地路径
     */
    public static boolean UpdateUserContentPath(String msgID, String value) {
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        //更新content属性
        values.put("content", value);
        // Replaces the stored content with value on matching rows, so later queries return value
        // as the message content.
        int result = db.update(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, values, "msgID=?", new String[]{msgID});
        db.close();
        LogUtil.showLogI(TAG, "result:" + result);
        return result >= 1 ? true : false;
    }

    /**
     * 根据MessageID更新存储图片路径
     */
    public static boolean UpdateUserFilePath(String msgID, String value) {
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        //更新imgPath属性
        values.put("imgPath", value);
        // Only imgPath changes here; content keeps its value, unlike UpdateUserContentPath.
        int result = db.update(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, values, "msgID=?", new String[]{msgID});
        db.close();
        LogUtil.showLogI(TAG, "result:" + result);
        return result >= 1 ? true : false;
    }

    /**
     * 清空表中全部数据
     */
    public static boolean RemoveAllMessage() {
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        //得到一个可写的数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        //清空表中全部数据
        int result = db.delete(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, null, null);
        db.close();
        return result >= 1 ? true : false;
    }

    /**
     * 根据MessageID删除数据
     */
    public static boolean RemovePositionMessage(String value) {
        UccOpenHelper helper = new UccOpenHelper(ContextHelper.getContext());
        //得到一个可写的数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        //删除该MessageID对应的数据
        int result = db.delete(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, "msgid=?", new String[]{value});
        db.close();
        return result >= 1 ? true : false;
    }
}
