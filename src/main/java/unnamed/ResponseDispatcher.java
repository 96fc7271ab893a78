package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpCallBackBinary;

class ResponseDispatcher {
    private HttpCallBack callBack;
    private Handler handler;
    private boolean binary;

    public ResponseDispatcher(HttpCallBack callBack) {
        this.callBack = callBack;
        if (callBack instanceof HttpCallBackBinary) {
            this.binary = true;
        }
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
                Object arg2 = msg.obj;
                if (arg2 instanceof Exception) {
                    this.callBack.onHttpFailure((Exception) arg2, "");
                } else if (arg2 != null) {
                    this.callBack.onHttpFailure(new Exception(), arg2.toString());
                } else {
                    this.callBack.onHttpFailure(new Exception(), "");
                }

                break;
            case 1:
                /*处理结果*/
                Object arg1 = msg.obj;
                this.callBack.onHttpSuccess(arg1);
                break;
            default:
                break;
        }
    }

    public boolean isBinary() {
        return this.binary;
    }
}
