/*
 * Fills a RecyclerView of coupons and turns a tap into one of two actions, chosen by the ischoose
 * flag. setData loads or appends entities, and onBindViewHolder styles each row as either expired
 * or usable. The click listeners read ischoose when tapped, not when bound. With ischoose "1" the
 * hosting Activity finishes and returns the chosen coupon as its result; otherwise the user is
 * sent to MainActivity. Each holder remembers its row's inflated bottom margin, so the larger
 * margin given to the last row can be undone when that holder is reused.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.entity.ExpertCouponEntity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertCouponListAdapter extends RecyclerView.Adapter<ExpertCouponListAdapter.CouponViewHolder> {


    private Activity mActivity;
    private ArrayList<ExpertCouponEntity> mEntities = new ArrayList<>();
    /**
     * Mode flag compared against "1": "1" means the list is picking a coupon for a caller, and any
     * other value, including the default "0", means browsing. Changing it does not rebind rows, so
     * listeners see the new value on the next tap, but the last row's margin only changes on its
     * next bind.
     */
    private String ischoose = "0";


    public String getIschoose() {
        return ischoose;
    }


    public void setIschoose(String ischoose) {
        this.ischoose = ischoose;
    }


    public ExpertCouponListAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * With isAdd false the list is replaced, and with true the new items are appended. A null list
     * either empties the adapter or leaves it unchanged. Items are added to the adapter's own
     * list, so later changes to the caller's list are not seen until setData is called again.
     */
    public void setData(ArrayList<ExpertCouponEntity> mEntities, boolean isAdd) {
        if (!isAdd) this.mEntities.clear();
        if (mEntities != null) this.mEntities.addAll(mEntities);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.adapter_expertcoupon_item, parent, false);
        return new CouponViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, final int position) {
        ExpertCouponEntity entity = mEntities.get(position);

        holder.timetip.setText(entity.getRemaintime());
        holder.pricetip.setText(entity.getPricetip());
        holder.name.setText(entity.getName());
        holder.fanwei.setText(entity.getFanwei());

        // Expired coupons get the greyed resources, and their time text is replaced by
        // getRemaintimetip instead of the remaining time set above.
        if (entity.isGuoQi()) {
            //已过期，不可用
            holder.timetip.setText(entity.getRemaintimetip());
            holder.usenow.setText(R.string.expert_couponcannotuser);
            holder.usenow.setBackgroundResource(R.drawable.bg_roundcorner_unuse);
            holder.usenow.setTextColor(mActivity.getResources().getColor(R.color.expert_coupon_notuser_color));
            // setOnClickListener in the usable branch also makes a view clickable, and a recycled
            // holder keeps those listeners. Turning clickability off here stops taps from reaching
            // them on an expired coupon.
            holder.usenow.setClickable(false);

            holder.pricetip.setTextColor(mActivity.getResources().getColor(R.color.expert_coupon_notuser_pricetipcolor));
            holder.pricetip.setBackgroundResource(R.mipmap.adapter_expertcoupon_iconbg_unuse);
            holder.name.setTextColor(mActivity.getResources().getColor(R.color.expert_coupon_notuser_namecolor));
            holder.fanwei.setTextColor(mActivity.getResources().getColor(R.color.expert_coupon_notuser_fanweicolor));

            holder.view.setClickable(false);
        } else {
            //可使用
            holder.usenow.setText(R.string.layers_usenow);
            // Every colour and background set in the expired branch is set again here, so a holder
            // recycled from an expired row does not keep the greyed look.
            holder.usenow.setBackgroundResource(R.drawable.bg_roundcorner_use);
            holder.usenow.setTextColor(mActivity.getResources().getColor(R.color.layers_button_text));

            holder.pricetip.setTextColor(mActivity.getResources().getColor(R.color.layers_button_text));
            holder.pricetip.setBackgroundResource(R.mipmap.adapter_expertcoupon_iconbg);
            holder.name.setTextColor(mActivity.getResources().getColor(R.color.layers_text));
            holder.fanwei.setTextColor(mActivity.getResources().getColor(R.color.layers_text_light));

            holder.usenow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("@@@-->>>use now");

                    if ("1".equals(ischoose)) {
                        //选择
                        Intent intent = new Intent();
                        // In pick mode the coupon goes back to the caller as the Serializable
                        // extra "coupon" with RESULT_OK, and finish returns control to the
                        // Activity that started this one.
                        intent.putExtra("coupon", (Serializable) mEntities.get(position));
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    } else {
                        //去使用
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        // In browsing mode the user goes to MainActivity with the extra
                        // "notification_clicked_to_main" set to 1.
                        intent.putExtra("notification_clicked_to_main", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                }
            });

            // A tap on the row body only acts in pick mode, where it gives the same result as the
            // button; in browsing mode it does nothing.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(ischoose)) {
                        //选择
                        Intent intent = new Intent();
                        intent.putExtra("coupon", (Serializable) mEntities.get(position));
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    }
                }
            });

        }


        // Only the last row gets an extra bottom margin: public_18 normally, or public_105 in pick
        // mode. For example, with 10 items only position 9 gets it.
        if (position == getItemCount() - 1) {
            RecyclerView.LayoutParams llp = (RecyclerView.LayoutParams) holder.view.getLayoutParams();
            int bottom = mActivity.getResources().getDimensionPixelSize(R.dimen.public_18);
            if ("1".equals(ischoose)) {
                bottom = mActivity.getResources().getDimensionPixelSize(R.dimen.public_105);
            }
            llp.bottomMargin = bottom;
            holder.view.setLayoutParams(llp);
        } else {
            // Restoring defaultBottomMargin is needed because holders are reused; a holder that
            // was once the last row would otherwise keep the enlarged margin in the middle of the
            // list.
            RecyclerView.LayoutParams llp = (RecyclerView.LayoutParams) holder.view.getLayoutParams();
            llp.bottomMargin = holder.defaultBottomMargin;
            holder.view.setLayoutParams(llp);
        }
    }


    class CouponViewHolder extends RecyclerView.ViewHolder {


        View view;
        CustomFontTextView ttip;
        CustomFontTextView timetip;
        CustomFontTextView usenow;
        CustomFontTextView pricetip;
        CustomFontTextView name;
        CustomFontTextView fanwei;
        /**
         * Bottom margin from the inflated layout, read once in the constructor before any bind
         * changes it.
         */
        int defaultBottomMargin;

        public CouponViewHolder(View v) {
            super(v);
            view = v;
            // The params carry margins because onCreateViewHolder inflates against the parent,
            // which supplies RecyclerView layout params.
            defaultBottomMargin = ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin;

            ttip = v.findViewById(R.id.ttip);
            timetip = v.findViewById(R.id.timetip);
            usenow = v.findViewById(R.id.usenow);
            pricetip = v.findViewById(R.id.pricetip);
            name = v.findViewById(R.id.name);
            fanwei = v.findViewById(R.id.fanwei);
        }
    }


}
