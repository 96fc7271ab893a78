// Stand-in for ShareSDK (not served): gives the platforms by name (see Platform for what they do).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * Does nothing in this stub, while ShareSDK's initSDK sets up the SDK and its platforms before
     * use.
     */
    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(String name) {
        if (platforms.isEmpty()) {
            for (Platform platform : new Platform[] { new SinaWeibo(), new QQ(), new TencentWeibo(), new Wechat(),
                    new WechatMoments() }) {
                platforms.put(platform.getName(), platform);
            }
        }
        return platforms.get(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
