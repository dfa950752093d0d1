/*
 * Shows a user's or an expert's consultation orders and handles every tap on them. Rows take their
 * number, status tip, expert photo, name, price and time from OrderEntity. Status "0" and "1" rows
 * also get an action label that leads to payment or rating. The adapter is also the presenter's
 * response handler and view: a confirmed delete stores the order id on ExpertOrderPresenter and
 * starts the delete request. On success, that same stored id is used to drop the row. The activity
 * passed in is cast to FragmentActivity for the progress dialog, so it must be one.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.ExpertOrderDetailActivity;
import com.galnovel.fortunetarot.controller.ExpertOrderPingJiaActivity;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.ExpertOrderPresenter;
import com.galnovel.fortunetarot.view.ExpertOrderView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicDialogFragment;

import java.util.ArrayList;

/**
 * Order List Adapter
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder>
        implements View.OnClickListener, ResponseHandler, ExpertOrderView
{
    private Activity mActivity = null;
    private ArrayList<OrderEntity> mEntities = new ArrayList<>();
    private ExpertOrderPresenter mExpertOrderPresenter = null;

    /**
     * The value "-1" makes taps open the order's payment or rating screen. Any other value makes a
     * tap return the chosen order to the calling activity. This includes null, when setExpertId is
     * never called.
     */
    private String expertId;

    public String getExpertId()
    {
        return this.expertId;
    }

    public void setExpertId(String expertId)
    {
        this.expertId = expertId;
    }

    public OrderListAdapter(Activity activity)
    {
        this.mActivity = activity;

        // The adapter passes itself twice, as the response handler and as the order view, so the
        // presenter's callbacks arrive in this class.
        mExpertOrderPresenter = new ExpertOrderPresenter(activity, this, this);
    }

    /**
     * A false isLoadMore replaces the list, while true appends a page. A null list only triggers a
     * refresh.
     */
    public void setData(ArrayList<OrderEntity> mInfoEntities, boolean isLoadMore)
    {
        if (!isLoadMore)
        {
            mEntities.clear();
        }
        if (mInfoEntities != null)
        {
            mEntities.addAll(mInfoEntities);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public OrderListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_order_list_item, viewGroup, false);
        return new OrderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderListViewHolder orderListViewHolder, final int position)
    {
        final OrderEntity tempEntity = mEntities.get(position);

        orderListViewHolder.ordernum.setText(tempEntity.getOrdernum());

        orderListViewHolder.orderstatus.setText(tempEntity.getOrderstatustip());

        PublicUtils.setImage(mActivity, orderListViewHolder.face, tempEntity.getExpertface(), 0, 0, 0, true, true);

        orderListViewHolder.ordername.setText(tempEntity.getName());
        orderListViewHolder.orderprice.setText(tempEntity.getPrice());
        orderListViewHolder.expertname.setText(tempEntity.getExpertname());
        orderListViewHolder.ordertime.setText(tempEntity.getTimestr());

        // Only status "0" (pay) and "1" (rate) get the highlight colour and a visible action
        // label. Every other status hides the label. Holders are recycled, so both branches must
        // set colour and visibility.
        if ("0".equals(tempEntity.getOrderstatus()) || "1".equals(tempEntity.getOrderstatus()))
        {
            orderListViewHolder.orderstatus.setTextColor(mActivity.getResources().getColor(R.color.expert_orderlistitem_color5));
            orderListViewHolder.orderctrl.setVisibility(View.VISIBLE);
            if ("0".equals(tempEntity.getOrderstatus()))
            {
                orderListViewHolder.orderctrl.setText(R.string.expert_gotopaytip);
            } else
            {
                orderListViewHolder.orderctrl.setText(R.string.expert_gotopingjiatip);
            }
            // The action label and the whole row carry their adapter position as an Integer tag
            // and share this class's onClick, which casts the tag back. The delete button carries
            // the order id String instead, so it needs its own listener.
            orderListViewHolder.orderctrl.setTag(position);
            orderListViewHolder.orderctrl.setOnClickListener(this);
        } else
        {
            orderListViewHolder.orderstatus.setTextColor(mActivity.getResources().getColor(R.color.expert_orderlistitem_color1));
            orderListViewHolder.orderctrl.setVisibility(View.GONE);
        }

        orderListViewHolder.orderdel.setTag(tempEntity.getId());
        orderListViewHolder.orderdel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The id is read from the tag at tap time, and it is only sent once the user
                // confirms in the dialog.
                final String orderid = (String) view.getTag();
                DialogUtils.getInstance().showInfoDialog(mActivity,
                                mActivity.getResources().getString(R.string.tarot_tishi_tip),
                                mActivity.getResources().getString(R.string.tarot_orderdel_tip),
                                mActivity.getResources().getString(R.string.public_confirm_tip),
                                new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        delOrder(orderid);
                                    }
                                })
                        .show();
            }
        });

        orderListViewHolder.view.setTag(position);
        orderListViewHolder.view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // This listener is reached from the row or its action label, and both carry an Integer
        // position tag.
        int position = (Integer) v.getTag();
        OrderEntity theEntity = mEntities.get(position);

        // In own-orders mode, status "1" opens the rating screen for result code 1021, and status
        // "0" opens the order detail screen by id. Any other status does nothing.
        if ("-1".equals(this.expertId))
        {
            //跳转到订单详情页面
            if ("1".equals(theEntity.getOrderstatus()))
            {
                //Status 1: go to the rating page
                Intent orderpingjiaintent = new Intent(mActivity, ExpertOrderPingJiaActivity.class);
                orderpingjiaintent.putExtra("order", theEntity);
                mActivity.startActivityForResult(orderpingjiaintent, 1021);
            } else if ("0".equals(theEntity.getOrderstatus()))
            {
                //Status 0: unpaid, go to pay
                Intent detailintent = new Intent(mActivity, ExpertOrderDetailActivity.class);
                detailintent.putExtra("orderid", theEntity.getId());
                mActivity.startActivity(detailintent);
            }

        } else
        {
            //Return the chosen order to the calling activity
            Intent intent = new Intent();
            intent.putExtra("order", theEntity);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * The first order with this id is set to status "2" with the rated tip. On rebind, this hides
     * its action label and uses the normal status colour. An unknown id changes nothing and
     * triggers no refresh.
     */
    public void updateToYiPingJia(String orderid)
    {
        for (OrderEntity orderEntity: mEntities)
        {
            if (orderEntity.getId().equals(orderid))
            {
                orderEntity.setOrderstatus("2");
                orderEntity.setOrderstatustip(mActivity.getResources().getString(R.string.expert_pingjiaed_tip));
                notifyDataSetChanged();
                break;
            }
        }
    }


    class OrderListViewHolder extends RecyclerView.ViewHolder
    {
        View view;

        CustomFontTextView ordernum, orderstatus;
        ImageButton orderdel;
        ImageView face;
        CustomFontTextView ordername, orderprice;
        CustomFontTextView expertname, ordertime;

        CustomFontTextView orderctrl;

        OrderListViewHolder(View view)
        {
            super(view);
            this.view = view;

            ordernum = (CustomFontTextView) view.findViewById(R.id.ordernum);
            orderstatus = (CustomFontTextView) view.findViewById(R.id.orderstatus);

            orderdel = (ImageButton) view.findViewById(R.id.orderdel);

            face = (ImageView) view.findViewById(R.id.face);
            ordername = (CustomFontTextView) view.findViewById(R.id.ordername);
            orderprice = (CustomFontTextView) view.findViewById(R.id.orderprice);
            expertname = (CustomFontTextView) view.findViewById(R.id.expertname);
            ordertime = (CustomFontTextView) view.findViewById(R.id.ordertime);

            orderctrl = (CustomFontTextView) view.findViewById(R.id.orderctrl);
        }
    }


    /**
     * The progress dialog is shown first, then the id is stored on the presenter before the
     * request starts. success reads the id back from the presenter to find the row, so a delete
     * started before an earlier one finishes replaces the id being looked up.
     */
    private void delOrder(String orderid)
    {
        PublicDialogFragment.showDialog((FragmentActivity) mActivity, R.string.tarot_orderdel_ingtip);
        mExpertOrderPresenter.setOrderid(orderid);
        mExpertOrderPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_ORDERDEL);
    }

    /**
     * These are empty: the only request started from this adapter is the order delete in delOrder.
     */
    @Override
    public void finishLoading()
    {

    }

    @Override
    public void orderSucc(OrderEntity theNewOrderEntity)
    {

    }

    @Override
    public void loadingDialog()
    {

    }

    @Override
    public void success(String resultinfo)
    {
        // The dialog is dismissed and the server message shown before the list is touched. The row
        // to drop is found by the id stored in delOrder. If that order is no longer listed,
        // nothing is removed.
        PublicDialogFragment.dismissDialog((FragmentActivity) mActivity);
        PublicUtils.toastInfo(mActivity, resultinfo);
        //刷新界面
        int delpos = -1;

        for (int i = 0; i < mEntities.size(); i++)
        {
            OrderEntity orderEntity = mEntities.get(i);
            if (orderEntity.getId().equals(mExpertOrderPresenter.getOrderid()))
            {
                delpos = i;
                break;
            }
        }

        if (delpos >= 0)
        {
            mEntities.remove(delpos);
            notifyDataSetChanged();
        }
    }

    @Override
    public void fail()
    {
        // With no server message, the fixed delete-failed string is shown instead.
        PublicDialogFragment.dismissDialog((FragmentActivity) mActivity);
        PublicUtils.toastInfo(mActivity, R.string.tarot_orderdel_failtip);
    }

    @Override
    public void fail(String failinfo)
    {
        PublicDialogFragment.dismissDialog((FragmentActivity) mActivity);
        PublicUtils.toastInfo(mActivity, failinfo);
    }
}
