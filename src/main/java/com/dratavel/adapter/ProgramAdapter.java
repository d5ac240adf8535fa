/*
 * Feeds a RecyclerView with ProgramSubModel items, one list_program_sub_item row each. The image
 * and its container are sized from the screen dimensions. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills the title, time, Glide image, video badge, view and comment counts and
 * reaction icons, then wires the like, reaction and share buttons. Clicks go to four listener
 * interfaces kept in static fields, so a listener set through any instance serves every
 * ProgramAdapter, including the ones ProgramHomeAdapter creates per row. updateItem swaps in a new
 * list and redraws every row.
 */
package com.dratavel.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dratavel.R;
import com.dratavel.model.ProgramSubModel;

import java.util.ArrayList;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.CustomViewHolder> {
    private LayoutInflater mInflater;

    /**
     * Static, like the other three listener fields: the last listener set through any instance is
     * the one all instances call.
     */
    private static IProgramLikeListener iProgramLikeListener;

    private static IProgramShareListener iProgramShareListener;
    private static ILikeListener iLikeListener;
    private static IProgramListener click_listener;
    private Context mContext;
    private ArrayList<ProgramSubModel> categoryModels;

    /**
     * The context is kept because binding needs it for the window service, resources and Glide.
     * The list is stored by reference, not copied.
     */
    public ProgramAdapter(Context mContext, ArrayList<ProgramSubModel> categoryModels) {
        this.mInflater = LayoutInflater.from(mContext);
        this.categoryModels = categoryModels;
        this.mContext = mContext;
    }

    /**
     * Leaves the inflater, context and list unset, yet onCreateViewHolder, onBindViewHolder and
     * getItemCount all read them, so an adapter built this way must not be attached to a list.
     */
    public ProgramAdapter() {

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View mItemView = mInflater.inflate(R.layout.list_program_sub_item, parent, false);
        return new CustomViewHolder(mItemView);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // Binds the item at this position to its views.

        Display display = null;
        // The screen size is read again on every bind; the default display's pixel width and
        // height drive the row sizes below.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
        /*This is used for fetching the display width and height */
        int displayHeight = display.getHeight();
        int displayWidth = display.getWidth();
        FrameLayout.LayoutParams mNewsLoutLayout = null, mImageLayout = null;
        // The isTablet resource picks the ratios. On a tablet both views are width/2.3 wide, the
        // image is height/4.2 high and the container wraps its content; for example, a 1600x2560
        // screen gives 695 wide and an image 609 high.
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
            mImageLayout = new FrameLayout.LayoutParams((int) (displayWidth / 2.3), (int) (displayHeight / 4.2));

            mNewsLoutLayout = new FrameLayout.LayoutParams((int) (displayWidth / 2.3), ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            // On a phone, a 1080x1920 screen gives an image of 720 by 436 (1920/4.4 truncated) and
            // a container of 720 by 768. Both views share one width, and the int casts drop the
            // fractions.
            mImageLayout = new FrameLayout.LayoutParams((int) (displayWidth / 1.5), (int) (displayHeight / 4.4));

            mNewsLoutLayout = new FrameLayout.LayoutParams((int) (displayWidth / 1.5), (int) (displayHeight / 2.5));

        }
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());

        holder.mLatestNewsImage.setLayoutParams(mImageLayout);
        holder.mNewsLout.setLayoutParams(mNewsLoutLayout);
        // Html.fromHtml renders any markup in the title as styled text rather than showing the
        // tags.
        holder.title.setText(Html.fromHtml(categoryModels.get(position).getTitle()));
        holder.date.setText(categoryModels.get(position).getTime());

        final RequestOptions mOptions = new RequestOptions();
        // The placeholder shows in the image view until Glide has loaded the URL.
        mOptions.placeholder(R.drawable.ic_app_grey);

        // position is captured at bind time, so this callback reports the index the row had when
        // it was bound. The row click differs: it asks getAdapterPosition at click time.
        holder.mLikeImageClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iProgramLikeListener.onProgramLikeClick(position, categoryModels.get(position).getCount(), v);
            }
        });

        // Only the exact string "1" selects the red icon, and any other non-null value picks the
        // plain one. A null value leaves whatever icon the recycled view already shows.
        if (categoryModels.get(position).getIsLiked() != null) {
            if (categoryModels.get(position).getIsLiked().equals("1")) {
                holder.mLikeImageClick.setImageResource(R.drawable.ic_download_red);
            } else {
                holder.mLikeImageClick.setImageResource(R.drawable.ic_download);
            }
        }

        Glide.with(mContext)
                .load(categoryModels.get(position).getImageUrl())
                .apply(mOptions)
                .into(holder.mLatestNewsImage);

        // The overlay image shows only when the format type is "video"; GONE also removes it from
        // the layout for other items.
        if (categoryModels.get(position).getFormatType().equals("video")) {
            holder.mVideoLoadImage.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoLoadImage.setVisibility(View.GONE);
        }

        holder.mViewCnt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_remove_red_eye_black_24dp, 0, 0, 0);

        // When the count is null the text is not set, so a recycled row keeps its earlier text.
        if (categoryModels.get(position).getViewsCnt() != null) {
            holder.mViewCnt.setText(categoryModels.get(position).getViewsCnt());

        }

        // Codes "0" to "5" each select one reaction icon. Any other non-null code leaves the
        // button's current icon, and null falls back to the thumbs-up.
        if (categoryModels.get(position).getComment() != null) {
            switch (categoryModels.get(position).getComment()) {
                case "0":
                    holder.mLikeBtn.setImageResource(R.drawable.ic_like);
                    break;
                case "1":
                    holder.mLikeBtn.setImageResource(R.drawable.ic_heart);
                    break;
                case "2":
                    holder.mLikeBtn.setImageResource(R.drawable.ic_happy);
                    break;
                case "3":
                    holder.mLikeBtn.setImageResource(R.drawable.ic_surprise);
                    break;
                case "4":
                    holder.mLikeBtn.setImageResource(R.drawable.ic_sad);
                    break;
                case "5":
                    holder.mLikeBtn.setImageResource(R.drawable.ic_angry);
                    break;
                default:
                    break;
            }
        } else {
            holder.mLikeBtn.setImageResource(R.drawable.ic_thumbs_up);
        }


        holder.mLikeCnt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_thumbs_up, 0);

        // A missing comment count is shown as "0" instead of keeping the recycled row's text.
        if (categoryModels.get(position).getCommentsCnt() != null) {
            holder.mLikeCnt.setText(categoryModels.get(position).getCommentsCnt());
        } else {
            holder.mLikeCnt.setText("0");
        }


        // Reaction and share clicks pass the same bind-time position and getCount() value as the
        // like icon, each to its own static listener.
        holder.mLikeBtn.setOnClickListener(view -> iLikeListener.onLikeClick(position, categoryModels.get(position).getCount(), view));

        holder.mShareItemClick.setOnClickListener(view -> iProgramShareListener.onProgramShareClick(position, categoryModels.get(position).getCount(), view));

    }

    /**
     * Replaces the list reference and redraws every row, since there is no per-item change
     * notification.
     */
    public void updateItem(ArrayList<ProgramSubModel> categoryModels) {
        this.categoryModels = categoryModels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categoryModels.size();
    }

    //Structure of each item/row
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Views are looked up once in the constructor and reused each time the holder is rebound.
         */
        View root;
        TextView title, date,mViewCnt,mLikeCnt;
        ImageView mLikeImageClick, mVideoLoadImage, mLatestNewsImage, mShareItemClick,mLikeBtn;
        LinearLayout mNewsLout;


        CustomViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            //Referencing the views
            title = itemView.findViewById(R.id.homeTitle);
            date = itemView.findViewById(R.id.hoursTime);
            mShareItemClick = itemView.findViewById(R.id.shareItemClick);
            mLikeImageClick = itemView.findViewById(R.id.favouriteItem);
            mNewsLout = itemView.findViewById(R.id.programSubLout);
            mVideoLoadImage = itemView.findViewById(R.id.loadImage);
            mLatestNewsImage = itemView.findViewById(R.id.newsDailyImage);
            mLikeBtn = itemView.findViewById(R.id.like_btn);
            mViewCnt = itemView.findViewById(R.id.views_cnt);
            mLikeCnt = itemView.findViewById(R.id.like_cnt);

            // The whole row is the click target for the program listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's index at click time. It serves both as the
            // reported position and as the index for looking up the item's getCount().
            click_listener.onProgramClick(getAdapterPosition(), categoryModels.get(getAdapterPosition()).getCount(), v);
        }
    }

    // allows clicks events to be caught
    public void setOnProgramListener(IProgramListener click_listener) {
        // Assigning to the static field replaces the listener for every ProgramAdapter, not just
        // this one.
        ProgramAdapter.click_listener = click_listener;
    }

    public void setOnProgramLikeListener(IProgramLikeListener click_like_listener) {
        ProgramAdapter.iProgramLikeListener = click_like_listener;
    }

    public void setOnShareProgramListener(IProgramShareListener click_share_listener) {
        ProgramAdapter.iProgramShareListener = click_share_listener;
    }

    public void setOnLikeListener(ILikeListener click_like_listener) {
        ProgramAdapter.iLikeListener = click_like_listener;
    }

    /**
     * Every callback in these interfaces receives the row index, the item's getCount() value and
     * the view that was clicked.
     */
    public interface IProgramListener {
        void onProgramClick(int position, int mCount, View v);
    }

    public interface IProgramLikeListener {
        void onProgramLikeClick(int position, int mCount, View v);
    }

    public interface IProgramShareListener {
        void onProgramShareClick(int position, int mCount, View v);
    }
    public interface ILikeListener {
        void onLikeClick(int position, int mCount, View v);
    }
}
