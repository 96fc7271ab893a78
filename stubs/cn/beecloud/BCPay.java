// Stand-in for the BeeCloud payment SDK (not served): there is no payment channel here, so every payment
// request answers unpaid (FAIL) on the main thread and no money moves. Only a test may make the next
// request answer otherwise, with setNextResultForTest(...).
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {
    private static BCPay instance;
    private static BCPayResult nextResult;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BCPay() {
    }

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay();
        }
        return instance;
    }

    public static void initWechatPay(Context context, String wechatAppId) {
    }

    /** No WeChat app on this device. */
    public static boolean isWXAppInstalledAndSupported() {
        return false;
    }

    public static boolean isWXPaySupported() {
        return false;
    }

    /** For tests only: the answer of the next payment request (once). */
    public static synchronized void setNextResultForTest(BCPayResult result) {
        nextResult = result;
    }

    public void reqUnionPaymentAsync(String billTitle, int billTotalFee, String billNum, Map<String, String> optional,
            BCCallback callback) {
        answer(callback);
    }

    public void reqAliPaymentAsync(String billTitle, int billTotalFee, String billNum, Map<String, String> optional,
            BCCallback callback) {
        answer(callback);
    }

    public void reqWXPaymentAsync(String billTitle, int billTotalFee, String billNum, Map<String, String> optional,
            BCCallback callback) {
        answer(callback);
    }

    private void answer(final BCCallback callback) {
        final BCPayResult result;
        synchronized (BCPay.class) {
            result = nextResult != null ? nextResult
                    : new BCPayResult(BCPayResult.RESULT_FAIL, "FAIL_ERR_FROM_CHANNEL", "本机没有可用的支付渠道，未付款");
            nextResult = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }
}
