/*
 * Walks BeAnchorActivity's steps against the Store from MeSteps. Each step button opens its own
 * screen, and once that screen's result is handed back, the button's text becomes 已完成. The first
 * test does the contract, one skill (a second skill is refused) and the album. The second test
 * starts with album and skill already set in the store, then takes a selfie through the camera and
 * crop intents and uploads it. Agreeing to the contract after that shows the under-review status.
 * photo, item and PNG are package-visible helpers; closeAll in tearDown closes whatever screens a
 * test left open.
 */
package com.galtafen.tici.view.settings;

import static com.galtafen.tici.view.login.LoginSteps.toastText;
import static com.galtafen.tici.view.login.LoginSteps.waitFor;
import static com.galtafen.tici.view.settings.MeSteps.closeAll;
import static com.galtafen.tici.view.settings.MeSteps.follow;
import static com.galtafen.tici.view.settings.MeSteps.logIn;
import static com.galtafen.tici.view.settings.MeSteps.next;
import static com.galtafen.tici.view.settings.MeSteps.returnResult;
import static com.galtafen.tici.view.settings.MeSteps.start;
import static com.galtafen.tici.view.settings.MeSteps.store;
import static com.galtafen.tici.view.settings.MeSteps.text;
import static com.galtafen.tici.view.settings.MeSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.controller.constant.ConstUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import ticiserver.Store;

/** Becoming an anchor on the server stand-in: contract, selfie, album and skill, each greyed when done. */
@RunWith(TiciTestRunner.class)
public class BeAnchorActivityTest {
    /** A small PNG, as a camera or the crop screen would leave one. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mN4UzANK2IYWhIAuxh8gRAxsjoAAAAASUVORK5CYII=");

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Writes PNG under name in the app's external cache directory and returns the file; the selfie
     * test hands it back as the crop result.
     */
    static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        Files.write(f.toPath(), PNG);
        return f;
    }

    /** The row at position once the list has laid it out. */
    static android.view.View item(RecyclerView list, int position) {
        // The one-element array lets the polling lambda keep the view holder it finds, since the
        // position may not be laid out on the first check.
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        waitFor(() -> (h[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return h[0].itemView;
    }

    private static void stepDone(BeAnchorActivity be, int button) {
        // Polls until the step's button reads 已完成.
        waitFor(() -> "已完成".equals(text(be, button)));
    }

    @Test
    public void theContractAlbumAndSkillStepsGreyOutAndOneSkillIsAllowed() {
        Store.User u = user("13711000051", 1, false);
        logIn(u);
        BeAnchorActivity be = start(BeAnchorActivity.class, null);
        be.findViewById(R.id.be_anchor_button_contract).performClick();
        ContractActivity contract = follow(be, ContractActivity.class);
        assertEquals(ConstUrl.CONTRACT_URL, shadowOf((WebView) contract.findViewById(R.id.anchor_contract_webview)).getLastLoadedUrl());
        contract.findViewById(R.id.anchor_contract_agree_button).performClick();
        waitFor(contract::isFinishing);
        // Passes the finished contract screen's result back to the step screen, which is what
        // greys out the button.
        returnResult(be, contract);
        stepDone(be, R.id.be_anchor_button_contract);

        be.findViewById(R.id.be_anchor_button_skill).performClick();
        AddSkillActivity skills = follow(be, AddSkillActivity.class);
        RecyclerView list = skills.findViewById(R.id.add_skill_list_view);
        // The skill list is loaded from the server and must show three entries before one can be
        // tapped.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        item(list, 1).performClick();
        assertTrue(skills.findViewById(R.id.add_skill_select_button).isEnabled());
        skills.findViewById(R.id.add_skill_select_button).performClick();
        waitFor(skills::isFinishing);
        synchronized (store()) {
            // The item at position 1 stored skill id 2 for this user.
            assertEquals(2, u.skill_id);
        }
        returnResult(be, skills);
        stepDone(be, R.id.be_anchor_button_skill);
        AddSkillActivity again = start(AddSkillActivity.class, null);
        RecyclerView list2 = again.findViewById(R.id.add_skill_list_view);
        waitFor(() -> list2.getAdapter().getItemCount() == 3);
        // A second screen choosing a different skill is refused with a toast, and the stored skill
        // stays 2.
        item(list2, 0).performClick();
        again.findViewById(R.id.add_skill_select_button).performClick();
        waitFor(() -> "已经添加过技能".equals(toastText()));
        synchronized (store()) {
            assertEquals(2, u.skill_id);
        }

        be.findViewById(R.id.be_anchor_button_album).performClick();
        Intent album = next(be);
        assertEquals(InfoEditActivity.class.getName(), album.getComponent().getClassName());
        synchronized (store()) {
            // The album entry is added straight to the store; the result below only makes the step
            // screen check again.
            u.album.add("files/pink.png");
        }
        // Returning OK with no data is enough for the album step to show as done.
        shadowOf(be).receiveResult(album, Activity.RESULT_OK, null);
        stepDone(be, R.id.be_anchor_button_album);
        assertEquals("已完成", text(be, R.id.be_anchor_button_contract));
        assertEquals("已完成", text(be, R.id.be_anchor_button_skill));
    }

    @Test
    public void aSelfieTakenAndUploadedGreysItsStepAndTheAppliedAnchorWaitsForReview() throws Exception {
        Store.User u = user("13711000052", 1, false);
        // The album and skill are done before login, so only the selfie and contract steps are
        // left to do here.
        synchronized (store()) {
            u.album.add("files/pink.png");
            u.skill_id = 3;
        }
        logIn(u);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One external storage holds the public folders, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        BeAnchorActivity be = start(BeAnchorActivity.class, null);
        // The skill step showing as done means the screen has loaded the user's status before the
        // selfie button is tapped.
        stepDone(be, R.id.be_anchor_button_skill);
        be.findViewById(R.id.be_anchor_button_selfie).performClick();
        PreSelfieActivity pre = follow(be, PreSelfieActivity.class);
        // Waits until the example image has a controller, so the screen has finished setting up
        // before the button is tapped.
        waitFor(() -> ((com.facebook.drawee.view.SimpleDraweeView) pre.findViewById(R.id.verify_photo_upload_example)).getController() != null);
        pre.findViewById(R.id.verify_photo_go).performClick();
        Intent camera = next(pre);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns OK without data, and the crop intent comes next; its result points at
        // the PNG file.
        shadowOf(pre).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next(pre);
        shadowOf(pre).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("selfie.png"))));
        ProSelfieActivity pro = follow(pre, ProSelfieActivity.class);
        pro.findViewById(R.id.verify_photo_upload).performClick();
        waitFor(pro::isFinishing);
        returnResult(pre, pro);
        // The upload screen's result makes the selfie guide finish and show the upload toast.
        assertTrue(pre.isFinishing());
        assertEquals("上传完成，请耐心等待审核结果", toastText());
        returnResult(be, pre);
        stepDone(be, R.id.be_anchor_button_selfie);

        be.findViewById(R.id.be_anchor_button_contract).performClick();
        ContractActivity contract = follow(be, ContractActivity.class);
        contract.findViewById(R.id.anchor_contract_agree_button).performClick();
        waitFor(contract::isFinishing);
        returnResult(be, contract);
        // With every step done, agreeing to the contract leaves the application waiting for
        // review, shown in the status text.
        waitFor(() -> "正在审核中，可联系客服尽早帮你审核".equals(text(be, R.id.be_anchor_abnormal_status)));
    }
}
