package com.torvano.benben83.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.easemob.chat.EMConversation;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    MessageItemLongClickListener(MessageFragment messagefragment) {
        fragment = messagefragment;
    }

    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i,
            long l) {
        if (fragment.popupWindow != null && fragment.popupWindow.isShowing()) {
            fragment.popupWindow.dismiss();
        }
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        int k = display.getWidth();
        int location[] = new int[2];
        view.getLocationInWindow(location);
        View contentView = View.inflate(fragment.getActivity(), 2130903098, null);
        ImageView imageview = (ImageView) contentView.findViewById(2131493137);
        int itemHeight = view.getHeight();
        int popupWidth = k / 5;
        fragment.popupWindow = new PopupWindow(fragment.getActivity());
        ColorDrawable colordrawable = new ColorDrawable(0x106000b);

        // 设置背景透明
        fragment.popupWindow.setBackgroundDrawable(colordrawable);

        fragment.popupWindow.setContentView(contentView);
        fragment.popupWindow.setWidth(k / 5);
        fragment.popupWindow.setHeight(itemHeight);
        fragment.popupWindow.setOutsideTouchable(true);
        fragment.popupWindow.setFocusable(true);

        fragment.popupWindow.showAtLocation(fragment.conversationListView, 51, k - popupWidth, location[1]);
        EMConversation emconversation = fragment.conversationListView.getItem(i);
        imageview.setOnClickListener(new DeleteConversationClickListener(this, emconversation));
        return true;
    }
    final MessageFragment fragment;
}
