/*
 * Feeds a RecyclerView with news rows in three layouts (text only, one picture, several pictures)
 * plus an optional footer row that shows the paging state. The constructor takes the row list from
 * the given HomeNewListEty and builds a scroll listener. Once onAttachedToRecyclerView registers
 * that listener, it asks the registered OnRecyclerViewListener for the next page and switches the
 * footer to its loading state. The host then reports the outcome with showLoadError,
 * showLoadComplete or disableLoadMore. Those calls set mCurrentItemType and isHaveStatesView,
 * which getItemCount, getItemViewType and the footer binding all read.
 */
package com.cynolia.powertop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.entities.HomeNewListEty;
import com.cynolia.powertop.listener.LoadMoreScrollListener;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeNewsAdp  extends RecyclerView.Adapter implements View.OnClickListener {

	private final Context context;
	/**
	 * Holds the list returned by getInfo() as is; every row lookup indexes it by position, so its
	 * size must match what the adapter was last notified of.
	 */
	private final List<HomeNewListEty.InfoBean> data;


	//点击事件监听器
	private OnRecyclerViewListener mOnrecylerviewListener = null;
	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
	 * onBindViewHolder; MORE_IMAGE (7) belongs to this set, while 3 to 6 are footer states and are
	 * never returned as view types.
	 */
	private static final int GRAPHIC = 0;
	private static final int TXT = 1;
	private static final int LOADMORE=2;

	private boolean isLoadError;//是否加载失败
	public static final int ITEM_TYPE_LOAD_FAILED_VIEW = 3;         // 加载失败的 type
	public static final int ITEM_TYPE_NO_MORE_VIEW = 4;            // 加载完成的 type
	public static final int ITEM_TYPE_LOAD_MORE_VIEW = 5;         // 正在加载更多的 type
	public static final int ITEM_TYPE_NO_VIEW = 6;           // 不显示加载状态的 type
	private static final int MORE_IMAGE=7;
	/**
	 * Holds one of the ITEM_TYPE_* states; it decides both whether the scroll listener may start a
	 * new page and which hint the footer shows.
	 */
	private int mCurrentItemType;       // 当前加载状态，默认为不显示
	/**
	 * When true the footer takes one extra row after the last data row, which getItemCount and
	 * getItemViewType both account for.
	 */
	private  boolean isHaveStatesView=false;    //是否显示加载更多的布局

	private final LoadMoreScrollListener mLoadMoreScrollListener ;



	public HomeNewsAdp(Context context, HomeNewListEty homeNewListEty) {
		this.context = context;
		this.data =homeNewListEty.getInfo();
		mCurrentItemType=ITEM_TYPE_NO_VIEW;
		isHaveStatesView=false;
		isLoadError = false;

		// Requests the next page only from the idle (NO_VIEW) or failed state, so scrolling while
		// a page is loading or after everything has loaded starts nothing, and with no listener
		// registered it does nothing. showLoadMore runs before startloadmore so that a result
		// reported synchronously inside the callback replaces the loading state instead of being
		// overwritten by it.
		mLoadMoreScrollListener = new LoadMoreScrollListener() {
			@Override
			public void loadMore() {
				if (mCurrentItemType != ITEM_TYPE_NO_MORE_VIEW && mOnrecylerviewListener!=null) {
					switch (mCurrentItemType) {
						case ITEM_TYPE_LOAD_FAILED_VIEW:
							showLoadMore();
							mOnrecylerviewListener.startloadmore();
							break;
						case ITEM_TYPE_NO_VIEW:
							showLoadMore();
							mOnrecylerviewListener.startloadmore();
							break;
					}
				}
			}
		};
	}

	/**
	 * 暴露接口，设置监听方法
	 */
	public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
		this.mOnrecylerviewListener = onRecyclerViewListener;
	}

	/**
	 * 定义一个RecyclerView的item点击的监听器
	 */
	public interface OnRecyclerViewListener {
		//点击事件
		void onItemClick(View view, int position);
		//加载更多监听
		void startloadmore();
	}

	@Override
	public void onClick(View view) {
		if (mOnrecylerviewListener != null) {
			// The tag is the adapter position stored in onBindViewHolder; the footer gets no click
			// listener, so only data rows reach here.
			mOnrecylerviewListener.onItemClick(view, (Integer) view.getTag());
		}
	}


	@Override
	public   RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Each data layout registers this adapter as its click listener; only the four view types
		// produce a holder, and any other value returns null.
		View view=null;
		switch (viewType){
			case GRAPHIC://显示单个图片
				view=LayoutInflater.from(context).inflate(R.layout.adp_discover_graphic_item,viewGroup,false);
				GraphicHolder holder=new GraphicHolder(view);
				view.setOnClickListener(this);
				return holder;
			case TXT://显示文字
				view=LayoutInflater.from(context).inflate(R.layout.adp_discover_txt_item,viewGroup,false);
				TxTHolder holder1=new TxTHolder(view);
				view.setOnClickListener(this);
				return holder1;
			case LOADMORE://加载进度条
				view= LayoutInflater.from(context).inflate(R.layout.item_loadmore_foot,viewGroup,false);
				FootViewHolder holder2=new FootViewHolder(view);
				return holder2;
			case MORE_IMAGE://显示多个图片
				view=LayoutInflater.from(context).inflate(R.layout.adp_discover_more_img_item,viewGroup,false);
				MoreImageHolder holder4=new MoreImageHolder(view);
				view.setOnClickListener(this);
				return holder4;
		}

		return null;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Set on every bind because a recycled view still carries the position it had before.
		holder.itemView.setTag(position);//保存位置，供点击事件使用

		int type=getItemViewType(position);
		switch (type){

			case GRAPHIC://显示图片
				final HomeNewListEty.InfoBean bean5=data.get(position);
				GraphicHolder holder5= (GraphicHolder) holder;

				holder5.tv_source.setText(bean5.getList_source());
				holder5.tv_title.setText(bean5.getList_title());
				// The ImageView tag remembers the URL last bound to it; when a recycled row
				// already holds the same URL the xUtils load is skipped, so scrolling back does
				// not refetch the picture.
				String imgUrl5= (String) holder5.img_pic.getTag();


				if (bean5.getList_top()==1){
					holder5.tv_top.setVisibility(View.VISIBLE);
				}else {
					holder5.tv_top.setVisibility(View.GONE);

				}

				if (!TextUtils.equals(imgUrl5, bean5.getList_title_img_url())) {
					holder5.img_pic.setTag(bean5.getList_title_img_url());
					x.image().bind(holder5.img_pic, bean5.getList_title_img_url(), imageOptions);
				}

				break;
			case TXT://显示文字
				final HomeNewListEty.InfoBean bean1=data.get(position);
				TxTHolder holder1= (TxTHolder) holder;

				holder1.tv_source.setText(bean1.getList_source());

				holder1.tv_title.setText(bean1.getList_title());

				if (bean1.getList_top()==1){
					holder1.tv_top.setVisibility(View.VISIBLE);
				}else {
					holder1.tv_top.setVisibility(View.GONE);

				}
				break;
			case MORE_IMAGE://显示多张图片
				final HomeNewListEty.InfoBean bean3=data.get(position);
				MoreImageHolder holder3= (MoreImageHolder) holder;

				holder3.tv_source.setText(bean3.getList_source());

				holder3.tv_title.setText(bean3.getList_title());


                String url01=(String)holder3.pic01Img.getTag();
                String url02=(String)holder3.pic02Img.getTag();
                String url03=(String)holder3.pic03Img.getTag();



				if (bean3.getList_top()==1){
					holder3.tv_top.setVisibility(View.VISIBLE);
				}else {
					holder3.tv_top.setVisibility(View.GONE);

				}

				// MORE_IMAGE rows reach this point only with a non-null array of more than two
				// entries (see getItemViewType); for four URLs the first three fill pic01Img to
				// pic03Img and the fourth is not shown.
				if (bean3.getImages().length==2){
                    if (!TextUtils.equals(url01,bean3.getImages()[0])){
						holder3.pic01Img.setTag(bean3.getImages()[0]);
						x.image().bind(holder3.pic01Img,bean3.getImages()[0], imageOptions);
						holder3.pic01Img.setVisibility(View.VISIBLE);
					}

                    if (!TextUtils.equals(url02,bean3.getImages()[1])) {
						holder3.pic02Img.setTag(bean3.getImages()[1]);
						x.image().bind(holder3.pic02Img,bean3.getImages()[1], imageOptions);
						holder3.pic02Img.setVisibility(View.VISIBLE);
					}
				}else	if (bean3.getImages().length>=3){
                    if (!TextUtils.equals(url01,bean3.getImages()[0])){
                        holder3.pic01Img.setTag(bean3.getImages()[0]);
						x.image().bind(holder3.pic01Img,bean3.getImages()[0], imageOptions);
						holder3.pic01Img.setVisibility(View.VISIBLE);
					}

                    if (!TextUtils.equals(url02,bean3.getImages()[1])) {
                        holder3.pic02Img.setTag(bean3.getImages()[1]);
						x.image().bind(holder3.pic02Img,bean3.getImages()[1], imageOptions);
						holder3.pic02Img.setVisibility(View.VISIBLE);
					}

                    if (!TextUtils.equals(url03,bean3.getImages()[2])) {
                        holder3.pic03Img.setTag(bean3.getImages()[2]);
						x.image().bind(holder3.pic03Img,bean3.getImages()[2], imageOptions);
						holder3.pic03Img.setVisibility(View.VISIBLE);
					}
				}
			break;

			case LOADMORE://加载状态 显示提示文字
				FootViewHolder holder2= (FootViewHolder) holder;
				// The hint follows mCurrentItemType; NO_VIEW sets no text because the footer is
				// only inserted after one of the other three states has been set.
				switch (mCurrentItemType) {
					case ITEM_TYPE_LOAD_MORE_VIEW:
						holder2.tv_hint.setText("正在加载中");
						break;
					case ITEM_TYPE_NO_MORE_VIEW:
						holder2.tv_hint.setText("数据已全部加载!");
						break;
					case ITEM_TYPE_LOAD_FAILED_VIEW:
						holder2.tv_hint.setText("加载失败!");
						break;
				}
				break;

		}


	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Registers the load-more listener on each RecyclerView this adapter is attached to;
		// detaching removes it so a view that swaps adapters stops triggering page requests.
		recyclerView.addOnScrollListener(mLoadMoreScrollListener);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		recyclerView.removeOnScrollListener(mLoadMoreScrollListener);
	}

	/* 获取显示条目数量 */
	@Override
	public int getItemCount() {
		// Example: 10 rows with the footer on gives 11, and position 10 is the footer.
		return isHaveStatesView ? data.size() + 1 : data.size();
	}

	/**
	 * Built as a field initializer, before the constructor body runs; every image bind shares
	 * these options, which center-crop the placeholder.
	 */
	ImageOptions imageOptions= new ImageOptions.Builder()
			.setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
			.build();


	/* 获取条目类型 */
	@Override
	public int getItemViewType(int position) {
		// The footer check comes first so the position past the data never indexes the list. A row
		// with a non-empty title image URL and a non-empty images array is MORE_IMAGE for more
		// than two URLs and GRAPHIC for one or two; anything else, including a row with images but
		// an empty title URL, is TXT.
		if (isHaveStatesView && position == (getItemCount() - 1)) {
			return LOADMORE;
		}else if (!TextUtils.isEmpty(data.get(position).getList_title_img_url())&&
				data.get(position).getImages()!=null&&data.get(position).getImages().length > 0){

			if (data.get(position).getImages().length>2){
				return MORE_IMAGE;
			}
			return GRAPHIC;
		}else {
			return TXT;
		}

	}

	//显示正在加载中的状态
	public void showLoadMore() {
		// Called by the scroll listener just before it requests a page; clears the error flag and
		// shows or rebinds the footer.
		mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
		isLoadError = false;
		showStatesView();

	}

	//显示失败状态
	public void showLoadError() {
		// Moves to the failed state, from which the next loadMore call of the scroll listener
		// retries.
		mCurrentItemType = ITEM_TYPE_LOAD_FAILED_VIEW;
		isLoadError = true;
		showStatesView();

	}
	//显示完成状态
	public void showLoadComplete() {
		// Final state: the scroll listener requests nothing more until disableLoadMore resets to
		// NO_VIEW.
		mCurrentItemType = ITEM_TYPE_NO_MORE_VIEW;
		isLoadError = false;
		showStatesView();
	}

	/**
	 * Shows the footer in the current state: inserted as the last row if it was off, else rebound.
	 */
	private void showStatesView() {
		// The flag is set before computing the index so getItemCount already includes the footer:
		// with 10 rows the insert is reported at position 10.
		if (isHaveStatesView) {
			notifyItemChanged(getItemCount() - 1);
		} else {
			isHaveStatesView = true;
			notifyItemInserted(getItemCount() - 1);
		}
	}

	//禁用加载更多功能
	public void disableLoadMore() {
		// Hides the footer and returns to the idle state, so the next loadMore call may request a
		// page again; a full refresh is used because the row count drops by one.
		mCurrentItemType = ITEM_TYPE_NO_VIEW;
		isHaveStatesView = false;
		isLoadError = false;
		notifyDataSetChanged();
	}

	/**
	 * 多个图片的展示
	 */
	class MoreImageHolder extends RecyclerView.ViewHolder {
		/**
		 * Views of a multi-picture row, looked up once per inflated view and reused on every bind.
		 */
		private final ImageView  pic01Img;
		private final ImageView  pic02Img;
		private final ImageView  pic03Img;
		private final TextView tv_title;
		private final TextView tv_source;
		private final TextView tv_time;
		private final TextView tv_top;

		public MoreImageHolder(View itemView) {
			super(itemView);
			tv_top= (TextView) itemView.findViewById(R.id.tv_top);
			pic01Img = (ImageView) itemView.findViewById(R.id.pic01Img);
			pic02Img = (ImageView) itemView.findViewById(R.id.pic02Img);
			pic03Img = (ImageView) itemView.findViewById(R.id.pic03Img);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_source = (TextView) itemView.findViewById(R.id.tv_source);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
		}
	}

	/**
	 * 图片的展示
	 */
	class GraphicHolder extends RecyclerView.ViewHolder {
		/**
		 * Views of a single-picture row, filled from the title image URL.
		 */
		private final ImageView img_pic;
		private final TextView tv_title;
		private final TextView tv_source;
		private final TextView tv_time;
		private final TextView tv_top;
		public GraphicHolder(View itemView) {
			super(itemView);
			tv_top= (TextView) itemView.findViewById(R.id.tv_top);
			img_pic = (ImageView) itemView.findViewById(R.id.img_pic);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_source = (TextView) itemView.findViewById(R.id.tv_source);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
		}
	}
	/**
	 * 文字的展示
	 */
	class TxTHolder extends RecyclerView.ViewHolder{
		/**
		 * Views of a text-only row; tv_top is shown only when the row's top flag is 1.
		 */
		private final TextView tv_title;
		private final TextView tv_source;
		private final TextView tv_time;
		private final TextView tv_top;
		public TxTHolder(View itemView) {
			super(itemView);
			tv_top= (TextView) itemView.findViewById(R.id.tv_top);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			tv_source = (TextView) itemView.findViewById(R.id.tv_source);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
		}
	}

	/**
	 *加载更多
	 */
	class FootViewHolder extends RecyclerView.ViewHolder{
		/**
		 * Footer hint whose text onBindViewHolder picks from mCurrentItemType.
		 */
		private final TextView tv_hint;
		public FootViewHolder(View itemView) {
			super(itemView);
			tv_hint= (TextView) itemView.findViewById(R.id.tv_hint);
		}
	}
}
