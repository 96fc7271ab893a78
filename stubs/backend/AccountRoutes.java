// Stand-in for the company's server: account paths (login, captcha, register, passwords, user info, app version).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

class AccountRoutes {
    static void register(BackendServer server) {
        // 登录：用户名（手机号）和密码对上 users 表，返回用户信息和新的 token
        server.on("/UserLogin.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                String userName = request.require("userName", "请输入手机号");
                String password = request.require("password", "请输入密码");
                JSONObject user = request.state.find("users", "userName", userName);
                if (user == null || !password.equals(user.getString("password"))) {
                    throw new BackendServer.Fail("用户名或密码错误");
                }
                return withToken(user, request.state.login(user));
            }
        });

        // 发送验证码：sendType 1 注册（手机号未注册），2 找回密码（手机号已注册）；
        // 发出的验证码记在 captchas 表里（每个手机号一条），短信由测试从状态里读
        server.on("/SendCaptcha.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                String userName = request.require("userName", "请输入手机号");
                String sendType = request.get("sendType");
                boolean registered = request.state.find("users", "userName", userName) != null;
                if ("1".equals(sendType) && registered) {
                    throw new BackendServer.Fail("该手机号已注册");
                }
                if ("2".equals(sendType) && !registered) {
                    throw new BackendServer.Fail("该手机号未注册");
                }
                JSONObject row = request.state.find("captchas", "userName", userName);
                if (row == null) {
                    row = new JSONObject();
                    row.put("userName", userName);
                    request.state.table("captchas").add(row);
                }
                row.put("sendType", sendType);
                row.put("captcha", String.format("%06d", new Random().nextInt(1000000)));
                return null;
            }
        });

        // 注册：验证码对上后建用户，返回用户信息和 token（注册后即登录）
        server.on("/UserRegister.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                String userName = request.require("userName", "请输入手机号");
                String password = request.require("password", "请输入密码");
                useCaptcha(request, userName, "1");
                if (request.state.find("users", "userName", userName) != null) {
                    throw new BackendServer.Fail("该手机号已注册");
                }
                JSONObject user = new JSONObject();
                user.put("userId", request.state.newId());
                user.put("userName", userName);
                user.put("password", password);
                user.put("nickName", userName);
                user.put("avatarUrl", "");
                user.put("isEmployee", 0);
                user.put("openType", "");
                user.put("threeLogin", false);
                request.state.table("users").add(user);
                return withToken(user, request.state.login(user));
            }
        });

        // 找回密码：验证码对上后换成新密码
        server.on("/ResetPassword.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                String userName = request.require("userName", "请输入手机号");
                String newPassword = request.require("newPassword", "请输入新密码");
                useCaptcha(request, userName, "2");
                JSONObject user = request.state.find("users", "userName", userName);
                if (user == null) {
                    throw new BackendServer.Fail("该手机号未注册");
                }
                user.put("password", newPassword);
                return null;
            }
        });

        // 修改密码：登录用户的旧密码对上后换成新密码
        server.on("/ChangePassword.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                String oldPassword = request.require("oldPassword", "请输入旧密码");
                String newPassword = request.require("newPassword", "请输入新密码");
                if (!oldPassword.equals(user.getString("password"))) {
                    throw new BackendServer.Fail("旧密码错误");
                }
                user.put("password", newPassword);
                return null;
            }
        });

        // 用户信息：登录用户的资料、本次的 token 和购物车里的商品条数
        server.on("/UserInfo.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONObject answer = withToken(user, request.get("token"));
                int count = 0;
                for (Object row : request.state.table("cart")) {
                    if (user.getString("userId").equals(((JSONObject) row).getString("userId"))) {
                        count++;
                    }
                }
                answer.put("shoppingCartProductCount", count);
                return answer;
            }
        });

        // 最新版本：appVersions 表里 versionCode 最大的一条
        server.on("/company/AppVersion.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject latest = null;
                for (Object row : request.state.table("appVersions")) {
                    JSONObject version = (JSONObject) row;
                    if (latest == null || version.getIntValue("versionCode") > latest.getIntValue("versionCode")) {
                        latest = version;
                    }
                }
                return latest;
            }
        });
    }

    /** The user as the app sees it: no password, with the token. */
    private static JSONObject withToken(JSONObject user, String token) {
        JSONObject answer = (JSONObject) user.clone();
        answer.remove("password");
        answer.put("token", token);
        return answer;
    }

    /** Checks the captcha sent to this phone for this purpose; a captcha is used once. */
    private static void useCaptcha(BackendServer.Request request, String userName, String sendType) {
        String captcha = request.require("captcha", "请输入验证码");
        JSONObject row = request.state.find("captchas", "userName", userName);
        if (row == null || !sendType.equals(row.getString("sendType")) || !captcha.equals(row.getString("captcha"))) {
            throw new BackendServer.Fail("验证码错误");
        }
        request.state.table("captchas").remove(row);
    }
}
