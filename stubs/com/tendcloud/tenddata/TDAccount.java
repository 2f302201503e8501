// Stand-in for the TalkingData SDK's com.tendcloud.tenddata.TDAccount: the account kinds.
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType {
        REGISTERED, SINA_WEIBO, QQ, WEIXIN
    }
}
