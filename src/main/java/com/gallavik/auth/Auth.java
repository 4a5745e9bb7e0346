package com.gallavik.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallavik.XlabHelper;
import com.gallavik.utils.SPUtils;

/**
 * The compliance dialogs: the anti-addiction tips and the real-name authentication.
 */
public class Auth {
    /**
     * Keys for SPUtils; getCurCity reads AUTH_CITY.
     */
    private static final String AUTH_NAME = "AUTH_NAME";
    private static final String AUTH_ID_NUMBER = "AUTH_ID_NUMBER";
    private static final String AUTH_CITY = "AUTH_CITY";

    /**
     * Only an OK button, which just closes; nothing is saved.
     */
    public static void showAntiAddictionTips(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("健康游戏忠告")
                .setMessage("抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防受骗上当。\n适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * The city field starts with the given city. An empty field is refused with a toast and the
     * dialog stays open; confirmed, the three values are saved.
     */
    public static void showAuthenticationDialog(Activity activity, String city) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Name and id number start empty on every show; saved values are not filled in.
        EditText nameField = addField(layout, "真实姓名", "");
        EditText idNumberField = addField(layout, "身份证号", "");
        EditText cityField = addField(layout, "所在城市", city);
        // Not cancelable, so back and outside taps do not close it; only a complete confirmation
        // does.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .show();
        // Set after show, so that a refused confirmation does not close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = nameField.getText().toString().trim();
            String idNumber = idNumberField.getText().toString().trim();
            String curCity = cityField.getText().toString().trim();
            // Checked after trim, so fields of only spaces count as empty. Only emptiness is
            // checked.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(curCity)) {
                XlabHelper.showToast("请填写完整的实名信息");
                return;
            }
            // All three are saved before dismiss; each put replaces the earlier value.
            SPUtils.put(AUTH_NAME, name);
            SPUtils.put(AUTH_ID_NUMBER, idNumber);
            SPUtils.put(AUTH_CITY, curCity);
            dialog.dismiss();
        });
    }

    private static EditText addField(LinearLayout layout, String hint, String text) {
        EditText field = new EditText(layout.getContext());
        field.setHint(hint);
        field.setText(text);
        layout.addView(field);
        return field;
    }

    public static String getCurCity() {
        // Empty until a confirmation has saved a city.
        return SPUtils.getString(AUTH_CITY, "");
    }
}
