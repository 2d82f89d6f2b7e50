/*
 * Static helpers for an Android client, most of them form validators. Each view-level validator
 * reads a TextView's text, applies length, character-set or range rules, and on failure shows a
 * toast or dialog before returning false. The phone, password and verify-code validators first get
 * a result code from the plain-string checkers, then switch on it to pick a message. Several
 * length rules use getUnicodeLength, which counts a CJK ideograph as two units. The rest covers
 * number and currency formatting, MD5 hex, stream reading, intent launching, a notification,
 * query-string building, date and timestamp conversion, a service-hours check and device-state
 * queries; no method keeps state between calls.
 */
package com.ixririo.ownerclient.comm.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.ui.activity.SessionDetailsActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.constant.Constants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormValidator {

    /**
     * 检查手机号码格式、长度
     * @return 0 格式正确 1手机号码为空 2手机号码长度不合法 3号码必须以1开头 4号码不符合规范
     */
    public static int checkPhoneCode(String phoneNum) {
        // The checks run in a fixed order, so the first rule that fails picks the code.
        // "2345678901" (10 chars) gives 2, and "23456789012" gives 3.
        if(phoneNum == null || phoneNum.isEmpty()){
            return 1;
        }
        // Only a minimum length is tested here. A 12-digit string starting with 1 gets past this
        // step and fails the pattern, so it returns 4, not 2.
        if(phoneNum.length() < 11) {
            return 2;
        }
        if(!phoneNum.startsWith("1")) {
            return 3;
        }
        // String.matches must match the whole string, so this accepts exactly eleven digits with a
        // leading 1. For example, "13800000000" gives 0.
        if(!phoneNum.matches("1[0-9]{10}$")) {
            return 4;
        }
        return 0;
    }
    
    /**
     * 检查密码格式、长度
     * @return 0 格式正确 1密码为空 2密码长度不合法  3密码格式不合法
     */
    public static int checkPasswordCode(String password) {
    	
        if(password == null || password.isEmpty()){
            return 1;
        }
        // Length is tested before the character pattern. "abc12" (5 chars) returns 2, while "abc
        // 123" (7 chars, with a space) returns 3.
        if(password.length() > 20  || password.length() < 6 ){
            return 2;
        }
        if(!password.matches("^[a-zA-Z0-9]{6,20}$")) {
            return 3;
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Gives the default display's width in pixels, as reported through the WindowManager
        // service.
        return wm.getDefaultDisplay().getWidth();
    }
    
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
    
    public static boolean validateContentLength(TextView txtView, String... msg) {
		// The text is trimmed first, so whitespace-only input counts as empty. msg must hold three
		// messages: [0] for empty, [1] for a weighted length outside 4..100, and [2] for
		// characters outside isValidTextContent.
		final String content = txtView.getText().toString().trim();
    	if (TextUtils.isEmpty(content)) {
			ViewUtils.showToast(msg[0]);
			return false;
		}
    	final int contentLen = getUnicodeLength(content);
    	// The bounds are inclusive and weighted: 50 Chinese characters give 100 units and pass,
    	// while 51 give 102 and fail. Inner spaces then fail the character check.
    	if (contentLen <= 100 && contentLen >= 4 ) {
    		if (!isValidTextContent(content)) {
    			ViewUtils.showToast(msg[2]);
    			return false;
    		}
		} else {
			ViewUtils.showToast(msg[1]);
			return false;
		}
    	return true;
    }
    
    /**
     * 检查验证码格式
     * @return null 验证码为空 false 格式错误
     */
    public static String checkVerifyCodeFormat(String verifyCode) {
    	// Returns the strings "true" or "false" rather than a boolean, and null for null or empty
    	// input. Callers tell the cases apart with equals.
    	if (verifyCode == null || verifyCode.isEmpty()) {
    		return null;
    	}
    	// The whole text must be exactly four digits. "1234" gives "true"; "12345" and "12a4" give
    	// "false".
    	if (verifyCode.matches("[0-9]{4}$")) {							
			return "true";
		} else{
			return "false";
		}
    }
    
    /**
     * 校验用户名
     */
    public static boolean validateUsername(View usernameCheckStyle) {
		// The view is cast to TextView, so any other View type throws ClassCastException. Codes 2
		// and 4 both show the same "not match rules" message.
		int checkPhoneCode = FormValidator.checkPhoneCode(((TextView)usernameCheckStyle).getText().toString());
		switch (checkPhoneCode) {
		case 0:
			return true;
		case 1:
			ViewUtils.showToast(usernameCheckStyle.getContext().getString(R.string.username_not_null));
			break;
		case 2:
			ViewUtils.showToast(usernameCheckStyle.getContext().getString(R.string.username_not_match_rules));
			break;
		case 3:
			ViewUtils.showToast(usernameCheckStyle.getContext().getString(R.string.username_must_start_with_1));
			break;
		case 4:
			ViewUtils.showToast(usernameCheckStyle.getContext().getString(R.string.username_not_match_rules));
			break;
		}
		return false;
	}

    public static boolean validatePhone(TextView username) {
        CharSequence text = username.getText();
        // Checks only emptiness and a length of 11 or 12, not the characters. Failures go to a
        // message dialog with an empty title instead of a toast.
        if (TextUtils.isEmpty(text)) {
            ViewUtils.showMessageDialog(username.getContext(), "", username.getContext().getString(R.string.userphone_not_null));
            return false;
        } else if (text.length() != 11 && text.length() != 12) {
            ViewUtils.showMessageDialog(username.getContext(), "", username.getContext().getString(R.string.userphone_not_match_rules));
            return false;
        } else {
            return true;
        }
    }
    public static boolean validateOptionalPhone(TextView username,
			boolean optional, String... msg) {
		final CharSequence text = username.getText();
		// When optional, empty text passes with no message. Otherwise the full length check runs,
		// and msg must then hold two messages.
		if (optional && TextUtils.isEmpty(text)) {
			return true;
		}
		return validatePhoneLength(username, msg);
	}
    
  /**
     * 校验手机号码
     */
	public static boolean validatePhoneLength(TextView username, String... msg) {	
		CharSequence text = username.getText();
		if (TextUtils.isEmpty(text)) {
			ViewUtils.showToast(msg[0]);
			return false;
		} else if (text.length() != 11 && text.length() !=12) {
			ViewUtils.showToast(msg[1]);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 校验密码
	 */
    public static boolean validatePassword(View passwordCheckMode) {
		  int checkPhoneCode = FormValidator.checkPasswordCode(((TextView)passwordCheckMode).getText().toString());
		  // Codes 2 (length) and 3 (characters) share one message, so the user is not told which
		  // rule failed.
		  switch (checkPhoneCode) {
		  case 0:
			  return true;
		  case 1:
			  ViewUtils.showToast(passwordCheckMode.getContext().getString(R.string.password_not_null));
			  break;
		  case 2:
			  ViewUtils.showToast(passwordCheckMode.getContext().getString(R.string.password_not_match_rules));
			  break;
		  case 3:
			  ViewUtils.showToast(passwordCheckMode.getContext().getString(R.string.password_not_match_rules));
			  break;
		  }
		  return false;
	}
    
    public static boolean validateOptionalPassword(View passwordCheckMode, boolean optional) {
		TextView mode = (TextView) passwordCheckMode;
		final CharSequence text = mode.getText();
		// Empty text is rejected whether optional is true or false.
		if (text == null || TextUtils.isEmpty(text)) {
			ViewUtils.showToast(mode.getContext().getString(R.string.password_not_null));
			return false;
		}

		// With optional false, any non-empty text is accepted without the format rules. With
		// optional true, the checkPasswordCode rules apply.
		if (!optional) {
			return true;
		}

		switch (checkPasswordCode(text.toString())) {
		case 0:
			return true;
		case 1:
			ViewUtils.showToast(mode.getContext().getString(R.string.password_not_null));
			break;
		case 2:
			ViewUtils.showToast(mode.getContext().getString(R.string.password_not_match_rules));
			break;
		case 3:
			ViewUtils.showToast(mode.getContext().getString(R.string.password_not_match_rules));
			break;
		}
		return false;
	}

	public static boolean validatePasswordWithMessages(
			View passwordCheckMode, String...msgs) {
		// msgs needs two entries: code 1 shows msgs[0], and codes 2 and 3 both show msgs[1].
		int checkPhoneCode = FormValidator.checkPasswordCode(((TextView)passwordCheckMode).getText().toString());
		boolean valid = false;
		switch (checkPhoneCode) {
		case 0:
			valid = true;
			break;
		case 1:
			ViewUtils.showToast(msgs[0]);
			break;
		case 2:
			ViewUtils.showToast(msgs[1]);
			break;
		case 3:
			ViewUtils.showToast(msgs[1]);
			break;
		}
		return valid;
	}
    /**
	 * 校验验证码
	 */
    public static boolean validateVerifyCode(View verifyText) {
		 String code = FormValidator.checkVerifyCodeFormat(((TextView)verifyText).getText().toString());
		  if (code == null) {
			  ViewUtils.showToast(verifyText.getContext().getString(R.string.verify_code_not_null));
		   } else if (code.equals("false")) {
			   ViewUtils.showToast(verifyText.getContext().getString(R.string.verify_code_formate_error));
		   } else {
			   return true; 
			} 
		  return false;
	}
    
    
    public static boolean validateGoodsWeight(TextView weightTxt) {
		// The value is normalised and written back before the range checks, so the field shows the
		// cleaned form even when validation fails. Example: "007.5 t" becomes "7.5 t", the cursor
		// goes to the end, and it passes: 7.5 lies in (0, 44] and has one decimal.
		String weightStr = weightTxt.getText().toString().trim();
		if (TextUtils.isEmpty(weightStr)) {
			ViewUtils.showToast(weightTxt.getContext().getString(R.string.goods_weight_not_null));
			return false;
		}

		String convertStr = null;
		int totalLen = 0;
		final int spaceIndex = weightStr.indexOf(" ");
		if (spaceIndex != -1) {
			// The unit part keeps its leading space, so appending it later restores the "value
			// unit" layout.
			convertStr = weightStr.substring(spaceIndex, weightStr.length());
			weightStr = weightStr.substring(0, spaceIndex);
		}

		if (!weightStr.equals("0")) {
			// "0.5" becomes ".5" here and is repaired by the next step; "00" becomes empty and
			// then "0", which later fails the greater-than-zero check.
			weightStr = weightStr.replaceAll("^(0+)", ""); // 去掉开头的0
			if (weightStr.isEmpty()) {
				weightStr = "0";
			}
		}

		if (weightStr.startsWith(".")) {
			weightStr = "0" + weightStr;
		}

		if (weightStr.endsWith(".")) {
			// Only short values such as "5." or "12." get a trailing "0". "100." is left as it is;
			// Double.valueOf still parses it as 100.0, which then fails the 44 limit.
			if (weightStr.length() < 4) {
				weightStr = weightStr + "0";
			}
		}

		weightTxt.setText(weightStr);

		if (!TextUtils.isEmpty(convertStr)) {
			totalLen = convertStr.length();
			weightTxt.append(convertStr);
		}

		if (weightTxt instanceof EditText) {
            ((EditText) weightTxt).setSelection(weightStr.length() + totalLen);
        }

		// Text that is not a number, such as "abc", makes Double.valueOf throw
		// NumberFormatException instead of showing a message.
		double weight = Double.valueOf(weightStr);
		if (weight <= 0) {
			ViewUtils.showToast(weightTxt.getContext().getString(
					R.string.goods_weight_not0));
			return false;
		} else if (weight > 44) {
			ViewUtils.showToast(weightTxt.getContext().getString(
					R.string.goods_weight_limit));
			return false;
		} else if (new BigDecimal(weightStr).scale() >= 2) {
			ViewUtils.showToast(weightTxt.getContext().getString(
					R.string.goods_weight_limit_scale1));
			return false;
		}

		return true;
	}
    // 保留两位小数：freightStyle 为 true 时四舍五入，否则直接舍去
    public static double roundMoney(double money, boolean freightStyle) {
       
        // BigDecimal.valueOf uses the double's shortest decimal form. HALF_UP turns 1.999
        // into 2.0, while DOWN gives 1.99.
        BigDecimal bigDecimal = BigDecimal.valueOf(money);
		int round =freightStyle ? BigDecimal.ROUND_HALF_UP:BigDecimal.ROUND_DOWN;
		BigDecimal setScale = bigDecimal.setScale(2, round);
		// The double result drops the trailing zeros the scale kept, so 2.10 comes back as 2.1.
		return setScale.doubleValue();
    }
    
    public static String formatCurrency(double money) {
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance();
        // 去掉￥: the default-locale currency format is used without its sign, wherever the locale
        // places it.
        if (currencyInstance instanceof DecimalFormat) {
            ((DecimalFormat) currencyInstance).setPositivePrefix("");
            ((DecimalFormat) currencyInstance).setPositiveSuffix("");
        }
        // Grouping and decimal digits follow the default locale's currency pattern. Only the
        // positive prefix and suffix are cleared, so a negative amount keeps the locale's negative
        // prefix or suffix.
        return currencyInstance.format(money);
    }
    
    public static boolean validateAccountName(View accountStyle, String... msg) {
		// The text is not trimmed. The weighted length must be 4..20, and the text may hold only
		// letters or CJK ideographs: "张三" (4 units) passes, "ab" fails, and "ab1d" fails on the
		// digit.
		final String accountName = ((TextView)accountStyle).getText().toString();
		if (TextUtils.isEmpty(accountName)) {
			ViewUtils.showToast(msg[0]);
			return false;
		} else {
			final int nameLen = getUnicodeLength(accountName);
			if (nameLen > 20 || nameLen < 4 || !isLettersOrChinese(accountName)) {
				ViewUtils.showToast(msg[1]);
				return false;
			}
		}
		return true;
	}
    
    /**
	 * @param optional
	 *            true 不为空时才验证
	 */
	public static boolean validateOptionalAccountName(View accountStyle, boolean optional, String...msg) {
		final String accountName = ((TextView) accountStyle).getText()
				.toString();
		boolean isValid = false;

		// With optional false, empty text shows msg[0]. With optional true, empty text passes
		// silently; any non-empty text gets the same rule as validateAccountName, using msg[1].
		if (!optional && TextUtils.isEmpty(accountName)) {
			ViewUtils.showToast(msg[0]);
			return false;
		}

		if (optional && TextUtils.isEmpty(accountName)) {
			return true;
		}

		final int nameLen = getUnicodeLength(accountName);
		if (nameLen > 20 || nameLen < 4 || !isLettersOrChinese(accountName)) {
			ViewUtils.showToast(msg[1]);
		} else {
			isValid = true;
		}

		return isValid;
	}
	
	public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context or when there is no active network.
        if (null != context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }
	
	public static boolean isAlphanumeric(final String str) {
		return str.matches("^[a-zA-Z0-9]+$");
	}

	public static boolean isLettersOrChinese(final String str) {
		// Covers ASCII letters and the ideograph range U+4E00..U+9FA5. Digits, spaces and
		// punctuation fail.
		return str.matches("^[a-zA-Z\u4E00-\u9FA5]+$");
	}
	
	public static boolean isChinese(String str) {
		// matches needs the whole string to fall in the range, so the trailing $ has no effect.
		// getUnicodeLength calls this on one character at a time.
		return str.matches("[\u4E00-\u9FA5]+$");
	}
	
	public static boolean isValidTextContent(final String str) {
		// Spaces are not in the set, so "hello world" fails. Both ASCII and full-width forms of
		// comma, period, semicolon, question mark, exclamation mark and parentheses are allowed.
		return str.matches("^[a-z0-9A-Z\u4E00-\u9FA5,，.。;；?？!！(（)）]+$");
	}
	
	/**
	 *
	 * 描述：验证类别昵称
	 */
	public static boolean validateCategoryName(final TextView categoryView) {
		boolean validateSuccess = true;
		// Checks emptiness only, so text made only of spaces counts as content.
		if (TextUtils.isEmpty(categoryView.getText())) {
			ViewUtils.showToast(categoryView.getContext().getString(R.string.category_name_not_null));
			validateSuccess = false;
		}
		
		return validateSuccess;
	}
	
	/**
	 *
	 * 描述：验证评论内容
	 */
	public static boolean validateCommentLength(View commentView) {
		commentView = (TextView)commentView;
		final String comment = ((TextView)commentView).getText().toString();
		// An empty comment is accepted. Otherwise the limit is 200 weighted units, so 100 Chinese
		// characters pass and 101 fail.
		if (TextUtils.isEmpty(comment)) {
			return true;
		}

		boolean isValidate = false;
		final int commentLen = getUnicodeLength(comment);
		if (commentLen > 200 || commentLen < 0 ) {
			ViewUtils.showToast(commentView.getContext().getString(R.string.comment_name_length_limit));
		} else {
			isValidate = true;
		}
		return isValidate;
	}
	
	/**
	 *
	 * 描述：验证称呼
	 */
	public static boolean validateName(View nickName) {
		boolean validateSuccess = false;
		final String name = ((TextView)nickName).getText().toString();
		if (TextUtils.isEmpty(name)) {
			ViewUtils.showToast(nickName.getContext().getString(R.string.name_not_null));
			return false;
		} else {
			final int nameLen = getUnicodeLength(name);
			// Same weighted 4..20 and letters-or-Chinese rule as validateAccountName, but with
			// fixed resource messages.
			if (nameLen > 20 || nameLen < 4 || !isLettersOrChinese(name)) {
				ViewUtils.showToast(nickName.getContext().getString(R.string.name_length_limit));
			} else {
				validateSuccess = true;
			}
		}
		return validateSuccess;
	}
	
	/**
	 *
	 * 描述：验证企业名称
	 */
	public static boolean validateEnterpriseName(TextView enterpriseName) {
		boolean validateSuccess = false;
		final String name = enterpriseName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ViewUtils.showToast(enterpriseName.getContext().getString(R.string.enterprise_name_not_null));
		} else {
			final int nameLen = getUnicodeLength(name);
			// Length is checked before characters, so each failure gets its own message. Here the
			// weighted range is 4..50.
			if (nameLen > 50 || nameLen < 4) {
				ViewUtils.showToast(enterpriseName.getContext().getString(R.string.enterprise_name_length_not));
			} else if (!isValidTextContent(name)) {
				ViewUtils.showToast(enterpriseName.getContext().getString(R.string.enterprise_name_limit_not));
			}  else {
				validateSuccess = true;
			}
		}
		return validateSuccess;
	}
	
	/**
	 *
	 * 描述：验证身份证号
	 */
	public static boolean validateIdCard(View idCardText) {
		boolean validate = false;
		final String idCardStr = ((TextView)idCardText).getText().toString();
		if (TextUtils.isEmpty(idCardStr)) {
			ViewUtils.showToast(idCardText.getContext().getString(R.string.id_card_lnot_null));
			return false;
		} else {
			int len = idCardStr.length();
			Log.i("Utils", "------len: " + len);
			// Only length (15 or 18) and letters or digits are checked. No date or checksum rule
			// is applied.
			if (len != 18  && len != 15) {
				ViewUtils.showToast(idCardText.getContext().getString(R.string.id_card_number_length));
			} else if (!isAlphanumeric(idCardStr)){
				ViewUtils.showToast(idCardText.getContext().getString(R.string.id_card_number_limit));
			} else {
				validate = true;
			}
		}		
		
		return validate;
	}

	public static boolean validateWareName(final View wareNameView, String notNullMsg) {
		boolean validate = false;
		final String wareName = ((TextView)wareNameView).getText().toString();
		
		if (TextUtils.isEmpty(wareName)) {
			ViewUtils.showToast(notNullMsg);
			return false;
		} 
		
		final int nameLen = getUnicodeLength(wareName);
		// The caller supplies the empty-text message, but the length message (weighted 4..40)
		// comes from a fixed resource.
		if (nameLen > 40 || nameLen < 4) {
			ViewUtils.showToast(wareNameView.getContext().getString(R.string.ware_name_length_limit));
		} else {
			validate = true;
		}
		return validate;
	}
	
	public static boolean validateWareAddress(View wareAddressView) {
		boolean validate = false;
		final String wareAddress = ((TextView)wareAddressView).getText().toString();
		
		if (TextUtils.isEmpty(wareAddress)) {
			ViewUtils.showToast(wareAddressView.getContext().getString(R.string.ware_addr_not_null));
			return false;
		} 
		
		final int nameLen = getUnicodeLength(wareAddress);
		// Weighted length must be 4..80; any characters are allowed.
		if (nameLen > 80 || nameLen < 4) {
			ViewUtils.showToast(wareAddressView.getContext().getString(R.string.ware_addr_length_limit));
		} else {
			validate = true;
		}
		return validate;
	}
	
	/**
	 * 通用方法，根据情况校验字符串是否为空.
	 * @param text 输入的字符串
	 * @param msgIds 提示信息的资源Id, 可选
	 */
	public static boolean validateNotEmptyWithMessages(
			final TextView text, final int... msgIds) {
		final String str = text.getText().toString();
		Log.i("HomeFragment", "---checkString---string: " + str);
		boolean validate = false;
		final int idsNum = msgIds != null ? msgIds.length : 0;
		if (TextUtils.isEmpty(str)) {
			// With no message ids, empty text returns false silently.
			if (idsNum > 0) {
				ViewUtils.showToast(text.getContext().getString(msgIds[0]));
			}
		} else {
			validate = true;
		}
		return validate;
	}

	public static boolean validateWeightInput(
			final TextView weightValue, final int... msgIds) {
		final String weightText = weightValue.getText().toString();
		
		// Once the text is non-empty, msgIds needs four entries: [1] bad format, [2] zero or less,
		// [3] over 44. Only the empty case checks the count first.
		final int idsNum = msgIds != null ? msgIds.length : 0;
		boolean validate = false;
		if (TextUtils.isEmpty(weightText)) {
			if (idsNum > 0) {
				ViewUtils.showToast(weightValue.getContext().getString(
						msgIds[0]));
			}
			return validate;
		}

		// Normalises before the format check: "007" becomes "7", ".5" becomes "0.5", and "3."
		// becomes "3.0". The cleaned text is written back to the field.
		String weight = weightText.replaceAll("^(0+)", ""); // 去掉开头的0
		if (weight.equals("")) {
			weight = "0";
		}

		if (weight.startsWith(".")) {
			weight = "0" + weight;
		}

		if (weight.endsWith(".")) {
			weight = weight + "0";
		}

		weightValue.setText(weight);
		if (weightValue instanceof EditText) {
			((EditText) weightValue).setSelection(weight.length());
		}

		// Allows at most two decimals, so "3.125" shows msgIds[1]. "0" passes this step, then
		// shows msgIds[2].
		if (!isDecimalWithScale(weight, 2)) {
			ViewUtils.showToast(weightValue.getContext().getString(
					msgIds[1]));
			return validate;
		}

		double w = Double.parseDouble(weight.trim());
		if (w <= 0) {
			ViewUtils.showToast(weightValue.getContext().getString(msgIds[2]));
		} else if (w > 44) {
			ViewUtils.showToast(weightValue.getContext().getString(msgIds[3]));
		} else {
			validate = true;
		}
		return validate;
	}
	
	public static boolean isDateBeforeNow(
			final TextView dateTimeText, String notBeforeNowMessage) {
		final String dateTime = dateTimeText.getText().toString();
		// The text must match "yyyy-MM-dd HH : mm", with spaces around the colon. Text that does
		// not parse makes dateToTimestamp return null, and Long.valueOf then throws
		// NumberFormatException. Returns true only when the time is now or later.
		final boolean shouldAlert = Long.valueOf(dateToTimestamp(dateTime, "yyyy-MM-dd HH : mm")) < System.currentTimeMillis();		
		if (shouldAlert) {
			ViewUtils.showToast(notBeforeNowMessage);
			return false;
		}
		return true;
	}
	
	/**
	 * 判断字串是否是小数 且 小数位数(最多scaleLen)是否符合要求
	 * @param number 输入的字符串
	 * @param scaleLen 最多小数位数
	 */
	public static boolean isDecimalWithScale(final String number, final int scaleLen) {
		// For scaleLen 2: "12", "0" and "0.25" match; "012", "1." and "1.234" do not. The input is
		// trimmed before matching.
		String regStr = "([1-9]\\d*|0)(\\.\\d{1," + scaleLen + "})?";
		if (number == null || "".equals(number.trim())) {
			return false;
		}
		return number.trim().matches(regStr);
	}
	
	/**
	 * 判断只能是数字
	 */
	public static boolean isDigitsOnly(final String number) {
		final String reg = "^[0-9]*$";
		if (number == null || "".equals(number.trim())) {
			return false;
		}
		// The emptiness test trims, but the match does not, so " 12" returns false.
		return number.matches(reg);
	}
	
	/**
	 * @param number 数字或字母组合
	 */
	public static boolean isLetterDigitOnly(final String number) {
		final String reg = "^[a-zA-Z0-9]+$";
		// A null argument makes String.matches throw NullPointerException; there is no null guard,
		// unlike isDigitsOnly.
		return number.matches(reg);
	}
	
	/**
	 * @param str 可包含数字 字母 汉字
	 */
	public static boolean isAlnumOrChinese(final String str) {
		final String reg = "^[a-z0-9A-Z\\u4e00-\\u9fa5]+$";
		return str.matches(reg);
	}

	// 汉字按2计算，其他字符按1计算
	public static int getUnicodeLength(final String content) {
		// Null content gives 0. Each char counts 2 if it is in the isChinese range and 1
		// otherwise, so "ab中" gives 4. A character outside the BMP is two chars and counts 2.
		int len = 0;
		Log.i("Utils", " -----getUnicodeLen---len: " + len);
		if (null != content) {
		    for (int i = 0; i < content.length(); i++) {
		        String temp = content.charAt(i) + "";
		        if (isChinese(temp)) {
		            len += 2;
		        } else {
		            len += 1;
		        }
		    }
		}
		return len;
	}
	
	/**
	 * 判断字符串是否为空
	 * @return true 存在内容 false 为空
	 */
	public static boolean isNotEmpty(final String content){
		return !TextUtils.isEmpty(content);
		
	}
	
	/**
     * 获取md5byte
     * @param plainText 加密字符串
     * @return byte[] md5byte
     */
    public static byte[] md5Bytes(String plainText){
        // 获取加密对象
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            // 加密
            md.update(plainText.getBytes("UTF-8"));
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // Reached only if MD5 or UTF-8 is unavailable; the Java platform requires both.
        return null;
    }
	
	/**
     * 获取MD5
     * @param plainText 待加密字符串
     * @return MD5
     */
    public static String md5Hex (String plainText){
        byte[] md5Bytes = md5Bytes(plainText);
        StringBuffer buf = new StringBuffer();  
        // Each signed byte is masked to 0..255 and written as two lowercase hex digits. Byte 0x0A
        // is "a" and is padded to "0a", giving 32 characters in all.
        for (int i = 0; i < md5Bytes.length; i++) {  
            if(Integer.toHexString(0xFF & md5Bytes[i]).length()==1){  
                buf.append("0").append(Integer.toHexString(0xFF & md5Bytes[i]));  
            }else{  
                buf.append(Integer.toHexString(0xFF & md5Bytes[i]));  
            }  
        }  
       return buf.toString();  
    }
    
    /**
     * byte 数据流转 byte 数组
     * @param ins 字节输入流
     * @return byte[]
     */
	public static byte[] readStreamToBytes(InputStream ins) {
		byte[] data = new byte[1024 * 4];
		ByteArrayOutputStream outStream = null;
		int count = -1;
		try {
			outStream = new ByteArrayOutputStream();
			// Copies in 4 KB chunks until read returns -1.
			while ((count = ins.read(data)) != -1) {
				outStream.write(data, 0, count);
			}
			return outStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The caller's stream is closed here on success and on failure, so it cannot be reused
			// after the call. Any read error gives null.
			try {
				if (outStream != null) {
					outStream.close();
				}
				if (ins != null) {
					ins.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	public static void startActivityWithFlagsAndBundle(Context context,
			Class<?> cls, int flags, Bundle data) {
		Intent flagIntent = new Intent(context, cls);
		// setFlags replaces any flags already set on the intent. The receiver reads the data with
		// getBundleExtra("bundle").
		flagIntent.setFlags(flags);
		flagIntent.putExtra("bundle", data);
		context.startActivity(flagIntent);
	}
	
	public static void startActivityWithFlags(Context context, Class<?> cls,
			int flags) {
		Intent flagIntent = new Intent(context, cls);
		flagIntent.setFlags(flags);
		context.startActivity(flagIntent);
	}
	
	public static void openH5Activity(Context context, String pageName, String url, ConstantKeys.H5Page pageId) {
		Intent intent = new Intent(pageName);
		// The target is resolved by the action string pageName, not by class.
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. The h5Url extra is
		// added only when url is non-empty.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("h5Url", url);
		}
		intent.putExtra("h5_id", pageId);
		context.startActivity(intent);
	}

	public static Intent buildChatIntent(Context context) {
		Intent intent = new Intent(context, SessionDetailsActivity.class);
		// Reads mobile, headImg and userName from UserSession. The mobile value is sent as custId.
		String userPrefString = UserSession.getUserPrefString(context, "mobile");
		intent.putExtra("hostNum", Constants.CLIENT_CODE_3);
		intent.putExtra("custId", userPrefString);
		intent.putExtra("MessageFlag", "1");
		String headImg = UserSession.getUserPrefString(context, "headImg");
		// Only null falls back to the default avatar path appended to CHAT_AVATAR_BASE_URL; an
		// empty string is passed through.
		if (headImg == null) {
			headImg = Constants.CHAT_AVATAR_BASE_URL + "UF/customavatars/000/00/35/73_avatar_middle.jpg";
		}
		intent.putExtra("strIMUserheadimgurl", headImg);
		String userName = UserSession.getUserPrefString(context, "userName");
		// The nickname extras are left out when the stored user name equals the
		// R.string.goods_owner_uncertificate text.
		if (!context.getString(R.string.goods_owner_uncertificate).equals(userName)) {
			intent.putExtra("imUserNick", userName);
			intent.putExtra("CUS_NAME", userName);
		}
		
		return intent;
	}	
	
	public static void openChatIfLoggedIn(Context context, Map<String, String> params) {
		// The flag is cleared before the login check, so it is reset even when the chat does not
		// open.
		UserSession.putUserBoolean(context, "showServerMsgNotice", false);
		Intent intent = buildChatIntent(context);

		if (UserSession.isLoggedIn(context)) {
			context.startActivity(intent);
		} else {
			ViewUtils.showToast(context.getString(R.string.please_login_first));
		}
	}
	public static void showNotification(Context context, String content) {
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);//实例化一个通知的builder

	    // Tapping the notification sends a broadcast with this action rather than opening an
	    // activity.
	    Intent intent = new Intent(Constants.ACTION_IMCC_UNREAD);

	    builder.setAutoCancel(true); //点击后通知自动消失

	    //设置通知的小图标
	    builder.setSmallIcon(R.drawable.icon_customer_notitfication);

	    builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);

	    //通知到来时在状态栏显示的提示文字
	    builder.setTicker(content);

	    //设置通知的优先级为最高
	    builder.setPriority(Notification.PRIORITY_MAX);

	    //设置一个标题，一般在下拉的时候显示
	    builder.setContentTitle(context.getString(R.string.app_name));

	    //设置一条通知的内容，正文
	    builder.setContentText(content);

	    //点击通知时发送广播
	    builder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

	    Notification notification = builder.build();
	    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    // A fixed id of 0 means each call replaces the previous notification. Request code 0 with
	    // FLAG_UPDATE_CURRENT likewise reuses one PendingIntent.
	    mNM.notify(0, notification);
	}
	
	/**
	 * Like buildQueryString, but each value is URL-encoded, for form bodies of user text.
	 */
	public static String buildFormBody(Map<String, String> formData) {
		// LinkedHashMap keeps formData's iteration order. Only values are percent-encoded:
		// {"name":"a b"} becomes "name=a%20b". Null or empty input makes buildQueryString return
		// null.
		Map<String, String> encoded = new LinkedHashMap<>();
		if (formData != null) {
			for (Map.Entry<String, String> e : formData.entrySet()) {
				encoded.put(e.getKey(), Uri.encode(e.getValue()));
			}
		}
		return buildQueryString(encoded);
	}

	 /**
     * 拼接成 key=value&key=value 形式，参数为空时返回null
     */
    public static String buildQueryString(Map<String, String> queryParams) {
        if (queryParams == null || queryParams.isEmpty()) {
            return null;
        }
        StringBuilder dataBuilder = new StringBuilder();
        int index = 0;
        // Pairs follow the map's keySet order, so a HashMap gives no fixed order. {a=1, b=2} in a
        // LinkedHashMap gives "a=1&b=2". Values are appended as they are, and a null value appears
        // as "null".
        for (String k : queryParams.keySet()) {
            if (index == 0) {
                dataBuilder.append(k).append("=").append(queryParams.get(k));
            } else {
                dataBuilder.append("&").append(k).append("=").append(queryParams.get(k));
            }
            index++;
        }
        Log.i("Utils", "---------dataBuilder: " + dataBuilder.toString());
        return dataBuilder.toString();
    	
    }
	
	/**
	 * 参数为空时返回null，否则返回空字符串
	 * @param params 字符串数组
	 */
	public static String joinStrings(String... params) {
		
		if (params == null || params.length == 0) return null;
		
		StringBuilder builder = new StringBuilder();
		for (int i=0; i<params.length; i++) {
			if (i == 0) {
				builder.append("");
			}
		}
		return builder.toString();
		
	}

	private static String escapeUnicode(String input) {
		StringBuffer out = new StringBuffer();
		int len = input.length();
		char ch1;
		for (int i = 0; i < len; i++) {
			ch1 = input.charAt(i);
			if (ch1 > 31 && ch1 < 127){
				out.append(ch1);
			} else {
				out.append(String.format("\\u%04x", (int) ch1));
			}
		}
		return out.toString();
	}

	/**
	 * 禁止特殊字符
	 */
	public static void addSpecialCharFilter(EditText editText){
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
				Pattern pattern = Pattern.compile(speChat);
				Matcher matcher = pattern.matcher(source.toString());
				// Returning "" drops the whole inserted chunk when any character in it matches, so
				// pasting "ab!" inserts nothing. Returning null keeps the input unchanged.
				if(matcher.find()) return "";
				else return null;
			}
		};
		// setFilters replaces every filter already on the EditText, including any length limit.
		editText.setFilters(new InputFilter[]{filter});
	}

	public static String dateToTimestamp(String dateStr, String dateFormat) {
		String re_time = null;

		// Uses the default time zone and locale. With the pattern "HH:mm", the date part defaults
		// to 1970-01-01, so "09:30" becomes the millis of 09:30 local time on that day.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date d;
		try {
			d = sdf.parse(dateStr);
			long l = d.getTime();
			// Returns epoch millis as a decimal string, or null when the text does not parse.
			String str = String.valueOf(l);
			re_time = str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/*
	 * 将时间戳转换为时间
	 */
	public static String timestampToDate(String s, String format) {
		Log.i("Utils", "---stampToDate--s: " + s);
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		// Non-numeric text throws NumberFormatException. Only null or empty text is turned into a
		// null result.
		long lt = new Long(s);
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	public static void callPhone(Context context, String number) {
		final int simState = getSimState(context);

		// The call is refused unless the SIM is ready and airplane mode is off. ACTION_CALL dials
		// at once and needs the CALL_PHONE permission.
		if (simState != TelephonyManager.SIM_STATE_READY || isAirplaneModeOn(context)) {
			ViewUtils.showToast(context.getString(R.string.check_communication_state));
			return;
		}

		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	/**
	 * 
	 * 描述：是否在服务时间内，正常直接返回true；否则Toast提示自定义服务时间并返回false
	 */
	public static boolean isWithinServiceHours(final Context context) {
		final boolean withinServiceHours;
		String startServerTime = CommPrefs.getString(context, "startServerTime");
		String endServerTime = CommPrefs.getString(context, "endServerTime");
		startServerTime = dateToTimestamp(startServerTime, "HH:mm");
		endServerTime = dateToTimestamp(endServerTime, "HH:mm");
		// The current time goes out as "HH:mm" and back through dateToTimestamp, so all three
		// values are minutes on the same 1970-01-01 base. Only time of day is compared, and
		// seconds are dropped.
		String currentDateTimeStr = timestampToDate(String.valueOf(System.currentTimeMillis()), "HH:mm");
		currentDateTimeStr = dateToTimestamp(currentDateTimeStr, "HH:mm");
		// A missing or unparsable stored time gives null here; parseLong then throws
		// NumberFormatException, and the hours are shown as outside them.
		boolean inHours;
		try {
			long start = Long.parseLong(startServerTime);
			long end = Long.parseLong(endServerTime);
			long currentServerTime = Long.parseLong(currentDateTimeStr);
			// Both bounds are inclusive: with start 08:00 and end 20:00, 20:00 is inside and 20:01
			// is outside.
			inHours = currentServerTime >= start && currentServerTime <= end;
		} catch (NumberFormatException e) {
			inHours = false;
		}
		if (inHours) {
			withinServiceHours = true;
		} else {
			withinServiceHours = false;
			// The toast shows the raw stored strings, not the converted millis.
			String toast = String.format(context.getString(R.string.custom_service_time), CommPrefs.getString(context, "startServerTime"), CommPrefs.getString(context, "endServerTime"));
			ViewUtils.showToast(toast);

		}
		return withinServiceHours;
	}

	public static int getSimState(Context context) {
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		return telMgr.getSimState();
	}

	@SuppressLint("NewApi")
	public static boolean isAirplaneModeOn(Context context) {
		final String SETTING_NAME = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
		Settings.System.AIRPLANE_MODE_ON : Settings.Global.AIRPLANE_MODE_ON;
		return Settings.System.getInt(context.getContentResolver(),
		SETTING_NAME, 0) == 1;
	}
	

	/**
	 *  判断是否为空 若集合为null或者0都返回true
	 */
	public static boolean isListEmpty(List<?> list){

		return (list == null || list.size() == 0) ? true : false;
	}

	public static String mapToJson(Map<String, String> map) {
		// Complex map-key serialization affects only non-string keys. With String keys the result
		// is an ordinary JSON object.
		Gson gson =  new GsonBuilder().enableComplexMapKeySerialization().create();
		return gson.toJson(map);
	}

	public static Map<String, String> jsonToMap(String jsonStr) {
		Gson mGson = new Gson();
		Log.i("RefreshData", "----jsonStr: " + jsonStr);
		// The anonymous TypeToken subclass keeps the generic HashMap<String, String> type for
		// Gson. Text that is not a JSON object throws a Gson syntax exception.
		Map<String, String> map = new Gson().fromJson(jsonStr,
				new TypeToken<HashMap<String, String>>() {
				}.getType());
		return map;
	}
	
	public static boolean hasPermission(Context context, String permission) {
		boolean valid = true;
		// On API 23 and up, Context.checkSelfPermission is called through reflection, and any
		// reflection failure counts as not granted. Below 23, the grant is checked through
		// PackageManager for this app's own package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				if (((Integer) Class
						.forName("android.content.Context")
						.getMethod("checkSelfPermission", String.class)
						.invoke(context, permission)).intValue() != PackageManager.PERMISSION_GRANTED) {
					valid = false;
				}
			} catch (Exception e) {
				valid = false;
			}
		} else {
			if (context.getPackageManager().checkPermission(permission,
					context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				valid = false;
			}
		}
		return valid;
	}

	public static boolean isWeChatInstalled(final Context context) {
		// A null app id is passed; only the install check is used.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
		return iwxapi.isWXAppInstalled();
	}

	/**
	 * 判断一个Activity是否在运行
	 *
	 */
	public static boolean isActivityRunning(final Context context, Class<?> cls) {
		boolean isAppRunning = false;
		Intent intent = new Intent(context, cls);
		// Returns false when no activity resolves for cls. Otherwise it compares the base activity
		// of up to 64 running tasks.
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		if (componentName == null) {
			return false;
		}

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(64);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.baseActivity.equals(componentName)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}


	/**
	 * 获取栈顶Activity的名称
	 *
	 * @param context 环境
	 * @return 栈顶Activity的名称
	 */
	public static String getTopActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null){
			ComponentName f = runningTaskInfos.get(0).topActivity;
			// ComponentName.toString gives the form "ComponentInfo{package/class}".
			return f.toString();
		} else return null;
	}

	/**
	 * 获取进程名
	 *
	 * @return 进程名
	 */
	public static String getProcessName() {
		try {
			File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
			BufferedReader reader = new BufferedReader(new FileReader(file));
			// cmdline holds NUL-separated arguments. trim strips the trailing NULs, since they are
			// at or below ' '. Any failure gives null.
			String processName = reader.readLine().trim();
			reader.close();
			return processName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获得给定日期的下一天
	 */
	public static Date getNextDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar is lenient by default, so Jan 31 rolls to Feb 1. The time of day is kept.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
		return calendar.getTime();
	}

	/**
	 * 获得给定日期的前一天
	 */
	public static Date getPreviousDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Likewise, Mar 1 rolls back to the last day of February.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
		return calendar.getTime();
	}

    // 返回 50 到 100 之间的随机数
    public static int randomCode(){
        // nextInt(100) gives 0..99; %51 maps that to 0..50, and +50 gives 50..100 inclusive. For
        // example, 75 gives 24 and then 74.
        return new Random().nextInt(100)%51+50;
    }

    public static String trimTrailingZeros(String number){
        // Runs only when a dot appears after index 0, so "1200" and ".50" are returned unchanged.
        // The anchored pattern strips every trailing zero: "12.500" becomes "12.5", and "3.00"
        // becomes "3." and then "3".
        if(number.indexOf(".")>0){
            number = number.replaceAll("0+?$", "");//去掉多余的0
            number = number.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return number;
    }

}
