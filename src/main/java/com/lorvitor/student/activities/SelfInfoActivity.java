/*
 * Shows the signed-in user's profile fields, read from stored preferences, and sends each tapped
 * row to an editing screen. The launch Intent carries a "type" extra naming the field and an extra
 * of the same name holding its current text. Tapping the avatar row opens a bottom popup whose
 * camera and gallery buttons configure the shared mCropParams and start a pick. Results return
 * through onActivityResult to CropHelper, and onPhotoCropped uploads the image with updatePhoto. A
 * successful upload stores the returned image address under "headImgUrl" and shows it at once, and
 * onResume redraws every field from preferences whenever the screen returns.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.crop.CropHandler;
import com.lorvitor.student.crop.CropHelper;
import com.lorvitor.student.crop.CropParams;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.LogUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.Utility;
import com.lorvitor.student.utils.ViewInject;
import com.lorvitor.student.views.CircleImageView;
import com.lorvitor.student.views.SelectPicPopupWindow;

import java.io.File;

import org.json.JSONException;

/**
 * Acts as the click listener for every row and as the CropHandler handed to CropHelper, so crop
 * settings and crop callbacks all pass through this one instance.
 */
public class SelfInfoActivity extends BaseActivity implements CropHandler, View.OnClickListener {

    @ViewInject(R.id.ivBack)
    private LinearLayout ivBack;
    @ViewInject(R.id.rlHead)
    private RelativeLayout rlHead;
    @ViewInject(R.id.rlName)
    private RelativeLayout rlName;
    @ViewInject(R.id.rlSex)
    private RelativeLayout rlSex;
    @ViewInject(R.id.rlStuNum)
    private RelativeLayout rlStuNum;
    @ViewInject(R.id.rlCollege)
    private RelativeLayout rlCollege;
    @ViewInject(R.id.rlDegree)
    private RelativeLayout rlDegree;
    @ViewInject(R.id.rlMajor)
    private RelativeLayout rlMajor;
    @ViewInject(R.id.rlUniversity)
    private RelativeLayout rlUniversity;
    @ViewInject(R.id.tvUniversityHint)
    private TextView tvUniversityHint;
    @ViewInject(R.id.civ_icon)
    private CircleImageView civ_icon;
    @ViewInject(R.id.tvNameHint)
    private TextView tvNameHint;
    @ViewInject(R.id.tvSexHint)
    private TextView tvSexHint;
    @ViewInject(R.id.tvStuNumHint)
    private TextView tvStuNumHint;
    @ViewInject(R.id.tvCollegeHint)
    private TextView tvCollegeHint;
    @ViewInject(R.id.tvDegreeHint)
    private TextView tvDegreeHint;
    @ViewInject(R.id.tvMajorHint)
    private TextView tvMajorHint;
    /**
     * Created once in init with this activity. The popup buttons change its flags and
     * getCropParams hands out the same object, so whatever is set before a pick is what the crop
     * flow and onPhotoCropped later see.
     */
    private CropParams mCropParams;//照片相关
    private Intent proIntent;
    /**
     * Replaced by a new popup on every show call; itemsOnClick dismisses whichever instance was
     * shown last.
     */
    private SelectPicPopupWindow menuWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_self_infomation;
    }

    @Override
    public void init() {
        mCropParams = new CropParams(this);
        // Listeners are still attached to the hidden rows below, but a GONE view cannot be tapped,
        // so those rows stay inert in this build.
        if (MyApplication.getInstance().PACKAGE_APP == MyApplication.APP_TEACHER) {
            // 老师版本，去除个人资料中的专业、学历、学号
            rlMajor.setVisibility(View.GONE);
            rlDegree.setVisibility(View.GONE);
            rlStuNum.setVisibility(View.GONE);
            tvUniversityHint.setTextColor(Color.rgb(153, 153, 153));
        }

        rlUniversity.setOnClickListener(this);
        rlHead.setOnClickListener(this);
        rlName.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlStuNum.setOnClickListener(this);
        rlCollege.setOnClickListener(this);
        rlMajor.setOnClickListener(this);
        rlDegree.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, not only the first, so values saved to preferences
        // while another screen was in front show up here.
        ImageLoader.getInstance().displayImage(SPreference.getPreference(this, "headImgUrl"), civ_icon, ImageLoaderOptions.list_options);
        tvNameHint.setText(SPreference.getPreference(this, "name"));
        tvSexHint.setText(SPreference.getPreference(this, "sex"));
        tvUniversityHint.setText(SPreference.getPreference(this, "university"));
        tvCollegeHint.setText(SPreference.getPreference(this, "institute"));
        tvMajorHint.setText(SPreference.getPreference(this, "professional"));
        tvDegreeHint.setText(SPreference.getPreference(this, "degree"));
        tvStuNumHint.setText(SPreference.getPreference(this, "userNo"));
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Defaults to AddInfoActivity, but each case sets its target again: free-text rows go to
        // AddInfoActivity, while sex, university and degree go to ChoiceInfoActivity.
        Intent intent = new Intent();
        intent.setClass(this, AddInfoActivity.class);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlHead:
                show();
                break;
            case R.id.rlName:
                // The trimmed displayed text becomes the starting value; for example, tapping this
                // row while " abc " is shown sends type "name" and name "abc".
                String name = tvNameHint.getText().toString().trim();
                intent.setClass(this, AddInfoActivity.class);
                intent.putExtra("type", "name");
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            case R.id.rlSex:
                String sex = tvSexHint.getText().toString().trim();
                intent.setClass(this, ChoiceInfoActivity.class);
                intent.putExtra("type", "sex");
                intent.putExtra("sex", sex);
                startActivity(intent);
                break;
            case R.id.rlStuNum:
                String stuNum = tvStuNumHint.getText().toString().trim();
                intent.setClass(this, AddInfoActivity.class);
                intent.putExtra("type", "userNo");
                intent.putExtra("userNo", stuNum);
                startActivity(intent);
                break;
            case R.id.rlUniversity:
                // For teachers this row never opens an editor. The no-permission toast appears
                // only when the university text is empty; otherwise the tap does nothing.
                if (MyApplication.getInstance().isTeacher()) {
                    if (TextUtils.isEmpty(tvUniversityHint.getText().toString())) {
                        ToastUtil.showToast("抱歉，普通用户没有权限修改学校资料");
                    }
                } else {
                    String university = tvUniversityHint.getText().toString().trim();
                    intent.setClass(this, ChoiceInfoActivity.class);
                    intent.putExtra("type", "university");
                    intent.putExtra("university", university);
                    startActivity(intent);
                }
                break;
            case R.id.rlCollege:
                String college = tvCollegeHint.getText().toString().trim();
                intent.setClass(this, AddInfoActivity.class);
                intent.putExtra("type", "institute");
                intent.putExtra("institute", college);
                startActivity(intent);
                break;
            case R.id.rlMajor:
                String major = tvMajorHint.getText().toString().trim();
                intent.setClass(this, AddInfoActivity.class);
                intent.putExtra("type", "professional");
                intent.putExtra("professional", major);
                startActivity(intent);
                break;
            case R.id.rlDegree:
                String degree = tvDegreeHint.getText().toString().trim();
                intent.setClass(this, ChoiceInfoActivity.class);
                intent.putExtra("type", "degree");
                intent.putExtra("degree", degree);
                startActivity(intent);
                break;

        }
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 关闭窗口
            menuWindow.dismiss();
            // Called on every popup tap before the branch, so it also runs for a tap that matches
            // neither button.
            mCropParams.refreshUri();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Both sources set enable true and compress false; compress false is what lets
                    // onPhotoCropped go on to upload the result.
                    mCropParams.enable = true;
                    mCropParams.compress = false;
                    Intent cameraIntent = CropHelper.buildCameraIntent(mCropParams);
                    // This request code comes back in onActivityResult, which hands it to
                    // CropHelper.handleResult.
                    startActivityForResult(cameraIntent, CropHelper.REQUEST_CAMERA);
                    break;
                case R.id.btn_pick_photo:
                    mCropParams.enable = true;
                    mCropParams.compress = false;
                    Intent galleryIntent = CropHelper.buildGalleryIntent(mCropParams);
                    startActivityForResult(galleryIntent, CropHelper.REQUEST_GALLERY);
                    break;
                default:
                    break;
            }
        }
    };

    public void show() {
        menuWindow = new SelectPicPopupWindow(SelfInfoActivity.this, itemsOnClick);
        // 显示窗口
        menuWindow.showAtLocation((View) this
                .findViewById(R.id.information), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        // The activity is dimmed to half brightness while the popup is up. The dismiss listener
        // restores full brightness for any kind of dismissal, including a button tap.
        Utility.setWindowBackground(this, 0.5f);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utility.setWindowBackground(SelfInfoActivity.this, 1.0f);

            }
        });

    }


    /**
     * 更新头像
     */
    public void updatePhoto(Uri uri) {
        String url = "https://api.example/index.php/user/cimage/";
        // Sends a multipart request with the token for key "usercimage", the stored user id and
        // the file at the Uri's path, so the Uri must name a local file.
        String api_token = TokenUtils.getToken("usercimage");
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        String userId = SPreference.getId(this);
        params.put("userId", userId);
        params.put("image", new File(uri.getPath()));
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                try {
                    String msg = GsonUtils.getStr(t, "msg");
                    String code = GsonUtils.getStr(t, "code");
                    // Only code "200" counts as success. The data field is the new image address;
                    // it is saved before being displayed so that onResume later shows the same
                    // image. Any other code shows the server's msg text.
                    if ("200".equals(code)) {
                        String path = GsonUtils.getStr(t, "data");
                        SPreference.setPreference(SelfInfoActivity.this, "headImgUrl", path);
                        ImageLoader.getInstance().displayImage(path, civ_icon, ImageLoaderOptions.list_options);
                        ToastUtil.showToast("修改成功");
                    } else {
                        ToastUtil.showToast(msg);
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed gets the same network-failure toast as
                    // onFailure.
                    e.printStackTrace();
                    ToastUtil.showToast("连接网络失败，请检查网络...");
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.showToast("连接网络失败，请检查网络...");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to CropHelper with this activity as the handler, so camera, gallery
        // and crop results all enter here.
        CropHelper.handleResult(this, requestCode, resultCode, data);

        if (requestCode == 1) {
            LogUtils.d("", "");
        }
    }

    // 拍照头像
    @Override
    public void onPhotoCropped(Uri uri) {
        // Uploads only while compression is off, which both popup buttons set before a pick.
        if (!mCropParams.compress) {
            updatePhoto(uri);
        }
    }

    @Override
    public void onCompressed(Uri uri) {
        // Only shows the Uri in a toast; nothing is uploaded from this callback.
        ToastUtil.showToast("onCompressed" + uri.toString());
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        // Intents the crop flow asks to launch are started for a result, so their results also
        // return through onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    protected void onDestroy() {
        // Clears CropHelper's cache directory whenever the screen is destroyed.
        CropHelper.clearCacheDir();
        setResult(20, proIntent);
        super.onDestroy();
    }
}
