/*
 * Shows three variants of a custom-layout AlertDialog and routes button taps to a
 * DialogEventCallBack. Each method shows the dialog at once and passes the resulting dialog to
 * every callback. No handler here dismisses it, so the callback has to. Close and cancel both map
 * to eventCancel, and ok maps to eventOk with the typed text in the edit variant and null
 * otherwise.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;

public class DialogManager {

    /**
     * Confirm dialog with the given description. Back press and outside touches keep AlertDialog's
     * default cancelable behaviour, which closes the dialog without calling the callback.
     */
    public static void TwoDialog(Context context, String desc, final DialogEventCallBack call) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.over_all_two_dialog, null);
        Button cancel = (Button) view.findViewById(R.id.over_all_two_dialog_cancel_btn);
        Button close = (Button) view.findViewById(R.id.over_all_two_dialog_close_btn);
        Button ok = (Button) view.findViewById(R.id.over_all_two_dialog_sure_btn);
        TextView content = (TextView) view.findViewById(R.id.over_all_two_dialog_desc);
        content.setText(desc);
        builder.setView(view);
        // show() builds and displays the dialog; the returned instance is the one every listener
        // hands to the callback.
        final AlertDialog show = builder.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.eventCancel(show);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.eventOk(show,null);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.eventCancel(show);
            }
        });
    }

    /**
     * Same pattern with an EditText, whose text is delivered through eventOk.
     */
    public static void TwoEditDialog(Context context, String desc, final DialogEventCallBack call) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.all_over_edit_dialog, null);
        Button cancel = (Button) view.findViewById(R.id.all_over_edit_dialog_cancel_btn);
        Button close = (Button) view.findViewById(R.id.all_over_edit_dialog_close_btn);
        Button ok = (Button) view.findViewById(R.id.all_over_edit_dialog_sure_btn);
        TextView desc_tv = (TextView) view.findViewById(R.id.all_over_edit_dialog_desc_tv);
        final EditText mEtContent = (EditText) view.findViewById(R.id.all_over_edit_dialog_conten_et);
        desc_tv.setText(desc);
        builder.setView(view);
        final AlertDialog show = builder.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.eventCancel(show);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so it is whatever the field holds then, possibly
                // empty.
                String content = mEtContent.getText().toString();
                call.eventOk(show,content);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.eventCancel(show);
            }
        });
    }

    /**
     * Reuses the two-button layout but makes the dialog non-cancelable by back press or outside
     * touch, and hides the cancel button. The close button remains the way to reach eventCancel.
     */
    public static void TwoNoCancelDialog(Context context, String desc, final DialogEventCallBack call) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.over_all_two_dialog, null);
        Button cancel = (Button) view.findViewById(R.id.over_all_two_dialog_cancel_btn);
        Button close = (Button) view.findViewById(R.id.over_all_two_dialog_close_btn);
        Button ok = (Button) view.findViewById(R.id.over_all_two_dialog_sure_btn);
        TextView content = (TextView) view.findViewById(R.id.over_all_two_dialog_desc);
        content.setText(desc);
        builder.setView(view);
        final AlertDialog show = builder.show();
        show.setCancelable(false);
        // With cancelable off, only the close and ok buttons can end the dialog, and only if the
        // callback dismisses it.
        show.setCanceledOnTouchOutside(false);        cancel.setVisibility(View.GONE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.eventCancel(show);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.eventOk(show,null);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.eventCancel(show);
            }
        });
    }
}
