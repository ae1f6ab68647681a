/*
 * Binds a list of Comment objects to list rows, one row per comment, using the item_comment
 * layout. getView inflates a row only when no recycled view is passed in, caches the row's child
 * views in a ViewHolder stored as the view's tag, and then fills them from the comment at that
 * position. The list is kept by reference, and getCount reads its size on every call.
 */
package com.dordenex.o2o.merchant.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.Comment;
import com.dordenex.o2o.utils.ImageLoaderUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;/* 上下文对象 */
	private List<Comment> commentList;/* 评论列表数据集 */

	/**
	 * 初始化数据
	 * 
	 * @param context
	 * @param commentList
	 */
	public CommentAdapter(Context context, List<Comment> commentList) {
		this.context = context;
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position, so an id refers to a slot rather than to a
		// particular comment.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the row is not attached here; the ListView
			// attaches it when the view is returned.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment, null);
			holder.iv_user_pic = (ImageView) convertView
					.findViewById(R.id.iv_user_pic);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.rb_comment_star = (RatingBar) convertView
					.findViewById(R.id.rb_merchant_star);
			holder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);

			// Storing the holder as the tag lets recycled rows skip the findViewById lookups on
			// later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 分别为相对应的部件赋值

		ImageLoaderUtils.getInstance().DisplayImage(commentList.get(position).getAvatar_middle(),
				holder.iv_user_pic);
		holder.tv_user_name.setText(commentList.get(position).getUser().getUserName());
		String stars_str = commentList.get(position).getGrade();
		// The grade must be a decimal integer string, or parseInt throws NumberFormatException.
		int stars_int = Integer.parseInt(stars_str);
		// A grade of "0" hides the bar. A grade of "3" shows it with setNumStars(3), which changes
		// how many stars are drawn, not the rating value.
		if (stars_int == 0) {
			holder.rb_comment_star.setVisibility(View.GONE);
		} else {
			// 复用的视图可能之前被隐藏
			holder.rb_comment_star.setVisibility(View.VISIBLE);
			holder.rb_comment_star.setNumStars(stars_int);
		}
		holder.tv_comment_time.setText(commentList.get(position).getTime());
		holder.tv_comment_content.setText(commentList.get(position).getContent());
		return convertView;

	}

	/**
	 * Holds one row's child views so they are looked up only once per inflated row.
	 */
	private class ViewHolder {
		ImageView iv_user_pic;
		TextView tv_user_name;
		RatingBar rb_comment_star;
		TextView tv_comment_time;
		TextView tv_comment_content;
	}
}
