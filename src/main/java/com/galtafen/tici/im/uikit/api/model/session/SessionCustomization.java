package com.galtafen.tici.im.uikit.api.model.session;

import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the chat screen adds for the app: the buttons at the top right, each told the session id.
 */
public class SessionCustomization implements Serializable {

    public ArrayList<OptionsButton> buttons;

    public abstract static class OptionsButton implements Serializable {

        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
