/*
 * Shows a cancellable progress dialog, then requests the personal data through the shared
 * HttpService. It logs the UserData it receives and dismisses the dialog when the request
 * completes or fails.
 */
package com.ixririo.ownerclient.profile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.http.HttpService;

import rx.Subscriber;

public class MyInfoActivity extends BaseActivity {

    private ProgressDialog pd;
    private HttpService httpInstance;

    private TextView mPhoneNOView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_my_profiles);


        loadInfo("13900000000");
    }

    private void loadInfo(String value) {
        Log.i("MyInfoActivity","------phoneNo: "+value);

        pd = new ProgressDialog(MyInfoActivity.this);
        pd.setCancelable(true);
        // Cancelling only hides the dialog; the request keeps running and its callbacks still
        // arrive.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        if (!pd.isShowing())
            pd.show();

        httpInstance = HttpService.getInstance();
        // The value passed in is only logged; the request itself carries no phone number.
        httpInstance.subscribe(httpInstance.getPersonalData(), new Subscriber<UserData>() {
            @Override
            public void onCompleted() {
                // pd is cleared after dismissal, so whichever terminal callback runs, this code
                // dismisses the dialog at most once.
                if (null != pd){
                    pd.dismiss();
                    pd = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("MyInfoActivity",String.valueOf(e.getMessage()));
                e.printStackTrace();
                if (null != pd){
                    pd.dismiss();
                    pd = null;
                }
            }

            @Override
            public void onNext(UserData userData) {

                // The result is only logged and never shown in the views.
                Log.i("MyInfoActivity",userData.toString());

            }
        });
    }
}
