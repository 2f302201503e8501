// Stand-in for the NetEase IM SDK class UserService: the profiles known in this process, those
// that accounts set for themselves and those that messages carried.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {

    private final Map<String, NimUserInfo> infos = new HashMap<>();

    public synchronized NimUserInfo getUserInfo(String account) {
        return account == null ? null : infos.get(account);
    }

    /** The known profiles among the accounts, in their order. */
    public synchronized List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = infos.get(account);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /** There is no IM cloud to ask, so this answers with what this process knows. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return new InvocationFuture<>(getUserInfoList(accounts));
    }

    /** Sets the given fields of the signed-in account's profile. */
    public synchronized InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        String account = NIMClient.getCurrentAccount();
        if (account == null) {
            return InvocationFuture.failed(ResponseCode.RES_EUNLOGIN);
        }
        NimUserInfo old = infos.get(account);
        String name = old == null ? null : old.getName();
        String avatar = old == null ? null : old.getAvatar();
        String extension = old == null ? null : old.getExtension();
        if (fields.containsKey(UserInfoFieldEnum.Name)) {
            name = (String) fields.get(UserInfoFieldEnum.Name);
        }
        if (fields.containsKey(UserInfoFieldEnum.AVATAR)) {
            avatar = (String) fields.get(UserInfoFieldEnum.AVATAR);
        }
        if (fields.containsKey(UserInfoFieldEnum.EXTEND)) {
            extension = (String) fields.get(UserInfoFieldEnum.EXTEND);
        }
        infos.put(account, new NimUserInfo(account, name, avatar, extension));
        return new InvocationFuture<>(null);
    }

    /** Stand-in's own: MsgService keeps the profile that a message carried. */
    public synchronized void saveUserInfo(NimUserInfo info) {
        infos.put(info.getAccount(), info);
    }
}
