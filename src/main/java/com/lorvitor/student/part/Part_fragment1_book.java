/*
 * Renders a titled, horizontally scrolling row of books from one Fragment1Info. The title is fixed
 * text. Each setData call installs a new adapter that reads info.getBook() on every call, so the
 * list is not copied. Each cell shows a cover loaded by ImageLoader, a lock icon and the book
 * title.
 */
package com.lorvitor.student.part;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.bean.Fragment1Info;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.views.HorizontalListView;

public class Part_fragment1_book extends BasePart<Fragment1Info> {
	private Activity activity;
	private View view;
	private TextView tv_item_title;
	public HorizontalListView item_gallery;
	
	public Part_fragment1_book(Activity activity) {
		this.activity = activity;
		view = View.inflate(activity, R.layout.item_fragment1, null);
		initView();
	}
	
	
	private void initView() {
		tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
		item_gallery = (HorizontalListView)view.findViewById(R.id.item_gallery);
	}
	
	@Override
	public View getView() {	
		return view;
	}
	
	@Override
	public void setData(final Fragment1Info info) {
		tv_item_title.setText("晨光学堂");
		
		item_gallery.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {

				// A null book list would throw here; an empty one shows no cells.
				return info.getBook().size();
			}
			@Override
			public Object getItem(int position) {

				// getItem and getItemId return placeholders, so the adapter cannot look up books
				// by position.
				return null;
			}
			@Override
			public long getItemId(int position) {

				return 0;
			}			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Cells are recycled, so every branch below sets both states to clear what a
				// reused cell showed before.
				if(convertView == null)
					convertView = View.inflate(activity, R.layout.part_content_book, null);				
				ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_inner_book);
				ImageView iv_inner_islock = (ImageView) convertView.findViewById(R.id.iv_inner_islock);
				// Only the exact string "0" counts as unlocked; any other value, null included,
				// shows the lock icon.
				if("0".equals(info.getBook().get(position).getIsLock())){
					iv_inner_islock.setImageResource(R.mipmap.inner_unlock);
				}else {
					iv_inner_islock.setImageResource(R.mipmap.inner_lock);
				}
				View view = convertView.findViewById(R.id.view_content);
				// Only the last cell shows view_content: with three books, position 2 shows it and
				// positions 0 and 1 hide it.
				if(position == info.getBook().size() - 1)
					view.setVisibility(View.VISIBLE);
				else 
					view.setVisibility(View.GONE);
				TextView tv_inner_bookname = (TextView) convertView.findViewById(R.id.tv_inner_bookname);
				// The cover loads asynchronously into the recycled ImageView using pager_options.
				ImageLoader.getInstance().displayImage(info.getBook().get(position).getBookImg(), imageView, ImageLoaderOptions.pager_options);
				tv_inner_bookname.setText(info.getBook().get(position).getBookTitle());
				return convertView;
			}
		});
	}
	
}
