/*
 * Lets callers queue database work as wrappers that pair an op bit with its data and an optional
 * callback. The constructor starts a DBHandleThread created with this queue, which takes items
 * back through pop. Null data is dropped at push.
 */
package com.dorlaria.db;

import java.util.concurrent.PriorityBlockingQueue;

public class DBHandlerQueue {

	public static final int OP_ADD = 0x00000001;
	public static final int OP_UPDATE = 0x00000002;
	public static final int OP_DELETE = 0x00000004;
	public static final int OP_CREATE_OR_UPDATE = 0x00000008;
	public static final int OP_CREATE_IF_NOT_EXISTS = 0x00000010;
	/**
	 * Shares the 0x20 bit with OP_DELETE_BEFORE_INSERT, so DBSyncHandler reads that one bit both
	 * ways.
	 */
	public static final int CLERA_TABLE_BEFORE = 0x00000020;
	public static final int OP_DELETE_BEFORE_INSERT = 0x00000020;
	PriorityBlockingQueue<Object> queue = new PriorityBlockingQueue<>();
	private DBHandleThread handler = new DBHandleThread(this);

	public DBHandlerQueue() {
		handler.start();
	}

	public void push(int op, Object data) {
		if (data == null) {
			return;
		}
		DBHandleWrapper wrapper = new DBHandleWrapper();
		wrapper.opType = op;
		wrapper.data = data;
		queue.put(wrapper);
	}
	public void push(int op, Object data, DBHandlerCallback callback) {
		if (data == null) {
			return;
		}
		DBHandleWrapper wrapper = new DBHandleWrapper();
		wrapper.opType = op;
		wrapper.data = data;
		wrapper.callback = callback;
		queue.put(wrapper);
	}

	/**
	 * Blocks until an item is available; if the waiting thread is interrupted, it prints the trace
	 * and returns null.
	 */
	public DBHandleWrapper pop() {

		try {
			return (DBHandleWrapper) queue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

}
