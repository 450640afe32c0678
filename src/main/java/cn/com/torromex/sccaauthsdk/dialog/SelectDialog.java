/*
 * Shows a bottom-anchored dialog that lists CHDialogInfo choices. onCreate inflates the layout and
 * wires a DialogSelectAdapter whose callback first dismisses the dialog and then passes the chosen
 * entry to the caller's callback. The cancel row only dismisses. show sizes the window height from
 * the number of entries.
 */
package cn.com.torromex.sccaauthsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.adapter.DialogSelectAdapter;
import cn.com.torromex.sccaauthsdk.domain.CHDialogInfo;
import cn.com.torromex.sccaauthsdk.listener.DialogCallBack;
import cn.com.torromex.sccaauthsdk.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends Dialog implements View.OnClickListener {
    private final Context mContext;
    private ListView mListView;
    private LinearLayout cancelLLayout;
    /**
     * The empty list is replaced by the constructor argument, so the dialog shows the caller's
     * list.
     */
    private List<CHDialogInfo> data = new ArrayList<>();
    DialogCallBack dialogCallBack;
    public SelectDialog(@NonNull Context context, ArrayList<CHDialogInfo> data, DialogCallBack dialogCallBack) {
        super(context, R.style.MyDialog);
        this.dialogCallBack = dialogCallBack;
        this.data = data;
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        initViews();
    }

    private void initViews() {
        mListView = findViewById(R.id.select_dialog_listV);
        DialogSelectAdapter adapter = new DialogSelectAdapter(mContext, data, this);
        adapter.setDialogCallBack(new DialogCallBack() {
            @Override
            public void dialogCallBack(CHDialogInfo dialogContentInfo) {
                // The dialog is closed before the caller's callback runs, so it is gone before the
                // caller reacts to the choice.
                dismiss();
                dialogCallBack.dialogCallBack(dialogContentInfo);
            }
        });
        mListView.setAdapter(adapter);
        cancelLLayout = findViewById(R.id.cancelLLayout);
        cancelLLayout.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Sizing comes after super.show(), which on first call runs onCreate and builds the views.
        super.show();
        int dialogItemHeight = 40;
        int dialogBorder = 5;
        int dialogMaxItems = 5;
        // rows shown: the items plus the cancel row, capped at the maximum item count
        int rowCount;
        if (data.size() > dialogMaxItems) {
            rowCount = dialogMaxItems + 1;
        } else {
            rowCount = data.size() + 1;
        }

        // Heights in dp: 3 entries give 4 rows, 4*40+5 = 165; 8 entries are capped at 6 rows,
        // 6*40+5 = 245; an empty list still gives 1 row, 45.
        int h = rowCount * dialogItemHeight + dialogBorder;
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        Window dialogWindow = getWindow();
        // Starts from the window's current attributes so that only width, height and gravity
        // change.
        p.copyFrom(dialogWindow.getAttributes());
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ToolUtils.dip2px(mContext, h);
        p.gravity = Gravity.BOTTOM;
        // Clearing the decor padding lets the dialog span the full screen width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel row is registered with this listener.
        if (view.getId() == R.id.cancelLLayout) {
            dismiss();
        }
    }
}
