/*
 * Receives messages from a web page through handler(). It strips every backslash from the raw
 * string, parses the rest into a string map with FormValidator.jsonToMap, and passes the map to
 * the ResultListener if one is set. The JsCallback argument is not used.
 */
package com.ixririo.ownerclient.comm.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixririo.ownerclient.comm.h5.H5Activity;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.web.JsCallback;
import com.ixririo.ownerclient.comm.web.WebHandler;

import java.util.Map;

public class H5MessageHandler implements WebHandler {
    private Context context;
    private ResultListener listener;

    /**
     * Each constructor sets only one field. Here the listener stays null until setOnReultLinstener
     * is called; the other constructor leaves the context null.
     */
    public H5MessageHandler(Context context) {
        this.context = context;
    }

    public H5MessageHandler(ResultListener source) {
        this.listener = source;
    }

    public void setOnReultLinstener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void handler(String data, JsCallback callback) {
        // Every backslash is removed before parsing, e.g. {\"a\":\"1\"} becomes {"a":"1"}.
        String message = data.replace("\\", "");
        Log.i("", "handler = H5, data from web = " + message);
        Map<String, String> result = FormValidator.jsonToMap(message);
        // With no listener set, the message is parsed and then dropped.
        if (this.listener != null) {
            this.listener.noifyData(result);
        }

    }

    private void dispatch(Map<String, String> data) {
        int type = Integer.parseInt(data.get("type"));

        switch (type) {
            case 7: // 跳转到h5页面
                Intent intent = new Intent(context, H5Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("", data.get("linkStr"));
                context.startActivity(intent);
                break;
            case 9:
                Long couponId = Long.parseLong(data.get("couponId"));
                Long couponMoney = Long.parseLong(data.get("couponMoney"));
                break;
        }
    }

    /**
     * Receives the parsed key/value map for each message.
     */
    public interface ResultListener {
        void noifyData(Map<String, String> data);
    }
}
