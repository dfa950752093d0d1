/*
 * Holds int constants used as request identifiers, one for each kind of request. Values run
 * consecutively from 1000 to 1022, skip 1023 through 1026, and resume from 1027 to 1054, so all
 * are distinct; a new code should take a value not listed here, such as 1055, to keep them
 * distinct. They are compile-time constants, so classes that use them get the number copied in and
 * must be rebuilt when a value here changes.
 */
package com.galnovel.fortunetarot.http.request;

/**
 * 请求标识
 */

public class RequestCode {

    /**
     * 每日信息
     */
    public static final int REQUEST_DAILYINFO = 1000;

    /**
     * 历史记录
     */
    public static final int REQUEST_HISTORY = 1001;

    /**
     * 资讯列表
     */
    public static final int REQUEST_INFO_LIST = 1002;

    /**
     * 获取记录
     */
    public static final int REQUEST_RECORD_LIST = 1003;

    /**
     * 清空记录
     */
    public static final int REQUEST_RECORD_CLEAR = 1004;

    /**
     * 修改记录
     */
    public static final int REQUEST_RECORD_MODIFY = 1005;

    /**
     * 运势
     */
    public static final int REQUEST_YUNSHI = 1006;

    /**
     * 塔罗师准备
     */
    public static final int REQUEST_TAROTER_PREPARE = 1007;

    /**
     * 塔罗师答案
     */
    public static final int REQUEST_TAROTER_DAAN = 1008;

    /**
     * 测试记录详情
     */
    public static final int REQUEST_RECORD_ONE = 1009;

    /**
     * 1010 sits in the consecutive run between REQUEST_RECORD_ONE at 1009 and
     * REQUEST_TAROT_ADDORDER at 1013, together with the next two constants.
     */
    public static final int REQUEST_TOUZIER_PREPARE = 1010;

    /**
     * 1011; nothing in this class enforces uniqueness, so any new value must be checked by hand
     * against the other constants.
     */
    public static final int REQUEST_UPDATE_TOUZI = 1011;

    /**
     * 1012 ends this group of three; REQUEST_TAROT_ADDORDER continues at 1013.
     */
    public static final int REQUEST_TOUZI_ADDORDER = 1012;

    /**
     * 塔罗订单创建
     */
    public static final int REQUEST_TAROT_ADDORDER = 1013;


    /**
     * 专家列表
     */
    public static final int REQUEST_EXPERT_LIST = 1014;

    /**
     * 关注
     */
    public static final int REQUEST_EXPERT_GUANZHU = 1015;

    /**
     * 取消关注
     */
    public static final int REQUEST_EXPERT_QUXIAOGUANZHU = 1016;

    /**
     * 专家评价列表
     */
    public static final int REQUEST_EXPERT_PINGJIALIST = 1017;

    /**
     * 创建订单
     */
    public static final int REQUEST_EXPERT_CREATEORDER = 1018;

    /**
     * 优惠券
     */
    public static final int REQUEST_EXPERT_COUPONS = 1019;

    /**
     * 订单列表
     */
    public static final int REQUEST_EXPERT_ORDERLIST = 1020;

    /**
     * 订单评价
     */
    public static final int REQUEST_EXPERT_PINGJIA = 1021;

    /**
     * 订单信息
     */
    public static final int REQUEST_EXPERT_ORDER = 1022;

    /**
     * 删除订单
     */
    public static final int REQUEST_EXPERT_ORDERDEL = 1027;

    /**
     * AI：AI资讯
     */
    public static final int REQUEST_AIINFO = 1028;

    /**
     * AI：AI评价
     */
    public static final int REQUEST_AI_PINGJIALIST = 1029;

    /**
     * AI：AI方案
     */
    public static final int REQUEST_AI_FANGANLIST = 1030;

    /**
     * AI：AI编辑
     */
    public static final int REQUEST_AI_EDITE = 1031;

    /**
     * AI：AI需求列表
     */
    public static final int REQUEST_AI_XUQIULIST = 1032;

    /**
     * AI：需求删除
     */
    public static final int REQUEST_AI_XUQIUDEL = 1033;

    /**
     * AI：转人工
     */
    public static final int REQUEST_AI_TOEXPERT = 1034;

    /**
     * JM列表
     */
    public static final int REQUEST_JM_LIST = 1035;

    /**
     * 塔罗图鉴详情
     */
    public static final int REQUEST_TUJIAN_INFO = 1036;

    /**
     * 塔罗图鉴列表
     */
    public static final int REQUEST_TUJIAN_LIST_INFO = 1037;

    /**
     * AI准备
     */
    public static final int REQUEST_AIER_PREPARE = 1038;

    /**
     * 用户信息
     */
    public static final int REQUEST_USER_INFO = 1039;

    /**
     * 解答
     */
    public static final int REQUEST_JIEDA = 1040;

    /**
     * 活动
     */
    public static final int REQUEST_HUODONG = 1041;

    /**
     * 阵型详情
     */
    public static final int REQUEST_MATRIXINFO = 1042;

    /**
     * 阵型
     */
    public static final int REQUEST_MATRIXTYPE = 1043;

    /**
     * 活动自创
     */
    public static final int REQUEST_HUODONG_ZICHUANG = 1044;

    /**
     * 提问
     */
    public static final int REQUEST_ASK = 1045;

    /**
     * 活动积分
     */
    public static final int REQUEST_HUODONG_POINTS = 1046;

    /**
     * 塔罗结算
     */
    public static final int REQUEST_TAROTCHECKOUT = 1047;

    /**
     * 答案之书
     */
    public static final int REQUEST_ANSWERBOOK = 1048;

    /**
     * 牌类别
     */
    public static final int REQUEST_CARDLEIBIE = 1049;

    /**
     * 解析梦境
     */
    public static final int REQUEST_JIEXIREAM = 1050;

    /**
     * 保存梦境
     */
    public static final int REQUEST_SAVEDREAM = 1051;

    /**
     * 运势信息
     */
    public static final int REQUEST_YUNSHIINFO = 1052;

    /**
     * 1053 follows REQUEST_YUNSHIINFO at 1052; being public static final and initialised with a
     * literal, it can serve as a switch case label.
     */
    public static final int REQUEST_QS = 1053;

    /**
     * 1054 is the highest value in the class, so the next free consecutive code is 1055.
     */
    public static final int REQUEST_QS_PREPARE = 1054;

}
