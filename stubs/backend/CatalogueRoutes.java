// Stand-in for the company's server: catalogue paths (categories, products, search, comments, collections).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
        // 二级分类：userGoodsClassId 是一级分类的 id
        server.on("/company/ProductSecondCategory.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                return rows(request.state, "categories", "parentId", request.require("userGoodsClassId", "请选择分类"));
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

        // 分类下的商品（一级分类含其二级分类的商品），分页
        server.on("/company/CategoryProducts.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                String categoryId = request.require("categoryId", "请选择分类");
                List<String> ids = new ArrayList<String>();
                ids.add(categoryId);
                for (Object row : rows(request.state, "categories", "parentId", categoryId)) {
                    ids.add(((JSONObject) row).getString("categoryId"));
                }
                JSONArray products = new JSONArray();
                for (JSONObject product : shopProducts(request)) {
                    if (ids.contains(product.getString("categoryId"))) {
                        products.add(product);
                    }
                }
                return request.page(products);
            }
        });
        // 店铺的所有商品，按 sortType/isAsc 排序，分页
        server.on("/company/ProductsOfShop.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                return request.page(sort(shopProducts(request), request));
            }
        });
        // 店铺内按名字搜索商品，按 sortType/isAsc 排序，分页
        server.on("/company/ShopProductSearch.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                String key = request.require("searchKey", "请输入搜索关键词").toLowerCase();
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject product : shopProducts(request)) {
                    if (product.getString("productName").toLowerCase().contains(key)) {
                        found.add(product);
                    }
                }
                return request.page(sort(found, request));
            }
        });

        // 商品详情：店铺、评价汇总、最新评价，登录用户的收藏状态
        server.on("/ProductDetail.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                State state = request.state;
                JSONObject product = product(state, request.require("productId", "请选择商品"));
                JSONObject detail = (JSONObject) product.clone();
                JSONObject shop = state.find("shops", "shopId", product.getString("shopId"));
                if (shop != null) {
                    JSONObject store = (JSONObject) shop.clone();
                    store.put("productNumber", String.valueOf(rows(state, "products", "shopId", shop.getString("shopId")).size()));
                    detail.put("store", store);
                }
                detail.put("saleNum", product.getString("goodsSalenum"));
                List<JSONObject> comments = comments(state, product.getString("productId"));
                detail.put("evaluateNum", String.valueOf(comments.size()));
                if (!comments.isEmpty()) {
                    float total = 0;
                    for (JSONObject comment : comments) {
                        total += comment.getFloatValue("rate");
                    }
                    detail.put("evaluateScore", Math.round(total * 10 / comments.size()) / 10f);
                    JSONObject last = comments.get(0);
                    JSONObject user = state.find("users", "userId", last.getString("userId"));
                    JSONObject evaluate = new JSONObject();
                    evaluate.put("evaluateInfo", last.getString("commentContent"));
                    evaluate.put("evaluateProductSpec", last.getString("productSkuValue"));
                    evaluate.put("evaluateTime", last.getString("createTime"));
                    if (user != null) {
                        evaluate.put("evaluateUserName", user.getString("userName"));
                        evaluate.put("userPhotoUrl", user.getString("avatarUrl"));
                    }
                    detail.put("lastEvaluateInfo", evaluate);
                }
                JSONObject user = state.userByToken(request.get("token"));
                if (user != null) {
                    detail.put("isCollected", collection(state, user, "1", "productId", product.getString("productId")) != null ? 1 : 0);
                    detail.put("isStoreCollected", collection(state, user, "2", "shopId", product.getString("shopId")) != null ? 1 : 0);
                }
                return detail;
            }
        });

        // 加入购物车（buyType 0），同一商品同一规格累加数量；立即购买（buyType 1）另起一行。返回该行 id 和购物车里的商品条数
        server.on("/AddToShoppingCart.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                State state = request.state;
                JSONObject user = request.user();
                JSONObject product = product(state, request.require("productId", "请选择商品"));
                int number = request.getInt("productNum", 1);
                if (number < 1) {
                    throw new BackendServer.Fail("请选择商品数量");
                }
                String skuId = "";
                String skuValue = "";
                JSONArray relations = product.getJSONArray("productSkuRelations");
                if (relations != null && !relations.isEmpty()) {
                    // 规格 id 形如 11,21，对应 productSkuRelations 的 11_21
                    skuId = request.require("productSkuId", "请选择规格").replace(",", "_");
                    JSONObject relation = null;
                    for (Object row : relations) {
                        if (skuId.equals(((JSONObject) row).getString("id"))) {
                            relation = (JSONObject) row;
                        }
                    }
                    if (relation == null) {
                        throw new BackendServer.Fail("没有这个规格");
                    }
                    if (relation.getIntValue("count") < number) {
                        throw new BackendServer.Fail("库存不足");
                    }
                    StringBuilder value = new StringBuilder();
                    for (String valueId : skuId.split("_")) {
                        for (Object row : product.getJSONArray("productSkus")) {
                            if (valueId.equals(((JSONObject) row).getString("valueId"))) {
                                value.append(value.length() > 0 ? " " : "").append(((JSONObject) row).getString("value"));
                            }
                        }
                    }
                    skuValue = value.toString();
                }
                JSONObject line = null;
                if (request.getInt("buyType", 0) == 0) {
                    for (Object row : rows(state, "cart", "userId", user.getString("userId"))) {
                        JSONObject cart = (JSONObject) row;
                        if (product.getString("productId").equals(cart.getString("productId"))
                                && skuId.equals(cart.getString("productSkuId"))) {
                            line = cart;
                        }
                    }
                }
                if (line == null) {
                    line = new JSONObject();
                    line.put("cartId", state.newId());
                    line.put("userId", user.getString("userId"));
                    line.put("productId", product.getString("productId"));
                    line.put("productSkuId", skuId);
                    line.put("skuValue", skuValue);
                    line.put("number", number);
                    state.table("cart").add(line);
                } else {
                    line.put("number", line.getIntValue("number") + number);
                }
                JSONObject answer = new JSONObject();
                answer.put("shoppingCartProductId", line.getString("cartId"));
                answer.put("shoppingCartProductCount", rows(state, "cart", "userId", user.getString("userId")).size());
                return answer;
            }
        });

        // 商品评价，新的在前，分页
        server.on("/ProductCommentList.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONArray list = new JSONArray();
                for (JSONObject comment : comments(request.state, request.require("productId", "请选择商品"))) {
                    JSONObject item = new JSONObject();
                    item.put("commentId", comment.getString("commentId"));
                    item.put("createTime", comment.getString("createTime"));
                    item.put("productSkuValue", comment.getString("productSkuValue"));
                    item.put("commentContent", comment.getString("commentContent"));
                    JSONObject user = request.state.find("users", "userId", comment.getString("userId"));
                    if (user != null) {
                        JSONObject commentUser = new JSONObject();
                        commentUser.put("userId", user.getString("userId"));
                        commentUser.put("userName", user.getString("userName"));
                        commentUser.put("nickName", user.getString("nickName"));
                        commentUser.put("avatarUrl", user.getString("avatarUrl"));
                        item.put("commentUser", commentUser);
                    }
                    list.add(item);
                }
                return request.page(list);
            }
        });

        // 收藏商品（collectionType 1）和店铺（collectionType 2）
        server.on("/AddToCollection.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                String productId = product(request.state, request.require("productId", "请选择商品")).getString("productId");
                return collect(request, "1", "productId", productId, "已收藏过该商品");
            }
        });
        server.on("/AddShopToCollection.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                String shopId = request.require("shopId", "请选择店铺");
                if (request.state.find("shops", "shopId", shopId) == null) {
                    throw new BackendServer.Fail("店铺不存在");
                }
                return collect(request, "2", "shopId", shopId, "已收藏过该店铺");
            }
        });
        // 我收藏的商品 [{id, simpleProduct}]，新收藏的在前，分页
        server.on("/GetMyProductCollections.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                return request.page(myCollections(request, "1", "productId", "products", "simpleProduct"));
            }
        });
        // 删除收藏：ids 用逗号隔开，只删本人这一类的
        server.on("/DeleteFromMyCollection.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                String type = request.require("collectionType", "请选择收藏类型");
                List<String> ids = new ArrayList<String>();
                for (String id : request.require("ids", "请先选择删除的收藏").split(",")) {
                    ids.add(id.trim());
                }
                List<Object> gone = new ArrayList<Object>();
                for (Object row : request.state.table("collections")) {
                    JSONObject collection = (JSONObject) row;
                    if (user.getString("userId").equals(collection.getString("userId"))
                            && type.equals(collection.getString("collectionType"))
                            && ids.contains(collection.getString("collectionId"))) {
                        gone.add(row);
                    }
                }
                if (gone.isEmpty()) {
                    throw new BackendServer.Fail("收藏不存在");
                }
                request.state.table("collections").removeAll(gone);
                return null;
            }
        });
    }

    /** The rows of a table whose field has this value. */
    static JSONArray rows(State state, String table, String field, String value) {
        JSONArray rows = new JSONArray();
        for (Object row : state.table(table)) {
            if (value.equals(((JSONObject) row).getString(field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static JSONObject product(State state, String productId) {
        JSONObject product = state.find("products", "productId", productId);
        if (product == null) {
            throw new BackendServer.Fail("商品不存在");
        }
        return product;
    }

    /** The products of the shop that bindId names. */
    private static List<JSONObject> shopProducts(BackendServer.Request request) {
        List<JSONObject> products = new ArrayList<JSONObject>();
        for (Object row : request.state.table("products")) {
            JSONObject shop = request.state.find("shops", "shopId", ((JSONObject) row).getString("shopId"));
            if (shop != null && request.get("bindId").equals(shop.getString("bindId"))) {
                products.add((JSONObject) row);
            }
        }
        return products;
    }

    /** sortType 1 销量从高到低, 2 价格（isAsc 1 从低到高, 0 从高到低），其余新品在前。 */
    private static JSONArray sort(List<JSONObject> products, BackendServer.Request request) {
        final String sortType = request.get("sortType");
        final boolean asc = "1".equals(request.get("isAsc"));
        List<JSONObject> sorted = new ArrayList<JSONObject>(products);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                if ("1".equals(sortType)) {
                    return Integer.compare(b.getIntValue("goodsSalenum"), a.getIntValue("goodsSalenum"));
                } else if ("2".equals(sortType)) {
                    int byPrice = Double.compare(a.getDoubleValue("salePrice"), b.getDoubleValue("salePrice"));
                    return asc ? byPrice : -byPrice;
                }
                return b.getString("createTime").compareTo(a.getString("createTime"));
            }
        });
        return new JSONArray(new ArrayList<Object>(sorted));
    }

    /** The comments of a product, newest first. */
    private static List<JSONObject> comments(State state, String productId) {
        List<JSONObject> comments = new ArrayList<JSONObject>();
        for (Object row : rows(state, "comments", "productId", productId)) {
            comments.add((JSONObject) row);
        }
        Collections.sort(comments, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("createTime").compareTo(a.getString("createTime"));
            }
        });
        return comments;
    }

    private static JSONObject collection(State state, JSONObject user, String type, String field, String value) {
        for (Object row : rows(state, "collections", "userId", user.getString("userId"))) {
            JSONObject collection = (JSONObject) row;
            if (type.equals(collection.getString("collectionType")) && value.equals(collection.getString(field))) {
                return collection;
            }
        }
        return null;
    }

    private static Object collect(BackendServer.Request request, String type, String field, String value, String twice) {
        JSONObject user = request.user();
        if (collection(request.state, user, type, field, value) != null) {
            throw new BackendServer.Fail(twice);
        }
        JSONObject collection = new JSONObject();
        collection.put("collectionId", request.state.newId());
        collection.put("userId", user.getString("userId"));
        collection.put("collectionType", type);
        collection.put(field, value);
        collection.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        request.state.table("collections").add(collection);
        return null;
    }

    private static JSONArray myCollections(BackendServer.Request request, String type, String field, String table, String as) {
        JSONObject user = request.user();
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Object row : rows(request.state, "collections", "userId", user.getString("userId"))) {
            if (type.equals(((JSONObject) row).getString("collectionType"))) {
                mine.add((JSONObject) row);
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("createTime").compareTo(a.getString("createTime"));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject collection : mine) {
            JSONObject target = request.state.find(table, field, collection.getString(field));
            if (target != null) {
                JSONObject item = new JSONObject();
                item.put("id", collection.getString("collectionId"));
                item.put(as, target);
                list.add(item);
            }
        }
        return list;
    }
}
