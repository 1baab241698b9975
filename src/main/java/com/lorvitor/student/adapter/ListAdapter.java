/*
 * Feeds a list of ZixunListInfo.BaseInfo records into an AdapterView, one row per record, built
 * from the item_fragment3 layout. For each row, getView either inflates a new view and wraps it in
 * a ViewHolder, or reuses a recycled view whose holder was stored as its tag. It then fills the
 * title, subtitle and comment-count texts and asks the shared ImageLoader to load the article
 * image. The list is kept by reference, so the count and the rows follow whatever the caller's
 * list holds at the moment each call runs.
 */
package com.lorvitor.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.bean.ZixunListInfo;
import com.lorvitor.student.statics.ImageLoaderOptions;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Assigned straight from the constructor argument, so the adapter reads the caller's own list;
     * a null list makes getCount throw NullPointerException.
     */
    private List<ZixunListInfo.BaseInfo> list;

    public ListAdapter(Context context, List<ZixunListInfo.BaseInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the row id, so an id follows the slot, not the record, if items
        // move.
        return i;
    }

    @Override
    public View getView(int position, View converview, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means nothing can be recycled. A recycled view already carries its
        // ViewHolder as tag, set by the ViewHolder constructor.
        if (converview == null){
            converview = View.inflate(context, R.layout.item_fragment3,null);
            holder = new ViewHolder(converview);
        }else {
            holder = (ViewHolder) converview.getTag();
        }

        ZixunListInfo.BaseInfo baseInfo = list.get(position);
        holder.tv_findItem_content.setText(baseInfo.getSubtitle());
        holder.tv_findItem_title.setText(baseInfo.getTitle());
        holder.tv_item_discuss.setText(baseInfo.getCommentNum());
        // Runs on every bind, not only on inflation, because a recycled ImageView must be pointed
        // at the new row's image URL.
        ImageLoader.getInstance().displayImage(baseInfo.getArticleImgUrl(),
                holder.iv_item_head, ImageLoaderOptions.list_options);
        return converview;
    }

    class ViewHolder {
        ImageView iv_item_head;
        TextView tv_findItem_title;
        TextView tv_findItem_content;
        TextView tv_item_discuss;

        ViewHolder(View view) {
            iv_item_head = (ImageView) view.findViewById(R.id.iv_item_head);
            tv_findItem_title = (TextView) view.findViewById(R.id.tv_findItem_title);
            tv_findItem_content = (TextView) view.findViewById(R.id.tv_findItem_content);
            tv_item_discuss = (TextView) view.findViewById(R.id.tv_item_discuss);
            // Storing the holder as the view's tag is what lets getView's recycling branch find
            // it; without this, getTag returns null and the next bind on that view fails.
            view.setTag(this);
        }
    }
}
