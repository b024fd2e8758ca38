/*
 * Swipeable list adapter for applicants whose application is not finished. Each row shows the
 * applicant number, the first member's name, that member's decrypted and masked card number, a
 * fixed status, the update time and a photo. Rows can be swiped open to reveal a delete button.
 * The set of open row positions decides whether a tap on the row surface opens the item or only
 * closes the open rows. Clicks go to one optional listener as a view and a position.
 */
package com.soldaro.saicgmac.signingverification.common.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.DateUtils;
import com.soldaro.saicgmac.signingverification.common.util.ImageLoader;
import com.soldaro.saicgmac.signingverification.common.widget.RoundAngleImageView;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PendingAdapter extends RecyclerSwipeAdapter {

    /**
     * Used only to inflate row layouts.
     */
    private Context context;

    private OnItemClickListener listener;
    private List<Applicant> items;
    /**
     * Positions of the rows currently swiped open: onOpen adds, onClose removes, and the surface
     * click reads the size. getSelectedPositions hands out this same set.
     */
    private Set<Integer> selectedPositions = new HashSet<>();

    public PendingAdapter(Context context, List<Applicant> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Masks only values longer than 15 characters, replacing indices 4 to 13 with ten X. For
     * example, the 18 characters ABCDEFGHIJKLMNOPQR become ABCDXXXXXXXXXXOPQR. Null, blank and
     * shorter values come back unchanged.
     */
    private String maskIdNumber(String orignalStr) {
        if (!CheckUtil.isBlank(orignalStr) && orignalStr.length() > 15) {
            StringBuilder builder = new StringBuilder(orignalStr);
            builder.replace(4, 14, "XXXXXXXXXX");
            orignalStr = builder.toString();
        }

        return orignalStr;
    }

    public PendingViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_pending, parent, false);
        return new PendingViewHolder(v);
    }

    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every applicant needs at least one member, because the name, card number and photo are all
     * read from getMembers().get(0).
     */
    public void bindViewHolder(PendingViewHolder holder, final int position) {
        final Applicant applicant = items.get(position);

        holder.numberText.setText(MessageFormat.format("申请编号： {0}", applicant.getNumber()));
        holder.nameText.setText(MessageFormat.format("申  请  人： {0}", applicant.getMembers().get(0).getCardName()));
        holder.idText.setText(MessageFormat.format("证件号码： {0}",
                maskIdNumber(CryptoUtil.decryptString(applicant.getMembers().get(0).getCardNumber()))));
        holder.statusText.setText("申请状态： 未完成");
        holder.timeText.setText(MessageFormat.format("更新时间： {0}",
                DateUtils.format(applicant.getUpdateTime(), "yyyy-MM-dd HH:mm:ss")));
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(v, position);
                }

                // Closes every open row after the delete callback, whether or not a listener is
                // set.
                closeAllItems();
            }
        });

        // The listeners capture position at bind time, so rows must be rebound after the list
        // changes. A recycled row's earlier listener is removed, so only this position counts.
        holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        holder.swipeListener = new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                selectedPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                selectedPositions.remove(position);
            }

        };
        holder.swipeLayout.addSwipeListener(holder.swipeListener);

        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any row is open, a tap only closes the open rows; the item callback fires
                // only when none is open.
                if (selectedPositions.size() > 0) {
                    closeAllItems();
                } else {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            }
        });
        String imgPath = applicant.getMembers().get(0).getPhotoPath();
        if (imgPath != null) {
            ImageLoader.loadCroppedFileWithPlaceholder(new File(imgPath), holder.headImage, R.drawable.default_useravatar);
        } else {
            // With no photo path the default avatar is set directly, so a recycled row does not
            // keep the previous applicant's photo.
            holder.headImage.setImageResource(R.drawable.default_useravatar);
        }

        // Hands the row and its position to the base adapter's item manager, which tracks the
        // swipe state per position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id inside its item layout, whatever the position.
        return R.id.swipelayout;
    }

    /**
     * The untyped RecyclerView callbacks forward to the typed methods. The cast holds because
     * onCreateViewHolder only creates PendingViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PendingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * Callback for a surface tap and for the delete button, both given the position captured at
     * bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    static class PendingViewHolder extends RecyclerView.ViewHolder {

        TextView numberText;
        TextView nameText;
        TextView idText;
        TextView statusText;
        TextView timeText;
        RoundAngleImageView headImage;
        SwipeLayout swipeLayout;
        TextView deleteText;
        /**
         * The listener last added to swipeLayout, kept so the next bind can remove it before
         * adding a new one.
         */
        SimpleSwipeListener swipeListener;

        PendingViewHolder(View v) {
            super(v);
            numberText = (TextView) v.findViewById(R.id.txt_number);
            nameText = (TextView) v.findViewById(R.id.txt_name);
            idText = (TextView) v.findViewById(R.id.txt_id);
            statusText = (TextView) v.findViewById(R.id.txt_status);
            timeText = (TextView) v.findViewById(R.id.txt_time);
            headImage = (RoundAngleImageView) v.findViewById(R.id.img_head);
            swipeLayout = (SwipeLayout) v.findViewById(R.id.swipelayout);
            deleteText = (TextView) v.findViewById(R.id.txt_delete);
        }
    }
}
