/*
 * Receives DialogManager button taps; eventOk's desc is null except from TwoEditDialog.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.app.Dialog;

public interface DialogEventCallBack {
   void eventCancel(Dialog dialog);

    void eventOk(Dialog dialog, String desc);
}
