// Stand-in for the company's server: cart, checkout, address, invoice and coupon paths.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CartRoutes {

    /** 积分抵现：每 100 积分抵 1 元 */
    static final int INTEGRAL_PER_YUAN = 100;

    static void register(BackendServer server) {
        // 购物车：按店铺分组，每组带件数和小计
        server.on("/ShoppingCartOfProducts.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                return request.page(byShop(request.state, cartOf(request.state, request.user())));
            }
        });

        // 改购物车里一行的数量：number 是加减的件数（+1 / -1）；不能少于 1 件，不能多于库存
        server.on("/UpdateNumberInShoppingCart.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject row = cartRow(request.state, request.user(), request.get("shoppingCartProductId"));
                int number = row.getIntValue("number") + request.getInt("number", 0);
                if (number < 1) {
                    throw new BackendServer.Fail("数量不能少于1件");
                }
                Integer stock = stock(request.state, row);
                if (stock != null && number > stock) {
                    throw new BackendServer.Fail("库存不足");
                }
                row.put("number", number);
                return String.valueOf(number);
            }
        });

        // 从购物车删除：shoppingCartProductId 是一个或逗号分隔的多个行 id
        server.on("/DeleteProductFromShoppingCart.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                List<JSONObject> rows = cartRows(request.state, user, request.get("shoppingCartProductId"));
                request.state.table("cart").removeAll(rows);
                return null;
            }
        });

        // 运费：所选购物车行按店铺，店里有不包邮(goodsTransFee 不为 1)的商品时收该店的运费
        server.on("/OrderTransFee.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                address(request.state, user, request.get("addressId"));
                JSONArray fees = new JSONArray();
                for (Map.Entry<String, List<JSONObject>> shop : groupByShop(request.state,
                        cartRows(request.state, user, request.get("goodsCartIds"))).entrySet()) {
                    JSONObject fee = new JSONObject();
                    fee.put("storeId", shop.getKey());
                    fee.put("transFee", money(transFee(request.state, shop.getKey(), shop.getValue())));
                    fees.add(fee);
                }
                return fees;
            }
        });

        // 可用积分和可抵的钱；没有积分时没有数据
        server.on("/DeductionIntegral.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                int integral = request.user().getIntValue("integral");
                if (integral <= 0) {
                    return null;
                }
                JSONObject answer = new JSONObject();
                answer.put("integral", String.valueOf(integral));
                answer.put("priceDeduction", money(integralMoney(integral)));
                return answer;
            }
        });

        // 购物车结算：每个店铺一个待付款子订单，合为一个主订单（accounts）；用掉优惠券和积分，清掉这些购物车行
        server.on("/SubmitOrder.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                State state = request.state;
                JSONObject user = request.user();
                JSONObject address = address(state, user, request.get("addressId"));
                List<JSONObject> rows = cartRows(state, user, request.get("goodsCartIds"));
                Map<String, List<JSONObject>> shops = groupByShop(state, rows);
                BigDecimal goods = BigDecimal.ZERO;
                for (JSONObject row : rows) {
                    Integer stock = stock(state, row);
                    if (stock != null && row.getIntValue("number") > stock) {
                        throw new BackendServer.Fail("库存不足");
                    }
                    goods = goods.add(lineTotal(state, row));
                }
                // 优惠券（coupon 为券 id）或优惠码（coupon 为 0，couponCode 为码）
                JSONObject coupon = null;
                if (!request.get("couponCode").isEmpty()) {
                    coupon = couponByCode(state, user, request.get("couponCode"));
                } else if (!request.get("coupon").isEmpty() && !"0".equals(request.get("coupon"))) {
                    coupon = unusedCoupon(state, user, "couponId", request.get("coupon"));
                    if (coupon == null) {
                        throw new BackendServer.Fail("优惠券不可用");
                    }
                }
                String couponShop = coupon == null ? null : coupon.getString("shopId");
                if (coupon != null) {
                    boolean shopCoupon = couponShop != null && !couponShop.isEmpty();
                    if (shopCoupon && !shops.containsKey(couponShop)) {
                        throw new BackendServer.Fail("该优惠券只能在(" + coupon.getString("shopName") + ")店铺使用");
                    }
                    BigDecimal base = shopCoupon ? goodsOf(state, shops.get(couponShop)) : goods;
                    if (base.compareTo(decimal(coupon, "couponOrderAmount")) < 0) {
                        throw new BackendServer.Fail("该优惠券需要满" + coupon.getString("couponOrderAmount") + "元才能使用");
                    }
                }
                int integral = request.getInt("integral", -1);
                if (integral > user.getIntValue("integral")) {
                    throw new BackendServer.Fail("积分不足");
                }
                BigDecimal integralMoney = integral > 0 ? integralMoney(integral) : BigDecimal.ZERO;
                BigDecimal couponMoney = coupon == null ? BigDecimal.ZERO : decimal(coupon, "couponAmount");
                JSONObject invoice = invoice(request);

                String now = now();
                JSONObject account = new JSONObject();
                account.put("accountId", state.newId());
                account.put("accountNum", number(now, account.getString("accountId")));
                account.put("createTime", now);
                account.put("userId", user.getString("userId"));
                JSONObject payment = new JSONObject();
                payment.put("name", "在线支付");
                account.put("paymentModel", payment);
                JSONArray orders = new JSONArray();
                BigDecimal total = BigDecimal.ZERO;
                int pieces = 0;
                for (Map.Entry<String, List<JSONObject>> shop : shops.entrySet()) {
                    JSONObject order = newOrder(state, account, shop.getKey(), address, invoice);
                    for (JSONObject row : shop.getValue()) {
                        JSONObject item = orderProduct(state, row);
                        item.put("orderProductId", state.newId());
                        item.put("productSkuId", row.getString("productSkuId"));
                        order.getJSONArray("orderProducts").add(item);
                        pieces += row.getIntValue("number");
                    }
                    BigDecimal fare = transFee(state, shop.getKey(), shop.getValue());
                    order.put("fare", money(fare));
                    // 店铺券算在该店的子订单上；全场券、优惠码和积分算在第一个子订单上
                    BigDecimal orderCoupon = BigDecimal.ZERO;
                    BigDecimal orderIntegral = BigDecimal.ZERO;
                    if (coupon != null && (shop.getKey().equals(couponShop)
                            || (orders.isEmpty() && (couponShop == null || couponShop.isEmpty())))) {
                        orderCoupon = couponMoney;
                    }
                    if (orders.isEmpty()) {
                        orderIntegral = integralMoney;
                    }
                    order.put("couponMoney", money(orderCoupon));
                    order.put("integralMoney", money(orderIntegral));
                    total = total.add(goodsOf(state, shop.getValue())).add(fare).subtract(orderCoupon).subtract(orderIntegral);
                    orders.add(order);
                }
                if (total.compareTo(new BigDecimal("0.01")) < 0) {
                    throw new BackendServer.Fail("支付价格不能小于0元");
                }
                account.put("productOrders", orders);
                account.put("totalPrice", money(total));
                account.put("productNum", String.valueOf(pieces));
                state.table("accounts").add(account);
                if (coupon != null) {
                    coupon.put("used", 1);
                }
                if (integral > 0) {
                    user.put("integral", user.getIntValue("integral") - integral);
                }
                state.table("cart").removeAll(rows);
                return payDetail(account);
            }
        });

        // 拼单立即购买：一件商品按拼单价 sarePrice 下单，不经过购物车
        server.on("/submitOrderByNow.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                State state = request.state;
                JSONObject user = request.user();
                JSONObject address = address(state, user, request.get("addressid"));
                JSONObject product = state.find("products", "productId", request.get("goodsids"));
                if (product == null) {
                    throw new BackendServer.Fail("商品不存在");
                }
                int count = request.getInt("count", 1);
                BigDecimal price = new BigDecimal(request.require("sarePrice", "拼单价格不对"));
                if (count < 1 || price.signum() <= 0) {
                    throw new BackendServer.Fail("拼单价格不对");
                }
                String now = now();
                JSONObject account = new JSONObject();
                account.put("accountId", state.newId());
                account.put("accountNum", number(now, account.getString("accountId")));
                account.put("createTime", now);
                account.put("userId", user.getString("userId"));
                account.put("sareBuyId", request.get("sareBuyId"));
                JSONObject payment = new JSONObject();
                payment.put("name", "在线支付");
                account.put("paymentModel", payment);
                JSONObject order = newOrder(state, account, product.getString("shopId"), address, invoice(request));
                JSONObject item = new JSONObject();
                item.put("orderProductId", state.newId());
                item.put("simpleProduct", simpleProduct(product));
                item.put("productSkuId", "");
                item.put("skuValue", "");
                item.put("realPrice", money(price));
                item.put("number", count);
                order.getJSONArray("orderProducts").add(item);
                BigDecimal total = price.multiply(new BigDecimal(count));
                order.put("fare", "0.00");
                order.put("couponMoney", "0.00");
                order.put("integralMoney", "0.00");
                JSONArray orders = new JSONArray();
                orders.add(order);
                account.put("productOrders", orders);
                account.put("totalPrice", money(total));
                account.put("productNum", String.valueOf(count));
                state.table("accounts").add(account);
                return payDetail(account);
            }
        });

        // 我的优惠券：used 0 未使用，1 已使用
        server.on("/MyCoupons.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONArray list = new JSONArray();
                for (Object row : request.state.table("coupons")) {
                    JSONObject coupon = (JSONObject) row;
                    if (user.getString("userId").equals(coupon.getString("userId"))
                            && request.getInt("used", 0) == coupon.getIntValue("used")) {
                        list.add(coupon);
                    }
                }
                return list;
            }
        });

        // 用优惠码：码对上自己未用的兑换券，且订单金额够券的门槛时，给出可抵的钱
        server.on("/CouponInfo.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject coupon = couponByCode(request.state, request.user(), request.require("couponCode", "请输入优惠码"));
                BigDecimal price = new BigDecimal(request.require("totlePrice", "没有商品"));
                if (price.compareTo(decimal(coupon, "couponOrderAmount")) < 0) {
                    throw new BackendServer.Fail("该优惠码需要满" + coupon.getString("couponOrderAmount") + "元才能使用");
                }
                JSONObject answer = new JSONObject();
                answer.put("couponPrice", coupon.getString("couponAmount"));
                return answer;
            }
        });

        // 收货地址：默认地址在前
        server.on("/MyAddresses.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONArray list = new JSONArray();
                for (Object row : request.state.table("addresses")) {
                    JSONObject address = (JSONObject) row;
                    if (user.getString("userId").equals(address.getString("userId"))) {
                        list.add(address.getIntValue("isDefault") == 1 ? 0 : list.size(), address);
                    }
                }
                return list;
            }
        });

        server.on("/AddNewAddress.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONObject address = new JSONObject();
                address.put("addressId", request.state.newId());
                address.put("userId", user.getString("userId"));
                fill(request, user, address);
                request.state.table("addresses").add(address);
                return address;
            }
        });

        server.on("/UpdateMyAddress.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONObject address = address(request.state, user, request.get("addressId"));
                fill(request, user, address);
                return address;
            }
        });

        server.on("/DeleteAddress.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                request.state.table("addresses").remove(address(request.state, user, request.get("addressId")));
                return null;
            }
        });
    }

    // ---- 购物车 ----

    private static List<JSONObject> cartOf(State state, JSONObject user) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : state.table("cart")) {
            if (user.getString("userId").equals(((JSONObject) row).getString("userId"))) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    private static JSONObject cartRow(State state, JSONObject user, String cartId) {
        JSONObject row = state.find("cart", "cartId", cartId);
        if (row == null || !user.getString("userId").equals(row.getString("userId"))) {
            throw new BackendServer.Fail("购物车里没有这件商品");
        }
        return row;
    }

    /** 逗号分隔的购物车行 id 对应的本人的行；一行也没有时拒绝 */
    private static List<JSONObject> cartRows(State state, JSONObject user, String ids) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                rows.add(cartRow(state, user, id.trim()));
            }
        }
        if (rows.isEmpty()) {
            throw new BackendServer.Fail("请选择商品");
        }
        return rows;
    }

    private static Map<String, List<JSONObject>> groupByShop(State state, List<JSONObject> rows) {
        Map<String, List<JSONObject>> shops = new LinkedHashMap<String, List<JSONObject>>();
        for (JSONObject row : rows) {
            String shopId = product(state, row).getString("shopId");
            if (!shops.containsKey(shopId)) {
                shops.put(shopId, new ArrayList<JSONObject>());
            }
            shops.get(shopId).add(row);
        }
        return shops;
    }

    /** ShoppingCartModel 的列表：shopId, shopName, shopCount(件数), totalPrice(小计), orderProduct */
    private static JSONArray byShop(State state, List<JSONObject> rows) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> shop : groupByShop(state, rows).entrySet()) {
            JSONObject group = new JSONObject();
            group.put("shopId", shop.getKey());
            group.put("shopName", shopName(state, shop.getKey()));
            JSONArray products = new JSONArray();
            int count = 0;
            for (JSONObject row : shop.getValue()) {
                JSONObject item = orderProduct(state, row);
                item.put("orderProductId", row.getString("cartId"));
                products.add(item);
                count += row.getIntValue("number");
            }
            group.put("shopCount", count);
            group.put("totalPrice", money(goodsOf(state, shop.getValue())));
            group.put("orderProduct", products);
            list.add(group);
        }
        return list;
    }

    /** OrderProductModel：simpleProduct, skuValue, realPrice, number */
    private static JSONObject orderProduct(State state, JSONObject row) {
        JSONObject item = new JSONObject();
        item.put("simpleProduct", simpleProduct(product(state, row)));
        item.put("skuValue", row.getString("skuValue"));
        item.put("realPrice", money(price(state, row)));
        item.put("number", row.getIntValue("number"));
        return item;
    }

    private static JSONObject simpleProduct(JSONObject product) {
        JSONObject simple = new JSONObject();
        for (String field : Arrays.asList("productId", "productName", "productImage", "salePrice", "marketPrice")) {
            simple.put(field, product.getString(field));
        }
        return simple;
    }

    private static JSONObject product(State state, JSONObject row) {
        JSONObject product = state.find("products", "productId", row.getString("productId"));
        if (product == null) {
            throw new BackendServer.Fail("商品不存在");
        }
        return product;
    }

    private static String shopName(State state, String shopId) {
        JSONObject shop = state.find("shops", "shopId", shopId);
        return shop == null ? "" : shop.getString("shopName");
    }

    /** 规格（productSkuRelations 里 id 为 productSkuId 的一项）；没有规格时为 null */
    private static JSONObject sku(State state, JSONObject row) {
        JSONArray relations = product(state, row).getJSONArray("productSkuRelations");
        if (relations != null) {
            for (Object relation : relations) {
                if (((JSONObject) relation).getString("id").equals(row.getString("productSkuId"))) {
                    return (JSONObject) relation;
                }
            }
        }
        return null;
    }

    /** 单价：规格价，没有规格时是售价 */
    private static BigDecimal price(State state, JSONObject row) {
        JSONObject sku = sku(state, row);
        return decimal(sku != null ? sku : product(state, row), sku != null ? "price" : "salePrice");
    }

    /** 库存：规格的 count；没有规格时没有记载，为 null */
    private static Integer stock(State state, JSONObject row) {
        JSONObject sku = sku(state, row);
        return sku == null ? null : sku.getInteger("count");
    }

    private static BigDecimal lineTotal(State state, JSONObject row) {
        return price(state, row).multiply(new BigDecimal(row.getIntValue("number")));
    }

    private static BigDecimal goodsOf(State state, List<JSONObject> rows) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject row : rows) {
            sum = sum.add(lineTotal(state, row));
        }
        return sum;
    }

    /** 店铺的运费：店里这些商品都是卖家包邮（goodsTransFee 1）时为 0，否则是店铺的 transFee */
    private static BigDecimal transFee(State state, String shopId, List<JSONObject> rows) {
        for (JSONObject row : rows) {
            if (product(state, row).getIntValue("goodsTransFee") != 1) {
                JSONObject shop = state.find("shops", "shopId", shopId);
                return shop == null ? BigDecimal.ZERO : decimal(shop, "transFee");
            }
        }
        return BigDecimal.ZERO;
    }

    // ---- 订单 ----

    /** SimpleProductOrderModel（待付款），另记收货地址和发票，供订单详情用 */
    private static JSONObject newOrder(State state, JSONObject account, String shopId, JSONObject address, JSONObject invoice) {
        JSONObject order = new JSONObject();
        order.put("accountId", account.getString("accountId"));
        order.put("accountNum", account.getString("accountNum"));
        order.put("orderId", state.newId());
        order.put("orderNum", number(account.getString("createTime"), order.getString("orderId")));
        order.put("orderStatus", "10");
        order.put("shopName", shopName(state, shopId));
        order.put("createTime", account.getString("createTime"));
        order.put("expressNo", "");
        order.put("isReturns", 0);
        order.put("orderProducts", new JSONArray());
        JSONObject shipTo = (JSONObject) address.clone();
        shipTo.remove("userId");
        order.put("address", shipTo);
        order.put("invoice", invoice);
        return order;
    }

    /** 发票（InvoiceModel 的字段）；subisinvoice 为 0 时没有 */
    private static JSONObject invoice(BackendServer.Request request) {
        if (request.getInt("subisinvoice", 0) != 1) {
            return null;
        }
        JSONObject invoice = new JSONObject();
        for (String field : Arrays.asList("invoiceType", "invoiceObject", "invoiceTitle", "invoiceContent", "companyName",
                "companyAddress", "companyPhone", "companyTax", "bankAccount", "bankName")) {
            if (!request.get(field).isEmpty()) {
                invoice.put(field, request.get(field));
            }
        }
        if (request.get("invoiceTitle").isEmpty() && request.get("companyName").isEmpty()) {
            throw new BackendServer.Fail("请输入发票抬头");
        }
        return invoice;
    }

    /** OrderPayDetailMoldel：付款用的主订单 id、应付总额、下单时间 */
    private static JSONObject payDetail(JSONObject account) {
        JSONObject detail = new JSONObject();
        detail.put("orderId", account.getString("accountId"));
        detail.put("orderTotalPrice", account.getString("totalPrice"));
        try {
            detail.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .parse(account.getString("createTime")).getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        return detail;
    }

    // ---- 优惠券、积分 ----

    private static JSONObject unusedCoupon(State state, JSONObject user, String field, String value) {
        for (Object row : state.table("coupons")) {
            JSONObject coupon = (JSONObject) row;
            if (value.equals(coupon.getString(field)) && user.getString("userId").equals(coupon.getString("userId"))
                    && coupon.getIntValue("used") == 0) {
                return coupon;
            }
        }
        return null;
    }

    /** 优惠码：本人未用的兑换券（couponType 1）的 couponNo */
    private static JSONObject couponByCode(State state, JSONObject user, String code) {
        JSONObject coupon = unusedCoupon(state, user, "couponNo", code);
        if (coupon == null || coupon.getIntValue("couponType") != 1) {
            throw new BackendServer.Fail("优惠码错误");
        }
        return coupon;
    }

    private static BigDecimal integralMoney(int integral) {
        return new BigDecimal(integral).divide(new BigDecimal(INTEGRAL_PER_YUAN), 2, RoundingMode.DOWN);
    }

    // ---- 收货地址 ----

    private static JSONObject address(State state, JSONObject user, String addressId) {
        JSONObject address = state.find("addresses", "addressId", addressId);
        if (address == null || !user.getString("userId").equals(address.getString("userId"))) {
            throw new BackendServer.Fail("请选择收货地址");
        }
        return address;
    }

    /** 按请求填地址：省市区 id 换成 regions 里的名字；设为默认时别的地址不再默认 */
    private static void fill(BackendServer.Request request, JSONObject user, JSONObject address) {
        address.put("shipName", request.require("shipName", "请输入收货人姓名"));
        address.put("phoneNumber", request.require("phoneNumber", "请输入手机号码"));
        address.put("street", request.require("street", "请输入详细地址"));
        String[][] levels = { { "provinceId", "provinceName" }, { "cityId", "cityName" }, { "sectionId", "sectionName" } };
        for (String[] level : levels) {
            JSONObject region = request.state.find("regions", "regionId", request.get(level[0]));
            if (region == null) {
                throw new BackendServer.Fail("请选择所在地区");
            }
            address.put(level[0], region.getString("regionId"));
            address.put(level[1], region.getString("regionName"));
        }
        int isDefault = request.getInt("isDefault", 0);
        if (isDefault == 1) {
            for (Object row : request.state.table("addresses")) {
                if (user.getString("userId").equals(((JSONObject) row).getString("userId"))) {
                    ((JSONObject) row).put("isDefault", 0);
                }
            }
        }
        address.put("isDefault", isDefault == 1 ? 1 : address.getIntValue("isDefault"));
    }

    // ---- 小工具 ----

    private static BigDecimal decimal(JSONObject row, String field) {
        String value = row.getString(field);
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** 订单号：下单时间 + id */
    private static String number(String time, String id) {
        return time.replaceAll("[^0-9]", "") + id;
    }
}
