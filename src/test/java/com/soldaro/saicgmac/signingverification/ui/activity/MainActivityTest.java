/*
 * Drives the home screen under Robolectric with a signed-in user and applicants written straight
 * into the local database, then checks what each tab lists and what taps on it do. The first test
 * follows one path: a pending row opens the detail screen, its delete action removes the row
 * through a confirm dialog, the uploading tab lists the waiting applicant,
 * ThreeStepObserverManager notifications drive the upload banner, and the mine tab replaces the
 * lists. The second test recreates the activity and checks that its tab fragments come back
 * instead of being added again. signIn must run before the activity opens.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.soldaro.saicgmac.signingverification.ui.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.ApplicantStatus;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.common.applicant.MemberRole;
import com.soldaro.saicgmac.signingverification.common.db.ApplicatRepository;
import com.soldaro.saicgmac.signingverification.common.observermanager.ThreeStepObserverManager;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Saves an applicant for the account and then one applicant-role member with an encrypted ID
     * number. The member is inserted after saveEntity because it is linked through the id read
     * back from the saved applicant.
     */
    static Applicant save(String account, String name, ApplicantStatus status) {
        Applicant applicant = new Applicant(null, account, "NO-" + name, status, null, new Date());
        ApplicatRepository.saveEntity(applicant);
        SoldaroApp.getMemberDao().insert(new Member(null, applicant.getApplicantId(), MemberRole.ROLE_APPLICANT, name,
                CryptoUtil.encryptString("310101199001011234"), 1, null, null, null));
        return applicant;
    }

    /**
     * Gives the first child of the shown list, or null when its adapter holds no items. Reading
     * getChildAt(0) needs a finished layout, which the setup done by open provides.
     */
    private static View row(Activity main, int listId) {
        RecyclerView list = (RecyclerView) shown(main, listId);
        return list.getAdapter().getItemCount() == 0 ? null : list.getChildAt(0);
    }

    @Test
    public void tabsListsOpenDeleteAndUploadBanner() {
        signIn();
        // Only the first and third applicants are pending, and the third belongs to another
        // account, so the pending tab should hold exactly one row.
        Applicant draft = save(ACCOUNT, "张三", ApplicantStatus.STATUS_PENDING);
        save(ACCOUNT, "李四", ApplicantStatus.STATUS_WAITTING);
        save("carol", "王五", ApplicantStatus.STATUS_PENDING);
        Activity main = open(MainActivity.class);

        View pending = row(main, R.id.recycleView_pending);
        assertEquals("申  请  人： 张三", text(pending, R.id.txt_name));
        // The stored number keeps its first four and last four digits, and the ten digits between
        // them show as X: 3101, then ten X, then 1234.
        assertEquals("证件号码： 3101XXXXXXXXXX1234", text(pending, R.id.txt_id));
        ((SwipeLayout) pending).getSurfaceView().performClick();
        Intent opened = started();
        assertEquals(InfoShowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals((long) draft.getApplicantId(), opened.getLongExtra("applicat_id", -1));

        // The confirm dialog's button must be clicked before idling, or the row stays in the
        // database.
        pending.findViewById(R.id.txt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        // Running the main looper lets the deletion and list refresh finish before the repository
        // and the list are checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(ApplicatRepository.findPendingByAccount(ACCOUNT).isEmpty());
        assertNull(row(main, R.id.recycleView_pending));

        click(main, R.id.txt_uploading);
        assertEquals("申  请  人： 李四", text(row(main, R.id.recycleView_uploading), R.id.txt_name));

        // Each notification changes the banner text at once. After the second one the banner hides
        // only once two seconds of looper time have passed.
        ThreeStepObserverManager.notifyFirst();
        assertEquals("正在上传资料…", text(main, R.id.txt_uploading));
        ThreeStepObserverManager.notifySecond();
        assertEquals("资料上传完成", text(main, R.id.txt_uploading));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, main.findViewById(R.id.txt_uploading).getVisibility());

        click(main, R.id.linear_mine);
        assertNotNull(shown(main, R.id.linear_logoff));
        assertNull(shown(main, R.id.recycleView_uploading));
    }

    @Test
    public void aRecreatedHomeTakesBackItsTabsInsteadOfAddingThemAgain() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.linear_mine);
        MainActivity main = controller.recreate().get();

        // Adding the tabs again on recreation would leave more than two fragments. Although mine
        // was selected before recreating, the rebuilt screen shows the pending list and no logoff
        // row.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertNotNull(shown(main, R.id.recycleView_pending));
        assertNull(shown(main, R.id.linear_logoff));
    }
}
