/*
 * Both public factories resolve their strings from resources and hand them to a single private
 * factory, which stores them as fragment arguments. onCreateView reads the arguments back into the
 * layout's title and message views. Keeping the text in arguments rather than in fields matters
 * because Android rebuilds a fragment through its empty constructor and restores only its saved
 * arguments and state.
 */
package com.bralator.audiservice.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.audiservice.R;

/**
 * Full-screen dialog with a title, a text and a close control: a push's message, or the road
 * assistance information.
 */
public class FullScreenDialog extends DialogFragment {

    /**
     * These keys are shared by the private factory that writes them and onCreateView that reads
     * them.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * Shows the message of a push.
     */
    public static FullScreenDialog newInstance(Context context, String message) {
        // For pushes only the message varies; the title is always the fixed push title string.
        return newInstance(context.getString(R.string.dialog_push_title), message);
    }

    /**
     * Shows the road assistance information.
     */
    public static FullScreenDialog newInstance(Context context) {
        // Both title and text come from resources, so this variant needs no data from the caller.
        return newInstance(context.getString(R.string.dialog_road_assistance_title),
                context.getString(R.string.dialog_road_assistance_info));
    }

    private static FullScreenDialog newInstance(String title, String message) {
        FullScreenDialog dialog = new FullScreenDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        // Arguments are saved with the fragment state, so after a rotation the recreated dialog
        // still shows the same text.
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window title because the layout draws its own, and the
        // fullscreen theme makes the dialog cover the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_full_screen, container, false);
        ((TextView) v.findViewById(R.id.dialog_title)).setText(getArguments().getString(ARG_TITLE));
        ((TextView) v.findViewById(R.id.dialog_message)).setText(getArguments().getString(ARG_MESSAGE));
        v.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; nothing is reported back to the caller.
                dismiss();
            }
        });
        return v;
    }
}
