/*
 * List adapter for applicants waiting for upload. Each row shows the applicant number, the first
 * member's name, the decrypted and masked card number, a fixed status, the update time and a
 * photo. Tapping anywhere on the row reports its view and position to one optional listener.
 */
package com.soldaro.saicgmac.signingverification.common.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.DateUtils;
import com.soldaro.saicgmac.signingverification.common.util.ImageLoader;
import com.soldaro.saicgmac.signingverification.common.widget.RoundAngleImageView;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

public class UploadingAdapter extends RecyclerView.Adapter {

    /**
     * Used only to inflate row layouts.
     */
    private Context context;

    private OnItemClickListener listener;
    private List<Applicant> items;

    public UploadingAdapter(Context context, List<Applicant> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Values longer than 15 characters get indices 4 to 13 replaced by ten X, so a 16-character
     * value keeps only its first 4 and last 2 characters. Null, blank and shorter values pass
     * through unchanged.
     */
    private String maskIdNumber(String orignalStr) {
        if (!CheckUtil.isBlank(orignalStr) && orignalStr.length() > 15) {
            StringBuilder builder = new StringBuilder(orignalStr);
            builder.replace(4, 14, "XXXXXXXXXX");
            orignalStr = builder.toString();
        }

        return orignalStr;
    }

    public UploadingViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_uploading, parent, false);
        return new UploadingViewHolder(v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every applicant needs at least one member, since the name, card number and photo come from
     * getMembers().get(0).
     */
    public void bindViewHolder(UploadingViewHolder holder, final int position) {
        final Applicant applicant = items.get(position);

        holder.numberText.setText(MessageFormat.format("申请编号： {0}", applicant.getNumber()));
        holder.nameText.setText(MessageFormat.format("申  请  人： {0}", applicant.getMembers().get(0).getCardName()));
        holder.idText.setText(MessageFormat.format("证件号码： {0}",
                maskIdNumber(CryptoUtil.decryptString(applicant.getMembers().get(0).getCardNumber()))));
        holder.statusText.setText("申请状态： 待上传");
        holder.timeText.setText(MessageFormat.format("更新时间： {0}",
                DateUtils.format(applicant.getUpdateTime(), "yyyy-MM-dd HH:mm:ss")));
        // Each bind replaces the row's previous listener, so a recycled row reports its current
        // position. That position is fixed at bind time, so rows must be rebound after the list
        // changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        String imgPath = applicant.getMembers().get(0).getPhotoPath();
        if (imgPath != null) {
            ImageLoader.loadCroppedFileWithPlaceholder(new File(imgPath), holder.headImage, R.drawable.default_useravatar);
        } else {
            holder.headImage.setImageResource(R.drawable.default_useravatar);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Forwards to the typed method. The cast holds because onCreateViewHolder only creates
     * UploadingViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((UploadingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding does not search
     * the view tree again.
     */
    static class UploadingViewHolder extends RecyclerView.ViewHolder {

        TextView numberText;
        TextView nameText;
        TextView idText;
        TextView statusText;
        TextView timeText;
        RoundAngleImageView headImage;

        UploadingViewHolder(View v) {
            super(v);
            numberText = (TextView) v.findViewById(R.id.txt_number);
            nameText = (TextView) v.findViewById(R.id.txt_name);
            idText = (TextView) v.findViewById(R.id.txt_id);
            statusText = (TextView) v.findViewById(R.id.txt_status);
            timeText = (TextView) v.findViewById(R.id.txt_time);
            headImage = (RoundAngleImageView) v.findViewById(R.id.img_head);
        }
    }
}
