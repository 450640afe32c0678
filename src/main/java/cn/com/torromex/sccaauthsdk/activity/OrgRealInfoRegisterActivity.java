/*
 * Collects an organisation's legal-person details before registration. onCreate builds dataList
 * from two index-paired arrays and then binds the views. Tapping the type row opens a SelectDialog
 * over dataList; picking an entry shows the chosen name and reveals legalInfoArea. The submit
 * button checks the agreement box, then checks that the four text fields are filled, and only when
 * both pass does it open OrgRegisterActivity.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.dialog.SelectDialog;
import cn.com.torromex.sccaauthsdk.domain.CHDialogInfo;
import cn.com.torromex.sccaauthsdk.listener.DialogCallBack;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import java.util.ArrayList;

public class OrgRealInfoRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText legalNameTX;
    private EditText legalIdCardTX;
    private EditText legalOrgAddressTX;
    private EditText orgIdTX;
    private LinearLayout legalInfoArea;
    private CheckBox orgAgreeRegister;
    private Button realPeopleBtn;
    private LinearLayout selectLegalTypeLLayout;
    private TextView legalTypeNameTV;

    /**
     * Display names for the selectable legal-person types. Each one is paired by index with the
     * code at the same position in dataIDArr.
     */
    private String[] dataName = {"企业法人", "社会组织法人", "事业单位法人", "其他机构"};
    private String[] dataIDArr = {"C01", "C02", "C03", "C04"};

    /**
     * Built once in onCreate through initData and handed to every SelectDialog, so each dialog
     * shows the same four entries in array order.
     */
    private ArrayList<CHDialogInfo> dataList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_person_register);
        super.setTitleText(R.string.legal_person_register_text);
        this.initData();
        this.initViews();
    }

    private void initData(){
        // dataIDArr must be as long as dataName. A shorter one throws
        // ArrayIndexOutOfBoundsException, and extra entries are silently left out.
        for (int i=0 ; i<dataName.length; i++){
            CHDialogInfo dialogInfo = new CHDialogInfo();
            dialogInfo.setName(dataName[i]);
            dialogInfo.setId(dataIDArr[i]);
            dataList.add(dialogInfo);
        }
    }

    private void initViews(){
        this.realPeopleBtn = findViewById(R.id.realPeopleBtn);
        this.realPeopleBtn.setOnClickListener(this);

        this.selectLegalTypeLLayout = findViewById(R.id.selectLegalTypeLLayout);
        this.selectLegalTypeLLayout.setOnClickListener(this);
        this.legalTypeNameTV = findViewById(R.id.legalTypeNameTV);

        this.legalNameTX = findViewById(R.id.legalNameTX);
        this.legalIdCardTX = findViewById(R.id.legalIdCardTX);
        this.legalOrgAddressTX = findViewById(R.id.legalOrgAddressTX);
        this.orgIdTX = findViewById(R.id.orgIdTX);

        this.legalInfoArea= findViewById(R.id.legalInfoArea);
        this.legalInfoArea.setOnClickListener(this);

        this.orgAgreeRegister = findViewById(R.id.orgAgreeRegister);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.realPeopleBtn) {
            this.clickRealPeopleBtn();
        } else if (v.getId() == R.id.selectLegalTypeLLayout){
            this.selectLegalType();
        }
    }

    /**
     * The four strings are read here only for the blank check. Nothing below forwards them to
     * OrgRegisterActivity.
     */
    private void clickRealPeopleBtn(){
        String legalName = legalNameTX.getText().toString();
        String legalIdCard = legalIdCardTX.getText().toString();
        String legalOrgAddress = legalOrgAddressTX.getText().toString();
        String orgId = orgIdTX.getText().toString();

        // The agreement check runs first. With the box unchecked, the user sees the protocol toast
        // even if every field is empty; the not-null toast appears only after the box is ticked.
        if(!orgAgreeRegister.isChecked()){
            SccaAuthSdkUtils.toast(getResources().getString(R.string.register_check_protocal_tips),
                    this);
            return;
        }
        // One blank field out of the four is enough to stop here. For example, a filled name, ID
        // card and address with an empty orgId still toasts and returns.
        if (SccaAuthSdkUtils.isAnyBlank(legalName, legalIdCard, legalOrgAddress, orgId)) {
            LogUtils.debug("注册信息不能为空，请检查!");
            SccaAuthSdkUtils.toast(getResources().getString(R.string.register_not_null_tips),
                    this);
            return;
        }

        SccaAuthSdkUtils.startActivity(this, OrgRegisterActivity.class);

    }

    /**
     * Creates a new dialog on each tap, so the list is always the full dataList. The callback
     * stores nothing: it only reveals the info area and shows the picked entry's name, and its id
     * is not kept.
     */
    private void selectLegalType(){

        SelectDialog selectDialog = new SelectDialog(this,
                dataList, new DialogCallBack(){
            @Override
            public void dialogCallBack(CHDialogInfo checkedDialogInfo) {
                legalInfoArea.setVisibility(View.VISIBLE);
                legalTypeNameTV.setText(checkedDialogInfo.getName());
            }
        });
        selectDialog.show();

    }

}
