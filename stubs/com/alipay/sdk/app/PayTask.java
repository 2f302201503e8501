// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: no payment is ever made, so every
// order is answered as cancelled by the user (resultStatus 6001). Only a test may have the next
// payment answered otherwise, through setNextResultForTest (unset by default).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String STATUS_PAID = "9000";
    public static final String STATUS_CANCELLED = "6001";

    private static String sNextStatusForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus of the next payV2 call (e.g. STATUS_PAID); used once. */
    public static synchronized void setNextResultForTest(String resultStatus) {
        sNextStatusForTest = resultStatus;
    }

    private static synchronized String takeStatus() {
        String status = sNextStatusForTest != null ? sNextStatusForTest : STATUS_CANCELLED;
        sNextStatusForTest = null;
        return status;
    }

    /** Answers the order with the keys the SDK answers with: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = takeStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", STATUS_PAID.equals(status) ? String.valueOf(orderInfo) : "");
        result.put("memo", STATUS_CANCELLED.equals(status) ? "用户取消" : "");
        return result;
    }
}
