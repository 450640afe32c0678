/*
 * Turns a list of CHDialogInfo entries into list rows that show each entry's name, and reports a
 * tapped row's entry to the DialogCallBack set through setDialogCallBack. SelectDialog builds this
 * adapter, sets the callback, then attaches it to its ListView, so the callback is in place before
 * any row can be tapped.
 */
package cn.com.torromex.sccaauthsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.dialog.SelectDialog;
import cn.com.torromex.sccaauthsdk.domain.CHDialogInfo;
import cn.com.torromex.sccaauthsdk.listener.DialogCallBack;

import java.util.List;

public class DialogSelectAdapter extends BaseAdapter {
    DialogCallBack dialogCallBack;



    /**
     * Must be called before a row is clicked, since the click handler calls this callback
     * directly.
     */
    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }

    private List<CHDialogInfo> mList;
    private LayoutInflater mInflater;
    private SelectDialog selectDialog;

    /**
     * Keeps the caller's list itself rather than a copy, so getCount and getView follow later
     * changes to it.
     */
    public DialogSelectAdapter(Context context, List<CHDialogInfo> data, SelectDialog selectDialog) {
        mList = data;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A fresh row is inflated on each call instead of reusing convertView.
        convertView = mInflater.inflate(R.layout.dialog_select_item, null);
        TextView titleNameTV = convertView.findViewById(R.id.titleNameTV);
        titleNameTV.setText(mList.get(position).getName());
        // Captured as final so each row's listener reports the entry for that row's own position.
        final CHDialogInfo item = mList.get(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallBack.dialogCallBack(item);
            }
        });

        return convertView;
    }
}
