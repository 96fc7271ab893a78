// Stand-in for the company's server: catalogue paths (categories, products, search, comments, collections).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CatalogueRoutes {
    static void register(BackendServer server) {
        // 一级分类，每个带 hasChild
        server.on("/company/ProductCategory.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONArray categories = new JSONArray();
                for (Object row : request.state.table("categories")) {
                    JSONObject category = (JSONObject) row;
                    if (category.getString("parentId") == null) {
                        JSONObject copy = (JSONObject) category.clone();
                        copy.put("hasChild", request.state.find("categories", "parentId", category.getString("categoryId")) != null);
                        categories.add(copy);
                    }
                }
                return request.page(categories);
            }
        });

        // 首页轮播图
        server.on("/company/IndexBanner.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                return request.state.table("banners");
            }
        });
        // 首页商品：按 type 取，分页
        server.on("/company/IndexProducts.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONArray products = new JSONArray();
                for (Object row : request.state.table("products")) {
                    if (request.get("type").equals(((JSONObject) row).getString("indexType"))) {
                        products.add(row);
                    }
                }
                return request.page(products);
            }
        });
    }
}
