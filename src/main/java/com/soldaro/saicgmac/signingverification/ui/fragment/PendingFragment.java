/*
 * Lists pending applicants in a vertical RecyclerView whose rows swipe open to reveal a delete
 * button. dataList is handed to PendingAdapter; showItems refills it from the presenter, and
 * deleteItem removes a row from it, each followed by the matching notify call. Tapping a row opens
 * InfoShowActivity for that applicant, while delete asks for confirmation, then tells the
 * presenter the applicant id and removes the row locally. initViews sets up the adapter before
 * calling presenter.onStart(), so items delivered through showItems have an adapter to notify.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.daimajia.swipe.util.Attributes;
import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.adapter.list.PendingAdapter;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpFragment;
import com.soldaro.saicgmac.signingverification.mvp.contract.ItemListContract;
import com.soldaro.saicgmac.signingverification.ui.dialog.ConfirmDialog;
import com.soldaro.saicgmac.signingverification.ui.activity.InfoShowActivity;
import com.soldaro.saicgmac.signingverification.presenter.PendingPresenter;

import java.util.ArrayList;
import java.util.List;

public class PendingFragment extends MvpFragment<ItemListContract.Presenter> implements ItemListContract.View {
    @Override protected ItemListContract.Presenter createPresenter() { return new PendingPresenter(getActivity(), this); }

    private RecyclerView recyclerView;
    private PendingAdapter adapter;
    /**
     * Contents are replaced or removed in place and the field is never reassigned, so the list
     * given to the adapter in initViews stays the one being changed.
     */
    private List<Applicant> dataList = new ArrayList<>();

    public static PendingFragment newInstance() {
        Bundle args = new Bundle();
        PendingFragment fragment = new PendingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The position is fixed at the moment delete is tapped and is used unchanged when the user
     * later confirms.
     */
    private void confirmDelete(final int position) {
        ConfirmDialog dialog = ConfirmDialog.create(getActivity());
        dialog.setCancelable(true);
        dialog.setTitleText(getString(R.string.hint));
        dialog.setHintText(getString(R.string.hint_delete));
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteItem(position);
            }
        });
        dialog.show();
    }

    private void deleteItem(final int position) {
        // Open swipe rows are closed before the removal so no row stays revealed while the list
        // shifts.
        adapter.closeAllItems();
        // The id is read before the row is removed; after remove(position) the same index would
        // point at the next applicant.
        getPresenter().deleteApplicant(dataList.get(position).getApplicantId());
        dataList.remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their positions stay current; for example,
        // removing position 1 from five items leaves four, and the range starts at 1 with count 4
        // − 1 = 3.
        adapter.notifyItemRangeChanged(position, dataList.size() - position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pending;
    }

    @Override
    public void showItems(List<Applicant> applicants) {
        // The whole list is replaced on every call; an empty input clears the screen.
        dataList.clear();
        dataList.addAll(applicants);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recycleView_pending);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new PendingAdapter(getActivity(), dataList);
        // Single mode from the swipe library allows only one row to be open at a time.
        adapter.setMode(Attributes.Mode.Single);
        adapter.setOnItemClickListener(new PendingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(PendingFragment.this.getActivity(), InfoShowActivity.class);
                // The key is spelled "applicat_id", and whatever reads this extra must use that
                // exact string.
                intent.putExtra("applicat_id", dataList.get(pos).getApplicantId());
                PendingFragment.this.startActivity(intent);
            }

            @Override
            public void onDeleteClick(View view, int pos) {
                confirmDelete(pos);
            }
        });
        recyclerView.setAdapter(adapter);
        // a touch while a swipe item is open only closes it
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (adapter.getSelectedPositions().size() > 0) {
                    adapter.closeAllItems();
                    // Returning true consumes the touch, so it only closes the open row and does
                    // not also scroll or click the list.
                    return true;
                }
                return false;
            }
        });
        // Called last, after the adapter is attached.
        getPresenter().onStart();
    }

}
