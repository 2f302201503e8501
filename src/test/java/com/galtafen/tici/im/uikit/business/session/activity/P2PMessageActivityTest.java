/*
 * Creates two users, copies the launcher icon to a temp image file, and starts the SDKs. Wes logs
 * in and opens a chat with Xia. Pressing the pick button must start MultiImageSelectorActivity,
 * and the test answers that request with the photo's path under "select_result", after which the
 * chat shows one message. Xia then logs in, opens the chat with Wes, and expects one message whose
 * item view holds the image view. tearDown runs ChatTestSupport.finishAll after the test.
 */
package com.galtafen.tici.im.uikit.business.session.activity;

import static com.galtafen.tici.view.news.ChatTestSupport.finishAll;
import static com.galtafen.tici.view.news.ChatTestSupport.idle;
import static com.galtafen.tici.view.news.ChatTestSupport.logIn;
import static com.galtafen.tici.view.news.ChatTestSupport.newUser;
import static com.galtafen.tici.view.news.ChatTestSupport.start;
import static com.galtafen.tici.view.news.ChatTestSupport.startSdks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galtafen.tici.R;
import com.galtafen.tici.TiciTestRunner;
import com.galtafen.tici.im.uikit.api.NimUIKit;
import com.galtafen.uikit.photopicker.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import ticiserver.Store;

/** The one-to-one chat: an image picked on one account is sent, and the other account reads it. */
@RunWith(TiciTestRunner.class)
public class P2PMessageActivityTest {

    @After
    public void tearDown() {
        finishAll();
    }

    private static P2PMessageActivity openChat(Store.User peer) {
        Application app = RuntimeEnvironment.getApplication();
        // The peer's numeric user_id, as a string, is the account the session is opened with.
        NimUIKit.startP2PSession(app, String.valueOf(peer.user_id));
        return start(P2PMessageActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPickedImageIsSentAndTheOtherAccountSeesIt() throws Exception {
        Store.User wes = newUser("Wes", 2, 0);
        Store.User xia = newUser("Xia", 1, 1);
        File photo = File.createTempFile("photo", ".png");
        // Real PNG bytes, read by a path relative to the working directory, so the test must run
        // from the module root.
        Files.write(photo.toPath(), Files.readAllBytes(new File("src/main/res/mipmap/ic_launcher.png").toPath()));
        startSdks();
        logIn(wes);
        P2PMessageActivity chat = openChat(xia);
        chat.findViewById(R.id.im_pick_image).performClick();
        // Only the intent is captured; no picker runs, and receiveResult below delivers what the
        // picker would return.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The result is matched to the request by its intent, so the chat gets "select_result"
        // with the single picked path.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        idle();
        RecyclerView list = chat.findViewById(R.id.im_message_list);
        // One item, the sent image, once the idle above has let the send finish.
        assertEquals(1, list.getAdapter().getItemCount());

        // Switching accounts in the same run lets the test read the message from the receiving
        // side.
        logIn(xia);
        RecyclerView read = openChat(wes).findViewById(R.id.im_message_list);
        idle();
        assertEquals(1, read.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // also checks that the row was bound.
        assertNotNull(read.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_msg_image));
    }
}
