/*
 * Renders a custom video-call attachment as a one-line call summary inside a chat message row.
 * inflateContentView looks up the left and right containers and their text views from the
 * video_custom_message layout, and bindContentView relies on those lookups having run first.
 * bindContentView picks a side by comparing the attachment's from_uid with the stored zb_user_id,
 * then writes a status text, using secondToTime for a call duration.
 */
package com.galtafen.tici.view.news.im.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.business.session.viewholder.MsgViewHolderBase;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.view.news.messaging.VideoAttachment;

public class VideoViewHolder extends MsgViewHolderBase {

    private LinearLayout mLl_left;
    private LinearLayout mLl_right;
    private TextView mTv_left_video_message;
    private TextView mTv_right_video_message;
    private VideoAttachment mVideoAttachment;

    public VideoViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mLl_left = view.findViewById(R.id.ll_left);
        mLl_right = view.findViewById(R.id.ll_right);
        mTv_left_video_message = view.findViewById(R.id.tv_left_video_message);
        mTv_right_video_message = view.findViewById(R.id.tv_right_video_message);
    }

    @Override
    protected void bindContentView() {
        // A message without an attachment returns at once and leaves both containers as they were.
        if(message.getAttachment()==null)
            return;

        mVideoAttachment = (VideoAttachment)message.getAttachment();

        // Only this type and calltype pair is rendered; any other combination returns without
        // touching visibility or text.
        if(mVideoAttachment.getType() == 15&&mVideoAttachment.getCalltype()==1){
            // The stored integer id is turned into a string so it can be compared with from_uid; a
            // match means the current user started the call, so the right-hand bubble is shown.
            if(mVideoAttachment.getFrom_uid().equals("" + SPUtils.getInt(context, "zb_user_id"))){
                mLl_left.setVisibility(View.GONE);
                mLl_right.setVisibility(View.VISIBLE);
                //状态：1取消 2拒绝 3超时未接听 4通话结束（显示通话时长）
                mTv_right_video_message.setTextColor(Color.parseColor("#ffffff"));
                if(mVideoAttachment.getStatus() == 1){
                    mTv_right_video_message.setText("已取消");
                }else if(mVideoAttachment.getStatus() == 2){
                    mTv_right_video_message.setText("对方已拒绝");
                }else if(mVideoAttachment.getStatus() == 3){
                    mTv_right_video_message.setText("超时未接听");
                }else if(mVideoAttachment.getStatus() == 4){
                    mTv_right_video_message.setText("通话时长:"+secondToTime(mVideoAttachment.getCall_time()));
                }
            }else{
                mLl_left.setVisibility(View.VISIBLE);
                mLl_right.setVisibility(View.GONE);
                // Status values outside 1 to 4 leave the previous text in place, and unlike the
                // right side no text colour is set here.
                if(mVideoAttachment.getStatus() == 1){
                    mTv_left_video_message.setText("对方已取消");
                }else if(mVideoAttachment.getStatus() == 2){
                    mTv_left_video_message.setText("已拒绝");
                }else if(mVideoAttachment.getStatus() == 3){
                    mTv_left_video_message.setText("超时未接听");
                }else if(mVideoAttachment.getStatus() == 4){
                    mTv_left_video_message.setText("通话时长:"+secondToTime(mVideoAttachment.getCall_time()));
                }
            }
        }
    }

    private String secondToTime(long second){
        // Only the remainder within one day is kept, so hours stay in 0 to 23; for 3725 seconds
        // this gives hours 1, then 125 left, minutes 2, seconds 5, and the result "01:02:05".
        long days = second % (60 * 60 * 24);
        long hours = days / (60 * 60);
        days %= 60 * 60;
        long minutes = days / 60;
        days %= 60;
        long seconds = days;
        return (String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
    }

    @Override
    protected int getContentResId() {
        return R.layout.video_custom_message;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }
}
