// Stand-in for the company's server: account paths (login).
package backend;

import com.alibaba.fastjson.JSONObject;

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
                JSONObject answer = (JSONObject) user.clone();
                answer.remove("password");
                answer.put("token", request.state.login(user));
                return answer;
            }
        });
    }
}
