/*
 * Runs a set of expert actions for one screen: following and unfollowing an expert, creating an
 * order, fetching coupons, submitting a review, loading one expert's profile and the
 * REQUEST_AI_TOEXPERT request. Callers fill the needed fields through the setters, then call
 * startRequestByCode, which records the code and subscribes the matching request under tags[0] to
 * tags[6]. success reads that recorded code to route each reply: a created order goes to the
 * ExpertCreateOrderView, the first expert of a list to the ExpertOneView, follow ids into shared
 * preferences, and other outcomes to the ResponseHandler. Two constructors serve the two views,
 * and each sets only its own view field.
 */
package com.galnovel.fortunetarot.presenter;

import android.content.Context;

import com.galnovel.fortunetarot.entity.ExpertEntity;
import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.ExpertHandlerRequest;
import com.galnovel.fortunetarot.http.request.ExpertRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.fortunetarot.view.ExpertCreateOrderView;
import com.galnovel.fortunetarot.view.ExpertOneView;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.SPUtil;

import java.util.ArrayList;

public class ExpertPresenter extends BasePresenter {
    private ExpertHandlerRequest mExpertHandlerRequest ;
    private Context mContext;
    private ExpertOneView mExpertOneView;
    private ExpertRequest mExpertRequest;

    /**
     * Builds the presenter for a screen that shows one expert. The ResponseHandler given here
     * receives most outcomes.
     */
    public ExpertPresenter(Context mContext, BaseView mView, ExpertOneView mOneView,ResponseHandler mResponseHandler) {
        super(mView);
        this.mContext = mContext;
        this.mResponseHandler = mResponseHandler;
        mExpertOneView = mOneView;
        // The order of the codes fixes each request's tag index. startRequestByCode uses tags[0]
        // for following through tags[6] for REQUEST_AI_TOEXPERT, so reordering this array changes
        // which tag each request gets.
        tags = new int[]{RequestCode.REQUEST_EXPERT_GUANZHU,
                RequestCode.REQUEST_EXPERT_QUXIAOGUANZHU,
                RequestCode.REQUEST_EXPERT_CREATEORDER,
                RequestCode.REQUEST_EXPERT_COUPONS,
                RequestCode.REQUEST_EXPERT_PINGJIA,
                RequestCode.REQUEST_EXPERT_LIST,
                RequestCode.REQUEST_AI_TOEXPERT
        };
        mExpertHandlerRequest = new ExpertHandlerRequest();
        mExpertRequest = new ExpertRequest();
    }
    /**
     * Parsed to an int when a request starts, and sent as the first id of the order-creation
     * request.
     */
    private String targetId;
    /**
     * Holds the code of the latest request. success, appError and finishRequest all read it, so
     * replies are routed by the request started last.
     */
    private int currentCode = 0;
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getExpertuserid() {
        return expertuserid;
    }

