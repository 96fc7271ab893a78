// Stand-in for the company's server: order and after-sales paths.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Registers order and after-sales handlers that read and change shared rows in request.state:
 * accounts (main orders holding productOrders, each with orderProducts), virtualOrders, returns,
 * comments and logistics. Status constants drive the transitions: cancel moves every sub-order of
 * an all-unpaid main order to CANCELLED, confirm moves SENT to RECEIVED, commenting moves RECEIVED
 * to DONE, and the express submit moves R_TO_SEND to R_SENT. The lookup helpers account, order,
 * virtualOrder and returnOf throw Fail when the row is missing or has another userId. Money is
 * summed as BigDecimal from string fields, with null or empty read as zero, and formatted to two
 * decimals with HALF_UP. returned counts the quantities in returns that are neither refused nor
 * cancelled, which caps how much can still be applied for. Times are "yyyy-MM-dd HH:mm:ss"
 * strings, so newestFirst's string comparison puts the latest first.
 */
class OrderRoutes {

    /** 订单状态：待付款、待发货、待收货、待评价、已完成、已取消 */
    static final String UNPAID = "10", PAID = "20", SENT = "30", RECEIVED = "40", DONE = "50", CANCELLED = "0";
    /** 充值订单状态（即 /MyVirtualOrders.htm 的 type）：进行中，已取消（已完成为 "1"） */
    static final String V_OPEN = "0", V_CANCELLED = "3";
    /** 售后单状态：待审核、已拒绝、待退回商品、已退回商品 ... 已取消 */
    static final int R_NEW = 0, R_REFUSED = 1, R_TO_SEND = 2, R_SENT = 3, R_CANCELLED = 7;

