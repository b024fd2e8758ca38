/*
 * Shows a vertical list of applicants through UploadingAdapter. The presenter, a
 * CompletedPresenter behind HistoryContract, delivers them through showItems. That call refills
 * dataList and notifies the adapter built in initViews.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.adapter.list.UploadingAdapter;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpFragment;
import com.soldaro.saicgmac.signingverification.mvp.contract.HistoryContract;
import com.soldaro.saicgmac.signingverification.presenter.CompletedPresenter;

import java.util.ArrayList;
import java.util.List;

public class UploadingFragment extends MvpFragment<HistoryContract.Presenter> implements HistoryContract.View {
    /**
     * The view contract is HistoryContract, and the presenter created for it is a
     * CompletedPresenter given the host activity and this fragment.
     */
    @Override protected HistoryContract.Presenter createPresenter() { return new CompletedPresenter(getActivity(), this); }

    private RecyclerView recyclerView;
    private UploadingAdapter adapter;
    /**
     * Filled in place by showItems and never reassigned, so the list passed to the adapter in
     * initViews is the one that changes.
     */
    private List<Applicant> dataList = new ArrayList<>();

    public static UploadingFragment newInstance() {
        Bundle args = new Bundle();
        UploadingFragment fragment = new UploadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_uploading;
    }


    @Override
    public void showItems(List<Applicant> applicants) {
        // Each call replaces the whole list, so an empty input clears the screen, and
        // notifyDataSetChanged rebinds every row.
        dataList.clear();
        dataList.addAll(applicants);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recycleView_uploading);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter must exist before presenter.onStart(), because showItems calls
        // notifyDataSetChanged on it.
        adapter = new UploadingAdapter(getActivity(), dataList);
        recyclerView.setAdapter(adapter);
        // Data is requested only after the adapter is attached, so the notify in showItems
        // reaches it.
        getPresenter().onStart();
    }
}
