/*
 * onCreate loads the application when an id was passed and builds one InfoEditFragment per role,
 * in role order, each given that role's stored member or null. Submit and back both read the forms
 * through collectMembers and go through save. save rewrites the application row and its members,
 * then notifies the observers. StartStopObserverManager is signalled in onCreate and onDestroy,
 * which bracket the editing.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseActivity;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.ApplicantStatus;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.common.applicant.MemberRole;
import com.soldaro.saicgmac.signingverification.common.db.ApplicatRepository;
import com.soldaro.saicgmac.signingverification.common.observermanager.DefaultObserverManager;
import com.soldaro.saicgmac.signingverification.common.observermanager.StartStopObserverManager;
import com.soldaro.saicgmac.signingverification.common.util.DateUtils;
import com.soldaro.saicgmac.signingverification.ui.fragment.InfoEditFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Edits one application: a new one, or the pending one named by "applicat_id". It holds one form
 * per member role. Submitting a complete application saves it as waiting for upload and returns
 * RESULT_OK; leaving saves it as a draft (pending). While it is open the upload monitor is told that
 * editing is going on, so the cleanup leaves the new files alone.
 */
public class InfoShowActivity extends BaseActivity {

    /**
     * Form i is built for roles[i], so this order must follow MemberRole.values(), and there must
     * be at least as many roles as containers.
     */
    private static final int[] CONTAINERS = {R.id.frame_member_applicant, R.id.frame_member_spouse,
            R.id.frame_member_sponsor_a, R.id.frame_member_sponsor_b};

    private final InfoEditFragment[] forms = new InfoEditFragment[CONTAINERS.length];
    /**
     * Null for a new application until the first save; after that it holds the saved entity, so a
     * later save reuses its id and number.
     */
    private Applicant applicant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_show);
        // Signalled before any form exists and paired with notifySecond in onDestroy.
        StartStopObserverManager.notifyFirst();

        // -1 is the default when no id was passed, which marks a new application.
        long applicantId = getIntent().getLongExtra("applicat_id", -1);
        applicant = applicantId == -1 ? null : ApplicatRepository.findById(applicantId);
        MemberRole[] roles = MemberRole.values();
        for (int i = 0; i < forms.length; i++) {
            Member member = null;
            if (applicant != null) {
                // If several members share a role, the last one in the list fills the form.
                for (Member m : applicant.getMembers()) {
                    if (m.getRole() == roles[i]) {
                        member = m;
                    }
                }
            }
            forms[i] = InfoEditFragment.newInstance(roles[i], member);
            addFragment(CONTAINERS[i], forms[i]);
        }

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private List<Member> collectMembers() {
        List<Member> members = new ArrayList<>();
        for (InfoEditFragment form : forms) {
            // One member per form, in container order, so index 0 comes from the first form, which
            // submit and save treat as the applicant.
            members.add(form.collectMember());
        }
        return members;
    }

    /** The applicant must be complete; every other member either complete or left empty. */
    private void submit() {
        List<Member> members = collectMembers();
        // Example: a complete applicant with a half-filled spouse gives false, because the spouse
        // is neither complete nor empty.
        boolean complete = members.get(0).isFilling();
        for (Member member : members.subList(1, members.size())) {
            complete &= member.isFilling() || member.isEmpty();
        }
        if (!complete) {
            showToast("资料不完整，请补充后再提交");
            return;
        }
        // Saved before setResult and finish, so the rows and the observer notice already exist
        // when the caller sees RESULT_OK.
        save(ApplicantStatus.STATUS_WAITTING, members);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Reading the forms on every back press means an existing application always keeps its
        // latest edits as a draft.
        List<Member> members = collectMembers();
        boolean empty = true;
        for (Member member : members) {
            empty &= member.isEmpty();
        }
        // A new application with nothing filled in is not kept.
        if (applicant != null || !empty) {
            save(ApplicantStatus.STATUS_PENDING, members);
        }
        // Saving comes first, so the draft is stored before the activity finishes.
        super.onBackPressed();
    }

    /**
     * Stores the application under the logged-in account with its applicant and each member that
     * is filled in, then tells the lists. A fresh entity is saved so no cached member list stays.
     */
    private void save(ApplicantStatus status, List<Member> members) {
        // A new application gets a 17-digit number from the current time: year, month, day, hour,
        // minute, second and millisecond.
        String number = applicant != null ? applicant.getNumber() : DateUtils.format(new Date(), "yyyyMMddHHmmssSSS");
        // The id and tag id carry over from the loaded entity. For a new row the id is null, and
        // the member loop reads it after saveEntity, so it depends on the save filling it in.
        applicant = new Applicant(applicant != null ? applicant.getApplicantId() : null,
                SoldaroApp.getCurrentUser().getAccount(), number, status,
                applicant != null ? applicant.getTagId() : null, new Date());
        ApplicatRepository.saveEntity(applicant);
        for (int i = 0; i < members.size(); i++) {
            Member member = members.get(i);
            // The first member is stored even when empty; the others only when they hold
            // something.
            if (i == 0 || !member.isEmpty()) {
                member.setApplicantId(applicant.getApplicantId());
                // insertOrReplace updates a member row with the same key and inserts it otherwise.
                SoldaroApp.getMemberDao().insertOrReplace(member);
            }
        }
        // Observers are told only after every row is written, so the lists reload a consistent
        // application.
        DefaultObserverManager.notifyObservers();
    }

    @Override
    protected void onDestroy() {
        StartStopObserverManager.notifySecond();
        super.onDestroy();
    }
}
