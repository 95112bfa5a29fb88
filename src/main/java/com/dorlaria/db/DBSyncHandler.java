/*
 * Applies one database operation synchronously through ORMLite DAOs. push picks the work from the
 * object type and the op bits: raw SQL strings go straight to updateRaw, wrappers are dispatched
 * by their own op and then report to their callback, and bare entities or lists use the op passed
 * in. Each handler skips null or empty data and finds the DAO by entity class; for a list, that is
 * the first element that is not SQL. Any exception is printed and swallowed, so callers learn of
 * no failure.
 */
package com.dorlaria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.dorlaria.app.BaseApp;

import java.sql.SQLException;
import java.util.List;

public class DBSyncHandler {

	/**
	 * A String is always run as raw SQL, whatever opType says. A DBHandleWrapper is dispatched by
	 * its own opType, and the handlers receive the data it wraps.
	 */
	public static void push(int opType, Object obj) {
		if (obj == null) {
			return;
		}
		if (obj instanceof String) {
			executeSQL((String) obj);
			return;
		}
		if (obj instanceof DBHandleWrapper) {
			DBHandleWrapper wrapper = (DBHandleWrapper) obj;
			boolean clearTableBefore = (wrapper.opType & DBHandlerQueue.CLERA_TABLE_BEFORE) != 0;
			// Only the low five bits pick the op; when they are all zero, the 0x20 bit is kept so
			// the switch can match OP_DELETE_BEFORE_INSERT. E.g. 0x20 runs clearTableBeforeInsert,
			// while 0x21 runs add with clearTableBefore set. A mix such as 0x03 matches no case
			// and writes nothing.
			int wrapperOp = wrapper.opType & 0x0000001F;
			switch (wrapperOp == 0 ? wrapper.opType & 0x0000003F : wrapperOp) {
			case DBHandlerQueue.OP_DELETE_BEFORE_INSERT:
				// Passes the whole wrapper, not its data, because clearTableBeforeInsert casts it
				// back to DBHandleWrapper.
				clearTableBeforeInsert(obj);
				break;
			case DBHandlerQueue.OP_ADD:
				add(clearTableBefore, wrapper.data);
				break;
			case DBHandlerQueue.OP_DELETE:
				delete(clearTableBefore, wrapper.data);
				break;
			case DBHandlerQueue.OP_UPDATE:
				update(clearTableBefore, wrapper.data);
				break;
			case DBHandlerQueue.OP_CREATE_OR_UPDATE:
				createOrUpdate(clearTableBefore, wrapper.data);
				break;
			case DBHandlerQueue.OP_CREATE_IF_NOT_EXISTS:
				createIfNotExists(clearTableBefore, wrapper.data);
				break;
			}
			// Runs after the handler returns, with the original opType; since handlers swallow
			// their exceptions, it fires even when the write failed.
			if (wrapper.callback != null) {
				wrapper.callback.callback(wrapper.opType, wrapper.data);
			}
		} else {
			boolean clearTableBefore = (opType & DBHandlerQueue.CLERA_TABLE_BEFORE) != 0;
			// Mask 0x1F drops the 0x20 bit, which is read above as the clear flag; e.g. 0x21 runs
			// as OP_ADD with the table emptied first, and 0x20 alone as a list replacing the table.
			switch (opType & 0x0000001F) {
			case 0:
				add(clearTableBefore, obj);
				break;
			case DBHandlerQueue.OP_ADD:
				add(clearTableBefore, obj);
				break;
			case DBHandlerQueue.OP_DELETE:
				delete(clearTableBefore, obj);
				break;
			case DBHandlerQueue.OP_UPDATE:
				update(clearTableBefore, obj);
				break;
			case DBHandlerQueue.OP_CREATE_OR_UPDATE:
				createOrUpdate(clearTableBefore, obj);
				break;
			case DBHandlerQueue.OP_CREATE_IF_NOT_EXISTS:
				createIfNotExists(clearTableBefore, obj);
				break;
			}
		}
	}

