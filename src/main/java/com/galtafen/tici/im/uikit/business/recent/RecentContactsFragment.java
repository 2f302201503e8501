/*
 * Shows the signed-in account's recent conversations and reloads the whole list from the SDK on
 * three triggers: when the fragment resumes, when the SDK reports a change, and when a
 * conversation is deleted here. Each reload sorts the contacts, replaces the shared items list and
 * redraws the adapter, which reads items by position. The SDK observer is added in onCreateView
 * and removed in onDestroyView, so it follows the view's lifetime rather than the fragment's.
 * Digests come from the app's customization, with the kit's default as a fallback.
 */
package com.galtafen.tici.im.uikit.business.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.api.model.recent.RecentCustomization;
import com.galtafen.tici.im.uikit.common.ui.imageview.HeadImageView;
import com.galtafen.tici.im.uikit.impl.customization.DefaultRecentCustomization;
import com.galtafen.tici.view.news.messaging.ChatManager;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in account's conversations: pinned ones (tag bit 1) first, then the newest; each with
 * its name, digest, time and unread count. A tap opens the chat; a long press asks to delete it.
 */
public class RecentContactsFragment extends Fragment {

    /**
     * Tag bit that marks a pinned conversation. The comparator and the row's selected state test
     * only this bit, so other tag bits do not change the order.
     */
    private static final long RECENT_TAG_STICKY = 1;
    /**
     * Fallback for digest() when the app's customization is absent, returns null or throws.
     */
    private static final RecentCustomization DEFAULT_DIGEST = new DefaultRecentCustomization();

    /**
     * Written only by refresh, which replaces its contents, and read by position in the adapter,
     * so every change must be followed by a notify call.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private final RecentAdapter adapter = new RecentAdapter();
    /**
     * Shown only when the last successful reload returned no conversations.
     */
    private TextView empty;

    /**
     * Ignores the changed contacts it is given and reloads the full list, so sorting and the empty
     * state are handled in one place.
     */
    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.im_recent_fragment, container, false);
        RecyclerView list = root.findViewById(R.id.im_recent_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        empty = root.findViewById(R.id.im_recent_empty);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        // ChatManager keeps its own copy of the list, which deleteRecentContact looks in; its
        // observer (registered once by BaseApplication) keeps it current after this first fill.
        ChatManager.getInstance().queryRecentContacts();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so unread counts cleared in a chat screen show up on return.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
    }

    private void refresh() {
        // Fetches every recent contact each time. When the reply has no list, the current rows
        // stay as they are.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // getView() is null after onDestroyView, so a late reply does not touch views that
                // are gone.
                if (recents == null || getView() == null) {
                    return;
                }
                // Puts pinned contacts first, then newer times first. Example: a has tag 1 and b
                // has tag 4, so (4&1)-(1&1) = -1 and a sorts before b. Two contacts with the same
                // pin bit fall through to the times, with b compared against a, so a time of 2000
                // sorts before 1000.
                Collections.sort(recents, (a, b) -> {
                    long sticky = (b.getTag() & RECENT_TAG_STICKY) - (a.getTag() & RECENT_TAG_STICKY);
                    return sticky != 0 ? (int) sticky : Long.compare(b.getTime(), a.getTime());
                });
                items.clear();
                items.addAll(recents);
                adapter.notifyDataSetChanged();
                empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Uses the app's digest when one is set and it returns text. A missing customization, a null
     * result or a RuntimeException all fall back to DEFAULT_DIGEST.
     */
    private static String digest(RecentContact recent) {
        RecentCustomization customization = NimUIKit.getRecentCustomization();
        String text = null;
        try {
            text = customization == null ? null : customization.getDefaultDigest(recent);
        } catch (RuntimeException e) {
            // The app's digest reads attachment fields; one that lacks them takes the default digest.
        }
        return text != null ? text : DEFAULT_DIGEST.getDefaultDigest(recent);
    }

    /**
     * Shows hour and minute for today's messages and month-day, without a year, for older ones. A
     * new formatter is built on each call.
     */
    private static String formatTime(long time) {
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private class RecentAdapter extends RecyclerView.Adapter<RecentHolder> {

        @Override
        public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_recent_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecentHolder holder, int position) {
            final RecentContact recent = items.get(position);
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(recent.getContactId());
            // The user info may be null; loadAvatar then gets null and shows the default avatar.
            holder.head.loadAvatar(info == null ? null : info.getAvatar());
            holder.name.setText(NimUIKit.getUserName(recent.getContactId()));
            holder.digest.setText(digest(recent));
            holder.time.setText(formatTime(recent.getTime()));
            int unread = recent.getUnreadCount();
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped, so 150 shows as "99+". The text is set even when the
            // badge is hidden at zero.
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // Pinned rows are drawn in the selected state.
            holder.itemView.setSelected((recent.getTag() & RECENT_TAG_STICKY) != 0);
            holder.itemView.setOnClickListener(v -> NimUIKit.startP2PSession(v.getContext(), recent.getContactId()));
            holder.itemView.setOnLongClickListener(v -> {
                new BaseMessageDialog.Builder(v.getContext()).setMessage("是否删除该聊天？").setNegative("取消")
                        .setPositiveButtonListener((dialog, which) -> {
                            dialog.dismiss();
                            // Deletion goes through ChatManager, whose list is filled in
                            // onCreateView. The list here is then reloaded at once rather than
                            // waiting for the observer.
                            ChatManager.getInstance().deleteRecentContact(recent.getContactId());
                            refresh();
                        }).build().show();
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class RecentHolder extends RecyclerView.ViewHolder {
        final HeadImageView head;
        final TextView name;
        final TextView digest;
        final TextView time;
        final TextView unread;

        RecentHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.im_recent_head);
            name = itemView.findViewById(R.id.im_recent_name);
            digest = itemView.findViewById(R.id.im_recent_digest);
            time = itemView.findViewById(R.id.im_recent_time);
            unread = itemView.findViewById(R.id.im_recent_unread);
        }
    }
}
