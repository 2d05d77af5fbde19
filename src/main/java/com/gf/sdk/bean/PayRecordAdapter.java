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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = mInflater.inflate(R.layout.gf_listview_pay_record_item, null);
            viewHodler.txtName = (TextView) convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_name"));
            viewHodler.txtPrice = (TextView) convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_price"));
            viewHodler.txtServerName = (TextView) convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_server_name"));
            viewHodler.txtPayTime = (TextView) convertView.findViewById(ResUtil.getId(mContext, "gf_pay_record_item_txt_pay_time"));
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        OrderRecordItemBean data = mDataArray.get(position);

        viewHodler.txtName.setText(data.getGoodsId());
        viewHodler.txtPrice.setText(String.valueOf(data.getGoodsPrice()));
        String serverName = data.getServerName();
        if (StringUtil.isEmpty(serverName)) {
            serverName = "";
        }
        viewHodler.txtServerName.setText(serverName);
        viewHodler.txtPayTime.setText(data.getCreateDate());

        return convertView;
    }

    class ViewHodler {
        TextView txtName;
        TextView txtPrice;
        TextView txtServerName;
        TextView txtPayTime;
    }
}
