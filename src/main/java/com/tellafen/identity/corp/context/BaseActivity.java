/*
 * Abstract base activity that fixes the creation order: the layout from setContentViewId is set,
 * then initData decides whether to continue. On true, initView and initTitle run in that order; on
 * false the activity finishes without them. Clicks go through onClick, which drops repeat clicks
 * via PalUtils.isDClick before calling onClicked. A static Handler holding only a weak reference
 * to the activity forwards messages to handleMessage, and onDestroy clears its pending messages
 * and drops it.
 */
package com.tellafen.identity.corp.context;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tellafen.identity.corp.common.PalUtils;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Activity 是否已经销毁
     */
    protected boolean isDestroyed;

    private WeakRefHandler weakRefHandler = new WeakRefHandler(this);

    /**
     * 设置布局
     *
     * @return Activity 布局
     */
    protected abstract int setContentViewId();

    protected Context mContext;

    /**
     * Declared final, so subclasses shape creation only through the abstract hooks.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(setContentViewId());
        mContext = this;
        if (initData(getIntent(), savedInstanceState)) {
            isDestroyed = false;
            initView(savedInstanceState);
            initTitle();
        } else {
            finish();
        }

    }

    protected abstract boolean initData(Intent intent, Bundle savedInstanceState);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initTitle();

    protected final boolean isAlreadyDestroyed() {
        // isFinishing covers the stretch after finish() but before onDestroy has set isDestroyed.
        if (isFinishing() || isDestroyed) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        weakRefHandler.removeCallbacksAndMessages(null);
        // After this, getWeakRefHandler returns null, so code posting messages late must check for
        // it.
        weakRefHandler = null;
    }

    protected static class WeakRefHandler extends Handler {
        private WeakReference<BaseActivity> weakRefActivity;

        public WeakRefHandler(BaseActivity activity) {
            weakRefActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may be collected while messages are still queued; in that case the
            // message is silently dropped.
            if (weakRefActivity.get() != null) {
                weakRefActivity.get().handleMessage(weakRefActivity.get(),
                        msg);
            }
        }
    }

    protected abstract void handleMessage(BaseActivity activity, Message msg);

    protected WeakRefHandler getWeakRefHandler() {
        return weakRefHandler;
    }

    @Override
    public final void onClick(View v) {
        //防止重复点击
        if (!PalUtils.isDClick()) {
            onClicked(v);
        }
    }

    protected abstract void onClicked(View v);
}
