/*
 * Shows a small popup with a delete icon beside a long-pressed conversation. Any popup already
 * showing is dismissed first. The new PopupWindow is stored on the fragment so that
 * DeleteConversationClickListener can close it after deleting.
 */
package com.torvano.benben83.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.easemob.chat.EMConversation;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    MessageItemLongClickListener(MessageFragment messageFragment) {
        fragment = messageFragment;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        if (fragment.popupWindow != null && fragment.popupWindow.isShowing()) {
            fragment.popupWindow.dismiss();
        }
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int location[] = new int[2];
        view.getLocationInWindow(location);
        View contentView = View.inflate(fragment.getActivity(), 2130903098, null);
        ImageView imageview = (ImageView) contentView.findViewById(2131493137);
        int itemHeight = view.getHeight();
        // The popup is one fifth of the screen wide and as tall as the row. On a 1080-pixel-wide
        // screen it is 216 pixels wide and placed at x = 864, flush with the right edge, at the
        // row's y position in the window.
        int popupWidth = screenWidth / 5;
        fragment.popupWindow = new PopupWindow(fragment.getActivity());
        ColorDrawable colordrawable = new ColorDrawable(0x106000b);

        // 设置背景透明
        fragment.popupWindow.setBackgroundDrawable(colordrawable);

        fragment.popupWindow.setContentView(contentView);
        fragment.popupWindow.setWidth(screenWidth / 5);
        fragment.popupWindow.setHeight(itemHeight);
        // With a background set, outside-touchable and focusable let a tap elsewhere or the back
        // key dismiss the popup.
        fragment.popupWindow.setOutsideTouchable(true);
        fragment.popupWindow.setFocusable(true);

        fragment.popupWindow.showAtLocation(fragment.conversationListView, Gravity.TOP | Gravity.LEFT, screenWidth - popupWidth, location[1]);
        EMConversation conversation = fragment.conversationListView.getItem(position);
        imageview.setOnClickListener(new DeleteConversationClickListener(this, conversation));
        // Returning true consumes the long press so the item click listener does not also fire.
        return true;
    }
    final MessageFragment fragment;
}
