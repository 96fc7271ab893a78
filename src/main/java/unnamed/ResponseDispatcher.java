/*
 * Turns a request's stage codes into HttpCallBack calls: 0 calls onHttpStarted, 1 calls
 * onHttpSuccess with the result, and 2 calls onHttpFailure. Built on a thread with a Looper, it
 * sends messages through a DispatchHandler so they run on that thread; otherwise it handles them
 * at once on the worker thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpCallBackBinary;

class ResponseDispatcher {
    private HttpCallBack callBack;
    private Handler handler;
    /**
     * Set when the callback is an HttpCallBackBinary; HttpRequestTask then delivers raw bytes.
     */
    private boolean binary;

    public ResponseDispatcher(HttpCallBack callBack) {
        this.callBack = callBack;
        if (callBack instanceof HttpCallBackBinary) {
            this.binary = true;
        }
        // Looper.myLooper() is null on plain threads, which leaves handler null and selects direct
        // dispatch.
        if (Looper.myLooper() != null) {
            this.handler = new DispatchHandler(this);
        }
    }

    protected void dispatch(int msgFlag, Object msgBody) {
        /* 获取消息 */
        Message msg;
        if (this.handler != null) {
            msg = this.handler.obtainMessage(msgFlag, msgBody);
        } else {
            msg = new Message();
            msg.what = msgFlag;
            msg.obj = msgBody;
        }
        /*发送消息*/
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        } else {
            dispatchMessage(msg);
        }
    }

    protected void dispatchMessage(Message msg) {
        switch (msg.what) {

            case 0:
                /*处理开始*/
                this.callBack.onHttpStarted();
                break;
            case 2:
                /*处理错误*/
                Object error = msg.obj;
                // An Exception is passed on with empty text. Any other non-null value, such as the
                // message string from a JSON failure, becomes the text alongside a new empty
                // Exception. A null gives both empty.
                if (error instanceof Exception) {
                    this.callBack.onHttpFailure((Exception) error, "");
                } else if (error != null) {
                    this.callBack.onHttpFailure(new Exception(), error.toString());
                } else {
                    this.callBack.onHttpFailure(new Exception(), "");
                }

                break;
            case 1:
                /*处理结果*/
                this.callBack.onHttpSuccess(msg.obj);
                break;
            // Codes other than 0, 1 and 2 are ignored.
            default:
                break;
        }
    }

    public boolean isBinary() {
        return this.binary;
    }
}
