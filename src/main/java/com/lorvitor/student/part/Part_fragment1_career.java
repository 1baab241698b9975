/*
 * Shows one career section as a title plus a horizontal row of articles, with two ways out.
 * Tapping an article opens ArticleDetailOfflineActivity with that article's id. Tapping the
 * see-more icon opens ArticleListActivity with the section title and bookId. Both handlers read
 * mEntity, so setData must run before either can be tapped. The index passed to the constructor
 * only decides whether the classical label is shown.
 */
package com.lorvitor.student.part;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.activities.ArticleDetailOfflineActivity;
import com.lorvitor.student.activities.ArticleListActivity;
import com.lorvitor.student.bean.Fragment1Info;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.views.HorizontalListView;

public class Part_fragment1_career extends BasePart<Fragment1Info.CareerEntity> implements  View.OnClickListener{
	private Activity activity;
	private View view;
	private TextView tv_item_title;
	public HorizontalListView item_gallery;
	private ImageView tv_item_seemore;
	/**
	 * Read once in initView; only index 0 shows tv_content_classical.
	 */
	private int mIndex;
	/**
	 * Null until setData; both click handlers read it.
	 */
	private Fragment1Info.CareerEntity mEntity;
	private TextView tv_content_classical;
	public Part_fragment1_career(int index, Activity activity) {
		this.activity = activity;
		mIndex = index;
		view = View.inflate(activity, R.layout.item_fragment1_content, null);
		initView();
	}	
	private void initView() {
		tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
		tv_content_classical = (TextView) view.findViewById(R.id.tv_content_classical);
		if(mIndex == 0)
			tv_content_classical.setVisibility(View.VISIBLE);
		else 
			tv_content_classical.setVisibility(View.GONE);
		tv_item_seemore = (ImageView) view.findViewById(R.id.tv_item_seemore);
		item_gallery = (HorizontalListView)view.findViewById(R.id.item_gallery);
		// The see-more tap is routed to this class's own onClick.
		tv_item_seemore.setOnClickListener(this);
		item_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(activity, ArticleDetailOfflineActivity.class);
				// The clicked position indexes mEntity's data list, so it must match the list the
				// adapter was built from.
				intent.putExtra("article_id", mEntity.getData().get(position).getArticleId());
				activity.startActivity(intent);
			}
		});
	}	
	@Override
	public View getView() {	
		return view;
	}	
	@Override
	
	public void setData(final Fragment1Info.CareerEntity entity) {
		// Stored before the adapter is set so that clicks resolve against the same entity the
		// cells show.
		mEntity = entity;
		tv_item_title.setText(entity.getTitle());
		
		item_gallery.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {

				// The adapter reads entity.getData() on every call; a null list would throw.
				return entity.getData().size();
			}
			@Override
			public Object getItem(int position) {

				return null;
			}
			@Override
			public long getItemId(int position) {

				return 0;
			}			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Cells are recycled; the visibility and image below are set again on every bind.
				if(convertView == null)
					convertView = View.inflate(activity, R.layout.part_content_hotclass, null);				
				View view = convertView.findViewById(R.id.view_content);
				// Only the last article shows view_content; with four articles, only position 3
				// does.
				if(position == entity.getData().size() - 1)
					view.setVisibility(View.VISIBLE);
				else 
					view.setVisibility(View.GONE);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_inner_hotclasss);
				TextView tv_inner_classname = (TextView) convertView.findViewById(R.id.tv_inner_classname);
				// Thumbnails use getMiniImgUrl and list_options, and load asynchronously.
				ImageLoader.getInstance().displayImage(entity.getData().get(position).getMiniImgUrl(), imageView, ImageLoaderOptions.list_options);
				tv_inner_classname.setText(entity.getData().get(position).getTitle());
				return convertView;
			}
		});
	
	}
	
	@Override
	public void onClick(View v) {
		// Passes the section's title and bookId so the list screen can load that section's
		// articles.
		Intent intent = new Intent(activity, ArticleListActivity.class);
		intent.putExtra("title", mEntity.getTitle());
		intent.putExtra("bookId", mEntity.getBookId());
		activity.startActivity(intent);
		
	}	
	
	
	
}
