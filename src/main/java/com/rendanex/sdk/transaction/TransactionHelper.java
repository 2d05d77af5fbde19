/*
 * Keeps pending transactions in a list that is mirrored in a database through TransactionDBHelper,
 * and the constructor reloads the stored records. commit puts a record at the front of both and
 * wakes a thread waiting in take. finish, or reaching the retry limit inside take, removes a
 * record from both. take returns the live list itself, so callers see later changes. Because the
 * list is copy-on-write, callers can iterate it while other threads add or remove records.
 */
package com.rendanex.sdk.transaction;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class TransactionHelper {
    private static final String TAG = "TransactionHelper";
    private CopyOnWriteArrayList<Transaction> pool;
    private TransactionDBHelper helper;
    /**
     * take drops a record once its count reaches this value. For example, a record at 99 becomes
     * 100 on one take and is removed on the next take.
     */
    private static int MAX_RETRY_TIMES = 100;
    private static volatile TransactionHelper instance;
    private TransactionHelper() {}

    public static TransactionHelper getInstance(Context context){
        if(instance == null){
            synchronized (TransactionHelper.class){
                if(instance == null){
                    instance = new TransactionHelper(context);
                }
            }
        }
        return instance;
    }

    public TransactionHelper(Context context) {
        helper = new TransactionDBHelper(context);
        pool = helper.getAllTransactions();
    }

    public synchronized void commit(Transaction record) {
        Log.d(TAG, "Transaction committed:" +record.getOrderId());
        pool.add(0, record);
        helper.addTransaction(record);
        // Wakes a thread blocked in take. Both methods are synchronized on this instance, which
        // wait and notify require.
        this.notify();
    }

    public synchronized void finish(Transaction record) {
        if (pool.contains(record)) {
            remove(record);
        }
    }

    // Blocks until records exist, drops those past the retry limit and counts a retry for the rest
    public synchronized CopyOnWriteArrayList<Transaction> take() {
        while (pool == null || pool.size() == 0) {
            try {
                Log.d(TAG, "No record, going to wait");
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < pool.size(); i++) {
            Transaction record = pool.get(i);
            if (record.getTimes() >= MAX_RETRY_TIMES) {
                remove(record);
                Log.d(TAG, "Finish transaction, reached max retry times");
                continue;
            }
            record.setTimes(record.getTimes() + 1);
        }
        return pool;
    }

    private void remove(Transaction record) {
        pool.remove(record);
        helper.finishTransaction(record);
    }
}
