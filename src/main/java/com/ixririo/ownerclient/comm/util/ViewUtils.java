/*
 * Static helpers that the screens call directly; apart from the fixed keypad labels, none keeps
 * state between calls. Toasts go through the application context, so no activity is needed. The
 * loading overlay is found again by its image id, which lets showLoading and hideLoading pair up
 * on the same parent. The dialog helpers build CustomDialog2, BaseDialog or CustomDialog builders:
 * most show at once, while the BaseDialog and CustomDialog builders are handed back for the caller
 * to finish. The rest styles text with spans, sets tab margins and backgrounds, handles a returned
 * picture and sends a share intent.
 */
package com.ixririo.ownerclient.comm.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixririo.ownerclient.MaLiApplication;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.widget.BaseDialog;
import com.ixririo.ownerclient.comm.widget.CustomDialog;
import com.ixririo.ownerclient.comm.widget.CustomDialog2;
import com.ixririo.ownerclient.comm.widget.NumberPopup;
import com.ixririo.ownerclient.profile.presenter.ProfilePresenter;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;

/**
 * View helpers shared by the screens: toasts, inflating, list layouts, the soft keyboard, the
 * loading overlay, the app's dialogs and styled text.
 */
public class ViewUtils {

    /**
     * Twelve key labels, in the order they are handed to NumberPopup; '.' and 'del' sit either
     * side of 0.
     */
    private static final String[] NUMBER_KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "del"};

    public static void showToast(String message) {
        // Null and empty messages are dropped silently, so a caller may pass an error text that
        // might be missing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The application context lets a toast appear from code that holds no activity.
        Toast.makeText(MaLiApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void toast(String message) {
        showToast(message);
    }

    public static View inflateView(Context context, int layoutRes) {
        // With a null root, the layout's own layout_ params are not applied until the view is
        // added to a parent.
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    /**
     * 1 (VERTICAL) a vertical list, 0 (HORIZONTAL) a horizontal one, more a grid of that many
     * columns.
     */
    public static void setupLayoutManager(Context context, RecyclerView recyclerView, int type) {
        // E.g. type 3 gives a three-column grid, while 0 and 1 are passed straight through as the
        // linear orientation.
        if (type == LinearLayoutManager.VERTICAL || type == LinearLayoutManager.HORIZONTAL) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, type, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, type));
        }
    }

    // ---------- soft keyboard ----------

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The service can come back null, hence the check before use.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Closes the keyboard of the field and takes the focus from it, so it does not open again until
     * the field is tapped.
     */
    public static void disableSoftInput(EditText editText) {
        hideSoftInput(editText);
        // Hiding comes first, while the field still holds its window token and focus.
        editText.clearFocus();
    }

    /**
     * Whether a touch falls outside the focused input field, so the keyboard should close.
     */
    public static boolean shouldHideInput(View view, MotionEvent event) {
        // Anything but an EditText never closes the keyboard.
        if (!(view instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        // Window coordinates, which the touch position is compared against.
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        // The comparisons are strict, so the edges count as outside; e.g. for a field at left 100
        // and width 200, x 150 keeps the keyboard while x 300 or 350 closes it.
        return !(event.getX() > left && event.getX() < left + view.getWidth()
                && event.getY() > top && event.getY() < top + view.getHeight());
    }

    /**
     * Height of the part of the window the keyboard covers (0 when it is closed).
     */
    public static int getKeyboardHeight(View view) {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        // E.g. a root 1920 px high with the visible frame ending at 1200 gives 720.
        int height = view.getRootView().getHeight() - visible.bottom;
        // Clamped so that a visible frame reaching past the root never yields a negative height.
        return height > 0 ? height : 0;
    }

    // ---------- loading overlay ----------

    /**
     * Lays the loading animation (layout_loading) over the parent, as BaseActivity does.
     */
    public static void showLoading(ViewGroup parent) {
        // An overlay already on this parent is removed first, so repeated calls leave only one.
        hideLoading(parent);
        // Passing the parent supplies layout params, and false keeps it unattached, so the addView
        // below is the only attach.
        View loading = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading, parent, false);
        parent.addView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((AnimationDrawable) loading.findViewById(R.id.iv_custome_loading).getBackground()).start();
    }

    public static void hideLoading(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // Searches the parent's whole subtree for the animated image; finding none means no
        // overlay is showing.
        View image = parent.findViewById(R.id.iv_custome_loading);
        if (image == null) {
            return;
        }
        ((AnimationDrawable) image.getBackground()).stop();
        // The image's direct parent is taken as the overlay's root and detached from whatever
        // holds it.
        View loading = (View) image.getParent();
        ((ViewGroup) loading.getParent()).removeView(loading);
    }

    // ---------- dialogs ----------

    public static void showMessageDialog(Context context, String title, String message) {
        // Shows at once with a single OK button, which only closes the dialog.
        new CustomDialog2.CustomDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, dismissListener())
                .create().show();
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener positive,
                                         DialogInterface.OnClickListener negative) {
        // A null negative listener falls back to plain dismissal; the positive listener is passed
        // as given, so it must close the dialog itself if needed.
        new CustomDialog2.CustomDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, positive)
                .setNegativeButton(R.string.dialog_cancel, negative != null ? negative : dismissListener())
                .create().show();
    }

    /**
     * buttonTexts: the positive and the negative button's text (an empty text hides that button);
     * both close the dialog.
     */
    public static void showOptionDialog(Context context, String title, String message, int[] buttonTexts) {
        CustomDialog2.CustomDialogBuilder builder = new CustomDialog2.CustomDialogBuilder(context)
                .setTitle(title)
                .setMessage(message);
        // Only the first two entries are read: one entry gives just the positive button, and an
        // empty array gives a dialog without buttons.
        if (buttonTexts.length > 0) {
            builder.setPositiveButton(buttonTexts[0], dismissListener());
        }
        if (buttonTexts.length > 1) {
            builder.setNegativeButton(buttonTexts[1], dismissListener());
        }
        builder.create().show();
    }

    /**
     * Asked on the first run: accepting is remembered in CommPrefs "user_agreement".
     */
    public static void showUserAgreementDialog(final Activity activity, String title, String message) {
        // A null or empty message falls back to the user_agreement_message string.
        CustomDialog2 dialog = new CustomDialog2.CustomDialogBuilder(activity)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.user_agreement_message) : message)
                .setPositiveButton(R.string.user_agreement_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only accepting writes the flag; refusing just closes the dialog and
                        // stores nothing.
                        CommPrefs.putBoolean(activity.getApplicationContext(), ConstantKeys.AgreementKeys.userAgreement, true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.user_agreement_refuse, dismissListener())
                .create();
        // Not cancelable, so back or an outside tap cannot close it, and one of the two buttons
        // has to be chosen.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Asks before deleting the warehouse id; the layout holds the ids of layout_dialog_normal.
     */
    public static void showDeleteDialog(Activity activity, final ProfilePresenter presenter, String title,
                                        String message, final long id, int layoutRes) {
        new CustomDialog2.CustomDialogBuilder(activity)
                .setLayout(layoutRes)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the presenter is asked to delete; the id is
                        // captured from the call.
                        dialog.dismiss();
                        presenter.deleteWarehouse(id);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, dismissListener())
                .create().show();
    }

    /**
     * The number keypad popup for a number field such as the goods weight: label and unit on top.
     */
    public static void showInputDialog(Activity activity, TextView target, int unitRes, int labelRes) {
        NumberPopup popup = new NumberPopup(activity, 0, 0);
        // The popup shows the fixed twelve keys in the order of NUMBER_KEYS.
        popup.setKeyData(Arrays.asList(NUMBER_KEYS));
        popup.setLabelText(labelRes);
        TextView label = (TextView) popup.getContentView().findViewById(R.id.tv_number_popwindow_label);
        // This appends after setLabelText, so the formatted unit text follows the label, e.g. the
        // weight label and then its unit.
        label.append(activity.getString(R.string.weight_edit_unit, activity.getString(unitRes)));
        // Input on the keypad goes to the given view.
        popup.bindTargetView(target);
        popup.show(activity);
    }

    /**
     * A BaseDialog with the image as background of its content; layoutRes -1 is the default
     * layout.
     */
    public static BaseDialog.BaseDialogBuilder createBaseDialog(Context context, int imageRes, int layoutRes, String message) {
        BaseDialog.BaseDialogBuilder builder = new BaseDialog.BaseDialogBuilder(context)
                .setBackgroundRes(imageRes)
                .setMessage(message);
        // -1 keeps BaseDialog's own layout; any other value replaces it.
        if (layoutRes != -1) {
            builder.setLayoutRes(layoutRes);
        }
        return builder;
    }

    /**
     * The same as createBaseDialog, kept under a second name.
     */
    public static BaseDialog.BaseDialogBuilder createLayoutDialog(Context context, int imageRes, int layoutRes, String message) {
        return createBaseDialog(context, imageRes, layoutRes, message);
    }

    public static BaseDialog.BaseDialogBuilder createImageDialog(Context context, int imageRes, String message, boolean cancelable) {
        // Always uses the default layout and only adds whether the dialog can be cancelled.
        return createBaseDialog(context, imageRes, -1, message).setCancelable(cancelable);
    }

    public static CustomDialog.CustomDialogBuilder createBankTransferDialog(Context context, int layoutRes, View titleView,
                                                                           View contentView,
                                                                           DialogInterface.OnClickListener negative,
                                                                           String positiveText,
                                                                           DialogInterface.OnClickListener positive,
                                                                           DialogInterface.OnDismissListener dismiss) {
        // Returned unbuilt, so the caller still has to create and show the dialog.
        return new CustomDialog.CustomDialogBuilder(context)
                .setLayoutId(layoutRes)
                .setTitleView(titleView)
                .setContentView(contentView)
                .setNegativeButton(negative)
                .setPositiveButton(positiveText, positive)
                .setOnDismissListener(dismiss);
    }

    private static DialogInterface.OnClickListener dismissListener() {
        // Each call builds a new listener, which does nothing but dismiss.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    // ---------- images and views ----------

    /**
     * Shows the picture handed back under the extra "data" (scaled to width x height) and saves it;
     * returns the saved file's path, or null when there is no picture.
     */
    public static String setPicFromExtras(Context context, ImageView imageView, Intent data, int width, int height) {
        // A missing intent, missing extras or a missing data bitmap all end in null before any
        // view or file is touched.
        Bundle extras = data == null ? null : data.getExtras();
        Bitmap photo = extras == null ? null : (Bitmap) extras.getParcelable("data");
        if (photo == null) {
            return null;
        }
        // The view gets a copy resampled to width x height, while the unscaled bitmap is the one
        // saved, always under the same file name.
        imageView.setImageBitmap(BitmapHandler.resampleBitmap(photo, width, height));
        return BitmapHandler.savePicture(context, photo, "portrait_upload.png", Bitmap.CompressFormat.PNG);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // setBackground exists from API 16, and older versions take the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Sets the left and right margin of every tab of the layout.
     */
    public static void setTabMargin(TabLayout tabLayout, int leftMargin, int rightMargin) {
        // The tab layout's first child is its strip of tab views; each tab's params are cast to
        // LinearLayout's, so the strip has to be a LinearLayout.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            // Setting the params back requests a new layout, so the margins take effect.
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    /**
     * The same as setTabMargin, kept under a second name.
     */
    public static void setTabMargins(TabLayout tabLayout, int leftMargin, int rightMargin) {
        setTabMargin(tabLayout, leftMargin, rightMargin);
    }

    // ---------- styled text ----------

    public static CharSequence createColorText(String text, int color) {
        SpannableString span = new SpannableString(text);
        // The span covers the whole text with EXCLUSIVE_EXCLUSIVE, so text later inserted at
        // either end stays uncoloured; text must not be null.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Text in the colour and size (pixels).
     */
    public static CharSequence createColorSizeText(String text, int color, int sizePx) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with one argument takes pixels, not dp.
        span.setSpan(new AbsoluteSizeSpan(sizePx), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static CharSequence createSizedText(String text, int sizePx, int color) {
        // The same as createColorSizeText, with the size and colour arguments in the other order.
        return createColorSizeText(text, color, sizePx);
    }

    /**
     * Sets the view to the prefix followed by the text, both in the colour and size given.
     */
    public static void setStyledText(TextView view, String prefix, String text, int sizePx, int color) {
        // setText replaces the view's text and append extends it, so the prefix and the text each
        // carry their own spans of the same style.
        view.setText(createColorSizeText(prefix, color, sizePx));
        view.append(createColorSizeText(text, color, sizePx));
    }

    // ---------- share ----------

    /**
     * Offers the page through the system's share sheet (title, description and link as text).
     */
    public static void showShareBoard(Activity activity, UMWeb web) {
        // E.g. a title "Route" with an empty description gives "Route" and a line break followed
        // by the link.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(web.getTitle())) {
            text.append(web.getTitle()).append('\n');
        }
        if (!TextUtils.isEmpty(web.getDescription())) {
            text.append(web.getDescription()).append('\n');
        }
        text.append(web.toUrl());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The subject is the raw title, which may be empty.
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser asks the user for a target app on every share.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_title)));
    }
}
