// Stand-in for the NetEase IM SDK enum UserInfoFieldEnum: the user-info fields that can be updated.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name, AVATAR, EXTEND
}
