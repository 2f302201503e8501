// Stand-in for the NetEase IM SDK class OnlineClient: another device signed in to the same account.
// In this process no other device exists, so none is ever reported.
package com.netease.nimlib.sdk.auth;

public class OnlineClient {
}