	/**
	 * The DummyTable DAO is only a handle for updateRaw; the statement itself may touch any table.
	 */
	private static void executeSQL(String insert) {
		try {
			BaseApp.getDao(DummyTable.class).updateRaw(insert);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static void add(boolean clearTableBefore, Object obj) {
		if (isNull(obj)) {
			return;
		}
		try {
			// A list is written to one table, chosen by getListElementClass; String elements
			// inside it run as raw SQL through that same DAO.
			if (obj instanceof List) {
				List dataList = (List) obj;
				if (dataList.size() == 0) {
					return;
				}
				Dao dao = BaseApp.getInstance().getDaoManager().getDao(getListElementClass(dataList));
				// An unconditioned DeleteBuilder removes every row of the table before the new
				// rows go in.
				if (dao != null && clearTableBefore) {
					DeleteBuilder deleteBuilder = dao.deleteBuilder();
					dao.delete(deleteBuilder.prepare());
				}
				// An exception on any element ends the loop through the outer catch, so later
				// elements are not written.
				for (Object data : dataList) {
					if (data instanceof String) {
						dao.updateRaw((String) data);
					} else {
						dao.create(data);
					}
				}

			} else {
				if (obj instanceof String) {
					String sql = (String) obj;
					BaseApp.getDao(DummyTable.class).updateRaw(sql);
					return;
				}
				BaseApp.getInstance().getDaoManager().getDao(obj.getClass()).create(obj);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats as empty: null, a zero-length String, an empty List, and a wrapper whose data is null
	 * or an empty List. A wrapper holding an empty String counts as non-empty.
	 */
	private static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			String data = (String) obj;
			if (data.length() == 0) {
				return true;
			} else {
				return false;
			}
		}
		if (obj instanceof DBHandleWrapper) {
			Object data = ((DBHandleWrapper) obj).data;
			if (data == null) {
				return true;
			}
			if (data instanceof List) {
				List dataList = (List) data;
				if (dataList.size() == 0) {
					return true;
				}
			}
		} else {
			if (obj instanceof List) {
				List dataList = (List) obj;
				if (dataList.size() == 0) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Skips a leading SQL string, so for ["DELETE ...", a, b] it returns the class of a. A list
	 * whose only element is a String throws IndexOutOfBoundsException, which the callers' catch
	 * blocks print.
	 */
	private static Class getListElementClass(List dataList) {
		if (dataList.get(0) instanceof String) {
			return dataList.get(1).getClass();
		}
		return dataList.get(0).getClass();
	}

	private static void createIfNotExists(boolean clearTableBefore, Object obj) {
		if (isNull(obj)) {
			return;
		}
		try {
			// Same path as add, but createIfNotExists inserts only entities whose id is not
			// already stored.
			if (obj instanceof List) {
				List dataList = (List) obj;
				Dao dao = BaseApp.getInstance().getDaoManager().getDao(getListElementClass(dataList));
				if (dao != null && clearTableBefore) {
					DeleteBuilder deleteBuilder = dao.deleteBuilder();
					dao.delete(deleteBuilder.prepare());
				}
				for (Object data : dataList) {
					if (data instanceof String) {
						dao.updateRaw((String) data);
					} else {
						dao.createIfNotExists(data);
					}
				}

			} else {
				if (obj instanceof String) {
					String sql = (String) obj;
					BaseApp.getDao(DummyTable.class).updateRaw(sql);
					return;
				}
				BaseApp.getInstance().getDaoManager().getDao(obj.getClass()).createIfNotExists(obj);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	private static void createOrUpdate(boolean clearTableBefore, Object obj) {
		if (isNull(obj)) {
			return;
		}
		try {
			if (obj instanceof List) {
				List dataList = (List) obj;
				// Each entity is inserted, or updated if its id already exists.
				Dao dao = BaseApp.getInstance().getDaoManager().getDao(getListElementClass(dataList));
				for (Object data : dataList) {
					if (data instanceof String) {
						dao.updateRaw((String) data);
					} else {
						dao.createOrUpdate(data);
					}
				}
			} else {
				if (obj instanceof String) {
					String sql = (String) obj;
					BaseApp.getDao(DummyTable.class).updateRaw(sql);
					return;
				}
				BaseApp.getInstance().getDaoManager().getDao(obj.getClass()).createOrUpdate(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void delete(boolean clearTableBefore, Object obj) {
		if (isNull(obj)) {
			return;
		}
		try {
			if (obj instanceof String) {
				String sql = (String) obj;
				BaseApp.getDao(DummyTable.class).updateRaw(sql);
			} else if (obj instanceof List) {
				List dataList = (List) obj;
				// Unlike the other handlers, the DAO comes straight from the first element's
				// class, and the whole list goes to one delete(Collection) call.
				Dao dao = BaseApp.getInstance().getDaoManager().getDao(dataList.get(0).getClass());
				dao.delete(dataList);
			} else {
				BaseApp.getInstance().getDaoManager().getDao(obj.getClass()).delete(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private static void clearTableBeforeInsert(Object obj) {
		if (isNull(obj)) {
			return;
		}
		// Here obj is the wrapper itself; isNull above has already checked its data.
		DBHandleWrapper wrapper = (DBHandleWrapper) obj;
		try {
			if (wrapper.data instanceof List) {
				List dataList = (List) wrapper.data;
				// clearBizTable gets the element class; add then runs with clearTableBefore false,
				// so no DeleteBuilder pass follows.
				BaseApp.getInstance().clearBizTable(getListElementClass(dataList));
			} else {
				BaseApp.getInstance().clearBizTable(wrapper.data.getClass());
			}
			add(false, wrapper.data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void update(boolean clearTableBefore, Object obj) {
		if (isNull(obj)) {
			return;
		}
		try {
			// A single String runs as raw SQL; in a list, each entity is updated by id and String
			// elements run as raw SQL.
			if (obj instanceof String) {
				String sql = (String) obj;
				BaseApp.getDao(DummyTable.class).updateRaw(sql);
			} else if (obj instanceof List) {
				List dataList = (List) obj;
				Dao dao = BaseApp.getInstance().getDaoManager().getDao(getListElementClass(dataList));
				for (Object data : dataList) {
					if (data instanceof String) {
						dao.updateRaw((String) data);
					} else {
						dao.update(data);
					}
				}
			} else {

				BaseApp.getInstance().getDaoManager().getDao(obj.getClass()).update(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
