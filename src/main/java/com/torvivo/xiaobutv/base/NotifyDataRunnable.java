/*
 * Runnable that logs and then calls notifyDataSetChanged on the given adapter; BaseAdapter2 keeps
 * one as notifyTask.
 */
package com.torvivo.xiaobutv.base;

import com.torvivo.xiaobutv.logging.Logger;

class NotifyDataRunnable implements Runnable {
    final BaseAdapter2 adapter;

    NotifyDataRunnable(BaseAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Logger.info(BaseAdapter2.TAG, "runNotifyData-notifyDataSetChanged");
        adapter.notifyDataSetChanged();
    }
};
