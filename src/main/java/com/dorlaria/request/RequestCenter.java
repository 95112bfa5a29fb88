/*
 * Holds one shared list of IRequestExecutor objects and passes each request to them in
 * registration order until one accepts it. Executors are added by explicit register calls or from
 * XML resources whose entry names start with "req_"; the processor tags in those files name
 * classes that are created by reflection. Registration, removal and the list copy taken by
 * dispatch all synchronize on the singleton, so executors themselves run outside the lock.
 */
package com.dorlaria.request;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 请求处理中心，处理各种请求的处理对象 如果一个处理者无法处理其请求则会由其他的处理者处理；
 */

public class RequestCenter {

	private RequestCenter() {
	}

    private List<IRequestExecutor> executors = new ArrayList<IRequestExecutor>();

	private static RequestCenter instance;

	/**
	 * singleton pattern
	 */
	public synchronized static RequestCenter getInstance() {
		// Creates the single instance lazily; the method-level lock keeps two threads from each
		// building one.
		if (instance == null) {
			instance = new RequestCenter();
		}
		return instance;

	}

	/**
	 * 处理xml文件(用于配置需要使用的处理器) 生成相应的类并置为可用的
	 * 
	 * @param xpp
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	private void handlerRegisterXML(XmlResourceParser xpp)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, XmlPullParserException, IOException {
		// Walks the parser's events until END_DOCUMENT. Each processor tag, matched
		// case-insensitively, must carry a className that names a class with a no-argument
		// constructor implementing IRequestExecutor. Otherwise the reflection or cast exception
		// propagates, later tags are not read and close() is not reached.
		while (xpp.getEventType() != XmlResourceParser.END_DOCUMENT) {
			if (xpp.getEventType() == XmlResourceParser.START_TAG) {
				String tagName = xpp.getName();

				if (RequestCenter.REQ_HANDLER_NODE_NAME.equalsIgnoreCase(tagName)) {

					String className = xpp.getAttributeValue(null,
							REQ_HANDLER_ATTRIBTE_CLASS_NAME);
					IRequestExecutor handler = (IRequestExecutor) Class.forName(className)
							.newInstance();
					if (!executorRegisted(handler)) {// 如果已经加载过的 不需要再处理
						this.executors.add(handler);
					}
				}
			}
			xpp.next();
		}
		xpp.close();

	}

	/**
	 * 遍历资源类中以 req_ 开头的 xml 资源并注册其中配置的处理器
	 * 
	 * @param ctx
	 * @param c
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws IllegalArgumentException
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public synchronized void registerReuqstHandler(Context ctx, Class c)
			throws IllegalAccessException, IllegalArgumentException,
			InstantiationException, ClassNotFoundException,
			XmlPullParserException, IOException {
		// c is meant to be a resource class such as R.xml. Each non-synthetic field whose type
		// text contains "int" is read as a static id with getInt(null), its entry name is looked
		// up, and only names beginning with "req_" are parsed.
		Field[] fields = c.getDeclaredFields();
		if(fields==null)
		return;
		for (int i = 0; i < fields.length; i++) {// xml 字段概述
			if (fields[i].isSynthetic()) {
				continue;
			} else {
				String typeList = fields[i].getGenericType().toString();// 成员类型
				if (typeList.contains("int")) { // R.xml为int 类型
					int value = fields[i].getInt(null);
					String resName = ctx.getResources().getResourceEntryName(
							value);
					if (resName.indexOf("req_") == 0) {
						XmlResourceParser xpp = ctx.getResources().getXml(value);
						handlerRegisterXML(xpp);
					}
				}
			}
		}
	}

	/**
	 * 判断处理器是否已注册
	 * 
	 * @param handler
	 * @return
	 */
	private boolean executorRegisted(IRequestExecutor handler) {
		// Duplicates are judged by class name, so a second instance of an already registered class
		// is refused even when it is a different object.
		for (IRequestExecutor p : this.executors) {
			String oldhandler = p.getClass().getName();
			String newhandler = handler.getClass().getName();
			if (newhandler.equals(oldhandler)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 注销
	 * 
	 * @param handler
	 */
	public synchronized void unregisterRequestHandler(IRequestExecutor handler) {
		if (executors != null) {
            int i = 0;
			for (; i < executors.size(); i++) {
				// Removes the first executor of the same class as handler, which need not be the
				// same instance; nothing happens if none matches.
				if (executors.get(i).getClass().getName()
						.equals(handler.getClass().getName())) {
					executors.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * 注册
	 * 
	 * @param handler
	 */
	public synchronized void registerRequestHandler(IRequestExecutor handler) {
		if (handler == null) {
			return;
		}
		if (executors == null) {
			executors = new ArrayList<IRequestExecutor>();
		}
		if (!executorRegisted(handler)) {
			executors.add(handler);
		}
	}

	/**
	 * 查找请求处理者 并由该处理者处理请求
	 * 
	 * @param what
	 * @param requestFlag
	 * @param params
	 */
	public void dispatch(int what, Object requestFlag, HashMap<String,Object> params) {
		// 查找适合该请求的处理者
		List<IRequestExecutor> snapshot;
		synchronized (this) {
			// Copies the list under the lock so executors can run at the same time on pool threads
			// while registrations change the original.
			snapshot = new ArrayList<IRequestExecutor>(executors);
		}
		for (int i = 0; i < snapshot.size(); i++) {
			// The first executor that returns true claims the request; if none does, the request
			// is dropped without notice.
			if(snapshot.get(i).executor(what, requestFlag, params)){
				//一次查找只能有一个处理者处理
				break;
			}
			
		}

	}



	public final static String REQ_HANDLER_NODE_NAME = "processor";
	public final static String REQ_HANDLER_ATTRIBTE_CLASS_NAME = "className";
	public final static String REQ_REGISTER_XML_FILE_PREFIX = "req";
}
