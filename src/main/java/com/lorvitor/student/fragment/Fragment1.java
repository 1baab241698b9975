/*
 * Builds a home screen from one JSON document, either taken from a local cache or fetched by a
 * POST that then refreshes that cache. The cache is used only when it is non-empty and
 * MyApplication.isLoad is false. setData parses the document into a banner carousel, a book
 * section, one section per career entry and a fixed footer, stacked in ll_content. The carousel
 * pages through an adapter of Integer.MAX_VALUE items, mapping each page to a banner with position
 * % size. A Handler-driven runnable advances it every 5000 ms; touching the pager pauses it and
 * lifting the finger resumes it. A row of indicator dots follows the selected banner.
 */
package com.lorvitor.student.fragment;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.activities.ArticleDetailOfflineActivity;
import com.lorvitor.student.activities.BookInfoActivity;
import com.lorvitor.student.base.BaseFragment;
import com.lorvitor.student.bean.Fragment1Info;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.loadingDialog.SpotsDialog;
import com.lorvitor.student.part.Part_fragment1_book;
import com.lorvitor.student.part.Part_fragment1_career;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.CatchUtils;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.views.InsideViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Fragment1 extends BaseFragment {
    private LinearLayout ll_content;
    private InsideViewPager viewPager;
    /**
     * Constructed with no Looper argument, so it posts to the thread that creates the fragment.
     */
    Handler handler = new Handler();
    private AutoRunnable autoRunnable;
    /**
     * True between AutoRunnable.start and stop; a callback that fires after stop sees false and
     * does not reschedule itself.
     */
    boolean flag;
    private LinearLayout ll_focus_indicator_container;
    private List<Fragment1Info.BannerEntity> bannerList = new ArrayList<>();
    private SpotsDialog fragmentDialog;
    /**
     * Index of the currently highlighted dot. It starts at 0 to match InitFocusIndicatorContainer,
     * which highlights the first dot.
     */
    int oldIndex = 0;
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment1, null);
        //实例化加载dialog
        fragmentDialog=new SpotsDialog(getActivity());
        autoRunnable = new AutoRunnable();
        initView(view);
        String data=CatchUtils.getFragment1(getActivity());
        // isLoad set to true forces a refresh even when cached data exists; getData resets it to
        // false after a successful save.
        if(!TextUtils.isEmpty(data)&&!MyApplication.isLoad){
            //不需要联网获取-设置数据即可
            setData(data);
        }else{
            //数据为空或者进行过改动
            getData();
        }
        return view;
    }

    private void initView(View view) {
        ll_content = (LinearLayout) view.findViewById(R.id.ll_fragment1_content);
        viewPager = (InsideViewPager) view.findViewById(R.id.vp);
        ll_focus_indicator_container = (LinearLayout) view.findViewById(
                R.id.ll_focus_indicator_container);
        // 通知父控件不要拦截事件
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);

        // DOWN pauses the autoplay and UP restarts it, so a slide does not change under the user's
        // finger. Returning false leaves the swipe itself to the ViewPager.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF downP = new PointF();
                PointF curP = new PointF();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        autoRunnable.stop();// 一点开始触摸就停止轮播
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);// 通知父控件不要拦截事件
                        if (downP.x == curP.x && downP.y == curP.y) {
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);// 通知父控件不要拦截事件
                        if (downP.x == curP.x && downP.y == curP.y) {
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        autoRunnable.start();
                        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);// 通知父控件不要拦截事件
                        if (downP.x == curP.x && downP.y == curP.y) {
                        }
                        break;
                }
                return false;
            }
        });

        // ViewPager页面改变的监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 更新指示器 改变颜色
                int i = position % bannerList.size();
                // 原选中点变白色点
                ((ImageView) (ll_focus_indicator_container.getChildAt(oldIndex))).setImageResource(
                        R.mipmap.dot_white);
                // 新选中点变为高亮色
                ImageView curSelImg = (ImageView) (ll_focus_indicator_container.getChildAt(i));
               // The highlight colour depends on whether the user is a teacher.
               if( MyApplication.getInstance().isTeacher()){
                   curSelImg.setImageResource(R.mipmap.dot_blue);
               }else {
                   curSelImg.setImageResource(R.mipmap.dot_green);
               }

                // 临时改变点的引用
                oldIndex = i;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onStop() {
        // Cancels the dialog when the fragment stops and drops the reference; the network
        // callbacks null-check it before dismissing for this reason.
        if (fragmentDialog != null) {
            fragmentDialog.cancel();
            fragmentDialog = null;
        }
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        // Removes the pending callback so the handler stops paging a view that is being torn down.
        autoRunnable.stop();
        super.onDestroyView();
    }

    private class MainAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The near-endless count lets the carousel keep advancing without reaching the last
            // page.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            if (bannerList.size() != 0) {
                // 对图片进行判断
                int index = position % bannerList.size();
                // The tag keeps the banner index for this page, so the click handler can find the
                // article without the page position.
                iv.setTag(index);
                for (int i = 0; i < bannerList.size(); i++) {
                    String picture = bannerList.get(i).getArticleImgUrl();
                    if (TextUtils.isEmpty(picture)) {
                    }

                    // Only the banner whose index matches this page is loaded into the view.
                    if (i == index) {
                        ImageLoader.getInstance().displayImage(picture, iv, ImageLoaderOptions.pager_options);
                    }
                }
            }

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) iv.getTag();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ArticleDetailOfflineActivity.class);
                    intent.putExtra("article_id", bannerList.get(index).getArticleId());
                    startActivity(intent);
                }
            });

            // The view is both added to the container and returned as the key, which
            // isViewFromObject matches by identity.
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class AutoRunnable implements Runnable {

        @Override
        public void run() {
            if (flag) {
                // Clears any extra pending post first, so a second start() without a stop()
                // collapses to a single 5-second cycle after the first tick.
                handler.removeCallbacks(this);
                int currentItem = viewPager.getCurrentItem();
                currentItem++;
                // Moves one page forward; the adapter's size makes reaching the end practically
                // impossible.
                viewPager.setCurrentItem(currentItem);
                handler.postDelayed(this, 5000);
            }
        }

        public void start() {
            flag = true;
            // The first advance comes 5000 ms after start, not immediately.
            handler.postDelayed(this, 5000);
        }

        public void stop() {
            flag = false;
            handler.removeCallbacks(this);
        }

    }
    /**
     * 创建轮播图的指示点
     *
     * @param number 指示点数量
     */
    private void InitFocusIndicatorContainer(int number) {

        // Each dot is a 25×25 px ImageView with 5 px padding, and its id is set to its index. Dots
        // are appended to whatever the container already holds.
        for (int i = 0; i < number; i++) {
            ImageView dot = new ImageView(MyApplication.getContext());
            dot.setId(i);
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            dot.setLayoutParams(new LinearLayout.LayoutParams(25, 25));
            dot.setPadding(5, 5, 5, 5);

            // 默认第一个高亮显示
            if (i == 0) {
                dot.setImageResource(R.mipmap.dot_green);
            } else {
                dot.setImageResource(R.mipmap.dot_white);
            }
            ll_focus_indicator_container.addView(dot);
        }

    }
    /**
     * Fetches the home document for the saved user id, showing a loading dialog for the whole
     * request.
     */
    private void getData(){
        String url= "https://api.example/index.php/home/get_info/";

        String api_token= TokenUtils.getToken("homeget_info");
        RequestParams params=new RequestParams();
        params.put("api_token",api_token);
        params.put("userId",SPreference.getId(getActivity()));

        //展示dialog
        fragmentDialog.show();
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    final String code=GsonUtils.getStr(result,"code");
                    System.out.println("code"+code);
                    // On "200" the raw data string is saved before rendering, so the next launch
                    // can draw it without the network.
                    if("200".equals(code)){
                        String data=GsonUtils.getStr(result,"data");
                        if (fragmentDialog != null && fragmentDialog.isShowing()) {
                            fragmentDialog.dismiss();
                        }
                        CatchUtils.saveFragment1(getActivity(),data);
                        MyApplication.isLoad=false;
                        setData(data);
                    }else if (fragmentDialog != null && fragmentDialog.isShowing()) {
                        fragmentDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (fragmentDialog != null && fragmentDialog.isShowing()) {
                        fragmentDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (fragmentDialog != null && fragmentDialog.isShowing()) {
                    fragmentDialog.dismiss();
                }
                System.out.println("获取首页错误数据"+msg);
            }
        });


    }
    private void setData(String data) {
        // Each section is built only when its list in the parsed bean is non-null and non-empty.
        final Fragment1Info info= GsonUtils.toBean(data,Fragment1Info.class);

//        轮播图
        if(info.getBanner()!=null &&info.getBanner().size()!=0 ){
            setBanner(info.getBanner());
        }
//        图书栏目
        if(info.getBook()!=null && info.getBook().size()!=0){
            // ll_content is cleared here, before the book view is added, so the book section sits
            // above the career sections appended later.
            ll_content.removeAllViews();
            Part_fragment1_book content=new Part_fragment1_book(getActivity());
            View view=content.getView();
            ll_content.addView(view);
            content.setData(info);
            //未锁定的图书跳转到详情界面，未购买的提示购买，其余提示即将上线
            content.item_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String isLock = info.getBook().get(position).getIsLock();
                    // isLock "0" opens the book, "1" shows a not-purchased toast, and any other
                    // value, including null, shows a coming-soon toast.
                    if ("0".equals(isLock)) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BookInfoActivity.class);
                        intent.putExtra("bookId", info.getBook().get(position).getBookId());
                        startActivity(intent);
                    } else if ("1".equals(isLock)) {
                        ToastUtil.showToast("该图书还未购买");
                    } else {
                        ToastUtil.showToast("更多书籍即将上线");
                    }
                }
            });
        }
        List<Fragment1Info.CareerEntity> careerList=info.getCareer();
        if(careerList!=null&& careerList.size()!=0){
                for (int i=0;i<careerList.size();i++){
                    index=i;
                    // Each career section is given its index i along with its entry.
                    Part_fragment1_career career=new Part_fragment1_career(i,getActivity());
                    View view=career.getView();
                    career.setData(careerList.get(i));
                    ll_content.addView(view);
                }
        }
        //添加最后一项布局
        View view=View.inflate(getContext(),R.layout.framgent1add,null);
        ll_content.addView(view);

    }

    /**
     * Replaces the banner data, builds one dot per banner, installs a fresh adapter and then
     * starts the autoplay, in that order.
     */
    private void setBanner(List list) {
        bannerList.clear();
        bannerList.addAll(list);
        InitFocusIndicatorContainer(bannerList.size());
        viewPager.setAdapter(new MainAdapter());
        //从中间位置开始，使轮播可以向两个方向滑动
            viewPager.setCurrentItem(bannerList.size()*10000);
        autoRunnable.start();
    }

}
