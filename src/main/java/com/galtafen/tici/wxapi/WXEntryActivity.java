/*
 * An activity with no members of its own; all of its behavior comes from WXCallbackActivity.
 */
package com.galtafen.tici.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
