/*
 * Shows one article for offline reading: the id from the launching intent drives a detail request,
 * and the JSON it returns fills a header view added to the container, while a second request sets
 * the collect icon. The is_like flag mirrors the server's collect state and is flipped only after
 * the toggle request reports code "200". A bottom dialog posts comments and raises the shown
 * comment counts locally. Each time the screen pauses, the time between onResume and onPause is
 * sent as a watch record.
 */
package com.lorvitor.student.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.ArticleDetail;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.Utility;
import com.lorvitor.student.utils.ViewInject;
import com.lorvitor.student.views.ArticleContent;

import java.util.List;

import org.json.JSONException;

/**
 * 资讯详情界面
 * 
 */
public class ArticleDetailOfflineActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.iv_bookinfo_back)
	private ImageView iv_bookinfo_back;
	@ViewInject(R.id.tv_detial_classiacl)
	private TextView tv_detial_classiacl;
	@ViewInject(R.id.fl_detial_like)
	private FrameLayout fl_detial_like;
	@ViewInject(R.id.iv_detial_like)
	private ImageView iv_detial_like;
	@ViewInject(R.id.tv_detial_discuss)
	private TextView tv_detial_discuss;
	@ViewInject(R.id.et_detial_comment)
	private TextView et_detial_comment;
	@ViewInject(R.id.llContainer)
	private LinearLayout llContainer;
	private TextView tvFrom;
	private TextView tvArticleTitle;
	private TextView tvTime;
	private TextView tvCommentCount;
	private TextView tvAgreeCount;
	private ArticleContent articleContent;
	@ViewInject(R.id.rl_detial_discuss)
	private RelativeLayout rl_detial_discuss;// 讨论
	private String articleId;
	private ArticleDetail detial;
	/**
	 * Set by getLikeStatus and by a successful changeStatus reply; changeStatus reads it to pick
	 * the next icon, so it must match the icon currently displayed.
	 */
	private boolean is_like = false;// 默认没有收藏
	private String userId;
	private Dialog commentDialog;
	/**
	 * Set in onResume and read in onPause; the activity lifecycle calls onResume before onPause,
	 * so the value exists when the difference is taken.
	 */
	private Long startTime;

	@Override
	public int getLayoutId() {
		return R.layout.activity_article_detail_offline;
	}

	@Override
	public void init() {
		// The extra is read under "article_id", while the discussion list below is launched with
		// the key "articleId".
		articleId = getIntent().getStringExtra("article_id");
		System.out.println("articleId--------->" + articleId);
		userId = SPreference.getId(ArticleDetailOfflineActivity.this);
		// The header must be inflated before the detail request, because the request's result
		// handler writes into the header's views through the fields set by getHeaderView.
		iniComponent();
		getArticleDetail(articleId);// 加载数据
		fl_detial_like.setOnClickListener(this);
		// 判断是否收藏过
		getLikeStatus(articleId);
		et_detial_comment.setOnClickListener(this);
		rl_detial_discuss.setOnClickListener(this);
	}

	/**
	 * Code "200" means the user has collected the article and shows the liked icon; any other
	 * code, an unparsable reply or a failed request sets is_like false and shows the unliked icon.
	 */
	private void getLikeStatus(String articleId) {
		String url = "https://api.campus-app.example/index.php/article/is_collect";
		String api_token = TokenUtils.getToken("articleis_collect");
		String userId = SPreference.getId(ArticleDetailOfflineActivity.this);
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("userId", userId);
		params.put("articleId", articleId);
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						is_like = true;
						iv_detial_like.setBackgroundResource(R.mipmap.icon_like);
					} else {
						is_like = false;
						iv_detial_like.setBackgroundResource(R.mipmap.icon_unlike);
					}
				} catch (JSONException e) {
					is_like = false;
					iv_detial_like.setBackgroundResource(R.mipmap.icon_unlike);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				is_like = false;
				iv_detial_like.setBackgroundResource(R.mipmap.icon_unlike);

			}
		});
	}

	private void iniComponent() {
		// 返回按钮
		iv_bookinfo_back.setOnClickListener(this);
		// 添加动态控件
		llContainer.addView(getHeaderView());
	}

	/**
	 * Inflates the header without attaching it (iniComponent adds it to llContainer) and keeps its
	 * child views in fields so updateUI can fill them once the detail arrives.
	 */
	private View getHeaderView() {
		View headerView = getLayoutInflater().inflate(
				R.layout.list_header_article_detail, null, false);
		tvArticleTitle = (TextView) headerView
				.findViewById(R.id.tvArticleTitle);
		tvFrom = (TextView) headerView.findViewById(R.id.tvFrom);
		tvTime = (TextView) headerView.findViewById(R.id.tvTime);
		articleContent = (ArticleContent) headerView
				.findViewById(R.id.articleContent);
		tvCommentCount = (TextView) headerView.findViewById(R.id.tvCommentCount);
		tvAgreeCount = (TextView) headerView.findViewById(R.id.tvAgreeCount);
		return headerView;
	}

	/**
	 * On code "200" the "data" object becomes the ArticleDetail field and updateUI renders it; any
	 * other code only closes the dialog and leaves the header empty.
	 */
	private void getArticleDetail(String articleId) {
		String url = "https://api.campus-app.example/index.php/article/detail/";
		String api_token = TokenUtils.getToken("articledetail");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("articleId", articleId);
		// The inherited dialog is shown while the request runs unless it is already showing; the
		// callbacks below dismiss it.
		if (dialog != null && dialog.isShowing() != true) {// 对话框弹出
			dialog.show();
		}
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				if (dialog != null && dialog.isShowing() == true) {
					dialog.dismiss();
				}
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						String data = GsonUtils.getStr(result, "data");
						detial = GsonUtils.toBean(data, ArticleDetail.class);
						updateUI();
					}
				} catch (JSONException e) {

					e.printStackTrace();
					ToastUtil.showToast("服务器忙，请稍后再试");
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				dialog.dismiss();
			}
		});
	}

	private void updateUI() {
		if (detial != null) {
			// The first two characters of the article id choose the bar title: prefixes "31" and
			// "32" map to two named sections, and any other prefix gets the general title. An id
			// such as "3105" takes the first branch.
			String s = articleId.substring(0, 2);
			String actionBarTitle ;
			if (s.equals("31")) {
				actionBarTitle = "职业生涯规划"; 
			} else if (s.equals("32")) {
				actionBarTitle = "创新创业实务指导";
			} else {
				actionBarTitle = "资讯";
			}
			tv_detial_classiacl.setText(actionBarTitle);
			tvArticleTitle.setText(detial.getTitle());
			tvFrom.setText(detial.getArticleOrigin());
			tvTime.setText(detial.getPublishTime());
			// This text is later parsed as an integer by sendComment and compared with "0" before
			// the discussion list opens.
			tv_detial_discuss.setText(detial.getCommentNum());
			tvCommentCount.setText("" + detial.getCommentNum());// 评论数量
			tvAgreeCount.setText("" + detial.getLoveNum());// 推荐数量
			setContent(detial.getContent());
		}
	}

	/**
	 * Null or empty content leaves the ArticleContent view untouched; otherwise the list is handed
	 * over together with the article id.
	 */
	private void setContent(List<ArticleDetail.Content> contentList) {
		if (contentList != null && !contentList.isEmpty()) {
			articleContent.setDataSource(contentList, articleId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bookinfo_back:
			finish();
			break;
		case R.id.fl_detial_like:// 收藏 点赞
			changeStatus();
			break;
		case R.id.et_detial_comment:// 评论
			showCommentDialog();
			break;
		case R.id.rl_detial_discuss:
			// The discussion list opens only when the shown comment count is neither empty nor
			// "0".
			String string = tv_detial_discuss.getText().toString().trim();
			if (!TextUtils.isEmpty(string) && !"0".equals(string)) {
				Intent intent = new Intent();
				intent.setClass(ArticleDetailOfflineActivity.this,
						DiscussListAcivity.class);
				intent.putExtra("articleId", articleId);
				startActivity(intent);
			}
			break;
		}
	}

	// 弹出评论框
	private void showCommentDialog() {
		// A new Dialog is built on every tap, so text typed into a cancelled dialog is not kept.
		commentDialog = new Dialog(ArticleDetailOfflineActivity.this,
				R.style.dialog);
		View selectView = View.inflate(ArticleDetailOfflineActivity.this,
				R.layout.layout_discuss, null);
		commentDialog.setContentView(selectView);
		initCommonView(selectView);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		Window dialogWindow = commentDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置在底部
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		// 添加动画
		dialogWindow.setWindowAnimations(R.style.countrystyle);

		// 设置大小
		lp.width = d.getWidth(); // 宽度
		// With bottom-left gravity, full display width and zero offsets, the dialog sits flush
		// against the bottom edge of the screen.
		lp.y = 0;
		lp.x = 0;
		dialogWindow.setAttributes(lp);
		commentDialog.setCanceledOnTouchOutside(true);

		// Dims the activity to half brightness while the dialog is open. Every way the dialog
		// closes must restore 1f, which is why the cancel listener, the cancel button and a
		// successful send each do so.
		Utility.setWindowBackground(ArticleDetailOfflineActivity.this, 0.5f);

		// Fires on back press or on a touch outside the dialog, since setCanceledOnTouchOutside is
		// true; an explicit dismiss() does not trigger it.
		commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(ArticleDetailOfflineActivity.this,
						1f);
			}
		});
		commentDialog.show();
	}

	// 初始化布局
	private void initCommonView(View selectView) {
		TextView tv_disscuss_cancle = (TextView) selectView
				.findViewById(R.id.tv_disscuss_cancle);
		TextView tv_disscuss_send = (TextView) selectView
				.findViewById(R.id.tv_disscuss_send);
		final EditText ed_disscuss_centent = (EditText) selectView
				.findViewById(R.id.ed_disscuss_centent);
		RelativeLayout layout = (RelativeLayout) selectView
				.findViewById(R.id.ll_discuss);
		
		// 点击取消
		tv_disscuss_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() does not invoke the cancel listener, so the background is restored
				// here directly.
				commentDialog.dismiss();
				Utility.setWindowBackground(ArticleDetailOfflineActivity.this,
						1f);
			}
		});
		// 点击发送评论
		tv_disscuss_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comtent = ed_disscuss_centent.getText().toString()
						.trim();
				// Input that is only whitespace trims to empty and is rejected with a toast;
				// nothing is sent while articleId is empty either.
				if (TextUtils.isEmpty(comtent)) {
					ToastUtil.showToast("你还没有写任何评论");
				} else {
					if (!TextUtils.isEmpty(articleId)) {
						sendComment(comtent);
					}

				}
			}
		});
	}

	// 发送评论
	private void sendComment(String comtent) {
		String url = "https://api.campus-app.example/index.php/article/comment";
		String api_token = TokenUtils.getToken("articlecomment");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("articleId", articleId);
		params.put("userId", userId);
		params.put("commentContent", comtent);
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						ToastUtil.showToast("评论成功");
						commentDialog.dismiss();
						// After a successful post the count is raised locally instead of reloading
						// the article: a shown "4" becomes "5" in both the bottom bar and the
						// header.
						String num = tv_detial_discuss.getText().toString();
						int now = Integer.parseInt(num) + 1;
						tv_detial_discuss.setText("" + now);
						tvCommentCount.setText("" + now);
						Utility.setWindowBackground(
								ArticleDetailOfflineActivity.this, 1f);
					} else {
						ToastUtil.showToast("服务器忙，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("服务器忙，请稍后再试");
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ToastUtil.showToast("服务器忙，请稍后再试");
			}
		});
	}

	// 收藏并点赞、取消
	private void changeStatus() {
		// The same request is sent whether collecting or uncollecting, and it carries no desired
		// state. On code "200" the icon is chosen from the old is_like and the flag is then
		// inverted, so true shows the unliked icon and becomes false. Other codes and parse errors
		// change nothing.
		String url = "https://api.campus-app.example/index.php/article/collect";
		String api_token = TokenUtils.getToken("articlecollect");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		if (dialog != null && dialog.isShowing() != true) {// 对话框弹出
			dialog.show();
		}
		params.put("articleId", articleId);
		params.put("userId", userId);

		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				if (dialog != null && dialog.isShowing() == true) {
					dialog.dismiss();
				}
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						if (is_like == true) {// 已收藏时切换为未收藏，否则切换为已收藏
							iv_detial_like
									.setBackgroundResource(R.mipmap.icon_unlike);
						} else {
							iv_detial_like
									.setBackgroundResource(R.mipmap.icon_like);
						}
						is_like = !is_like;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				if (dialog != null && dialog.isShowing() == true) {
					dialog.dismiss();
				}
				ToastUtil.showToast("服务器忙，请稍后再试");
			}
		});

	}

	@Override
	protected void onResume() {
		startTime = System.currentTimeMillis();
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Each pause sends one record with the milliseconds spent since the last resume; for
		// example, resuming at 1000 and pausing at 61000 sends "60000".
		long endTime = System.currentTimeMillis();	
		String watchtime = String.valueOf(endTime - startTime);
		submitTime(watchtime);
		super.onPause();
	}

	private void submitTime(String watchtime) {
		String url = "https://api.campus-app.example/index.php/article/insert_watch_record/";
		String api_token = TokenUtils.getToken("articleinsert_watch_record");
		String userId = SPreference.getId(ArticleDetailOfflineActivity.this);
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("watchtime", watchtime);
		params.put("userId", userId);
		params.put("articleId", articleId);
		System.out.println("articleId-2-------->" + articleId);
		// Both callbacks are empty, so the outcome of the record request is neither retried nor
		// reported.
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
			}
			@Override
			public void onFailure(int errorCode, String msg) {
			}
		});

	}

}
