/*
 * Renders one article content block as text, a picture, a video cover or a long picture, chosen by
 * the block's display type, 1 to 4. The layout is inflated once in the constructor and its views
 * are kept in fields. setDataSource fills those views and stores the block and the article id. The
 * click handler on the picture area reads them later to open the video player for type 3 or the
 * long-image screen for type 4; types 1 and 2 ignore clicks.
 */
package com.lorvitor.student.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.lorvitor.student.R;
import com.lorvitor.student.activities.LongImageActivity;
import com.lorvitor.student.activities.VideoPlayerActivity;
import com.lorvitor.student.bean.ArticleDetail;
import com.lorvitor.student.download.DownloadManager;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.ScreenUtil;

import java.io.File;

public class ArticleContentItem extends LinearLayout {
    private String TAG = getClass().getName();
    private Context context;
    private ImageView ivImage, ivVideoCover;
    private TextView tvContent, tvLongPictureIndicator, tvPictureExplain;
    private ArticleDetail.Content content;
    private LinearLayout llPictureOrVideo;
    private RelativeLayout rlPictureContainer;
    private String articleId = "-1";

    public ArticleContentItem(Context context) {
        super(context);
        iniComponent(context);
    }

    public ArticleContentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniComponent(context);
    }

    public ArticleContentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniComponent(context);
    }

    private void iniComponent(Context context) {
        this.context = context;
        // Casting to Activity to reach its inflater means the item must be built with an Activity
        // context. Inflating with no parent drops the layout root's own layout parameters, and
        // addView at the end gives it default ones.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_content_item, null, false);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        llPictureOrVideo = (LinearLayout) view.findViewById(R.id.llPictureOrVideo);
        rlPictureContainer = (RelativeLayout) view.findViewById(R.id.rlPictureContainer);
        ivImage = (ImageView) view.findViewById(R.id.ivImage);
        ivVideoCover = (ImageView) view.findViewById(R.id.ivVideoCover);
        tvLongPictureIndicator = (TextView) view.findViewById(R.id.tvLongPictureIndicator);
        tvPictureExplain = (TextView) view.findViewById(R.id.tvPictureExplain);
        // Content and articleId are read at click time, so a click before setDataSource does
        // nothing and a later setDataSource changes what the next click opens.
        llPictureOrVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (content != null) {
                    switch (content.getDisplayType()) {
                        case 1:
                            break;
                        case 2:
                            break;
                        case 3:
                            String videoUrl;
                            boolean isLocalVideo;
                            if (articleId.equals(-1)) {
                                // 读取本地的视频文件路径
                                videoUrl = DownloadManager.FILE_DIRE + articleId + File.separator + "realUrl_" + content.getDisplayOrder() + ".mp4";
                                isLocalVideo = true;
                            } else {
                                // 网络视频地址
                                videoUrl = content.getRealUrl();
                                isLocalVideo = false;
                            }
                            // Hands the chosen URL, the local flag and the article id to
                            // VideoPlayerActivity under these extra names.
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("videoUrl", videoUrl);
                            intent.putExtra("isLocalVideo", isLocalVideo);
                            intent.putExtra("articleId", articleId);
                            context.startActivity(intent);
                            break;
                        case 4:
                            String imgUrl;
                            boolean isLocal;
                            if (articleId.equals(-1)) {
                                // 读取本地的图片文件路径
                                imgUrl = DownloadManager.FILE_DIRE + articleId + File.separator + "realUrl_" + content.getDisplayOrder() + ".jpg";
                                isLocal = true;
                            } else {
                                // 网络图片地址
                                imgUrl = content.getRealUrl();
                                isLocal = false;
                            }
                            // LongImageActivity receives only the URL and the local flag, not the
                            // article id.
                            Intent imageIntent = new Intent(context, LongImageActivity.class);
                            imageIntent.putExtra("imageUrl", imgUrl);
                            imageIntent.putExtra("isLocal", isLocal);
                            context.startActivity(imageIntent);
                            break;
                    }
                }
            }
        });
        addView(view);
    }

    /**
     * A null content leaves the item unchanged, including its stored article id. Text and picture
     * caption are set for every type. Each case then only hides or shows the parts that differ,
     * and types outside 1 to 4 keep the visibility the layout was inflated with.
     */
    public void setDataSource(ArticleDetail.Content content, String articleId) {
        if (content != null) {
            this.articleId = articleId;
            this.content = content;
            tvContent.setText(content.getContent());
            tvPictureExplain.setText(content.getImgTitle());
            switch (content.getDisplayType()) {
                case 1:
                    // 文本
                    llPictureOrVideo.setVisibility(GONE);
                    break;
                case 2:
                    // 图片
                    tvContent.setVisibility(GONE);

                    // Loaded with Picasso, which shows the error image if the load fails; a null
                    // or empty URL leaves ivImage as inflated.
                    if (content.getImgUrl() != null && !content.getImgUrl().isEmpty()) {
                        Picasso.with(context).load(content.getImgUrl()).error(R.mipmap.bg_load_error).into(ivImage);
                    }
                    break;
                case 3:
                    // 视频
                    ivVideoCover.setVisibility(View.VISIBLE);
                    // Video and long-picture covers go through Universal Image Loader with the
                    // shared pager options rather than Picasso.
                    if (content.getImgUrl() != null && !content.getImgUrl().isEmpty()) {
                        ImageLoader.getInstance().displayImage(content.getImgUrl(), ivImage, ImageLoaderOptions.pager_options);
                    }
                    break;
                case 4:
                    // 长图
                    tvLongPictureIndicator.setVisibility(View.VISIBLE);
                    if (content.getImgUrl() != null && !content.getImgUrl().isEmpty()) {
                        ImageLoader.getInstance().displayImage(content.getImgUrl(), ivImage, ImageLoaderOptions.pager_options);
                    }
                    break;
            }
        }
    }

    /**
     * Picasso target that sizes the picture container to the bitmap's aspect ratio before showing
     * the bitmap.
     */
    private class TargetImpl implements Target {
        public TargetImpl() {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
            int width, height;
            // In integer arithmetic, the width is the screen width minus 120/375 of it. For
            // example, on a 1080-pixel screen, 1080 * 120 / 375 = 345, so width = 735.
            width = ScreenUtil.getWidth() - ScreenUtil.getWidth() * 120 / 375;
            // Both branches compute width scaled by height over width, only written differently.
            // At width 735, a 400x800 bitmap gives 1470 and an 800x400 bitmap gives 367.5,
            // truncated to 367.
            if (bitmapHeight >= bitmapWidth) {
                height = (int) ((float) bitmap.getHeight() / bitmap.getWidth() * width);
            } else {
                height = (int) (width / ((float) bitmap.getWidth() / bitmap.getHeight()));
            }
            // The new params fix the container to this pixel size and carry no margins or weight
            // from its previous params.
            rlPictureContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            ivImage.setImageBitmap(bitmap);
            // The same bitmap is also set as background, through setBackgroundDrawable below API
            // 16, where setBackground does not exist.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                ivImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
            else
                ivImage.setBackground(new BitmapDrawable(bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }
    }
}
