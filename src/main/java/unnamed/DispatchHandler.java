/*
 * Handler bound to the Looper of the thread that creates it; it hands each message back to its
 * ResponseDispatcher, so the callbacks run on that thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class DispatchHandler extends Handler {
    DispatchHandler(ResponseDispatcher owner) {
        this.owner = owner;
    }

    final ResponseDispatcher owner;

    @Override
    public void handleMessage(final Message msg) {
        owner.dispatchMessage(msg);
    }
}
