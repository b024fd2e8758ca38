/*
 * Edits one member's identity details and attached media: name, card number, card type, an ID
 * photo, a face capture and a video. The role and an optional existing member come in through the
 * arguments; initViews fills the form from that member or from defaults, and taps on the media
 * tiles ask the PhotoPresenter to capture or preview. Activity and permission results are passed
 * to the presenter, and the view callbacks store file paths in photoPath, capturePath and
 * videoPath. collectMember writes the form back into a Member with the card number encrypted, and
 * resetForm returns the form to its defaults.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.config.StoragePaths;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.common.applicant.MemberRole;
import com.soldaro.saicgmac.signingverification.common.db.MemberStore;
import com.soldaro.saicgmac.signingverification.common.task.BitmapLoadTask;
import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.ImageLoader;
import com.soldaro.saicgmac.signingverification.common.widget.ScaleRelativeLayout;
import com.soldaro.saicgmac.signingverification.mvp.contract.PhotoContract;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpFragment;
import com.soldaro.saicgmac.signingverification.presenter.PhotoPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InfoEditFragment extends MvpFragment<PhotoContract.Presenter> implements View.OnClickListener, PhotoContract.View, StoragePaths {
    private MemberRole role;
    private Member member;
    private ImageView photoResult;
    private ImageView captureResult;
    private ImageView videoResult;
    private ImageView scanButton;
    private ImageView playIcon;
    private EditText nameEdit;
    private EditText numberEdit;
    private TextView cardTypeText;
    private LinearLayout cardTypeLayout;
    private ListPopupWindow cardTypePopup;
    private ScaleRelativeLayout photoLayout;
    private ScaleRelativeLayout captureLayout;
    private ScaleRelativeLayout videoLayout;
    private String photoPath;
    private String capturePath;
    private String videoPath;
    /**
     * One-based position in allCardTypes, the value saved as the member's card type, so 1 is the
     * first entry. The applicant list lacks the fifth entry of allCardTypes, so popup positions
     * are translated when picked and when restored.
     */
    private int cardTypeIndex;
    private String[] allCardTypes = {"二代身份证", "临时身份证", "港澳台证", "海外护照", "军官证", "其他"};
    private String[] applicantCardTypes = {"二代身份证", "临时身份证", "港澳台证", "海外护照", "其他"};
    /**
     * Filled once in initViews from one of the two arrays, chosen by role, and backs the popup
     * adapter.
     */
    private List<String> cardTypeNames = new ArrayList<>();

    public static InfoEditFragment newInstance(MemberRole role, Member member) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("role", role);
        bundle.putParcelable("member", member);
        InfoEditFragment fragment = new InfoEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected PhotoContract.Presenter createPresenter() {
        return new PhotoPresenter(getActivity(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_edit;
    }

    /**
     * Reuses the member from the arguments when there is one, so edits overwrite that same object;
     * a new Member is made only when none is held. The card number goes through
     * CryptoUtil.encryptString here and is decrypted again in initViews for display.
     */
    public Member collectMember() {
        if (member == null) {
            member = new Member();
        }

        member.setRole(role);
        member.setCardName(nameEdit.getText().toString().trim());
        member.setCardNumber(CryptoUtil.encryptString(numberEdit.getText().toString().trim()));
        member.setCardType(cardTypeIndex);
        member.setPhotoPath(photoPath);
        member.setCapturePath(capturePath);
        member.setVideoPath(videoPath);

        return member;
    }

    /**
     * Restores the same defaults as the new-member branch of initViews, and clears the held member
     * in place rather than dropping it, so a later collectMember fills the same object.
     */
    public void resetForm() {
        nameEdit.setText("");
        numberEdit.setText("");
        cardTypeText.setText(allCardTypes[0]);
        cardTypeIndex = 1;
        scanButton.setVisibility(View.VISIBLE);

        photoPath = null;
        capturePath = null;
        videoPath = null;
        photoResult.setVisibility(View.GONE);
        captureResult.setVisibility(View.GONE);
        videoResult.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);

        if (null != member) {
            member.clear();
        }
    }

    /**
     * Video capture needs RECORD_AUDIO before recordVideo runs. When a rationale is due, a toast
     * explains it before the request. 145 is the request code checked in
     * onRequestPermissionsResult.
     */
    private void requestAudioPermission() {
        boolean canRecord = ContextCompat.checkSelfPermission(
                getActivity(),
                Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED;
        if (!canRecord) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                showToast("APP需要获取音频录制权限才能正常工作");
            }
            requestPermissions(new String[]{
                    Manifest.permission.RECORD_AUDIO
            }, 145);
        } else {
            getPresenter().recordVideo();
        }
    }

    @Override
    public MemberRole getMemberRole() {
        return role;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of intents started through launchIntent come back to this fragment and are
        // handed on to the presenter unchanged.
        getPresenter().handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 145) {
            // Only RECORD_AUDIO is requested under code 145, so the first result decides; on
            // grant, recording starts at once without another tap.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPresenter().recordVideo();
            } else {
                showToast("没有被授予音频录制权限，视频录制功能将不能正常使用！");
            }
        } else {
            // Other request codes are left to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void launchIntent(Intent intent, int requestCode) {
        // Started from the fragment rather than its activity so the result is delivered to
        // onActivityResult here; the fade pair replaces the default transition.
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void showVideoFrame(Bitmap bitmap) {
        // Thumbnail and play icon are shown together; the video path itself is stored only through
        // setVideoPath.
        videoResult.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        videoResult.setImageBitmap(bitmap);
    }

    @Override
    public void showScannedCard(String path, String number, String name) {
        // The scanned image becomes the ID photo, and the recognised name and number fill the
        // fields as plain text; the number is encrypted only when collectMember runs, and the user
        // may correct both first.
        photoPath = path;

        nameEdit.setText(name);
        numberEdit.setText(number);
        photoResult.setVisibility(View.VISIBLE);
        ImageLoader.loadFittedFile(new File(path), photoResult);

        Toast.makeText(getActivity(), "您好，已将图片识别为文字，请您检查识别内容是否准确，如有误，请您更正。谢谢！", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showPhoto(String path) {
        // Storing the path is what makes the next tap on the photo tile preview this file instead
        // of taking a new photo; showCapture does the same for the capture tile.
        photoPath = path;
        photoResult.setVisibility(View.VISIBLE);
        ImageLoader.loadFittedFile(new File(path), photoResult);
    }

    @Override
    public void showCapture(String path) {
        capturePath = path;
        captureResult.setVisibility(View.VISIBLE);
        ImageLoader.loadFittedFile(new File(path), captureResult);
    }

    @Override
    public void setVideoPath(String path) {
        // Stores the path only. The thumbnail arrives separately through showVideoFrame.
        videoPath = path;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        role = (MemberRole) getArguments().getSerializable("role");
        member = getArguments().getParcelable("member");

        cardTypeText = (TextView) findViewById(R.id.txt_card_type);
        cardTypeLayout = (LinearLayout) findViewById(R.id.linear_card_type);
        scanButton = (ImageView) findViewById(R.id.img_scan);
        nameEdit = (EditText) findViewById(R.id.edit_card_name);
        numberEdit = (EditText) findViewById(R.id.edit_card_nuumber);
        photoLayout = (ScaleRelativeLayout) findViewById(R.id.relative_photo);
        captureLayout = (ScaleRelativeLayout) findViewById(R.id.relative_capture);
        videoLayout = (ScaleRelativeLayout) findViewById(R.id.relative_video);
        photoResult = (ImageView) findViewById(R.id.img_result_photo);
        captureResult = (ImageView) findViewById(R.id.img_result_capture);
        videoResult = (ImageView) findViewById(R.id.img_result_video);
        playIcon = (ImageView) findViewById(R.id.img_play_icon);

        // Hidden until the card type is known; the branches below show it only for the first two
        // types.
        scanButton.setVisibility(View.GONE);
        scanButton.setOnClickListener(this);

        cardTypePopup = new ListPopupWindow(getActivity());
        // Applicants get the shorter list, which lacks the fifth entry of allCardTypes.
        if (role.equals(MemberRole.ROLE_APPLICANT)) {
            cardTypeNames.addAll(Arrays.asList(applicantCardTypes));
        } else {
            cardTypeNames.addAll(Arrays.asList(allCardTypes));
        }
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, cardTypeNames);
        cardTypePopup.setAdapter(adapter);
        cardTypePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        cardTypePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        cardTypePopup.setAnchorView(cardTypeLayout);
        cardTypePopup.setModal(true);
        cardTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions hold the same entries in both lists, and only these
                // offer scanning.
                if (position == 0 || position == 1) {
                    scanButton.setVisibility(View.VISIBLE);
                } else {
                    scanButton.setVisibility(View.GONE);
                }
                // Turns the list position into the one-based allCardTypes index. For applicants,
                // positions past 3 skip the missing fifth entry: picking position 4, the last
                // applicant entry, gives index 6, the last entry of allCardTypes; for other roles
                // position 4 gives 5.
                cardTypeIndex = position + 1;
                if (role.equals(MemberRole.ROLE_APPLICANT) && position > 3) {
                    cardTypeIndex = position + 2;
                }
                cardTypeText.setText(cardTypeNames.get(position));
                cardTypePopup.dismiss();
            }
        });
        cardTypeLayout.setOnClickListener(this);

        if (null != member) {
            // The existing member is removed from MemberStore before its values are loaded; this
            // fragment keeps the object, and collectMember later returns it with the edited
            // values.
            MemberStore.deleteMember(member);

            cardTypeIndex = member.getCardType();
            if (cardTypeIndex == 1 || cardTypeIndex == 2) {
                scanButton.setVisibility(View.VISIBLE);
            }
            // Reverses the mapping in the popup click handler: an applicant's index 6 reads
            // cardTypeNames.get(4), while the other cases read the index minus 1, e.g. 3 reads
            // get(2).
            if (role.equals(MemberRole.ROLE_APPLICANT) && cardTypeIndex > 4) {
                cardTypeText.setText(cardTypeNames.get(cardTypeIndex - 2));
            } else {
                cardTypeText.setText(cardTypeNames.get(cardTypeIndex - 1));
            }
            nameEdit.setText(CheckUtil.isBlank(member.getCardName()) ? "" : member.getCardName());
            // A blank stored number stays empty and skips decryption; any other value is decrypted
            // for display.
            numberEdit.setText(CheckUtil.isBlank(member.getCardNumber()) ? "" : CryptoUtil.decryptString(member.getCardNumber()));
            photoPath = member.getPhotoPath();
            if (!CheckUtil.isBlank(photoPath)) {
                ImageLoader.loadFittedFile(new File(photoPath), photoResult);
            } else {
                photoResult.setVisibility(View.GONE);
            }
            capturePath = member.getCapturePath();
            if (!CheckUtil.isBlank(capturePath)) {
                ImageLoader.loadFittedFile(new File(capturePath), captureResult);
            } else {
                captureResult.setVisibility(View.GONE);
            }
            videoPath = member.getVideoPath();
            if (!CheckUtil.isBlank(videoPath)) {
                // The frame comes back through the listener; a null bitmap leaves the tile image
                // and play icon unchanged.
                BitmapLoadTask task = new BitmapLoadTask(videoPath);
                task.setListener(new BitmapLoadTask.FrameListener() {
                    @Override
                    public void onFrameLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            videoResult.setImageBitmap(bitmap);
                            playIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
                task.execute();
            } else {
                videoResult.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
            }
        } else {
            // With no member the form opens on the first card type with scanning offered, the same
            // defaults resetForm sets.
            cardTypeText.setText(allCardTypes[0]);
            cardTypeIndex = 1;
            scanButton.setVisibility(View.VISIBLE);

            nameEdit.setText("");
            numberEdit.setText("");
            photoResult.setVisibility(View.GONE);
            captureResult.setVisibility(View.GONE);
            videoResult.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }
        videoLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        captureLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each media tile previews its stored file when a path is set, and otherwise starts a new
        // capture.
        switch (v.getId()) {
            case R.id.linear_card_type:
                cardTypePopup.show();
                break;
            case R.id.img_scan:
                getPresenter().scanCard();
                break;
            case R.id.relative_photo:
                if (!CheckUtil.isBlank(photoPath)) {
                    getPresenter().previewPhoto(photoPath);
                } else {
                    getPresenter().takePhoto();
                }
                break;
            case R.id.relative_capture:
                if (!CheckUtil.isBlank(capturePath)) {
                    getPresenter().previewCapture(capturePath);
                } else {
                    getPresenter().captureFace();
                }
                break;
            case R.id.relative_video:
                if (!CheckUtil.isBlank(videoPath)) {
                    getPresenter().previewVideo(videoPath);
                } else {
                    // Recording depends on the audio permission, so recordVideo runs from
                    // requestAudioPermission or from the permission result, never directly from
                    // this tap.
                    requestAudioPermission();
                }
                break;
            default:
                break;
        }
    }
}
