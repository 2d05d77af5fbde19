/*
 * Feeds a list of OrderRecordItemBean orders into an Android list view, one row per order. getView
 * reuses recycled rows through a ViewHolder stored as the row's tag, so view lookups happen only
 * when a row is first inflated.
 */
package com.gf.sdk.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.sdk.R;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.StringUtil;

import java.util.List;

public class PayRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list is kept by reference, not copied; the count and rows follow whatever it holds when
     * the view next asks.
     */
    private List<OrderRecordItemBean> mDataArray;

    public PayRecordAdapter(Context context, List<OrderRecordItemBean> array) {
        mDataArray = array;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay tied to an order when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent; the child views are then found by resource names resolved
            // through ResUtil.
            convertView = mInflater.inflate(R.layout.gf_listview_pay_record_item, null);
            viewHolder.txtName = convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_name"));
            viewHolder.txtPrice = convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_price"));
            viewHolder.txtServerName = convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_server_name"));
            viewHolder.txtPayTime = convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_pay_time"));
            // Storing the holder as the tag is what lets the else branch below skip the
            // findViewById calls on recycled rows.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderRecordItemBean data = mDataArray.get(position);

        viewHolder.txtName.setText(data.getGoodsId());
        // String.valueOf on a float, so 4.99f shows as "4.99" and 6f as "6.0".
        viewHolder.txtPrice.setText(String.valueOf(data.getGoodsPrice()));
        String serverName = data.getServerName();
        // Any server name that StringUtil.isEmpty rejects is shown blank.
        if (StringUtil.isEmpty(serverName)) {
            serverName = "";
        }
        viewHolder.txtServerName.setText(serverName);
        viewHolder.txtPayTime.setText(data.getCreateDate());

        return convertView;
    }

    class ViewHolder {
        TextView txtName;
        TextView txtPrice;
        TextView txtServerName;
        TextView txtPayTime;
    }
}