    public void setExpertuserid(String expertuserid) {
        this.expertuserid = expertuserid;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String orderid;
    private String expertuserid;
    private String orderName;
    private String price;

    public int getActiontype() {
        return actiontype;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    private int actiontype = 1;

    public String getExpertid() {
        return expertid;
    }

    public void setExpertid(String expertid) {
        this.expertid = expertid;
    }
    private String expertid;


    @Override
    void appError() {
        // Failures of the REQUEST_AI_TOEXPERT request are not reported; every other failure calls
        // the handler's fail with no message.
        if(RequestCode.REQUEST_AI_TOEXPERT != currentCode){
            if(mResponseHandler != null){
                mResponseHandler.fail();
            }
        }
    }
    private ResponseHandler mResponseHandler = null ;
    @Override
    void success(Response data) {
        // No reply is handled unless a ResponseHandler was supplied.
        if(mResponseHandler != null){
            if(data.getResult() == 1){
                if(RequestCode.REQUEST_EXPERT_CREATEORDER == currentCode){
                    //创建订单
                    if(data.getInfos() != null){
                        ExpertHandlerEntity entity = (ExpertHandlerEntity)data.getInfos();
                        System.out.println("@@@--->>"+entity.getOrderid()+">>>"+entity.getName());
                        mExpertCreateOrderView.createSucc(entity);
                    }else
                    {
                        mResponseHandler.fail();
                    }
                }else
                if(RequestCode.REQUEST_EXPERT_COUPONS == currentCode){
                    //优惠券
                    if(data.getInfos() != null){
                        ExpertHandlerEntity entity = (ExpertHandlerEntity)data.getInfos();

                    }else
                    {
                        mResponseHandler.fail();
                    }
                }else
                if(RequestCode.REQUEST_EXPERT_LIST == currentCode){
                    //专家列表
                    if(data.getInfos() != null){
                        ArrayList<ExpertEntity> list = (ArrayList<ExpertEntity>)data.getInfos();
                        // Only the first expert of the list is shown; an empty list fails with the
                        // server's message.
                        if(list != null && list.size() > 0){
                            mExpertOneView.expertSucc(list.get(0));
                        }else
                        {
                            mResponseHandler.fail(data.getResultinfo());
                        }
                    }else
                    {
                        mResponseHandler.fail(data.getResultinfo());
                    }
                }else
                if(RequestCode.REQUEST_EXPERT_PINGJIA == currentCode){
                    mResponseHandler.success(data.getResultinfo());
                }else
                if(RequestCode.REQUEST_AI_TOEXPERT == currentCode){
                    mResponseHandler.success(data.getResultinfo());
                }else{
                    // The remaining codes are following and unfollowing. When the reply carries a
                    // payload, its id string is stored under "expert_gz_ids" in shared preferences
                    // before the handler is told of success.
                    if(data.getInfos() != null){
                        ExpertHandlerEntity entity = (ExpertHandlerEntity) data.getInfos();
                        String ids = entity.getTheids();
                        SPUtil.put(mContext, "expert_gz_ids",ids);
                    }
                    mResponseHandler.success(data.getResultinfo());
                }
            }else
            {
                // For a result other than 1, REQUEST_AI_TOEXPERT is ignored, review and
                // profile-list failures pass on the server's message, and the others fail without
                // a message.
                switch (currentCode){
                    case RequestCode.REQUEST_AI_TOEXPERT:break;
                    case RequestCode.REQUEST_EXPERT_PINGJIA:
                    case RequestCode.REQUEST_EXPERT_LIST:
                        mResponseHandler.fail(data.getResultinfo());
                        break;
                    default:
                        mResponseHandler.fail();
                        break;
                }
            }
        }
    }

    /**
     * Set only by the order-creation constructor; success hands created orders to it.
     */
    private ExpertCreateOrderView mExpertCreateOrderView ;
    /**
     * Builds the presenter for the order-creation view. It uses the same tag array, so the tag
     * indexes still match startRequestByCode.
     */
    public ExpertPresenter(Context mContext, ExpertCreateOrderView mView,ResponseHandler mResponseHandler) {
        super(mView);
        this.mContext = mContext;
        mExpertCreateOrderView = mView;
        this.mResponseHandler = mResponseHandler;
        tags = new int[]{RequestCode.REQUEST_EXPERT_GUANZHU,
                RequestCode.REQUEST_EXPERT_QUXIAOGUANZHU,
                RequestCode.REQUEST_EXPERT_CREATEORDER,
                RequestCode.REQUEST_EXPERT_COUPONS,
                RequestCode.REQUEST_EXPERT_PINGJIA,
                RequestCode.REQUEST_EXPERT_LIST,
                RequestCode.REQUEST_AI_TOEXPERT
        };
        mExpertHandlerRequest = new ExpertHandlerRequest();
    }

    @Override
    public void startRequestByCode(int httpCode) {
        currentCode = httpCode;
        // -2 is sent as the user id when nobody is logged in.
        int userid = -2;
        if(UserInfoUtils.isLogined()){
            userid =  UserInfoUtils.sUserInfo.getUserId();
        }
        // A targetId that is null or not a number throws inside parseInt, so the stack trace is
        // printed and targeid stays 0. For example, "abc" yields 0, and the order is then created
        // with id 0.
        int targeid = 0;
        try {
            targeid = Integer.parseInt(targetId);
        }catch (Exception e){
            e.printStackTrace();
        }
        switch (httpCode){
            case RequestCode.REQUEST_EXPERT_GUANZHU:
                // Following and unfollowing differ only in action number 1 or 2. Both send userid
                // and expertid, with fixed empty and zero values elsewhere.
                subscribe(tags[0],mExpertHandlerRequest.doHandler(1,
                        userid,
                        expertid,
                        "",
                        "",
                        "",
                        "0",
                        "",
                        "",
                        0.0f,
                        0.0f,
                        0.0f,
                        "",
                        "")
                        .subscribe(new ResponseFilter(),errorAction));
                break;
            case RequestCode.REQUEST_EXPERT_QUXIAOGUANZHU:
                subscribe(tags[1],mExpertHandlerRequest.doHandler(2,
                        userid,
                        expertid,
                        "",
                        "",
                        "",
                        "0",
                        "",
                        "",
                        0.0f,
                        0.0f,
                        0.0f,
                        "",
                        "")
                        .subscribe(new ResponseFilter(),errorAction));
                break;
            case RequestCode.REQUEST_EXPERT_CREATEORDER:
                // Order creation puts the parsed target id where the other actions put the user
                // id, and sends the user id as a string in third place, along with orderName and
                // price.
                subscribe(tags[2], mExpertHandlerRequest.doHandler(3,
                        targeid,
                        "0",
                        String.valueOf(userid),
                        orderName,
                        price ,
                        "0",
                        "",
                        "",
                        0.0f,
                        0.0f,
                        0.0f,
                        "",
                        "")
                        .subscribe(new ResponseFilter(),errorAction));
                break;
            case RequestCode.REQUEST_EXPERT_COUPONS:
                subscribe(tags[3], mExpertHandlerRequest.doHandler(4,
                        userid,
                        "0",
                        "",
                        "",
                        "",
                        "0",
                        "",
                        "",
                        0.0f,
                        0.0f,
                        0.0f,
                        "",
                        "")
                        .subscribe(new ResponseFilter(),errorAction));
                break;
            case RequestCode.REQUEST_EXPERT_PINGJIA:
                // The review sends the order id, the tag text, the content and three star ratings,
                // plus pingjiatype, which defaults to "1".
                subscribe(tags[4], mExpertHandlerRequest.doHandler(5,
                        userid,
                        "0",
                        "",
                        "",
                        "",
                        orderid,
                        biaoQian,
                        content,
                        zhiliangstar,
                        fuwustar,
                        sudustar,
                        "",
                        pingjiatype)
                        .subscribe(new ResponseFilter(),errorAction));
                break;
            case RequestCode.REQUEST_EXPERT_LIST:
                // Loads a single expert by sending expertuserid with the fixed type "-2" and page
                // 1; success takes the first entry of the list.
                subscribe(tags[5],mExpertRequest.getEntityByType(
                                                        expertuserid,
                                                        "-2",
                                                        1)
                        .subscribe(new ResponseFilter(),errorAction));
                break;
            case RequestCode.REQUEST_AI_TOEXPERT:
                // Sends the same review fields as the review request, with faid in the place of
                // the empty string and an empty string in place of pingjiatype.
                subscribe(tags[6],mExpertHandlerRequest.doHandler(10,
                        userid,
                        "0",
                        "",
                        "",
                        "",
                        orderid,
                        biaoQian,
                        content,
                        zhiliangstar,
                        fuwustar,
                        sudustar,
                        faid,
                        "")
                        .subscribe(new ResponseFilter(),errorAction));
                break;
        }
    }

    public String getPingjiatype() {
        return pingjiatype;
    }

    public void setPingjiatype(String pingjiatype) {
        this.pingjiatype = pingjiatype;
    }

    //评价的类型
    private String pingjiatype = "1";
    public String getFaid() {
        return faid;
    }

    public void setFaid(String faid) {
        this.faid = faid;
    }

    private String faid;
    public String getBiaoQian() {
        return biaoQian;
    }

    public void setBiaoQian(String biaoQian) {
        this.biaoQian = biaoQian;
    }

    private String biaoQian;
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    public float getZhiliangstar() {
        return zhiliangstar;
    }

    public void setZhiliangstar(float zhiliangstar) {
        this.zhiliangstar = zhiliangstar;
    }

    private float zhiliangstar;

    public float getFuwustar() {
        return fuwustar;
    }

    public void setFuwustar(float fuwustar) {
        this.fuwustar = fuwustar;
    }

    private float fuwustar;

    public float getSudustar() {
        return sudustar;
    }

    public void setSudustar(float sudustar) {
        this.sudustar = sudustar;
    }

    private float sudustar;

    @Override
    public void finishRequest() {
        // Cancels by the latest code, which is also that request's tag, because the tags array
        // holds the request codes themselves.
        cancelByTag(currentCode);
    }
}