    static void register(BackendServer server) {
        // 实物订单列表：orderType -1 进行中(10~40)，50 已结束，0 已取消；每个主订单只带该页签的子订单
        server.on("/MyAccountList.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                String orderType = request.get("orderType");
                JSONArray list = new JSONArray();
                for (Object row : newestFirst(accountsOf(request.state, user), "createTime")) {
                    JSONObject account = (JSONObject) row;
                    JSONArray orders = new JSONArray();
                    for (Object o : account.getJSONArray("productOrders")) {
                        if (inTab(orderType, ((JSONObject) o).getString("orderStatus"))) {
                            orders.add(o);
                        }
                    }
                    if (!orders.isEmpty()) {
                        JSONObject copy = (JSONObject) account.clone();
                        copy.remove("userId");
                        copy.put("productOrders", orders);
                        list.add(copy);
                    }
                }
                return request.page(list);
            }
        });

        // 取消订单：orderType 1 实物订单（只有待付款的主订单能取消），2 充值订单
        server.on("/CancelOrder.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                String id = request.require("orderMainId", "订单不存在");
                if ("2".equals(request.get("orderType"))) {
                    JSONObject order = virtualOrder(request.state, user, id);
                    if (!V_OPEN.equals(order.getString("status"))) {
                        throw new BackendServer.Fail("该订单不能取消");
                    }
                    order.put("status", V_CANCELLED);
                    return null;
                }
                JSONObject account = account(request.state, user, id);
                for (Object o : account.getJSONArray("productOrders")) {
                    if (!UNPAID.equals(((JSONObject) o).getString("orderStatus"))) {
                        throw new BackendServer.Fail("只有待付款的订单能取消");
                    }
                }
                for (Object o : account.getJSONArray("productOrders")) {
                    ((JSONObject) o).put("orderStatus", CANCELLED);
                }
                return null;
            }
        });

        // 付款前检查库存：待付款主订单的每件商品，库存（商品规格的 count）够不够
        server.on("/inventoryJude.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject account = account(request.state, request.user(), request.require("orderMainId", "订单不存在"));
                boolean enough = true;
                for (Object o : account.getJSONArray("productOrders")) {
                    JSONObject order = (JSONObject) o;
                    if (!UNPAID.equals(order.getString("orderStatus"))) {
                        throw new BackendServer.Fail("该订单不是待付款订单");
                    }
                    for (Object p : order.getJSONArray("orderProducts")) {
                        JSONObject item = (JSONObject) p;
                        Integer stock = stock(request.state, item);
                        if (stock != null && stock < item.getIntValue("number")) {
                            enough = false;
                        }
                    }
                }
                return enough;
            }
        });

        // 确认收货：待收货 -> 待评价
        server.on("/ConfirmReceipt.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject order = order(request.state, request.user(), request.require("orderId", "订单不存在"))[1];
                if (!SENT.equals(order.getString("orderStatus"))) {
                    throw new BackendServer.Fail("该订单不是待收货订单");
                }
                order.put("orderStatus", RECEIVED);
                return null;
            }
        });

        // 订单详情：子订单加主订单号、商品总价、应付总额、物流轨迹（快递单号的轨迹，新的在前）
        server.on("/CheckOrderDetail.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject[] found = order(request.state, request.user(), request.require("orderId", "订单不存在"));
                JSONObject detail = (JSONObject) found[1].clone();
                detail.put("accountId", found[0].getString("accountId"));
                detail.put("accountNum", found[0].getString("accountNum"));
                BigDecimal goods = goodsPrice(found[1]);
                detail.put("goodsTotalePrice", money(goods));
                detail.put("totalAmount", money(goods.add(decimal(found[1], "fare"))
                        .subtract(decimal(found[1], "integralMoney")).subtract(decimal(found[1], "couponMoney"))));
                detail.put("latestLogistics", tracks(request.state, found[1].getString("expressNo")));
                return detail;
            }
        });

        // 充值订单：type 0 进行中，1 已完成，3 已取消
        server.on("/MyVirtualOrders.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONArray list = new JSONArray();
                for (Object row : request.state.table("virtualOrders")) {
                    JSONObject order = (JSONObject) row;
                    if (user.getString("userId").equals(order.getString("userId"))
                            && request.get("type").equals(order.getString("status"))) {
                        list.add(order);
                    }
                }
                return request.page(newestFirst(list, "createTime"));
            }
        });

        // 评价商品：待评价的订单，每件商品一条评价（评分1~5、内容），写进 comments 表（/ProductCommentList.htm 读它），订单变为已完成
        server.on("/SubmitProductComment.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONArray items = JSON.parseArray(request.require("evaluatePojo", "请填写评论内容"));
                if (items.isEmpty()) {
                    throw new BackendServer.Fail("请填写评论内容");
                }
                JSONObject order = order(request.state, user, items.getJSONObject(0).getString("orderId"))[1];
                if (!RECEIVED.equals(order.getString("orderStatus"))) {
                    throw new BackendServer.Fail("该订单不是待评价订单");
                }
                for (Object i : items) {
                    JSONObject item = (JSONObject) i;
                    JSONObject product = orderProduct(order, item.getString("productId"));
                    int rate = Math.round(item.getFloatValue("rate"));
                    if (product == null || !order.getString("orderId").equals(item.getString("orderId"))) {
                        throw new BackendServer.Fail("评价的商品不在订单中");
                    }
                    if (item.getString("comment") == null || item.getString("comment").trim().isEmpty() || rate < 1 || rate > 5) {
                        throw new BackendServer.Fail("请填写完评论内容");
                    }
                }
                String now = now();
                for (Object i : items) {
                    JSONObject item = (JSONObject) i;
                    JSONObject product = orderProduct(order, item.getString("productId"));
                    JSONObject comment = new JSONObject();
                    comment.put("commentId", request.state.newId());
                    comment.put("productId", item.getString("productId"));
                    comment.put("userId", user.getString("userId"));
                    comment.put("orderId", order.getString("orderId"));
                    comment.put("rate", Math.round(item.getFloatValue("rate")));
                    comment.put("commentContent", item.getString("comment"));
                    comment.put("productSkuValue", product.getString("skuValue"));
                    comment.put("createTime", now);
                    request.state.table("comments").add(comment);
                    JSONObject evaluate = new JSONObject();
                    evaluate.put("evaluateScore", String.valueOf(comment.getIntValue("rate")));
                    evaluate.put("evaluateInfo", comment.getString("commentContent"));
                    evaluate.put("evaluateProductSpec", comment.getString("productSkuValue"));
                    evaluate.put("evaluateTime", now);
                    evaluate.put("evaluateUserName", user.getString("userName"));
                    product.put("evaluateModel", evaluate);
                }
                order.put("orderStatus", DONE);
                return null;
            }
        });

        // 可退换的商品：订单里每件商品，数量减去未取消、未拒绝的售后单已申请的数量
        server.on("/getReturnProduct.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONObject order = returnableOrder(request.state, user, request.require("orderFormId", "订单不存在"));
                JSONArray list = new JSONArray();
                for (Object p : order.getJSONArray("orderProducts")) {
                    JSONObject item = (JSONObject) p;
                    JSONObject product = item.getJSONObject("simpleProduct");
                    int left = item.getIntValue("number") - returned(request.state, order.getString("orderId"), product.getString("productId"));
                    if (left > 0) {
                        JSONObject goods = new JSONObject();
                        goods.put("productId", product.getString("productId"));
                        goods.put("productName", product.getString("productName"));
                        goods.put("imageUrl", product.getString("productImage"));
                        goods.put("spec_info", item.getString("skuValue"));
                        goods.put("price", item.getString("realPrice"));
                        goods.put("number", left);
                        list.add(goods);
                    }
                }
                return list;
            }
        });

        // 退换货原因：type 0 换货，1 退货
        server.on("/getReturnReason.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONArray list = new JSONArray();
                for (Object row : request.state.table("returnReasons")) {
                    if (request.get("type").equals(((JSONObject) row).getString("type"))) {
                        JSONObject reason = new JSONObject();
                        reason.put("id", ((JSONObject) row).getIntValue("id"));
                        reason.put("name", ((JSONObject) row).getString("name"));
                        list.add(reason);
                    }
                }
                return list;
            }
        });

        // 退款金额：所选商品的实付价乘数量，原因由商家负责时加退订单运费
        server.on("/getChangeOrRefundPrice.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject order = findOrder(request.state, request.require("orderFormId", "订单不存在"))[1];
                JSONObject reason = request.state.find("returnReasons", "id", request.get("reasonId"));
                BigDecimal postage = reason != null && reason.getBooleanValue("refundFare") ? decimal(order, "fare") : BigDecimal.ZERO;
                JSONObject price = new JSONObject();
                price.put("refundPrice", money(goodsPrice(order, chosen(request)).add(postage)));
                price.put("postage", money(postage));
                return price;
            }
        });

        // 申请退换货：商品、原因、问题描述必填，数量不超过可退的数量；凭证图片为 file1..fileN（收下的图片的地址）
        server.on("/applyChangeOrRefund.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONObject order = returnableOrder(request.state, user, request.require("orderFormId", "订单不存在"));
                int type = request.getInt("type", 0);
                JSONArray goods = chosen(request);
                if (goods.isEmpty()) {
                    throw new BackendServer.Fail("请选择要退换的商品");
                }
                JSONObject reason = request.state.find("returnReasons", "id", request.get("reason"));
                if (reason == null || reason.getIntValue("type") != type) {
                    throw new BackendServer.Fail("请选择退换货原因");
                }
                String problemDesc = request.require("problemDesc", "请描述产品问题");
                JSONArray details = new JSONArray();
                for (Object g : goods) {
                    JSONObject chosen = (JSONObject) g;
                    JSONObject item = orderProduct(order, chosen.getString("id"));
                    int number = chosen.getIntValue("number");
                    if (item == null || number < 1
                            || number > item.getIntValue("number") - returned(request.state, order.getString("orderId"), chosen.getString("id"))) {
                        throw new BackendServer.Fail("退换的商品数量不对");
                    }
                    JSONObject product = item.getJSONObject("simpleProduct");
                    JSONObject detail = new JSONObject();
                    detail.put("productId", product.getString("productId"));
                    detail.put("productName", product.getString("productName"));
                    detail.put("imageUrl", product.getString("productImage"));
                    detail.put("spec_info", item.getString("skuValue"));
                    detail.put("price", item.getString("realPrice"));
                    detail.put("number", number);
                    details.add(detail);
                }
                JSONArray images = new JSONArray();
                for (int i = 1; !request.get("file" + i).isEmpty(); i++) {
                    JSONObject image = new JSONObject();
                    image.put("imageUrl", request.get("file" + i));
                    images.add(image);
                }
                BigDecimal postage = reason.getBooleanValue("refundFare") ? decimal(order, "fare") : BigDecimal.ZERO;
                String now = now();
                String id = request.state.newId();
                JSONObject row = new JSONObject();
                row.put("returnId", id);
                row.put("afterSalesId", "SH" + now.replaceAll("[^0-9]", "") + id);
                row.put("userId", user.getString("userId"));
                row.put("orderId", order.getString("orderId"));
                row.put("type", type);
                row.put("status", R_NEW);
                row.put("reasonId", reason.getIntValue("id"));
                row.put("problemDesc", problemDesc);
                row.put("returnGoodsDetails", details);
                row.put("credentialImage", images);
                row.put("payPrice", type == 1 ? money(goodsPrice(order, goods).add(postage)) : "");
                row.put("expressFee", type == 1 ? money(postage) : "");
                row.put("addTime", now);
                row.put("aftermarketTrack", new JSONArray());
                track(row, now, "提交" + (type == 1 ? "退货" : "换货") + "申请：" + reason.getString("name"), user.getString("nickName"));
                request.state.table("returns").add(row);
                JSONObject answer = new JSONObject();
                answer.put("addTime", now);
                answer.put("afterSalesId", row.getString("afterSalesId"));
                return answer;
            }
        });

        // 售后中心：用户的售后单，新的在前
        server.on("/changeOrRefundList.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONArray list = new JSONArray();
                for (Object row : newestFirst(request.state.table("returns"), "addTime")) {
                    if (user.getString("userId").equals(((JSONObject) row).getString("userId"))) {
                        list.add(simpleReturn((JSONObject) row));
                    }
                }
                return request.page(list);
            }
        });

        // 售后详情：售后单、退货地址和剩余寄回时间（待退回商品时）、寄回的物流轨迹、售后信息、操作记录（新的在前）
        server.on("/changeOrRefundDetail.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject row = returnOf(request.state, request.user(), request.require("returnId", "售后单不存在"));
                JSONObject order = findOrder(request.state, row.getString("orderId"))[1];
                JSONObject detail = new JSONObject();
                detail.put("email", row.getString("email"));
                detail.put("expressCompanyName", row.getString("expressCompanyName"));
                detail.put("shipCode", row.getString("shipCode"));
                detail.put("seller_refuse_note", row.getString("seller_refuse_note"));
                if (row.getIntValue("status") == R_TO_SEND) {
                    detail.put("returnAddress", row.getJSONObject("returnAddress"));
                    detail.put("addTransInfoPeriod", Math.max(0, time(row.getString("sendBackBefore")) - System.currentTimeMillis()));
                }
                detail.put("productInfo", simpleReturn(row));
                JSONObject info = new JSONObject();
                info.put("payPrice", row.getString("payPrice"));
                info.put("expressFee", row.getString("expressFee"));
                info.put("problemDesc", row.getString("problemDesc"));
                info.put("address", order.getJSONObject("address"));
                info.put("credentialImage", row.getJSONArray("credentialImage"));
                detail.put("aftermarketInfo", info);
                detail.put("returnLogistics", tracks(request.state, row.getString("shipCode")));
                JSONArray log = new JSONArray();
                log.addAll(row.getJSONArray("aftermarketTrack"));
                Collections.reverse(log);
                detail.put("aftermarketTrack", log);
                return detail;
            }
        });

        // 快递公司
        server.on("/expressInfoList.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                return request.state.table("expressCompanies");
            }
        });

        // 填写寄回的物流：待退回商品的售后单记下快递公司、单号、备注和图片，变为已退回商品
        server.on("/expressInfoSubmit.htm", new BackendServer.Handler() {
            public Object handle(BackendServer.Request request) {
                JSONObject user = request.user();
                JSONObject row = returnOf(request.state, user, request.require("returnId", "售后单不存在"));
                if (row.getIntValue("status") != R_TO_SEND) {
                    throw new BackendServer.Fail("该售后单不需要寄回商品");
                }
                JSONObject company = request.state.find("expressCompanies", "expressId", request.get("expressCompanyId"));
                if (company == null) {
                    throw new BackendServer.Fail("请选择快递公司");
                }
                String number = request.require("logistics_number", "请填写物流单号");
                JSONArray images = row.getJSONArray("logisticsImage") == null ? new JSONArray() : row.getJSONArray("logisticsImage");
                for (int i = 1; !request.get("file" + i).isEmpty(); i++) {
                    JSONObject image = new JSONObject();
                    image.put("imageUrl", request.get("file" + i));
                    images.add(image);
                }
                row.put("logisticsImage", images);
                row.put("expressCompanyName", company.getString("companyName"));
                row.put("shipCode", number);
                row.put("logisticsInfo", request.get("info"));
                row.put("status", R_SENT);
                track(row, now(), "已寄回商品：" + company.getString("companyName") + " " + number, user.getString("nickName"));
                return null;
            }
        });
    }

    private static boolean inTab(String orderType, String status) {
        if ("-1".equals(orderType)) {
            return UNPAID.equals(status) || PAID.equals(status) || SENT.equals(status) || RECEIVED.equals(status);
        }
        return orderType.equals(status);
    }

    private static JSONArray accountsOf(State state, JSONObject user) {
        JSONArray list = new JSONArray();
        for (Object row : state.table("accounts")) {
            if (user.getString("userId").equals(((JSONObject) row).getString("userId"))) {
                list.add(row);
            }
        }
        return list;
    }

    /** 用户的主订单 */
    private static JSONObject account(State state, JSONObject user, String accountId) {
        JSONObject account = state.find("accounts", "accountId", accountId);
        if (account == null || !user.getString("userId").equals(account.getString("userId"))) {
            throw new BackendServer.Fail("订单不存在");
        }
        return account;
    }

    /** 子订单和它的主订单：{主订单, 子订单} */
    private static JSONObject[] findOrder(State state, String orderId) {
        for (Object row : state.table("accounts")) {
            for (Object o : ((JSONObject) row).getJSONArray("productOrders")) {
                if (((JSONObject) o).getString("orderId").equals(orderId)) {
                    return new JSONObject[] { (JSONObject) row, (JSONObject) o };
                }
            }
        }
        throw new BackendServer.Fail("订单不存在");
    }

    /** 用户的子订单：{主订单, 子订单} */
    private static JSONObject[] order(State state, JSONObject user, String orderId) {
        JSONObject[] found = findOrder(state, orderId);
        if (!user.getString("userId").equals(found[0].getString("userId"))) {
            throw new BackendServer.Fail("订单不存在");
        }
        return found;
    }

    /** 能申请售后的子订单 */
    private static JSONObject returnableOrder(State state, JSONObject user, String orderId) {
        JSONObject order = order(state, user, orderId)[1];
        if (order.getIntValue("isReturns") != 1) {
            throw new BackendServer.Fail("该订单不能申请售后");
        }
        return order;
    }

    private static JSONObject orderProduct(JSONObject order, String productId) {
        for (Object p : order.getJSONArray("orderProducts")) {
            JSONObject item = (JSONObject) p;
            if (item.getJSONObject("simpleProduct").getString("productId").equals(productId)) {
                return item;
            }
        }
        return null;
    }

    /** 商品规格的库存：商品的 productSkuRelations 里 id 为订单商品 productSkuId 的 count；没有记载时为 null */
    private static Integer stock(State state, JSONObject item) {
        JSONObject product = state.find("products", "productId", item.getJSONObject("simpleProduct").getString("productId"));
        JSONArray skus = product == null ? null : product.getJSONArray("productSkuRelations");
        if (skus != null) {
            for (Object s : skus) {
                JSONObject sku = (JSONObject) s;
                if (String.valueOf(sku.getString("id")).equals(item.getString("productSkuId"))) {
                    return sku.getInteger("count");
                }
            }
        }
        return null;
    }

    /** 已申请售后（未取消、未拒绝）的数量 */
    private static int returned(State state, String orderId, String productId) {
        int number = 0;
        for (Object row : state.table("returns")) {
            JSONObject r = (JSONObject) row;
            int status = r.getIntValue("status");
            if (orderId.equals(r.getString("orderId")) && status != R_REFUSED && status != R_CANCELLED) {
                for (Object g : r.getJSONArray("returnGoodsDetails")) {
                    if (productId.equals(((JSONObject) g).getString("productId"))) {
                        number += ((JSONObject) g).getIntValue("number");
                    }
                }
            }
        }
        return number;
    }

    /** 所选的退换商品 productInfo：[{id, number, skuValue}] */
    private static JSONArray chosen(BackendServer.Request request) {
        String info = request.get("productInfo");
        return info.isEmpty() ? new JSONArray() : JSON.parseArray(info);
    }

    private static JSONObject virtualOrder(State state, JSONObject user, String accountId) {
        JSONObject order = state.find("virtualOrders", "accountId", accountId);
        if (order == null || !user.getString("userId").equals(order.getString("userId"))) {
            throw new BackendServer.Fail("订单不存在");
        }
        return order;
    }

    private static JSONObject returnOf(State state, JSONObject user, String returnId) {
        JSONObject row = state.find("returns", "returnId", returnId);
        if (row == null || !user.getString("userId").equals(row.getString("userId"))) {
            throw new BackendServer.Fail("售后单不存在");
        }
        return row;
    }

    private static JSONObject simpleReturn(JSONObject row) {
        JSONObject simple = new JSONObject();
        simple.put("returnId", row.getString("returnId"));
        simple.put("afterSalesId", row.getString("afterSalesId"));
        simple.put("type", row.getIntValue("type"));
        simple.put("status", row.getIntValue("status"));
        simple.put("returnGoodsDetails", row.getJSONArray("returnGoodsDetails"));
        return simple;
    }

    private static void track(JSONObject row, String time, String info, String who) {
        JSONObject log = new JSONObject();
        log.put("handleTime", time);
        log.put("handleInfo", info);
        log.put("handleUser", who);
        row.getJSONArray("aftermarketTrack").add(log);
    }

    /** 快递单号的物流轨迹，新的在前 */
    private static JSONArray tracks(State state, String expressNo) {
        JSONArray list = new JSONArray();
        for (Object row : state.table("logistics")) {
            JSONObject track = (JSONObject) row;
            if (expressNo != null && expressNo.equals(track.getString("expressNo"))) {
                JSONObject copy = new JSONObject();
                copy.put("logTime", track.getString("logTime"));
                copy.put("logDescription", track.getString("logDescription"));
                list.add(copy);
            }
        }
        return newestFirst(list, "logTime");
    }

    private static BigDecimal goodsPrice(JSONObject order) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object p : order.getJSONArray("orderProducts")) {
            JSONObject item = (JSONObject) p;
            sum = sum.add(decimal(item, "realPrice").multiply(new BigDecimal(item.getIntValue("number"))));
        }
        return sum;
    }

    /** 所选商品（[{id, number}]）的实付价乘数量 */
    private static BigDecimal goodsPrice(JSONObject order, JSONArray goods) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object g : goods) {
            JSONObject item = orderProduct(order, ((JSONObject) g).getString("id"));
            if (item != null) {
                sum = sum.add(decimal(item, "realPrice").multiply(new BigDecimal(((JSONObject) g).getIntValue("number"))));
            }
        }
        return sum;
    }

    private static BigDecimal decimal(JSONObject row, String field) {
        String value = row.getString(field);
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 按时间字段排序，新的在前 */
    private static JSONArray newestFirst(JSONArray rows, final String field) {
        JSONArray list = new JSONArray();
        list.addAll(rows);
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return String.valueOf(((JSONObject) b).getString(field)).compareTo(String.valueOf(((JSONObject) a).getString(field)));
            }
        });
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
