// Plain stand-in for the RongCloud chat SDK, written from the app's calls.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/** The conversation screen's input area: a "+" toggle and the board of the registered modules' plug-ins. */
public class RongExtension extends LinearLayout {
    private final Fragment fragment;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final Map<Integer, IPluginModule> pendingResults = new HashMap<>();
    private final HorizontalScrollView board;

    public RongExtension(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        super(fragment.requireContext());
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
        Context context = getContext();
        setOrientation(VERTICAL);
        Button more = new Button(context);
        more.setText("+");
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        board = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        board.addView(row);
        addView(board);
        more.setOnClickListener(v -> board.setVisibility(board.getVisibility() == VISIBLE ? GONE : VISIBLE));
        // Only the modules' plug-ins are used: emoticon tabs are never asked for, and there is no
        // text input, unlike RongCloud's input area.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this);
            List<IPluginModule> list = module.getPluginModules(conversationType);
            if (list != null) {
                plugins.addAll(list);
            }
        }
        for (IPluginModule plugin : plugins) {
            Button button = new Button(context);
            button.setText(plugin.obtainTitle(context));
            Drawable icon = plugin.obtainDrawable(context);
            if (icon != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            button.setOnClickListener(v -> plugin.onClick(fragment, this));
            row.addView(button);
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The plug-ins on the board, in the modules' order. */
    public List<IPluginModule> getPluginModules() {
        return new ArrayList<>(plugins);
    }

    public void collapseExtension() {
        board.setVisibility(GONE);
    }

    /** Starts the activity from the conversation screen; its result goes back to this plug-in. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        pendingResults.put(requestCode, pluginModule);
        fragment.requireActivity().startActivityForResult(intent, requestCode);
    }

    void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = pendingResults.remove(requestCode);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    void detach() {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDetachedFromExtension();
        }
    }
}
