/*
 * Runs a one-to-one chat. onCreate reads the peer account, loads up to HISTORY_LIMIT stored
 * messages into items, and after that messages are appended as they arrive or are sent. Received
 * messages come from the SDK observer, filtered by session id. Sent messages are appended only
 * after the SDK reports success. MessageListPanelHelper empties the list when this peer's history
 * is cleared. Both observers are registered in onCreate and removed in onDestroy. While resumed,
 * the SDK is told this chat is open and its unread count is cleared; onPause undoes the first.
 */
package com.galtafen.tici.im.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.tici.R;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.tici.im.uikit.api.model.main.CustomPushContentProvider;
import com.galtafen.tici.im.uikit.api.model.session.SessionCustomization;
import com.galtafen.tici.im.uikit.business.session.helper.MessageListPanelHelper;
import com.galtafen.tici.im.uikit.common.ToastHelper;
import com.galtafen.tici.im.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.galtafen.uikit.photopicker.MultiImageSelector;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The one-to-one chat with the account in the extra "account": its messages, a text box that sends,
 * an image button (the picker's choice is sent as an image message), and the options buttons of the common P2P customization. Its unread count is cleared while open.
 */
public class P2PMessageActivity extends AppCompatActivity implements MessageListPanelHelper.LocalMessageObserver {

    /**
     * Intent key for the peer account. onCreate finishes at once when it is missing or empty.
     */
    public static final String EXTRA_ACCOUNT = "account";
    /**
     * The most stored messages loaded on open; older ones are not fetched here.
     */
    private static final int HISTORY_LIMIT = 100;
    private static final int REQUEST_IMAGE = 1;

    private String account;
    /**
     * Shared with the adapter, which reads it directly, so each change is followed by a notify
     * call.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private BaseMultiItemFetchLoadAdapter adapter;
    private RecyclerView list;
    private EditText input;

    /**
     * Receives every incoming batch for all sessions, so only messages whose session id equals the
     * peer account are appended.
     */
    private final Observer<List<IMMessage>> receiver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (account.equals(message.getSessionId())) {
                    append(message);
                }
            }
        }
    };

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which Android requires when
     * starting an activity from such a context.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_message_activity);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.im_title)).setText(NimUIKit.getUserName(account));
        addOptionsButtons();
        list = findViewById(R.id.im_message_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseMultiItemFetchLoadAdapter(items);
        list.setAdapter(adapter);
        input = findViewById(R.id.im_input);
        findViewById(R.id.im_send).setOnClickListener(v -> send());
        findViewById(R.id.im_pick_image).setOnClickListener(v -> MultiImageSelector.create().single().start(this, REQUEST_IMAGE));

        // History is inserted at the front of items, so any message appended before this reply
        // arrives stays after it.
        NIMClient.getService(MsgService.class).queryMessageList(account, SessionTypeEnum.P2P, 0, HISTORY_LIMIT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> history, Throwable exception) {
                        if (history != null) {
                            items.addAll(0, history);
                            adapter.notifyDataSetChanged();
                            list.scrollToPosition(items.size() - 1);
                        }
                    }
                });
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiver, true);
        MessageListPanelHelper.getInstance().registerObserver(this, true);
    }

    /**
     * Adds one ImageView per button, in list order. Each button is passed this activity, the
     * tapped view and the peer account. A missing customization or button list adds nothing.
     */
    private void addOptionsButtons() {
        SessionCustomization customization = NimUIKit.getCommonP2PSessionCustomization();
        if (customization == null || customization.buttons == null) {
            return;
        }
        LinearLayout options = findViewById(R.id.im_options);
        for (final SessionCustomization.OptionsButton button : customization.buttons) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(button.iconId);
            icon.setOnClickListener(v -> button.onClick(P2PMessageActivity.this, v, account));
            options.addView(icon);
        }
    }

    private void send() {
        // Whitespace-only input is not sent. The box is cleared before the send reply comes back.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        input.setText("");
        send(MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the chosen paths under "select_result". Every path is sent as its own
        // image message, named after its file.
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("select_result");
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || paths == null) {
            return;
        }
        for (String path : paths) {
            File file = new File(path);
            send(MessageBuilder.createImageMessage(account, SessionTypeEnum.P2P, file, file.getName()));
        }
    }

    private void send(final IMMessage message) {
        // Push text and payload come from the app's provider when one is set; otherwise the
        // message goes without them.
        CustomPushContentProvider provider = NimUIKit.getCustomPushContentProvider();
        if (provider != null) {
            message.setPushContent(provider.getPushContent(message));
            message.setPushPayload(provider.getPushPayload(message));
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // A message appears only after a successful send; a failure shows a toast and adds
                // no row.
                if (code == ResponseCode.RES_SUCCESS) {
                    append(message);
                } else {
                    ToastHelper.showToast(P2PMessageActivity.this, "发送失败");
                }
            }
        });
    }

    private void append(IMMessage message) {
        items.add(message);
        adapter.notifyItemInserted(items.size() - 1);
        list.scrollToPosition(items.size() - 1);
    }

    @Override
    public void onClearMessages(String clearedAccount) {
        // Only a clear for this chat's peer empties the list.
        if (account.equals(clearedAccount)) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MsgService service = NIMClient.getService(MsgService.class);
        // Clearing on every resume also resets the count for messages that arrived while the
        // screen was paused.
        service.setChattingAccount(account, SessionTypeEnum.P2P);
        service.clearUnreadCount(account, SessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the open-chat setting to none, so the SDK no longer treats this peer's chat as
        // open.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiver, false);
        MessageListPanelHelper.getInstance().registerObserver(this, false);
    }
}
