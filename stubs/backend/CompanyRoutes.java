// Stand-in for the company's server: company, information and store paths (start picture, news, introduction,
// notices, FAQ, consults and complaints, address book, business card, videos, stores).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Registers company, information and store handlers on a BackendServer, so they answer only after
 * register runs. Each handler reads rows from request.state tables or data, filters them by
 * request parameters and returns JSON or, for the FAQ path, an HTML string. The notice, address
 * book and business card paths first call employee, which looks up the user's employees row and
 * throws Fail when it is absent. Lists are reordered by sorted, which copies the rows and puts the
 * largest time string first, or for stores by haversine distance in metres on a 6378137 m radius,
 * nearest first. The consult submit path is the one handler that writes, appending a row with a
 * new id and the current time.
 */
class CompanyRoutes {
    static void register(BackendServer server) {
        // 启动图片：appPics 里 createTime 最新的一张
        server.on("/company/CompanyAppPic.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONArray pics = sorted(request.state.table("appPics"), "createTime");
                return pics.isEmpty() ? null : pics.get(0);
            }
        });

        // 资讯分类
        server.on("/company/CompanyNewsType.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                return request.state.table("newsTypes");
            }
        });
        // 资讯：某分类下 isReCommend（1 推荐，轮播；2 普通，列表）的资讯，新的在前，分页
        server.on("/company/CompanyNews.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONArray news = new JSONArray();
                for (Object row : request.state.table("news")) {
                    JSONObject item = (JSONObject) row;
                    if (request.get("type").equals(item.getString("type"))
                            && request.get("isReCommend").equals(item.getString("isReCommend"))) {
                        news.add(item);
                    }
                }
                return request.page(sorted(news, "createTime"));
            }
        });

        // 企业介绍（HTML）
        server.on("/company/CompanyIntroduction.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                return request.state.data.getString("companyIntroduction");
            }
        });

        // 通知公告：企业员工才能看，新的在前，分页
        server.on("/company/CompanyNotice.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                employee(request);
                return request.page(sorted(request.state.table("notices"), "pushTime"));
            }
        });

        // 售后服务（infoType 1）/常见问题（infoType 2）：这一类的问答拼成一页 HTML
        server.on("/company/SaledCenterFAQ.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                StringBuilder html = new StringBuilder();
                for (Object row : request.state.table("faqs")) {
                    JSONObject faq = (JSONObject) row;
                    if (request.get("infoType").equals(faq.getString("infoType"))) {
                        html.append("<h4>").append(faq.getString("question")).append("</h4><p>")
                                .append(faq.getString("answer")).append("</p>");
                    }
                }
                return html.toString();
            }
        });

        // 产品咨询（infoType 1）/投诉建议（infoType 2）：登录用户自己提的，新的在前，带官方回复
        server.on("/company/ProductConsultSuggest.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                String userId = request.user().getString("userId");
                JSONArray consults = new JSONArray();
                for (Object row : request.state.table("consults")) {
                    JSONObject consult = (JSONObject) row;
                    if (userId.equals(consult.getString("userId"))
                            && request.get("infoType").equals(consult.getString("infoType"))) {
                        consults.add(consult);
                    }
                }
                return sorted(consults, "addTime");
            }
        });
        // 提交咨询/投诉建议，返回新的 consultId
        server.on("/company/ProductConsultSuggestSubmit.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                String content = request.require("content", "请输入内容");
                JSONObject consult = new JSONObject();
                consult.put("consultId", request.state.newId());
                consult.put("userId", user.getString("userId"));
                consult.put("infoType", request.getInt("infoType", 1));
                consult.put("content", content);
                consult.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                request.state.table("consults").add(consult);
                return consult.getString("consultId");
            }
        });

        // 企业通讯录：全体员工，企业员工才能看
        server.on("/company/CompanyContact.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                employee(request);
                return request.state.table("employees");
            }
        });

        // 我的名片：登录员工的资料加上公司的信息
        server.on("/company/MyBusinessCardModel.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject employee = employee(request);
                JSONObject company = request.state.data.getJSONObject("companyInfo");
                JSONObject card = new JSONObject();
                card.put("companyName", company.getString("companyName"));
                card.put("departmentName", employee.getString("department"));
                card.put("ocupation", employee.getString("position"));
                card.put("trueName", employee.getString("realName"));
                card.put("telephone", employee.getString("mobileNumber"));
                card.put("mobile", company.getString("telephone"));
                card.put("address", company.getString("address"));
                card.put("companyWebSite", company.getString("companyWebSite"));
                return card;
            }
        });

        // 宣传视频
        server.on("/getSellerVideoList.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                return request.state.table("videos");
            }
        });

        // 门店：所在城市（没有城市时全部）的门店，带离请求位置的距离（米），近的在前
        server.on("/company/StoreInfoList.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                double latitude = Double.parseDouble(request.require("latitude", "无法获取您的位置"));
                double longitude = Double.parseDouble(request.require("longitude", "无法获取您的位置"));
                String city = request.get("cityName");
                JSONArray stores = new JSONArray();
                for (Object row : request.state.table("stores")) {
                    JSONObject store = (JSONObject) row;
                    if (city.isEmpty() || city.equals(store.getString("cityName"))) {
                        JSONObject copy = (JSONObject) store.clone();
                        copy.put("distance", String.valueOf(Math.round(distance(latitude, longitude,
                                store.getDoubleValue("latitude"), store.getDoubleValue("longitude")))));
                        stores.add(copy);
                    }
                }
                Collections.sort(stores, new Comparator<Object>() {
                    public int compare(Object a, Object b) {
                        return Long.compare(((JSONObject) a).getLongValue("distance"),
                                ((JSONObject) b).getLongValue("distance"));
                    }
                });
                return stores;
            }
        });
    }

    /** The employees row of the request's user; users who are not employees are refused. */
    private static JSONObject employee(BackendServer.Request request) {
        JSONObject employee = request.state.find("employees", "userId", request.user().getString("userId"));
        if (employee == null) {
            throw new BackendServer.Fail("您不是企业员工");
        }
        return employee;
    }

    /** A copy of the rows, the latest (largest field value) first. */
    private static JSONArray sorted(JSONArray rows, final String timeField) {
        JSONArray copy = (JSONArray) rows.clone();
        Collections.sort(copy, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return ((JSONObject) b).getString(timeField).compareTo(((JSONObject) a).getString(timeField));
            }
        });
        return copy;
    }

    /** Great-circle distance in metres between two points given in degrees. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6378137 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
