/*
 * Shows the user's courses as a list where each row holds a title and a wrapping set of concept
 * tags. init posts the mycourse request. On a 200 code each element of the data array is parsed
 * into infoList and MyAdapter is set; otherwise the empty label replaces the list. For each row,
 * getView builds a fresh FlowLayout through loadData, and a tag opens ChapterActivity with its
 * concept id and title only when that concept's isLock value is "0".
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.MyCourseInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;
import com.lorvitor.student.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCourseActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_mycourse_back)
    private ImageView iv_mycourse_back;
    @ViewInject(R.id.lv_mycourse_show)
    private ListView lv_mycourse_show;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    /**
     * Parsed courses are appended here and the list is never cleared, so each response adds to
     * what is already held.
     */
    private List<MyCourseInfo> infoList=new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_mycourse;
    }

    @Override
    public void init() {
        // Course loading starts immediately with the user id from SPreference; the back icon only
        // finishes the screen.
        getMyCourse(SPreference.getId(this));
        iv_mycourse_back.setOnClickListener(this);
    }

    private void getMyCourse(String id) {
        String url="https://api.career-app.example/index.php/classes/mycourse/";
        String api_token = TokenUtils.getToken("classesmycourse");
        String userId = SPreference.getId(this);
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        params.put("userId", userId);
        // The dialog is shown only if it exists and isn't already up; both callbacks dismiss it.
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    String code = GsonUtils.getStr(result, "code");
                    // A non-200 code leaves both views as they were, with only the dialog
                    // dismissed.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(result, "data");
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            MyCourseInfo info = GsonUtils.toBean(array.getString(i), MyCourseInfo.class);
                            infoList.add(info);
                        }
                        // A 200 response with an empty array shows the empty label and hides the
                        // list, the same result as a parse error or a network failure.
                        if(infoList.size()==0){
                            tv_empty.setVisibility(View.VISIBLE);
                            lv_mycourse_show.setVisibility(View.GONE);
                        }else{
                            tv_empty.setVisibility(View.GONE);
                            lv_mycourse_show.setVisibility(View.VISIBLE);
                            lv_mycourse_show.setAdapter(new MyAdapter());

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_empty.setVisibility(View.VISIBLE);
                    lv_mycourse_show.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                tv_empty.setVisibility(View.VISIBLE);
                lv_mycourse_show.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v){
        finish();
    }
    /**
     * Caches a row's two child views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder{
        TextView tv_mycourseitem_title;
        LinearLayout ll_mycourseitem_content;
        ViewHolder(View view){
            this.tv_mycourseitem_title=(TextView)view.findViewById(R.id.tv_mycourseitem_title);
            this.ll_mycourseitem_content=(LinearLayout)view.findViewById(R.id.ll_mycourseitem_content);

        }
        /**
         * Returns the holder stored on the view, creating and attaching one the first time a view
         * is seen.
         */
        public static ViewHolder getHolder(View view){
            ViewHolder holder=(ViewHolder)view.getTag();
            if(holder==null){
                holder=new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return null and 0; getView reads infoList by position directly
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(), R.layout.item_mycourse_content, null);
            }
                ViewHolder holder = ViewHolder.getHolder(convertView);
                holder.tv_mycourseitem_title.setText(infoList.get(position).getTitle());
                // A new FlowLayout is built on every getView call, and removeAllViews clears the
                // one left by the row's previous use, so a recycled row never shows two tag
                // groups.
                FlowLayout flowLayout=new FlowLayout(getBaseContext());
                loadData(flowLayout,infoList.get(position).getData());
                holder.ll_mycourseitem_content.removeAllViews();
                holder.ll_mycourseitem_content.addView(flowLayout);
            return convertView;
        }
    }
    private void loadData(FlowLayout fly,final List<MyCourseInfo.DataEntity> alist) {
        fly.removeAllViews();
        // These padding values are in pixels, since setPadding takes pixels, while the text size
        // below is given in sp.
        fly.setPadding(20, 20, 20, 20);
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int i = 0; i < alist.size(); i++) {
            final TextView tv = (TextView) mInflater.inflate(R.layout.tv, fly, false);
            tv.setText(alist.get(i).getConceptTitle());
            tv.setTextColor(Color.rgb(85, 85, 85));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setPadding(32, 16, 32, 16);
            tv.setGravity(Gravity.CENTER);
            // The index stored as the tag is read back on click to find this tag's DataEntity in
            // alist; it is boxed as an Integer and unboxed by the cast.
            tv.setTag(i);
            tv.setBackgroundResource(R.drawable.bg_lab_mycourse);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) tv.getTag();
                    // Only concepts whose isLock is exactly "0" open ChapterActivity; any other
                    // value, including null, ignores the tap.
                    if ("0".equals(alist.get(index).getIsLock())){
                        Intent intent = new Intent(getBaseContext(), ChapterActivity.class);
                        intent.putExtra("conceptId",alist.get(index).getConceptId());
                        intent.putExtra("conceptTitle",alist.get(index).getConceptTitle());
                        startActivity(intent);
                    }

                }
            });
            fly.addView(tv);
        }

    }

}
